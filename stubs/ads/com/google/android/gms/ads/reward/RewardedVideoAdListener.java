// Stand-in for the AdMob SDK's RewardedVideoAdListener (plain, no network); own code written from its callers, not the vendor's.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewarded(RewardItem item);
	void onRewardedVideoAdClosed();
	void onRewardedVideoAdFailedToLoad(int error);
	void onRewardedVideoAdLeftApplication();
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdOpened();
	void onRewardedVideoStarted();
}
