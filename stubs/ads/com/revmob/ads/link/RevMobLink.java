// Stand-in for the RevMob SDK's RevMobLink (plain, no network); own code written from its callers, not the vendor's.
// open() reports a click on the main looper.
package com.revmob.ads.link;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

/**
 * No link is opened, whereas the SDK's open takes the user to the ad's link.
 */
public class RevMobLink {
	private final RevMobAdsListener listener;

	public RevMobLink(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public void open() {
		new Handler(Looper.getMainLooper()).post(listener::onRevMobAdClicked);
	}
}
