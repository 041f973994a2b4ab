// Stand-in for the AppLovin SDK's AppLovinSdk (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.sdk;

import android.content.Context;

/**
 * getInstance and getAdService make a new object on every call, where the SDK hands back a shared
 * SDK instance.
 */
public class AppLovinSdk {
	public static void initializeSdk(Context context) {}

	public static AppLovinSdk getInstance(Context context) {
		return new AppLovinSdk();
	}

	public AppLovinAdService getAdService() {
		return new AppLovinAdService();
	}
}
