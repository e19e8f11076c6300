/*
 * Copies the display fields of a chosen LineInfo under the same names, except that the id is
 * stored as line_id. It has no logic, and every field starts null until its setter fills it.
 */
package com.pelvitix.dir.games.bean;

/**
 * The chosen line as Speed keeps it: a copy of the LineInfo fields the home screen shows. A plain
 * bean; nothing stores it in a database.
 */
public class LineSql {

    /**
     * Holds the LineInfo id under a different name, so copying code must map getId to setLine_id.
     */
    private String line_id;
    private String title;
    private String delay;
    private String up;
    private String space;

    public String getLine_id() {
        return line_id;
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

    public void setLine_id(String line_id) {
        this.line_id = line_id;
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
}
