/*
 * Holds text and switch values for tips, all as strings with plain getters and setters. The fields
 * offon, offon_window and toast_window_task_delayed start as "0", so their getters return "0"
 * rather than null until something sets them. A setter can still put null into any of them.
 */
package com.pelvitix.dir.user.bean;

public class Tips {

    private String line_txt;
    private String speed_txt;
    private String time_txt;
    /**
     * Starts as "0" instead of null, so a comparison such as "1".equals(getOffon()) comes out
     * false on a new object.
     */
    private String offon = "0";
    private String toast_window_task;
    private String task_txt;
    private String vip_txt;
    private String offon_window = "0";
    /**
     * Has no starting value, unlike the neighbouring "0" fields, so it reads as null until it is
     * set.
     */
    private String show_second;
    private String toast_window_task_delayed = "0";

    public String getLine_txt() {
        return line_txt;
    }

    public void setLine_txt(String line_txt) {
        this.line_txt = line_txt;
    }

    public String getSpeed_txt() {
        return speed_txt;
    }

    public void setSpeed_txt(String speed_txt) {
        this.speed_txt = speed_txt;
    }

    public String getTime_txt() {
        return time_txt;
    }

    public void setTime_txt(String time_txt) {
        this.time_txt = time_txt;
    }

    public String getOffon() {
        return offon;
    }

    public void setOffon(String offon) {
        this.offon = offon;
    }

    public String getToast_window_task() {
        return toast_window_task;
    }

    public void setToast_window_task(String toast_window_task) {
        this.toast_window_task = toast_window_task;
    }

    public String getTask_txt() {
        return task_txt;
    }

    public void setTask_txt(String task_txt) {
        this.task_txt = task_txt;
    }

    public String getVip_txt() {
        return vip_txt;
    }

    public void setVip_txt(String vip_txt) {
        this.vip_txt = vip_txt;
    }

    public String getOffon_window() {
        return offon_window;
    }

    public void setOffon_window(String offon_window) {
        this.offon_window = offon_window;
    }

    public String getShow_second() {
        return show_second;
    }

    public void setShow_second(String show_second) {
        this.show_second = show_second;
    }

    public String getToast_window_task_delayed() {
        return toast_window_task_delayed;
    }

    public void setToast_window_task_delayed(String toast_window_task_delayed) {
        this.toast_window_task_delayed = toast_window_task_delayed;
    }
}
