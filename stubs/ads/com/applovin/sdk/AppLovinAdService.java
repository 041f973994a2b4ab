// Stand-in for the AppLovin SDK's ad service (plain, no network); own code written from its callers, not the vendor's.
// A load always succeeds, on the main looper: the interstitial becomes ready, then the listener hears of it.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;

/**
 * The size is ignored, so every load yields an interstitial whatever size is asked for.
 */
public class AppLovinAdService {
	public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AppLovinInterstitialAd.ready = true;
			listener.adReceived(new AppLovinAd());
		});
	}
}
