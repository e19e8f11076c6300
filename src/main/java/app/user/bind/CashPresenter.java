/*
 * Requests the cash index from the server, optionally tagged with a money_id, and routes the reply
 * to a CashView on the main thread. A success with data shows the index, and when a money id was
 * sent it then reports the withdrawal with the passed amount. Errors from the request stream reach
 * onLoadFailed with code 3, a null result or null data with code 2, and other server codes with
 * that code. The loading flag and the view come from BasePresenter and are shared with its other
 * users.
 */
package app.user.bind;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.CashIndexBean;

import com.google.gson.reflect.TypeToken;

import rx.Subscriber;

import java.util.Map;

import lib.android.net.data.ResultInfo;

import app.net.ApiClient;
import app.net.ApiConfig;
import app.user.view.CashView;

import rx.android.schedulers.AndroidSchedulers;

import ui.base.BasePresenter;

public class CashPresenter extends BasePresenter {

    public CashPresenter() {
    }

    /**
     * Only one cash index request runs at a time: a call made while one is in flight is dropped,
     * not queued. The money is shown only when moneyId is non-empty.
     */
    public void loadCashIndex(final String moneyId, final String money) {

        if (loading) {
            return;
        }
        // Set before the request goes out; onNext, onError and onCompleted each clear it, so
        // whichever callback ends the stream first releases the guard.
        loading = true;

        Map<String, String> params = getParams();
        // With an empty or null moneyId no money_id parameter is sent, e.g. loadCashIndex("",
        // "10") fetches the plain index and never calls onWithdrawSuccess.
        if (!TextUtils.isEmpty(moneyId)) {
            params.put("money_id", moneyId);
        }

        // The anonymous TypeToken subclass keeps the generic type ResultInfo<CashIndexBean> at
        // runtime for Gson, and observeOn moves every callback to the main thread, where the Toast
        // and view calls below must run.
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getCashIndexUrl(),
                new TypeToken<ResultInfo<CashIndexBean>>() {
                }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CashIndexBean>>() {

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading = false;

                        if (view != null) {
                            ((CashView) view).onLoadFailed(3, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<CashIndexBean> result) {
                        loading = false;

                        if (null != result) {
                            // Only a code of 1 is success; any other code, 1118 included, takes
                            // the else branch.
                            if (1 == result.getCode()) {
                                if (result.getData() != null) {
                                    if (view != null) {
                                        ((CashView) view).showCashIndex(result.getData());

                                        // Runs after showCashIndex, so the view already holds the
                                        // refreshed index when it handles the withdrawal; with
                                        // moneyId "7" and money "10" it receives
                                        // onWithdrawSuccess("10").
                                        if (!TextUtils.isEmpty(moneyId)) {
                                            ((CashView) view).onWithdrawSuccess(money);
                                        }
                                    }
                                } else {
                                    if (view != null) {
                                        ((CashView) view).onLoadFailed(2, "data is empty");
                                    }
                                }
                            } else {

                                if (view != null) {
                                    // For any non-success code the server message is toasted
                                    // first, then 1118 goes to onAuthRequired and every other code to
                                    // onLoadFailed.
                                    Toast.makeText(Speed.getInstance().getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

                                    if (result.getCode() == 1118) {
                                        ((CashView) view).onAuthRequired();
                                    } else {
                                        ((CashView) view).onLoadFailed(result.getCode(), result.getMessage());
                                    }
                                }
                            }
                        } else {
                            if (view != null) {
                                ((CashView) view).onLoadFailed(2, "data is empty");
                            }
                        }
                    }
                }));
    }
}
