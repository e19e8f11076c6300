/*
 * Keeps one shared UserInfo in memory and mirrors every change into PrefsStore as Gson JSON. The
 * constructor restores it once, when getInstance first runs, and each setter changes the held
 * object and then calls save, so the stored copy follows the last write. Getters give null, or "0"
 * for the unlock counters, while no info is held.
 */
package app.user.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvitix.dir.user.bean.UserInfo;

import app.util.PrefsStore;

/**
 * The logged-in user: holds the UserInfo that UserDataLoader stores and keeps it across starts as
 * JSON in PrefsStore, so the user id and token reach every request from the first one on.
 */
public class UserSession {

    /**
     * Preference key of the JSON copy; renaming it leaves info stored under the old key unread.
     */
    public static final String KEY_USER_INFO = "user_info";

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * session.
     */
    public volatile static UserSession instance;

    public UserInfo userInfo;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * The stored info is read here only, and only once, so the first getInstance must come after
     * PrefsStore is opened or the session starts empty for the whole run.
     */
    public UserSession() {
        // PrefsStore is opened by the Application; before that nothing stored can be read.
        if (PrefsStore.getInstance() != null) {
            String json = PrefsStore.getInstance().getString(KEY_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // JSON that Gson cannot map throws a RuntimeException, which is logged;
                    // userInfo then stays null.
                    userInfo = new Gson().fromJson(json, UserInfo.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void setUserInfo(UserInfo info) {
        // Passing null drops the held info, and save then writes null under the key.
        userInfo = info;
        save();
    }

    public synchronized void save() {
        if (PrefsStore.getInstance() != null) {
            // The whole object is serialized on every call, so one changed field rewrites the full
            // JSON.
            PrefsStore.getInstance().putString(KEY_USER_INFO, userInfo == null ? null : new Gson().toJson(userInfo));
        }
    }

    /**
     * Returns the held info, creating an empty one for the setters below.
     */
    public UserInfo getInfo() {
        // The new empty object is not saved here; the setters below save it after filling in their
        // field.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public String getUserId() {
        return userInfo == null ? null : userInfo.getUserid();
    }

    public String getToken() {
        return userInfo == null ? null : userInfo.getToken();
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty token; the user id is not checked.
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isVip() {
        // Only the exact string "1" counts as VIP: null, "0" or "true" all give false.
        return userInfo != null && "1".equals(userInfo.getIs_vip());
    }

    public String getNickname() {
        return userInfo == null ? null : userInfo.getNickname();
    }

    public String getAvatar() {
        return userInfo == null ? null : userInfo.getAvatar();
    }

    /**
     * Money balance as the server sends it, e.g. "0.35"; null before the first user info.
     */
    public String getMoney() {
        return userInfo == null ? null : userInfo.getMy_money();
    }

    /**
     * Super-unlock videos watched so far (look_num).
     */
    public String getUnlockProgress() {
        // "0" rather than null, so callers that parse the count get 0 before any info arrives.
        return userInfo == null ? "0" : userInfo.getLook_num();
    }

    /**
     * Super-unlock videos needed (config_num).
     */
    public String getUnlockTarget() {
        return userInfo == null ? "0" : userInfo.getConfig_num();
    }

    public synchronized void setNickname(String nickname) {
        getInfo().setNickname(nickname);
        save();
    }

    public synchronized void setAvatar(String avatar) {
        getInfo().setAvatar(avatar);
        save();
    }

    public synchronized void setMyCoin(String coin) {
        getInfo().setMy_coin(coin);
        save();
    }

    public synchronized void setMyMoney(String money) {
        getInfo().setMy_money(money);
        save();
    }

    /**
     * The withdrawal page's limit_coin is the user's coin balance.
     */
    public synchronized void setLimitCoin(String coin) {
        getInfo().setMy_coin(coin);
        save();
    }
}
