// Stand-in for the ad library's rewarded video listener: a class with empty callbacks, so each
// caller overrides only the ones it needs.
package lib.game.ads.reward.listener;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;

import lib.game.ads.reward.model.AdResult;

public class RewardVideoListener {

    /**
     * The video is loaded and about to play in the given screen (null in the stand-in).
     */
    public void onAdLoaded(Activity activity) {
    }

    public void onAdShown(ATRewardVideoAd ad) {
    }

    public void onAdClicked(ATAdInfo adInfo) {
    }

    /**
     * The video was watched; a valid play carries a non-empty token.
     */
    public void onReward(AdResult result) {
    }

    public void onAdClosed(ATRewardVideoAd ad) {
    }
}
