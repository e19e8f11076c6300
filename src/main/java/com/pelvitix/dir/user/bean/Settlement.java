/*
 * Tracks claim progress as two string counts, the number needed and the number claimed, and tells
 * whether the needed count has been reached.
 */
package com.pelvitix.dir.user.bean;

import app.util.ChannelHelper;

/**领奖进度*/
public class Settlement {
    private String  need_num   ;//需要次数
    private String  num        ;//已领次数

    public String getNeed_num() {
        return need_num;
    }

    public String getNum() {
        return num;
    }

    /**
     * Both counts are read through ChannelHelper.parseInt with 0 as the second argument, and the
     * task is finished once claimed is at least needed. For example, num "3" and need_num "3"
     * gives true. If both counts read as 0, the result is also true, since 0 >= 0.
     */
    public boolean isFinish(){
        int need = ChannelHelper.parseInt(need_num, 0);
        int now = ChannelHelper.parseInt(num, 0);
        return now >= need;
    }

    public void setNeed_num(String need_num) {
        this.need_num = need_num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
