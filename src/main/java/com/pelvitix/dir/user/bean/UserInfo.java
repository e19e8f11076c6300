/*
 * Carries a user's account and profile data as strings through plain getters and setters. The
 * fields is_vip, look_num and config_num start at "0". Every other field starts as null. Some
 * fields are declared between their accessors, which Java allows and which changes nothing.
 */
package com.pelvitix.dir.user.bean;

public class UserInfo {
    private String phone;
    private String userid;
    /**
     * Stored and returned as given; this class does not check or change it.
     */
    private String token;
    private String nickname;
    private String avatar;
    /**
     * Money and coin amounts are kept as text and never parsed here, so any numeric check is left
     * to the code that reads them.
     */
    private String my_money;
    private String my_coin;
    private String is_prompting;
    private String seven_day_txt;
    private String signature;

    public String getToday_video_num() {
        return today_video_num;
    }

    public void setToday_video_num(String today_video_num) {
        this.today_video_num = today_video_num;
    }

    /**
     * Declared after its getter and setter, which is legal Java. Like most fields here it reads as
     * null until set.
     */
    private String today_video_num;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    private String position;
    /**
     * These three counters and flags default to "0", so their getters never return null unless a
     * setter stores null.
     */
    private String is_vip="0";
    private String look_num="0";
    private String config_num="0";

    public String getPhone() {
        return phone;
    }

    public String getConfig_num() {
        return config_num;
    }

    public void setConfig_num(String config_num) {
        this.config_num = config_num;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMy_money() {
        return my_money;
    }

    public void setMy_money(String my_money) {
        this.my_money = my_money;

    }

    public String getMy_coin() {
        return my_coin;
    }

    public void setMy_coin(String my_coin) {
        this.my_coin = my_coin;
    }

    public String getIs_prompting() {
        return is_prompting;
    }

    public void setIs_prompting(String is_prompting) {
        this.is_prompting = is_prompting;
    }

    public String getSeven_day_txt() {
        return seven_day_txt;
    }

    public void setSeven_day_txt(String seven_day_txt) {
        this.seven_day_txt = seven_day_txt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getLook_num() {
        return look_num;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
    }
}
