/*
 * Declares the platform hooks the game calls for sharing, toasts, dialogs, ads, links, time and
 * exiting.
 */
package com.renmevio.smashworld.hd.interfaces;

public interface Communicator {

	void share();
	
	void share(String level);
	
	void showToast(String msg);
	
	void showDialog(String title, String desc, String button);
	
	void showInterstitial(boolean install);
	
	void showRewardVideo(boolean life);
	
	void exitapp();
	
	int currentTime();
	
	boolean dailyCoins();
	
	void openURL(String url);
	
	void showNativeLink();
	
	boolean hasLink();
	
	String getPackage();
	
}
