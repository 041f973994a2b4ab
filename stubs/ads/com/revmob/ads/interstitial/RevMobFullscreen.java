// Stand-in for the RevMob SDK's RevMobFullscreen (plain, no network); own code written from its callers, not the vendor's.
// show() reports the ad displayed on the main looper.
package com.revmob.ads.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

/**
 * Nothing is drawn on screen, though the SDK's show displays a fullscreen ad.
 */
public class RevMobFullscreen {
	private final RevMobAdsListener listener;

	public RevMobFullscreen(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(listener::onRevMobAdDisplayed);
	}
}
