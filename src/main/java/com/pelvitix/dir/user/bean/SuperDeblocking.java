/*
 * Holds server-supplied text and settings as plain strings, each reached through a getter and
 * setter pair. Most getters return the field as stored, so a value that was never set comes back
 * as null. The two delay getters are the exception: when their field is null or empty they write
 * "5" into it and return that. From then on the field keeps "5" until a setter replaces it. The
 * title_attribute list is kept by reference, so changes the caller makes to that list show through
 * this object.
 */
package com.pelvitix.dir.user.bean;

import android.text.TextUtils;

import java.util.List;

public class SuperDeblocking {
    /**
     * Kept as text, and nothing in this class parses or checks it as a number.
     */
    private String deblocking_number_people;
    private String title;
    /**
     * The setter stores the caller's list itself, not a copy, and the getter hands back that same
     * list, so both sides share one instance.
     */
    private List<String> title_attribute;

    public String getDeblocking_number_people() {
        return deblocking_number_people;
    }

    public void setDeblocking_number_people(String deblocking_number_people) {
        this.deblocking_number_people = deblocking_number_people;
    }

    public List<String> getTitle_attribute() {
        return title_attribute;
    }

    public void setTitle_attribute(List<String> title_attribute) {
        this.title_attribute = title_attribute;
    }

    /**
     * Fields may be declared after the methods that use them, so this placement has no effect on
     * behaviour.
     */
    private String name;

    private String show_close;
    private String vpn_title;
    private String vpn_sub1;
    private String vpn_sub2;
    private String vpn_sub3;
    private String super_tips;
    private String super_line1;
    private String super_line2;
    /**
     * The format and submit strings for day, moon and quarter are stored and returned unchanged;
     * this class never applies them as format patterns.
     */
    private String day_format;
    private String day_submit;
    private String day_desc;
    private String moon_format;
    private String moon_submit;
    private String quarter_format;
    private String quarter_submit;
    private String deblocking_tips;
    private String deblocking_tips2;
    private String deblocking_submit;
    private String deblocking_success;
    private String load_title;
    /**
     * Returned through getLoad_delay_min, which turns a null or empty value into "5".
     */
    private String load_delay_min;
    private String load_title_vpn;
    private String load_delay_min_vpn;
    private String bg_image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShow_close() {
        return show_close;
    }

    public void setShow_close(String show_close) {
        this.show_close = show_close;
    }

    public String getVpn_title() {
        return vpn_title;
    }

    public void setVpn_title(String vpn_title) {
        this.vpn_title = vpn_title;
    }

    public String getVpn_sub1() {
        return vpn_sub1;
    }

    public void setVpn_sub1(String vpn_sub1) {
        this.vpn_sub1 = vpn_sub1;
    }

    public String getVpn_sub2() {
        return vpn_sub2;
    }

    public void setVpn_sub2(String vpn_sub2) {
        this.vpn_sub2 = vpn_sub2;
    }

    public String getVpn_sub3() {
        return vpn_sub3;
    }

    public void setVpn_sub3(String vpn_sub3) {
        this.vpn_sub3 = vpn_sub3;
    }

    public String getSuper_tips() {
        return super_tips;
    }

    public void setSuper_tips(String super_tips) {
        this.super_tips = super_tips;
    }

    public String getSuper_line1() {
        return super_line1;
    }

    public void setSuper_line1(String super_line1) {
        this.super_line1 = super_line1;
    }

    public String getSuper_line2() {
        return super_line2;
    }

    public void setSuper_line2(String super_line2) {
        this.super_line2 = super_line2;
    }

    public String getDay_format() {
        return day_format;
    }

    public void setDay_format(String day_format) {
        this.day_format = day_format;
    }

    public String getDay_submit() {
        return day_submit;
    }

    public void setDay_submit(String day_submit) {
        this.day_submit = day_submit;
    }

    public String getDay_desc() {
        return day_desc;
    }

    public void setDay_desc(String day_desc) {
        this.day_desc = day_desc;
    }

    public String getMoon_format() {
        return moon_format;
    }

    public void setMoon_format(String moon_format) {
        this.moon_format = moon_format;
    }

    public String getMoon_submit() {
        return moon_submit;
    }

    public void setMoon_submit(String moon_submit) {
        this.moon_submit = moon_submit;
    }

    public String getQuarter_format() {
        return quarter_format;
    }

    public void setQuarter_format(String quarter_format) {
        this.quarter_format = quarter_format;
    }

    public String getQuarter_submit() {
        return quarter_submit;
    }

    public void setQuarter_submit(String quarter_submit) {
        this.quarter_submit = quarter_submit;
    }

    public String getDeblocking_tips() {
        return deblocking_tips;
    }

    public void setDeblocking_tips(String deblocking_tips) {
        this.deblocking_tips = deblocking_tips;
    }

    public String getDeblocking_tips2() {
        return deblocking_tips2;
    }

    public void setDeblocking_tips2(String deblocking_tips2) {
        this.deblocking_tips2 = deblocking_tips2;
    }

    public String getDeblocking_submit() {
        return deblocking_submit;
    }

    public void setDeblocking_submit(String deblocking_submit) {
        this.deblocking_submit = deblocking_submit;
    }

    public String getDeblocking_success() {
        return deblocking_success;
    }

    public void setDeblocking_success(String deblocking_success) {
        this.deblocking_success = deblocking_success;
    }

    public String getLoad_title() {
        return load_title;
    }

    public void setLoad_title(String load_title) {
        this.load_title = load_title;
    }

    public String getLoad_delay_min() {
        // TextUtils.isEmpty is true for null and for "", but not for " ". A blank value made only
        // of spaces is therefore returned as is, and so is text that is not a number, such as
        // "abc".
        if (TextUtils.isEmpty(load_delay_min)){
            // The default is written back into the field, not just returned. A read therefore
            // changes the object, and every later read returns "5" without repeating the check.
            load_delay_min = "5";
        }
        return load_delay_min;
    }

    public void setLoad_delay_min(String load_delay_min) {
        // Storing null or "" here is allowed; the next getLoad_delay_min call swaps it for "5"
        // again.
        this.load_delay_min = load_delay_min;
    }

    public String getLoad_title_vpn() {
        return load_title_vpn;
    }

    public void setLoad_title_vpn(String load_title_vpn) {
        this.load_title_vpn = load_title_vpn;
    }

    public String getLoad_delay_min_vpn() {
        // Works like getLoad_delay_min, but on its own field: an empty load_delay_min_vpn is
        // replaced with "5" and stored, whatever load_delay_min holds.
        if (TextUtils.isEmpty(load_delay_min_vpn)){
            load_delay_min_vpn = "5";
        }
        return load_delay_min_vpn;
    }

    public void setLoad_delay_min_vpn(String load_delay_min_vpn) {
        this.load_delay_min_vpn = load_delay_min_vpn;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }
}
