// Stand-in for the AdMob SDK's InterstitialAd (plain, no network); own code written from its callers, not the vendor's.
// A load always succeeds, reported on the main looper; show() spends the loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The ad unit ID is ignored and need not be set, though AdMob's loadAd throws without one; show
 * displays nothing.
 */
public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		// The listener is read when the post runs: callers may set it after loadAd.
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if(listener != null)
				listener.onAdLoaded();
		});
	}

	public void show() {
		loaded = false;
	}
}
