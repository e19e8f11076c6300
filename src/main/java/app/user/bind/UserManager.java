/*
 * Exposes a lazily created instance through getInstance that forwards each fetch to a lazily
 * created UserDataLoader and keeps the app configuration in a static field. getLoader builds the
 * loader on first use and registers this object as its view, and release drops it so the next
 * fetch builds a new one. getAppConfig reads the static copy, falling back to AppConfigStore.
 */
package app.user.bind;

import com.pelvitix.dir.Speed;
import com.pelvitix.dir.user.bean.AppConfig;

import app.ad.AdCodeManager;
import ui.base.ResultCallback;
import app.user.view.RequestCallback;
import app.util.AppConfigStore;

/**
 * all data manager
 */
public final class UserManager implements ResultCallback {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile UserManager instance;

    public UserDataLoader loader;
    public static AppConfig appConfig;

    public static UserManager getInstance() {
        if (null == instance) {
            synchronized (UserManager.class) {
                if (null == instance) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void fetchUserInfo(RequestCallback callback) {
        getLoader().loadUserInfo(callback);
    }

    public AppConfig getAppConfig() {
        if (null == appConfig) {
            appConfig = AppConfigStore.getInstance().loadConfig(Speed.getInstance().getContext());
        }
        // If neither memory nor store has a config, an empty AppConfig is returned but not cached,
        // so the next call reads the store again.
        return null == appConfig ? new AppConfig() : appConfig;
    }

    public void fetchAppConfig(RequestCallback callback) {
        getLoader().loadAppConfig(callback);
    }

    public UserDataLoader getLoader() {
        if (null == loader) {
            loader = new UserDataLoader();
            loader.setView(this);
        }
        return loader;
    }

    public void fetchReward(String position, String num, RequestCallback callback) {
        getLoader().loadReward(position, num, callback);
    }

    public void fetchUserProfile(RequestCallback callback) {
        getLoader().loadUserProfile(callback);
    }

    public void release() {
        if (null != loader) {
            loader.release();
            loader = null;
        }
    }

    public void claimGold(String videoCode, String cpm, String cpm_extra, String ad_source, RequestCallback callback) {
        getLoader().claimGold(videoCode, cpm, cpm_extra, ad_source, callback);
    }

    public void fetchAdStatus(String type, String ad_source, String ad_code, RequestCallback callback) {
        getLoader().loadAdStatus(type, ad_source, ad_code, callback);
    }

    public void fetchSettlement(String id, String type, RequestCallback callback) {
        getLoader().loadSettlement(id, type, callback);
    }

    public void fetchSettlementByType(String type, RequestCallback callback) {
        getLoader().loadSettlementByType(type, callback);
    }

    /**
     * Writes the static field shared by all callers; the config must be non-null because its ad
     * code config is read. It is not saved to AppConfigStore here, since loadAppConfig does that
     * first.
     */
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        // 在这里初始化统一广告位
        AdCodeManager.getInstance().setAdCodeConfig(appConfig.getAd_code_config());
    }

}
