/*
 * Rotates ad loading across the AdMob, AppLovin and RevMob SDKs for interstitials, rewarded videos
 * and a RevMob link, and shows whichever loaded ad comes first in a fixed order. start builds the
 * SDK objects and schedules the first step. Each step in load either requests one kind of ad or,
 * when that ad is already ready or its network is not needed, goes straight to loadAd. Every load
 * listener calls loadAd on success or failure, so the next step runs 3 seconds after each request
 * ends, and the steps repeat from the start after the sixth. Rewards from either network go to
 * act.main.getReward.
 */
package com.renmevio.smashworld.hd;

import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.revmob.ads.link.RevMobLink;

import java.util.Map;

public class Ads {
	AndroidLauncher act;
	Handler handler;
	
	private InterstitialAd interstitial;
	private RewardedVideoAd reward;
	private RevMob revmob;
	private RevMobFullscreen revmobInters;
	private RevMobLink revmobLink;
	private boolean revmobAdLoad, revmobLinkLoad;
	
	/**
	 * When true, start sets up no SDK, and show and the lifecycle hooks make no ad calls.
	 */
	protected final boolean disable = false;
	static final boolean ADMOBTEST = false;
	static final boolean ADMOB = true;
	final boolean APPLOVIN = true;
	/**
	 * Kinds passed to show; AndroidLauncher uses the same three values.
	 */
	private static final int INTERSTITIAL = 7;
	private static final int REWARD = 8;
	private static final int LINK = 9;
	/**
	 * Step numbers of the load cycle, matched against state after it is incremented.
	 */
	private static final int ADMOB_INTERS = 1;
	private static final int ADMOB_REWARD = 2;
	private static final int APPLOVIN_INTERS = 3;
	private static final int APPLOVIN_REWARD = 4;
	private static final int REVMOB_LINK = 5;
	private static final int REVMOB_INTERS = 6;
	/**
	 * 0 before the first step; load increments it first, so 1 to 6 pick a step and 7 resets it.
	 */
	int state = 0;
	private boolean doRevmob = false;
	
	public void start(AndroidLauncher launcher) {
		act = launcher;
		handler = new Handler();
		
		if(!disable) {
			reward = MobileAds.getRewardedVideoAdInstance(act);
			reward.setRewardedVideoAdListener(rewardListener);
			
			interstitial = new InterstitialAd(act);
			interstitial.setAdUnitId(act.getStr(R.string.admob_interstitial));
			
			revmob = RevMob.startWithListener(act, new RevMobAdsListener() {
				@Override
				public void onRevMobSessionStarted() {
					// RevMob steps are skipped until this flag is set by the session callback.
					doRevmob = true;
				}
			}, act.getStr(R.string.revmob_id));
			revmobAdLoad = false;
			revmobLinkLoad = false;
			
			AppLovinSdk.initializeSdk(act);
			aplReward = AppLovinIncentivizedInterstitial.create(act);
			// The first step runs 3 seconds after start.
			loadAd();
		}
	}
	
