package com.renmevio.smashworld.hd.interfaces;

/**
 * Services the game requests from its host application.
 */
public interface Communicator {

	void share();
	
	void share(String score);
	
	void showToast(String s);
	
	void showDialog(String t, String m1, String m2);
	
	void showInterstitial(boolean always);
	
	void showRewardVideo(boolean won);
	
	void exitapp();
	
	int currentTime();
	
	boolean dailyCoins();
	
	void openURL(String u);
	
	void showNativeLink();
	
	boolean hasLink();
	
	String getPackage();
	
}
