// Stand-in for the AdMob SDK's MobileAds (plain, no network); own code written from its callers, not the vendor's.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Each call returns a new RewardedVideoAd, whereas AdMob returns one shared instance.
 */
public class MobileAds {
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
