/*
 * Sends one named event to the event URL as a fire-and-forget request. A lazily created singleton
 * builds the common request parameters through BasePresenter and adds the event name. It
 * subscribes with empty handlers, so successes and failures are both dropped and the caller never
 * waits.
 */
package lib.game.app.event;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.net.ApiClient;
import app.net.ApiConfig;
import lib.android.net.data.ResultInfo;
import rx.functions.Action1;
import ui.base.BasePresenter;

/**
 * Reports app events (e.g. "19" line selected) to the API server; the answer is not used.
 */
public class EventReporter {

    public volatile static EventReporter instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock keeps two threads from each creating
     * one.
     */
    public static EventReporter getInstance() {
        if (null == instance) {
            synchronized (EventReporter.class) {
                if (null == instance) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public void report(String event) {
        Map<String, String> params = new BasePresenter().getParams();
        params.put("event", event);
        // The anonymous TypeToken subclass keeps the generic ResultInfo<JsonObject> type at
        // runtime so the client can parse the envelope. The three BasePresenter flags are passed
        // on as they stand.
        ApiClient.getInstance().request(ApiConfig.getInstance().getEventUrl(), new TypeToken<ResultInfo<JsonObject>>() {
        }.getType(), params, BasePresenter.debugEnabled, BasePresenter.loginRequired, BasePresenter.networkAvailable)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object result) {
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler means a failed request ends here instead of reaching
                    // RxJava's unhandled-error path.
                    @Override
                    public void call(Throwable error) {
                    }
                });
    }
}
