// Stand-in for the AdMob SDK's AdListener (plain, no network); own code written from its callers, not the vendor's.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int error) {}
}
