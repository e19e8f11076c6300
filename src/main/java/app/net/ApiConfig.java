/*
 * Builds the full URL of each server endpoint by appending a fixed relative path to a host read
 * from the app's string resources, through one lazily created shared instance. Each getter reads
 * the host again, so each call needs Speed's context at that moment.
 */
package app.net;

import com.fungis.hobby.vintner.R;
import com.pelvitix.dir.Speed;

/**
 * The API endpoints. The server address comes from the resource string api_host (ending in "/").
 */
public class ApiConfig {

    /**
     * Volatile so that a thread that sees a non-null value in the unlocked check in getInstance
     * also sees a fully built object.
     */
    public volatile static ApiConfig instance;

    public static ApiConfig getInstance() {
        if (null == instance) {
            synchronized (ApiConfig.class) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance.
                if (null == instance) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    private String getHost() {
        return Speed.getInstance().getContext().getString(R.string.api_host);
    }

    public String getUserInfoUrl() {
        // Paths are joined with no separator of their own, so a host of H/ gives H/api/user/info.
        return getHost() + "api/user/info";
    }

    public String getUserProfileUrl() {
        return getHost() + "api/user/profile";
    }

    public String getAppConfigUrl() {
        return getHost() + "api/app/config";
    }

    public String getRewardConfigUrl() {
        return getHost() + "api/reward/config";
    }

    public String getGoldReceiveUrl() {
        return getHost() + "api/gold/receive";
    }

    public String getAdStatusUrl() {
        return getHost() + "api/ad/status";
    }

    public String getSettlementUrl() {
        return getHost() + "api/settlement";
    }

    public String getSettlementByTypeUrl() {
        return getHost() + "api/settlement/type";
    }

    public String getCashIndexUrl() {
        return getHost() + "api/cash/index";
    }

    public String getOutRecordUrl() {
        return getHost() + "api/cash/records";
    }

    public String getBindUrl() {
        return getHost() + "api/user/bind";
    }

    public String getLineListUrl() {
        return getHost() + "api/line/list";
    }

    public String getEventUrl() {
        return getHost() + "api/event";
    }
}
