/*
 * Describes an ad failure as a plain value: a numeric code, a message, the ad code and the scene.
 * It does not extend Throwable, so it can't be thrown or caught, only passed around and read
 * through its getters.
 */
package com.pelvitix.dir.user.bean;

/**
 * 广告异常
 */
public class AdException {

    private int code;
    private String message;
    private String ad_code;
    private String ad_scene;

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_scene() {
        return ad_scene;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public void setAd_scene(String ad_scene) {
        this.ad_scene = ad_scene;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Leaves code at 0 and the strings null, for filling in later through the setters.
     */
    public AdException() {

    }
    /**
     * Sets all four fields at once. Nothing is checked, so null strings are stored as given.
     */
    public AdException(int code, String message, String ad_code, String ad_scene) {
        this.code = code;
        this.message = message;
        this.ad_code = ad_code;
        this.ad_scene = ad_scene;
    }
}
