// Stand-in for the AppLovin SDK's AppLovinAdRewardListener (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
	void userDeclinedToViewAd(AppLovinAd ad);
	void userOverQuota(AppLovinAd ad, Map response);
	void userRewardRejected(AppLovinAd ad, Map response);
	void userRewardVerified(AppLovinAd ad, Map response);
	void validationRequestFailed(AppLovinAd ad, int errorCode);
}
