/*
 * Resolves the app's ad position codes from an AdvPostConfig. A config set during the run takes
 * precedence; otherwise the one returned by UserManager's app config is read lazily and kept.
 * getRewardConfig and getStreamConfig take the first entry of their list through first.
 * getRewardCode and getExpressCode read ad_code from those entries, and each step passes null
 * along when anything is missing.
 */
package app.ad;

import com.pelvitix.dir.user.bean.AdvPostConfig;
import com.pelvitix.dir.user.bean.PostConfig;

import java.util.List;

import app.user.bind.UserManager;

/**
 * The app's ad positions, from the config's ad_code_config: the rewarded video position
 * (ad_reward) and the feed position (ad_stream). Each position uses the first entry of its list.
 */
public class AdCodeManager {

    public volatile static AdCodeManager instance;

    public AdvPostConfig adCodeConfig;

    /**
     * Double-checked lazy creation; the volatile field makes the constructed instance visible to
     * other threads only once it is fully built.
     */
    public static AdCodeManager getInstance() {
        if (instance == null) {
            synchronized (AdCodeManager.class) {
                if (instance == null) {
                    instance = new AdCodeManager();
                }
            }
        }
        return instance;
    }

    public void setAdCodeConfig(AdvPostConfig config) {
        adCodeConfig = config;
    }

    /**
     * Until a config arrives in this run, the one stored by the last run is used.
     */
    public AdvPostConfig getAdCodeConfig() {
        // The stored config is cached in adCodeConfig on first read, so after
        // setAdCodeConfig(null) the next call reads it again.
        if (adCodeConfig == null) {
            adCodeConfig = UserManager.getInstance().getAppConfig().getAd_code_config();
        }
        return adCodeConfig;
    }

    /**
     * Returns null for a null or empty list, so an ad_reward of [] gives no reward position and no
     * reward code.
     */
    public PostConfig first(List<PostConfig> list) {
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The rewarded video position; null when the config has none.
     */
    public PostConfig getRewardConfig() {
        AdvPostConfig config = getAdCodeConfig();
        return config == null ? null : first(config.getAd_reward());
    }

    /**
     * The feed (stream) ad position; null when the config has none.
     */
    public PostConfig getStreamConfig() {
        AdvPostConfig config = getAdCodeConfig();
        return config == null ? null : first(config.getAd_stream());
    }

    public String getRewardCode() {
        PostConfig config = getRewardConfig();
        return config == null ? null : config.getAd_code();
    }

    /**
     * The express code is the feed position's ad_code.
     */
    public String getExpressCode() {
        PostConfig config = getStreamConfig();
        return config == null ? null : config.getAd_code();
    }
}
