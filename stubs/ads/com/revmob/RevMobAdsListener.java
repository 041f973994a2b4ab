// Stand-in for the RevMob SDK's RevMobAdsListener (plain, no network); own code written from its callers, not the vendor's.
package com.revmob;

public class RevMobAdsListener {
	public void onRevMobSessionStarted() {}
	public void onRevMobAdReceived() {}
	public void onRevMobAdNotReceived(String message) {}
	public void onRevMobAdClicked() {}
	public void onRevMobAdDisplayed() {}
}
