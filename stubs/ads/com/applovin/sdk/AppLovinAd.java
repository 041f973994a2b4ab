// Stand-in for the AppLovin SDK's AppLovinAd (plain, no network); own code written from its callers, not the vendor's.
package com.applovin.sdk;

public class AppLovinAd {
}
