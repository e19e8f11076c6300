// Stand-in for the ad library's rewarded video loader. It plays no video: for each load it posts
// on the main thread, in order, loaded, shown, a reward and closed. The reward carries a fresh
// token, the ad code as custom data ("code=..."), a cpm string ("price=...") and extra JSON.
// Tests may set rewardWithToken to false to get a play without a token (an invalid play).
package lib.game.ads.reward.loader;

import android.os.Handler;
import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

import java.util.UUID;

import lib.game.ads.reward.listener.RewardVideoListener;
import lib.game.ads.reward.model.AdResult;

public class RewardVideoLoader {

    public static boolean rewardWithToken = true;

    public volatile static RewardVideoLoader instance;

    public Handler handler = new Handler(Looper.getMainLooper());

    public static RewardVideoLoader getInstance() {
        if (instance == null) {
            synchronized (RewardVideoLoader.class) {
                if (instance == null) {
                    instance = new RewardVideoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener plays the video with nobody to tell.
     */
    public void load(String code, boolean debug, final RewardVideoListener listener) {
        if (listener == null) {
            return;
        }
        final ATRewardVideoAd ad = new ATRewardVideoAd();
        String adCode = code == null ? "" : code;
        final AdResult result = new AdResult(rewardWithToken ? UUID.randomUUID().toString() : null,
                "code=" + adCode, "price=12.50", "{\"ad_code\":\"" + adCode + "\"}");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(null);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReward(result);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(ad);
            }
        });
    }
}
