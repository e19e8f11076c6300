/*
 * Holds one ad event record: site and app ids, device, user, and app identity, plus the ad's
 * source, code, position, type, status and error code. It is a mutable bean with a getter and
 * setter for each field. No method checks or derives anything, so callers must fill in every field
 * they need before the object is used.
 */
package com.pelvitix.dir.user.bean;

public class AdEvent {

    /**
     * site_id and soft_id start as "0" instead of null, so an event that is never given them still
     * carries "0". Every other field stays null until its setter is called.
     */
    private String site_id = "0";
    private String soft_id = "0";

    /**
     * Free-form event name; nothing here limits which values are allowed.
     */
    private String event;

    private String device_id;
    private String ad_source;
    private String ad_code;
    private String ad_position;
    private String ad_type;
    private String userid;
    private String ad_status;
    /**
     * Kept as a String like every other field here, so numeric codes must be turned into text by
     * the caller.
     */
    private String error_code;
    private String app_version;
    private String package_name;// 包名

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_position() {
        return ad_position;
    }

    public String getAd_source() {
        return ad_source;
    }

    public String getAd_status() {
        return ad_status;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getError_code() {
        return error_code;
    }

    public String getEvent() {
        return event;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
