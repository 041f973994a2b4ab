// Stand-in for the AppLovin SDK's AppLovinAdLoadListener (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
	void adReceived(AppLovinAd ad);
	void failedToReceiveAd(int error);
}
