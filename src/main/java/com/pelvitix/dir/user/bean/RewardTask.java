/*
 * One app trial task: platform id, download URL and path, package name, title, tips, icon,
 * authorization flag, progress step, sort key, and whether a close button is shown. It is a
 * mutable bean with no logic of its own. Every value, flags and numbers included, is a string, so
 * callers compare or parse them as text. The getters return null for any field that was never set.
 */
package com.pelvitix.dir.user.bean;

/**
 * 试玩任务
 */
public class RewardTask {

    /**
     * Task id as a string, which is the key for telling tasks apart.
     */
    private String id;
    private String  type       ;//类型
    private String  cpl_id     ;//试玩平台ID
    private String  down_url   ;//下载地址
    /**
     * Sits beside down_url with no comment of its own; nothing here links the two.
     */
    private String  down_path  ;
    private String  package_name;//包名
    private String  title       ;//任务标题
    private String  tips       ;//任务描述
    private String  icon       ;//图标
    /**
     * Stored as text, so callers must agree on which string means authorized.
     */
    private String  is_authorized;//是否已经授权
    private String  step       ;//任务进度
    /**
     * A string sort key, so ordering by it without parsing puts "10" before "2".
     */
    private String  sort       ;//排序
    private String  btn_close  ;//试玩界面是否显示关闭按钮

    public String getBtn_close() {
        return btn_close;
    }

    public String getCpl_id() {
        return cpl_id;
    }

    public String getDown_path() {
        return down_path;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIs_authorized() {
        return is_authorized;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSort() {
        return sort;
    }

    public String getStep() {
        return step;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setBtn_close(String btn_close) {
        this.btn_close = btn_close;
    }

    public void setCpl_id(String cpl_id) {
        this.cpl_id = cpl_id;
    }

    public void setDown_path(String down_path) {
        this.down_path = down_path;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_authorized(String is_authorized) {
        this.is_authorized = is_authorized;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
