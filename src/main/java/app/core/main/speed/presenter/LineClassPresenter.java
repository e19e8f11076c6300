/*
 * Fetches the line tabs from the line list endpoint through ApiClient and reports them to a
 * LineClassView on the main thread. loadData sets loading, shows the spinner, builds the form
 * params and subscribes through addSubscription. Every callback clears loading before it checks
 * the view, so a detached view never leaves the flag set.
 */
package app.core.main.speed.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelvitix.dir.games.bean.TabInfo;

import java.util.List;
import java.util.Map;

import app.core.main.speed.view.LineClassView;
import app.net.ApiClient;
import app.net.ApiConfig;
import lib.android.net.data.ResultInfo;
import lib.android.net.data.ResultList;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import ui.base.BasePresenter;

/**
 * Loads the line tabs of the line page. loading is true while a load runs, as in the other
 * presenters, so a call meanwhile is dropped and pull and retry reload at any other time.
 */
public class LineClassPresenter extends BasePresenter {

    public LineClassPresenter() {
    }

    /**
     * type is sent as "type" when given; the page asks with "" for all lines.
     */
    public void loadData(String type) {
        if (loading) {
            return;
        }
        loading = true;
        if (view != null) {
            ((LineClassView) view).showLoading();
        }

        // getParams supplies the shared request params. type is added only when it is non-empty,
        // so both "" and null ask for every line.
        Map<String, String> params = getParams();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // ApiClient runs the POST on the io scheduler; observeOn moves the callbacks to the main
        // thread so they can touch the view.
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getLineListUrl(),
                new TypeToken<ResultInfo<ResultList<TabInfo>>>() {
                }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<TabInfo>>>() {

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network, HTTP and parse failures all reach the view as code 1 with the
                        // exception's message.
                        loading = false;
                        if (view != null) {
                            ((LineClassView) view).showError(1, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<TabInfo>> result) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        // A null result becomes code 1, and a server code other than 1 is passed
                        // through with its message. A successful answer without tabs becomes code
                        // 2, the empty state.
                        if (null == result) {
                            ((LineClassView) view).showError(1, "data is empty");
                        } else if (1 != result.getCode()) {
                            ((LineClassView) view).showError(result.getCode(), result.getMessage());
                        } else {
                            // Missing data or a null list is treated like an empty one.
                            List<TabInfo> tabs = result.getData() == null ? null : result.getData().getList();
                            if (tabs != null && tabs.size() > 0) {
                                ((LineClassView) view).showTabs(tabs);
                            } else {
                                ((LineClassView) view).showError(2, "暂无线路");
                            }
                        }
                    }
                }));
    }
}
