// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinInterstitialAdDialog {
	AppLovinInterstitialAdDialog() {}

	// This dialog loads nothing by itself (loads go through the ad service), so the listener is never called.
	public void setAdLoadListener(AppLovinAdLoadListener listener) {}
}
