// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (plain, no network); own code written from its callers, not the vendor's.
// preload always succeeds; show() plays a watched-to-the-end video. Callbacks come on the main looper.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private AppLovinAd ad;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void preload(AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ad = new AppLovinAd();
			listener.adReceived(ad);
		});
	}

	public void show(Activity activity, AppLovinAdRewardListener listener) {
		final AppLovinAd shown = ad;
		if(shown == null)
			return;
		ad = null;
		// This stub only calls userRewardVerified with an empty map and displays nothing, unlike
		// the SDK, which shows the ad first.
		new Handler(Looper.getMainLooper()).post(() -> listener.userRewardVerified(shown, new HashMap<String, String>()));
	}
}
