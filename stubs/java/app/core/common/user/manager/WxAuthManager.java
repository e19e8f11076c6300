// Stand-in for the WeChat sign-in (an outside service): see the class comment.
package app.core.common.user.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fungis.hobby.vintner.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

import app.user.view.RequestCallback;
import app.util.DeviceInfo;

/**
 * WeChat sign-in for the withdrawal binding.
 *
 * STAND-IN: the WeChat sign-in itself is an outside service (the WeChat app and its open
 * platform) and is not built here. authorize answers, as the WeChat login would on the user's
 * consent, with the profile JSON of this device's WeChat user: openid and unionid and, when the
 * user info is asked for, nickname and headimgurl (an image under the API host's files/). The
 * ids are derived from the app id and the device id, so the same device always signs in as the
 * same WeChat user.
 */
public class WxAuthManager {

    public volatile static WxAuthManager instance;

    public Handler handler = new Handler(Looper.getMainLooper());

    public static WxAuthManager getInstance() {
        if (instance == null) {
            synchronized (WxAuthManager.class) {
                if (instance == null) {
                    instance = new WxAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * The answer comes on the main thread, after the activity would have come back from WeChat.
     */
    public void authorize(Activity activity, String appId, String appSecret, final boolean withUserInfo, final RequestCallback callback) {
        String seed = appId + "/" + DeviceInfo.getUniqueId();
        final String openid = "o" + UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        final String unionid = "u" + UUID.nameUUIDFromBytes(("union/" + seed).getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        final String avatarBase = activity.getString(R.string.api_host);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("openid", openid);
                    profile.put("unionid", unionid);
                    if (withUserInfo) {
                        profile.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
                        profile.put("headimgurl", avatarBase + "files/wx_" + openid + ".png");
                    }
                    callback.onSuccess(profile);
                } catch (JSONException e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
