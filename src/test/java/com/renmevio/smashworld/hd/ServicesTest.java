/*
 * These tests cover the rewarded video in the shop, the reminder notification, the interstitial
 * shown on a level's fade-in, and the step order of the Ads chain. Ads steps are driven by
 * run.idle in 3-second moves. AppLovinInterstitialAd.ready is a static flag that the tests both
 * read and write, so it is reset before each test.
 */
package com.renmevio.smashworld.hd;

import static com.renmevio.smashworld.hd.AppRun.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * A static field keeps its value from one test to the next, so each test starts with no
	 * AppLovin ad ready.
	 */
	@Before
	public void noAppLovinAdYet() {
		AppLovinInterstitialAd.ready = false;
	}

	/** Job 8: the shop's TV button, confirmed, plays a rewarded video worth 10,000 coins. */
	@Test
	public void watchTvEarnsCoins() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		Main m = run.main;
		ShopTest.openShop(run);
		RewardedVideoAd video = (RewardedVideoAd) field(run.app.ads, "reward");
		run.until(video::isLoaded, 600); // the ad chain loads it at its second step, 6 s in
		int coins = m.game.score;
		// (720, 400) is the shop's TV button.
		run.tap(720, 400);
		assertEquals("Watch TV and earn 10.000 coins", field(m.dialog, "text"));
		run.seconds(0.5f);
		run.tap(480, 120);
		run.seconds(1);
		assertEquals(coins + 10000, m.game.score);
		// After the coins are added, a second dialog reports the reward.
		assertTrue(m.dialog.hasDialog());
		assertEquals("You've earn 10,000 coins", field(m.dialog, "text"));
	}

	/** Job 13: the exit alarms' broadcast posts a reminder that opens the game. */
	@Test
	public void reminderNotificationOpensGame() {
		Application ctx = RuntimeEnvironment.getApplication();
		// The broadcast is sent directly, as a fired alarm would send it. Idling the main looper
		// then lets AlarmReceiver post the notification.
		ctx.sendBroadcast(new Intent(ctx, AlarmReceiver.class).putExtra("title", "Super Platformer")
				.putExtra("text", "Are you forget our adventure?"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> all = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, all.size());
		Notification n = all.get(0);
		assertEquals("Super Platformer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Are you forget our adventure?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		ShadowPendingIntent open = shadowOf(n.contentIntent);
		assertTrue(open.isActivityIntent());
		// The notification's tap intent must start AndroidLauncher as an activity.
		assertEquals(AndroidLauncher.class.getName(), open.getSavedIntent().getComponent().getClassName());
	}

	/** Job 14: once the ad timer has run out, opening a level shows the loaded AdMob interstitial. */
	@Test
	public void expiredAdTimerShowsInterstitialOnNextFade() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		Main m = run.main;
		InterstitialAd admob = (InterstitialAd) field(run.app.ads, "interstitial");
		run.until(admob::isLoaded, 300); // the ad chain's first step, 3 s in
		m.adTimer = -1; // as after a minute or more of play
		run.tapPin(0);
		run.until(() -> m.screen == Main.GAME, 120);
		// The interstitial is used up by the level's opening, and adTimer is set above 55 again.
		assertFalse(admob.isLoaded());
		assertTrue(m.adTimer > 55);
	}

	/** Ads.load runs steps 1..6 every 3 s, then wraps; show prefers AdMob (unless install), then AppLovin, then RevMob. */
	@Test
	public void adChainOrderAndShowPriority() throws Exception {
		AppRun run = AppRun.start();
		Ads ads = run.app.ads;
		InterstitialAd admob = (InterstitialAd) field(ads, "interstitial");
		// Each idle(3000) moves the chain one step. State is 1 at 3 s, 2 at 6 s, 3 at 9 s, 5 at 15
		// s and 6 at 18 s, then 0 at 21 s and 1 at 24 s.
		run.idle(3000);
		assertEquals(1, ads.state);
		assertTrue(admob.isLoaded());
		run.idle(3000);
		assertEquals(2, ads.state);
		assertTrue(((RewardedVideoAd) field(ads, "reward")).isLoaded());
		run.app.showInterstitial(true); // install: AdMob skipped, nothing else loaded
		assertTrue(admob.isLoaded());
		run.app.showInterstitial(false);
		// Without install, show takes the loaded AdMob ad, which is then no longer loaded.
		assertFalse(admob.isLoaded());
		run.idle(3000);
		assertEquals(3, ads.state);
		assertTrue(AppLovinInterstitialAd.ready);
		run.idle(6000);
		assertEquals(5, ads.state);
		assertTrue(ads.hasLink());
		run.app.showInterstitial(false);
		// AdMob is already used up, so show falls to AppLovin and clears its ready flag.
		assertFalse(AppLovinInterstitialAd.ready);
		run.idle(3000);
		assertEquals(6, ads.state);
		assertTrue((boolean) field(ads, "revmobAdLoad"));
		run.idle(3000);
		assertEquals(0, ads.state);
		run.idle(3000);
		assertEquals(1, ads.state);
		assertTrue(admob.isLoaded());
		// At state 1, AdMob is loaded but skipped for install, and AppLovin is not ready. Show
		// therefore takes the RevMob ad loaded at step 6.
		run.app.showInterstitial(true);
		run.idle(0);
		assertTrue(admob.isLoaded());
		assertFalse((boolean) field(ads, "revmobAdLoad"));
	}
}
