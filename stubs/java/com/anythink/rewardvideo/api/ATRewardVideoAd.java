// Stand-in for the AnyThink ad SDK's rewarded video ad type; the app only receives it in
// RewardVideoListener callbacks and calls nothing on it.
package com.anythink.rewardvideo.api;

public class ATRewardVideoAd {
}
