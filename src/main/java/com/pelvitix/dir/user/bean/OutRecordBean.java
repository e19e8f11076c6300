/*
 * Serves both as a withdrawal record and as a group header row in one multi-type list; the row
 * kind comes only from the head flag. Only group and head have setters, so amount, account, date
 * and status are filled from outside and read through getters.
 */
package com.pelvitix.dir.user.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One withdrawal record, or a group header row that OutRecordPresenter.groupRecords builds on the
 * client (head = true, only group set). Amount, date and status are kept as strings; status "2"
 * means approved.
 */
public class OutRecordBean implements MultiItemEntity {

    private String group;
    private String amount;
    private String account;
    private String date;
    private String status;
    /**
     * Starts false, so every record filled from data is a record row (type 2) until setHead(true)
     * marks it as a header.
     */
    private boolean head;

    /**
     * 1 for a header row, 2 for a record row, matching OutRecordAdapter's item types.
     */
    @Override
    public int getItemType() {
        return head ? 1 : 2;
    }

    public String getGroup() {
        return group;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccount() {
        return account;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setHead(boolean head) {
        this.head = head;
    }
}
