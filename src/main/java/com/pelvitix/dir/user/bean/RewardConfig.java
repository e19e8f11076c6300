/*
 * Wraps the list of RewardTask entries, which stays null until set.
 */
package com.pelvitix.dir.user.bean;

import java.util.List;

public class RewardConfig {
    private List<RewardTask> list;

    public List<RewardTask> getList() {
        return list;
    }

    public void setList(List<RewardTask> list) {
        this.list = list;
    }
}
