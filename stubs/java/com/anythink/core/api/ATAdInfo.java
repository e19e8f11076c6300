// Stand-in for the AnyThink ad SDK's ad info type; the app only receives it in
// RewardVideoListener.onAdClicked and calls nothing on it.
package com.anythink.core.api;

public class ATAdInfo {
}
