/*
 * Holds the channel id (site_id), app id (soft_id), and a node id and URL for the line in use,
 * with plain getters and setters.
 */
package com.pelvitix.dir.user.bean;

/**
 * 渠道线路，及渠道ID，应用ID配置
 */
public class ChannelInfo {

    private String site_id; //渠道ID
    private String soft_id; //应用ID
    /**
     * Defaults to "" instead of null, so calls like isEmpty or equals on it are safe before it is
     * set; the other three fields start as null.
     */
    private String node_id = "";
    private String node_url;

    public String getNode_id() {
        return node_id;
    }

    public String getNode_url() {
        return node_url;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setNode_id(String node_id) {
        this.node_id = node_id;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }
}
