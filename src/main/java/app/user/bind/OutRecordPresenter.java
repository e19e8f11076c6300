/*
 * Fetches the withdrawal record list and hands it to an OutRecordView with a header entry inserted
 * before each run of records that share a group. The lastGroup field carries the current group
 * through groupRecords, and loadOutRecords resets it before each grouping so a new response starts
 * with a header. An empty or missing list shows the empty state, and failures reach onLoadFailed
 * with the server code or -1.
 */
package app.user.bind;

import android.text.TextUtils;

import com.pelvitix.dir.user.bean.OutRecordBean;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import lib.android.net.data.ResultInfo;
import lib.android.net.data.ResultList;

import app.net.ApiClient;
import app.net.ApiConfig;
import app.user.view.OutRecordView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import ui.base.BasePresenter;

public class OutRecordPresenter extends BasePresenter {

    /**
     * Group of the last record groupRecords emitted; a second call without a reset adds no header
     * at its start when its first record has that same group.
     */
    public String lastGroup = "";

    public OutRecordPresenter() {
    }

    public void loadOutRecords() {
        if (loading) {
            return;
        }
        loading = true;

        Map<String, String> params = getParams();
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getOutRecordUrl(), (new TypeToken<ResultInfo<ResultList<OutRecordBean>>>() {
        }.getType()),
                params,
                debugEnabled,
                loginRequired,
                networkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultInfo<ResultList<OutRecordBean>>>() {

            @Override
            public void call(ResultInfo<ResultList<OutRecordBean>> result) {
                // Cleared before the view check, so the guard is released even when no view is
                // attached.
                loading = false;

                if (null == view) {
                    return;
                }
                if (null != result) {
                    if (1 == result.getCode()) {

                        // A null data object, a null list or a list of size 0 all end in
                        // showEmpty.
                        if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            //提现记录分组
                            lastGroup = "";//清空上一条分组
                            ((OutRecordView) view).showRecords(groupRecords(result.getData().getList()));
                        } else {
                            ((OutRecordView) view).showEmpty();
                        }
                    } else {
                        ((OutRecordView) view).onLoadFailed(result.getCode(), result.getMessage());
                    }
                } else {
                    ((OutRecordView) view).onLoadFailed(-1, "网络请求失败，请稍后再试~");
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                // A failed request ends the load too, so the spinner stops and a retry can send.
                loading = false;
                // Uses the same -1 code and message as a null result, so the view receives the
                // same failure for both cases.
                if (null != view) {
                    ((OutRecordView) view).onLoadFailed(-1, "网络请求失败，请稍后再试~");
                }
            }
        }));
    }

    /**
     * 提现记录分组
     */
    public final List<OutRecordBean> groupRecords(List<OutRecordBean> outRecordBeans) {
        List<OutRecordBean> newOutRecordBeans = new ArrayList<>();
        // Example: groups A, A, B give [head A, A1, A2, head B, B1]. TextUtils.equals treats two
        // nulls as equal, so a first record with a null group, compared with the initial empty
        // string, still gets a header, and the null-group records after it do not.
        for (int i = 0;i < outRecordBeans.size();i++) {
            OutRecordBean outRecord = outRecordBeans.get(i);
            if(!TextUtils.equals(lastGroup, outRecord.getGroup())) {
                //与分组不一样
                lastGroup = outRecord.getGroup();
                //插入分组头
                OutRecordBean group = new OutRecordBean();
                // Headers are new beans carrying only the head flag and the group; the source
                // records are added unchanged and in input order, so the output holds the input
                // size plus the number of group changes.
                group.setHead(true);
                group.setGroup(lastGroup);
                newOutRecordBeans.add(group);
            }
            newOutRecordBeans.add(outRecord);
        }
        return newOutRecordBeans;
    }

}
