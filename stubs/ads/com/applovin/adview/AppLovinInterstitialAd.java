// Stand-in for the AppLovin SDK's AppLovinInterstitialAd (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * show only clears ready and displays nothing; the SDK's show puts an interstitial on screen.
 */
public class AppLovinInterstitialAd {
	/** Set when the ad service has received an interstitial; show() spends it. Process-wide, like the SDK's cache. */
	public static boolean ready;

	public static boolean isAdReadyToDisplay(Context context) {
		return ready;
	}

	public static void show(Activity activity) {
		ready = false;
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog();
	}
}
