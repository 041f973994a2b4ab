// Stand-in for the RevMob SDK's RevMob (plain, no network); own code written from its callers, not the vendor's.
// The session always starts and every ad is always received, reported on the main looper.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.interstitial.RevMobFullscreen;
import com.revmob.ads.link.RevMobLink;

/**
 * appId and the activities are ignored, so any ID starts a session, unlike the SDK, which ties the
 * session to that app ID.
 */
public class RevMob {
	private RevMob() {}

	public static RevMob startWithListener(Activity activity, RevMobAdsListener listener, String appId) {
		new Handler(Looper.getMainLooper()).post(listener::onRevMobSessionStarted);
		return new RevMob();
	}

	public RevMobLink createLink(Activity activity, RevMobAdsListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onRevMobAdReceived);
		return new RevMobLink(listener);
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onRevMobAdReceived);
		return new RevMobFullscreen(listener);
	}
}
