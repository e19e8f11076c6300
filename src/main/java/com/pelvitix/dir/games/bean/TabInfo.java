/*
 * Groups the LineInfo entries shown under one tab title, with a client-side selected flag that
 * LineTabAdapter reads. The list field starts null, and setList may replace it with any list,
 * including an empty one.
 */
package com.pelvitix.dir.games.bean;

import java.util.List;

/**
 * One tab of the line page with its lines. selected is set on the client only.
 */
public class TabInfo {

    private String title;
    private List<LineInfo> list;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public List<LineInfo> getList() {
        return list;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setList(List<LineInfo> list) {
        this.list = list;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
