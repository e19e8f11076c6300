/*
 * Settings for one ad placement: type, source, ad code, click flag, probability, show index and
 * delay. AdvPostConfig holds lists of these per ad format. Every value is a string, so callers
 * parse numbers such as prob and delayed_second themselves.
 */
package com.pelvitix.dir.user.bean;

public class PostConfig {

    private String ad_type;
    private String ad_source;
    private  String ad_code;
    private String is_click;
    private String prob;
    private String show_index;
    /**
     * Defaults to "0", so a placement with no delay set reads as zero seconds instead of null.
     */
    private  String delayed_second ="0";

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_source() {
        return ad_source;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getDelayed_second() {
        return delayed_second;
    }

    public String getProb() {
        return prob;
    }

    public String getShow_index() {
        return show_index;
    }

    /**
     * Returns the raw string despite the "is" prefix, so callers compare it as text instead of
     * treating it as a boolean.
     */
    public String isIs_click() {
        return is_click;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setDelayed_second(String delayed_second) {
        this.delayed_second = delayed_second;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public void setProb(String prob) {
        this.prob = prob;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }
}
