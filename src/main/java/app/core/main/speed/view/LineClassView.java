/*
 * Callbacks that LineClassPresenter invokes on the main thread: showLoading when a load starts,
 * then showTabs or showError for its answer.
 */
package app.core.main.speed.view;

import com.pelvitix.dir.games.bean.TabInfo;

import java.util.List;

import ui.base.ResultCallback;

/**
 * The line page as LineClassPresenter drives it.
 */
public interface LineClassView extends ResultCallback {

    /**
     * At least one tab.
     */
    void showTabs(List<TabInfo> tabs);

    /**
     * code 2: the answer held no lines (empty state); any other value: the load failed.
     */
    void showError(int code, String msg);

    void showLoading();
}
