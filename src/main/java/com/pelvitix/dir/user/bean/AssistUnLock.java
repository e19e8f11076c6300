/*
 * Two string flags, click_ad and up, with getters and setters and no logic of their own.
 */
package com.pelvitix.dir.user.bean;

public class AssistUnLock {

    private String click_ad;
    private String up;

    public String getClick_ad() {
        return click_ad;
    }

    public void setClick_ad(String click_ad) {
        this.click_ad = click_ad;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }
}
