/*
 * Callbacks for the withdrawal records screen: a list ready to show with its group headers, an
 * empty result, or a load failure with code and message.
 */
package app.user.view;

import com.pelvitix.dir.user.bean.OutRecordBean;

import java.util.List;

import ui.base.ResultCallback;

/**
 * The withdrawal records screen as OutRecordPresenter drives it.
 */
public interface OutRecordView extends ResultCallback {

    /**
     * Records with their group header rows already inserted.
     */
    void showRecords(List<OutRecordBean> records);

    void showEmpty();

    void onLoadFailed(int code, String msg);
}
