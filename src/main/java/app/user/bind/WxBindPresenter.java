/*
 * Sends the given auth JSON to the bind endpoint as one Base64 form parameter and reports the
 * outcome to the attached WxBindView. On success the nickname and avatar come from that same JSON
 * and are copied into UserSession before the view is told. The inherited loading flag is set
 * before the request and cleared when a response arrives, so overlapping calls are dropped.
 */
package app.user.bind;

import android.text.TextUtils;
import android.util.Base64;

import ui.base.BasePresenter;
import app.net.ApiClient;
import app.net.ApiConfig;
import app.user.account.UserSession;
import app.user.contract.WxBindView;

import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import lib.android.net.data.ResultInfo;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WxBindPresenter extends BasePresenter {


    public void bindAccount(final JSONObject json) {
        // A call made while a request is in flight returns at once; the flag is cleared only
        // inside the response action below.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = getParams();
        // NO_WRAP keeps the encoded text on a single line, so it fits into one form value with no
        // embedded line breaks.
        params.put("auth_info", Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP));

        // The anonymous TypeToken subclass captures the full generic type, so the response is
        // parsed as ResultInfo<JsonObject>.
        Type type = new TypeToken<ResultInfo<JsonObject>>() {
        }.getType();
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getBindUrl(), type, params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultInfo<JsonObject>>() {
                    @Override
                    public void call(ResultInfo<JsonObject> info) {
                        loading = false;
                        if (view != null) {
                            if (info != null) {
                                // Code 1 means success; the profile values are read from the
                                // request JSON, not from the response body.
                                if (1 == info.getCode()) {
                                    String nickname = json.optString("nickname");
                                    String headimgurl = json.optString("headimgurl");
                                    UserSession.getInstance().setNickname(nickname);
                                    // optString gives "" for a missing key, so the nickname may be
                                    // set to empty, but an empty avatar URL leaves the stored
                                    // avatar unchanged.
                                    if (!TextUtils.isEmpty(headimgurl)) {
                                        UserSession.getInstance().setAvatar(headimgurl);
                                    }
                                    ((WxBindView) view).onBindSuccess();
                                } else {
                                    ((WxBindView) view).onBindFailure(info.getCode(), info.getMessage());
                                }
                            } else {
                                ((WxBindView) view).onBindFailure(-1, "绑定失败，请稍后重试~");
                            }
                        }
                    }
                })

        );
    }
}
