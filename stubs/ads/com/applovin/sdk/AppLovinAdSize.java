// Stand-in for the AppLovin SDK's AppLovinAdSize (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.sdk;

/**
 * Only INTERSTITIAL exists here; the SDK also defines banner and other sizes.
 */
public class AppLovinAdSize {
	public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

	private AppLovinAdSize() {}
}
