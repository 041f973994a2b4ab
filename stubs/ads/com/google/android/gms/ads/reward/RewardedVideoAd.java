// Stand-in for the AdMob SDK's RewardedVideoAd (plain, no network); own code written from its callers, not the vendor's.
// A load always succeeds; show() plays a watched-to-the-end video. Callbacks come on the main looper.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * The ad unit ID and request are ignored, and the four callbacks after show come back to back in a
 * single post, so no other main-looper work runs between opened and closed.
 */
public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if(listener != null)
				listener.onRewardedVideoAdLoaded();
		});
	}

	public void show() {
		if(!loaded)
			return;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if(listener == null)
				return;
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(new RewardItem());
			listener.onRewardedVideoAdClosed();
		});
	}

	public void resume() {}

	public void pause() {}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
