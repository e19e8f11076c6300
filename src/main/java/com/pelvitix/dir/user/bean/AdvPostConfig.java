/*
 * Groups ad placement settings by ad format. It holds one list of PostConfig per format: banner,
 * full screen, interstitial, rewarded video, splash and feed. AppConfig carries it as
 * ad_code_config. The getters return the stored lists themselves, so a caller that changes a
 * returned list changes this config too.
 */
package com.pelvitix.dir.user.bean;

import java.util.List;

/**
 * 广告代码配置
 */
public class AdvPostConfig {

    /**
     * Any of these lists is null until it is set. Callers must check for null and for empty before
     * choosing a placement.
     */
    private List<PostConfig> ad_banner;   //Banner广告位的位置
    private List<PostConfig> ad_full;     //全屏广告位的位置
    private List<PostConfig> ad_insert;   //插屏广告位的位置
    private List<PostConfig> ad_reward;   //激励视频广告位的位置
    private List<PostConfig> ad_splash;   //开屏广告位的位置
    private List<PostConfig> ad_stream;   //信息流广告位的位置

    public List<PostConfig> getAd_banner() {
        return ad_banner;
    }

    public List<PostConfig> getAd_full() {
        return ad_full;
    }

    public List<PostConfig> getAd_insert() {
        return ad_insert;
    }

    public List<PostConfig> getAd_reward() {
        return ad_reward;
    }

    public List<PostConfig> getAd_splash() {
        return ad_splash;
    }

    public List<PostConfig> getAd_stream() {
        return ad_stream;
    }

    public void setAd_banner(List<PostConfig> ad_banner) {
        this.ad_banner = ad_banner;
    }

    public void setAd_full(List<PostConfig> ad_full) {
        this.ad_full = ad_full;
    }

    public void setAd_insert(List<PostConfig> ad_insert) {
        this.ad_insert = ad_insert;
    }

    public void setAd_reward(List<PostConfig> ad_reward) {
        this.ad_reward = ad_reward;
    }

    public void setAd_splash(List<PostConfig> ad_splash) {
        this.ad_splash = ad_splash;
    }

    public void setAd_stream(List<PostConfig> ad_stream) {
        this.ad_stream = ad_stream;
    }
}
