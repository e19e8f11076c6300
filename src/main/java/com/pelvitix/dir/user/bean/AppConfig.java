/*
 * Holds the app-wide settings object: VIP unlock data, ad placement config, a package blacklist,
 * game entries, and duration-purchase text blocks. A few string getters replace an empty value
 * with "0" and write that back into the field, so after the first read the field itself holds "0".
 * getTime_free and getTime_goods read through to the first UseConfig in use_length_txt, so only
 * that first block is used for duration goods.
 */
package com.pelvitix.dir.user.bean;

import android.text.TextUtils;

import com.pelvitix.dir.games.bean.GameInfo;

import java.util.List;

/**
 * 应用所需的一些配置
 */
public class AppConfig {

    private SuperDeblocking deblocking;                    //vip解锁信息
    private String delayed_show_vip;
    private String complete_jump_url;
    private String insert_switch;
    /**
     * getDaily_video_limit turns null or "" into "0".
     */
    private String daily_video_limit;                     //每日所能看的广告次数限制，为空时取 "0"
    private String vpn_duration;                          //连接vpn保持时长
    private String game_url;
    private String download_url;
    private AdvPostConfig ad_code_config;                      //广告代码配置
    /**
     * getIs_majia turns null or "" into "0" and keeps that value.
     */
    private String is_majia;                                   //为空时取 "0"

    private List<String> black_package;                        //黑名单应用列表，应用包名
    private List<UseConfig> use_length_txt;                        //时长购，两个界面的描述列表
    private List<GameInfo> base_games;
    private Tips video_ad_popup;

    /**
     * Starts as "0", and its getter also turns a later null or "" back into "0".
     */
    private String is_assist = "0";

    public String getVpn_duration() {
        return vpn_duration;
    }

    public void setVpn_duration(String vpn_duration) {
        this.vpn_duration = vpn_duration;
    }

    public String getDelayed_show_vip() {
        return delayed_show_vip;
    }

    public void setDelayed_show_vip(String delayed_show_vip) {
        this.delayed_show_vip = delayed_show_vip;
    }

    public SuperDeblocking getDeblocking() {
        return deblocking;
    }

    public void setDeblocking(SuperDeblocking deblocking) {
        this.deblocking = deblocking;
    }

    /**
     * Reading changes state: an empty limit is replaced in the field itself, so a later read
     * returns "0" even if nothing was ever set.
     */
    public String getDaily_video_limit() {
        if(TextUtils.isEmpty(daily_video_limit))
            daily_video_limit = "0";
        return daily_video_limit;
    }

    public void setDaily_video_limit(String daily_video_limit) {
        this.daily_video_limit = daily_video_limit;
    }

    public String getGame_url() {
        return game_url;
    }

    public void setGame_url(String game_url) {
        this.game_url = game_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public AdvPostConfig getAd_code_config() {
        return ad_code_config;
    }

    public void setAd_code_config(AdvPostConfig ad_code_config) {
        this.ad_code_config = ad_code_config;
    }

    public List<UseConfig> getUse_length_txt() {
        return use_length_txt;
    }

    public void setUse_length_txt(List<UseConfig> use_length_txt) {
        this.use_length_txt = use_length_txt;
    }

    public List<GameInfo> getBase_games() {
        return base_games;
    }

    public void setBase_games(List<GameInfo> base_games) {
        this.base_games = base_games;
    }

    public List<String> getBlack_package() {
        return black_package;
    }

    public void setBlack_package(List<String> black_package) {
        this.black_package = black_package;
    }

    public String getComplete_jump_url() {
        return complete_jump_url;
    }

    public void setComplete_jump_url(String complete_jump_url) {
        this.complete_jump_url = complete_jump_url;
    }

    public String getInsert_switch() {
        return insert_switch;
    }

    public void setInsert_switch(String insert_switch) {
        this.insert_switch = insert_switch;
    }



    /**
     * Same lazy default as the video limit: null or "" becomes "0" and is stored back before it is
     * returned.
     */
    public String getIs_majia() {
        if(TextUtils.isEmpty(is_majia))
            is_majia = "0";
        return is_majia;
    }

    public void setIs_majia(String is_majia) {
        this.is_majia = is_majia;
    }

    public Tips getVideo_ad_popup() {
        return video_ad_popup;
    }

    public void setVideo_ad_popup(Tips video_ad_popup) {
        this.video_ad_popup = video_ad_popup;
    }

    /**
     * Covers a null that setIs_assist may have written over the "0" set at declaration.
     */
    public String getIs_assist() {
        if(TextUtils.isEmpty(is_assist))
            is_assist = "0";
        return is_assist;
    }

    public void setIs_assist(String is_assist) {
        this.is_assist = is_assist;
    }

    /**
     * Only element 0 of use_length_txt is read. Returns null when the list is null or empty, or
     * when the first block has no time_free.
     */
    public DurationGood getTime_free(){
        List<UseConfig> use_length_txt = this.getUse_length_txt();
        if(use_length_txt != null && use_length_txt.size() > 0){
            return use_length_txt.get(0).getTime_free();
        }
        return null;
    }

    /**
     * Same first-block rule as getTime_free. The caller gets that block's list itself, or null
     * when the list is missing or empty.
     */
    public List<DurationGood> getTime_goods(){
        List<UseConfig> use_length_txt = this.getUse_length_txt();
        if(use_length_txt != null && use_length_txt.size() > 0){
            return use_length_txt.get(0).getTime_goods();
        }
        return null;
    }

    /**
     * One block of duration-purchase text: a single free entry and a list of paid entries. Its
     * fields are public as well as having accessors.
     */
    public static class UseConfig{
        public DurationGood time_free;
        public List<DurationGood> time_goods;

        public DurationGood getTime_free() {
            return time_free;
        }

        public List<DurationGood> getTime_goods() {
            return time_goods;
        }

        public void setTime_free(DurationGood time_free) {
            this.time_free = time_free;
        }

        public void setTime_goods(List<DurationGood> time_goods) {
            this.time_goods = time_goods;
        }
    }
}
