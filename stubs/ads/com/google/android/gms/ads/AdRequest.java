// Stand-in for the AdMob SDK's AdRequest (plain, no network); own code written from its callers, not the vendor's.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
