/*
 * Holds the data behind the withdrawal page: account name, bound payment info, limits, a tips
 * text, the selectable amount options, and the payout channels. The three nested types each model
 * one part of it. NormalBean is the item that CoinItemAdapter shows as a cell, using its money,
 * describe and status. The outer getters return the stored lists themselves, so changes made
 * through them reach this bean.
 */
package com.pelvitix.dir.user.bean;

import java.util.List;

public class CashIndexBean {

    /**
     * All fields are strings or beans that stay null until set. Numeric values such as the limits
     * must be parsed by the caller.
     */
    private String account_name;
    private BindPaymentBean bind_payment;
    private String limit_amount;
    private String limit_coin;
    private String tips;
    private String withdraw_account;
    /**
     * Source list for CoinItemAdapter; each entry becomes one selectable amount cell.
     */
    private List<NormalBean> normal;
    private List<WithdrawWayListBean> withdraw_way_list;

    public String getAccount_name() {
        return account_name;
    }

    public BindPaymentBean getBind_payment() {
        return bind_payment;
    }

    public String getLimit_amount() {
        return limit_amount;
    }

    public String getLimit_coin() {
        return limit_coin;
    }

    public List<NormalBean> getNormal() {
        return normal;
    }

    public String getTips() {
        return tips;
    }

    public String getWithdraw_account() {
        return withdraw_account;
    }

    public List<WithdrawWayListBean> getWithdraw_way_list() {
        return withdraw_way_list;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setBind_payment(BindPaymentBean bind_payment) {
        this.bind_payment = bind_payment;
    }

    public void setLimit_amount(String limit_amount) {
        this.limit_amount = limit_amount;
    }

    public void setLimit_coin(String limit_coin) {
        this.limit_coin = limit_coin;
    }

    public void setNormal(List<NormalBean> normal) {
        this.normal = normal;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWithdraw_account(String withdraw_account) {
        this.withdraw_account = withdraw_account;
    }

    public void setWithdraw_way_list(List<WithdrawWayListBean> withdraw_way_list) {
        this.withdraw_way_list = withdraw_way_list;
    }

    /**
     * Holds one string for the bound payment account; the field name points to WeChat Pay.
     */
    public static class BindPaymentBean {

        private String wx_payment;

        public String getWx_payment() {
            return wx_payment;
        }

        public void setWx_payment(String wx_payment) {
            this.wx_payment = wx_payment;
        }
    }

    /**
     * One withdrawal amount option. In CoinItemAdapter, money must be non-empty for the cell to be
     * bound at all. Status "1" enables the selector style, and any other status gets the dimmed
     * look.
     */
    public static class NormalBean {

        private String audit_type;
        private String bind_phone;
        private String describe;
        private String id;
        private String incentive_video;
        private String intercept_status;
        /**
         * Shown with "元" appended, for example "20" becomes "20元".
         */
        private String money;
        /**
         * Kept as text; a caller that orders options by it must parse it, because string order
         * puts "10" before "9".
         */
        private String sort;
        /**
         * Compared only with "1" in the adapter; null or any other value is drawn as not
         * available.
         */
        private String status;

        public String getAudit_type() {
            return audit_type;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getDescribe() {
            return describe;
        }

        public String getId() {
            return id;
        }

        public String getIncentive_video() {
            return incentive_video;
        }

        public String getIntercept_status() {
            return intercept_status;
        }

        public String getMoney() {
            return money;
        }

        public String getSort() {
            return sort;
        }

        public String getStatus() {
            return status;
        }

        public void setAudit_type(String audit_type) {
            this.audit_type = audit_type;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIncentive_video(String incentive_video) {
            this.incentive_video = incentive_video;
        }

        public void setIntercept_status(String intercept_status) {
            this.intercept_status = intercept_status;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * One payout channel, with its display name, id, account details and the app credentials the
     * server returns for it.
     */
    public static class WithdrawWayListBean {
        private String account_name;
        private String appid;
        private String appsecret;
        private String id;
        private String name;
        private String withdraw_account; //提现账号

        public String getAccount_name() {
            return account_name;
        }

        public String getAppid() {
            return appid;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getWithdraw_account() {
            return withdraw_account;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setAppsecret(String appsecret) {
            this.appsecret = appsecret;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWithdraw_account(String withdraw_account) {
            this.withdraw_account = withdraw_account;
        }
    }
}
