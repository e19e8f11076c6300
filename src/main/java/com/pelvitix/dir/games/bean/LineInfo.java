/*
 * Carries one line's id, title, delay, up and space values as display strings, the unlock progress
 * num toward need_num, and a client-side selected flag. isFinish is the only logic here: it turns
 * the two progress strings into numbers and compares them.
 */
package com.pelvitix.dir.games.bean;

import app.util.ChannelHelper;

/**
 * One line of the line page. The counts are strings; is_free "1" means the line needs no unlock.
 * selected is set on the client only.
 */
public class LineInfo {

    private String id;
    private String title;
    private String delay;
    private String up;
    private String space;
    private String is_free;
    private String need_num;
    private String num;
    private boolean selected;

    /**
     * Unlocked once num reaches need_num, like Settlement.isFinish. A need_num of 0 or less (or
     * missing) never counts as finished, so such a line is only open when it is free.
     */
    public boolean isFinish() {
        // Both strings go through ChannelHelper.parseInt with 0 as the fallback, so the comparison
        // below works on ints rather than on strings.
        int need = ChannelHelper.parseInt(need_num, 0);
        int now = ChannelHelper.parseInt(num, 0);
        // E.g. need_num "5" with num "5" gives true, and with num "3" gives false; need_num "0"
        // with num "9" gives false because need must be positive.
        return need > 0 && now >= need;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDelay() {
        return delay;
    }

    public String getUp() {
        return up;
    }

    public String getSpace() {
        return space;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getNeed_num() {
        return need_num;
    }

    public String getNum() {
        return num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setNeed_num(String need_num) {
        this.need_num = need_num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
