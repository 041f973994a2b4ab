// Stand-in for the AdMob SDK's RewardItem (plain, no network); own code written from its callers, not the vendor's.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