	private void loadAd() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, 3000);
	}
	
	void load() {
		// Incrementing before the switch means a call made from state 6 lands on 7, the default,
		// which sets state to 0 and waits another 3 seconds before step 1 again.
		state++;
		
		switch(state) { 
		case ADMOB_INTERS:
			loadAdmobInterstitial();
			break;
		case ADMOB_REWARD:
			loadAdmobReward();
			break;
		case APPLOVIN_INTERS:
			loadAppLovinInterstitial();
			break;
		case APPLOVIN_REWARD:
			loadAppLovinReward();
			break;
		case REVMOB_LINK:
			loadRevmobLink();
			break;
		case REVMOB_INTERS:
			loadRevmobInterstitial();
			break;
		default: 
			state = 0;
			loadAd();
			break;
		}
		// Logs the step just requested, or 0 right after a reset.
		act.main.log("Load network type " + state);
	}
	
	public void show(int type, boolean install) {
		if(disable)
			return;
		
		switch(type) {
		case INTERSTITIAL:
			// With install set the AdMob interstitial is passed over, but AppLovin and RevMob can
			// still show.
			if(interstitial.isLoaded() && !install)
				interstitial.show();
			else if(AppLovinInterstitialAd.isAdReadyToDisplay(act))
				AppLovinInterstitialAd.show(act);
			else if(revmobAdLoad)
				revmobInters.show();
			break;
		case REWARD:
			// AdMob first, then AppLovin; with neither ready the player gets a dialog instead.
			if(reward.isLoaded())
				reward.show();
			else if (aplReward.isAdReadyToDisplay()) {
				aplReward.show(act, adRewardListener);
			} else
				act.main.showDialog("No content loaded, check your network!", null);

			break;
		case LINK:
			if(revmobLinkLoad)
				revmobLink.open();
			break;
		default: break;
		}
	}
	
	void loadAdmobInterstitial() {
		// An ad already loaded is kept, and the cycle moves on without a new request;
		// admobAdListener then moves it on after the request ends.
		if(interstitial.isLoaded())
			loadAd();
		else {
			interstitial.loadAd(new AdRequest.Builder().build());
			interstitial.setAdListener(admobAdListener);
		}
	}
	
	void loadAdmobReward() {
		String id = act.getStr(R.string.admob_reward);
		if(reward.isLoaded())
			loadAd();
		else
			reward.loadAd(id, new AdRequest.Builder().build());
	}
	
	public void loadRevmobLink() {
		// Skipped when a link is already held or no RevMob session has started.
		if(revmobLinkLoad || !doRevmob)
			loadAd();
		else {
			revmobLink = revmob.createLink(act, new RevMobAdsListener() {
				@Override
				public void onRevMobAdReceived() {
					revmobLinkLoad = true;
					loadAd();
				}
				@Override
				public void onRevMobAdNotReceived(String message) {
					loadAd();
				}
				
				@Override
				public void onRevMobAdClicked() {
					// A clicked link is used up, so the next pass of the cycle requests a new one.
					revmobLinkLoad = false;
				}
			});
		}
	}
	
	void loadRevmobInterstitial() {
		// RevMob is only asked for an interstitial when neither AdMob nor AppLovin has one ready,
		// since show tries those first.
		if(revmobAdLoad || !doRevmob || AppLovinInterstitialAd.isAdReadyToDisplay(act) || interstitial.isLoaded())
			loadAd();
		else {
			revmobInters = revmob.createFullscreen(act, new RevMobAdsListener() {
				@Override
				public void onRevMobAdReceived() {
					revmobAdLoad = true;
					loadAd();
				}
				
				@Override
				public void onRevMobAdNotReceived(String message) {
					loadAd();
				}
				
				@Override
				public void onRevMobAdDisplayed() {
					// Cleared on display so the next pass requests a new fullscreen ad.
					revmobAdLoad = false;
				}
			});
		} 
	}
	
	public boolean hasLink() {
		return revmobLinkLoad;
	}
	
	AdListener admobAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        	loadAd();
        }
        
        @Override
        public void onAdFailedToLoad(int error) {
        	loadAd();
        }
	};
	
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ APPLOVIN ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	AppLovinInterstitialAdDialog adDialog;
	AppLovinIncentivizedInterstitial aplReward;
	
	void loadAppLovinReward() {
		// Skipped when either rewarded source is already ready, so at most one rewarded ad is
		// fetched per pass.
		if(aplReward.isAdReadyToDisplay() || reward.isLoaded())
			loadAd();
		else 
			aplReward.preload(aplRewardListener);
	}
	
	void loadAppLovinInterstitial() {
		if(AppLovinInterstitialAd.isAdReadyToDisplay(act) || interstitial.isLoaded())
			loadAd();
		else {
			AppLovinSdk sdk = AppLovinSdk.getInstance(act); 
			
			// The same listener advances the cycle when this request ends.
			sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, aplLoadListener);
			adDialog = AppLovinInterstitialAd.create(sdk, act);
			adDialog.setAdLoadListener(aplLoadListener);
		}
	}
	
	private AppLovinAdLoadListener aplRewardListener = new AppLovinAdLoadListener() {
		@Override
		public void adReceived(AppLovinAd ad) {
			loadAd();
		}
		
		@Override
		public void failedToReceiveAd(int error) {
			loadAd();
		}
	};
	
	private AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
		@Override
		public void userDeclinedToViewAd(AppLovinAd ad) {
			
		}
		
		@Override
		public void userOverQuota(AppLovinAd ad, Map response) {
			
		}
		
		@Override
		public void userRewardRejected(AppLovinAd ad, Map response) {
			
		}
		
		@Override
		public void userRewardVerified(AppLovinAd ad, Map response) {
			// act.life is the flag stored by showRewardVideo before the video was shown.
			act.main.getReward(act.life);
		}
		
		@Override
		public void validationRequestFailed(AppLovinAd ad, int errorCode) {
			
		}
	};
	
	private AppLovinAdLoadListener aplLoadListener = new AppLovinAdLoadListener() {
		@Override
		public void adReceived(AppLovinAd ad) {
			loadAd();
		}
		
		@Override
		public void failedToReceiveAd(int error) {
			loadAd();
		}
	};
	
	// Reward listener
	RewardedVideoAdListener rewardListener = new RewardedVideoAdListener(){
		@Override
		public void onRewarded(RewardItem item) {
			act.main.getReward(act.life);
		}

		@Override
		public void onRewardedVideoAdClosed() {}

		@Override
		public void onRewardedVideoAdFailedToLoad(int error) {
			// Both load outcomes advance the cycle; the other callbacks do nothing.
			loadAd();
		}

		@Override
		public void onRewardedVideoAdLeftApplication() {}

		@Override
		public void onRewardedVideoAdLoaded() {
			loadAd();
		}

		@Override
		public void onRewardedVideoAdOpened() {}

		@Override
		public void onRewardedVideoStarted() {}
	};
	
	public void onResume() {
		if(!disable)
			reward.resume();
	}
	
	public void onPause() {
		if(!disable)
			reward.pause();
	}
	
	public void onDestroy() {
		// Drops pending load steps, which stops the cycle.
		handler.removeCallbacksAndMessages(null);
		if(!disable)
			reward.destroy();
	}
	
	public interface OnEventListener {
		public void onInterstitialSkip();
	}
}
