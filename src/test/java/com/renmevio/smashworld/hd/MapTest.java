/*
 * These tests drive the world map in an app run by Robolectric. Each test builds its own run with
 * AppRun.toMapWithoutGift or AppRun.toMap, then taps screen points and steps frames or seconds. It
 * then reads game state directly: private fields by name through AppRun.field, sound plays through
 * played, and activities, alarms and the "superplatformer" preferences through Robolectric
 * shadows. Those preferences outlive a run, so a second AppRun in the same test sees the lastOpen
 * day written by the first.
 */
package com.renmevio.smashworld.hd;

import static com.renmevio.smashworld.hd.AppRun.field;
import static com.renmevio.smashworld.hd.AppRun.played;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import com.renmevio.smashworld.hd.utils.Tweenable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs 2-6, 12 and 15: the world map's pins, scrolling, option bar, rate, share, daily gift, back key and "more". */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** Job 2: the map scrolls; a locked pin refuses, level 1's pin zooms and opens the level. */
	@Test
	public void pinsAndScrolling() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		// Pin 1 is the second level's pin (pin 0 opens level index 0). The refusal shows as
		// menu_noS played with no pick sound, the screen still MENU and no fade target.
		run.tapPin(1);
		run.seconds(0.5f);
		assertTrue(played(run.main.a.menu_noS));
		assertFalse(played(run.main.a.menu_pickS));
		assertEquals(Main.MENU, run.main.screen);
		assertEquals(0f, run.main.transitionTarAlpha, 0);

		// The drag runs from x 600 to 400 in ten 20 px moves. While the finger is still down,
		// menuPos must already have dropped by more than 150.
		float pos = field(run.main.menu, "menuPos");
		run.press(600, 240);
		for (int x = 580; x >= 400; x -= 20) {
			run.touch(MotionEvent.ACTION_MOVE, x, 240);
			run.frames(1);
		}
		float panned = field(run.main.menu, "menuPos");
		assertTrue(panned < pos - 150);
		run.release(400, 240);
		run.frames(2);
		// Two frames after the release, menuPos must have fallen by more than another pixel, so
		// the map keeps moving after the finger lifts.
		assertTrue((float) field(run.main.menu, "menuPos") < panned - 1);
		// Each drag runs right from 200 to 700, and the loop repeats until menuPos is back at -30
		// or above. If ten drags are not enough, the map is taken not to scroll back, and the test
		// fails.
		for (int i = 0; (float) field(run.main.menu, "menuPos") < -30; i++) {
			assertTrue("map does not scroll back", i < 10);
			run.drag(200, 240, 700, 240, 10);
		}
		run.seconds(3);
		run.tapPin(0);
		run.seconds(0.3f);
		assertTrue(played(run.main.a.menu_pickS));
		// worldTween's x is read as the zoom. Above 1.2 after 0.3 s shows the zoom has started
		// before the level opens.
		assertTrue(((Tweenable) field(run.main.menu, "worldTween")).getX() > 1.2f);
		run.until(() -> run.main.screen == Main.GAME, 120);
		assertEquals(0, run.main.game.level);
	}

	/** Job 3: the option button slides the bar out and back; its buttons toggle sound, music and notifications. */
	@Test
	public void optionBar() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		// btnTween's x is 0 with the bar closed and 1 with it open. The assertions below check
		// both ends.
		Tweenable bar = field(run.main.menu, "btnTween");
		run.tap(60, 55);
		run.seconds(0.5f);
		assertEquals(1f, bar.getX(), 0);
		assertTrue(played(run.main.a.menu_pickS));

		// The bar's buttons all sit at x 59: sound at y 360, music at 290, notifications at 220
		// and rate at 150.
		run.tap(59, 360);
		assertFalse(run.main.menu.soundOn);
		// The result is dropped. The call only clears the earlier plays, so the check after the
		// notification tap covers that tap alone, made while sound is off.
		played(run.main.a.menu_pickS);
		run.tap(59, 220);
		assertFalse(run.main.menu.notifOn);
		assertFalse(played(run.main.a.menu_pickS));
		run.tap(59, 360);
		assertTrue(run.main.menu.soundOn);
		// Turning sound back on plays the pick sound for that same tap.
		assertTrue(played(run.main.a.menu_pickS));
		run.tap(59, 220);
		assertTrue(run.main.menu.notifOn);

		run.tap(59, 290);
		assertFalse(run.main.menu.musicOn);
		assertFalse(run.main.a.activeMusic.isPlaying());
		run.tap(59, 290);
		assertTrue(run.main.menu.musicOn);
		assertTrue(run.main.a.activeMusic.isPlaying());

		// Closed, the bar's buttons are off screen.
		run.tap(60, 55);
		run.seconds(0.5f);
		assertEquals(0f, bar.getX(), 0);
		run.tap(59, 360);
		assertTrue(run.main.menu.soundOn);
	}

	/** Job 4: rate -> dialog -> confirm: ratedApp, then a second later the store page. */
	@Test
	public void rate() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		run.tap(60, 55);
		run.seconds(0.5f);
		// y 150 on the open bar is the rate button.
		run.tap(59, 150);
		assertEquals("Would you like to rate & review? Thankyou!", field(run.main.dialog, "text"));
		run.seconds(0.5f);
		// (480, 120) is the confirm button of every dialog these tests use. Each test waits half a
		// second after a dialog appears before tapping it.
		run.tap(480, 120);
		run.until(() -> run.main.game.ratedApp, 60);
		// Nothing is started yet when ratedApp turns true. The store intent shows up only after
		// idle(1000).
		assertNull(shadowOf(run.app).peekNextStartedActivity());
		run.idle(1000);
		Intent store = shadowOf(run.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.renmevio.smashworld.hd", store.getDataString());
	}

	/** Job 5: the share button opens Android's chooser with a text naming the app. */
	@Test
	public void share() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		run.tap(740, 50);
		Intent chooser = shadowOf(run.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		// The shared text must begin with the app's name followed by a space.
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith(run.app.getString(R.string.app_name) + " "));
	}

	/** Job 6: the first start of a day gives 10,000..50,000 coins and stores the day; a second start that day does not. */
	@Test
	public void dailyGiftOncePerDay() throws Exception {
		AppRun run = AppRun.toMap();
		assertTrue(run.main.dialog.hasDialog());
		Matcher gift = Pattern.compile("You've got daily gift of (\\d+) Coins").matcher((String) field(run.main.dialog, "text"));
		assertTrue(gift.matches());
		int n = Integer.parseInt(gift.group(1));
		// Only 10000, 20000, 30000, 40000 and 50000 pass: a multiple of 10,000 in range.
		assertTrue(n >= 10000 && n <= 50000 && n % 10000 == 0);
		assertEquals(n, run.main.game.score);
		// lastOpen holds the day number from currentTime, not a clock time.
		assertEquals(run.app.currentTime(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("superplatformer", Context.MODE_PRIVATE).getInt("lastOpen", 0));

		// The second run reads the lastOpen written by the first. No dialog after a second and a
		// score of 0 show no gift was paid.
		AppRun again = AppRun.toMap();
		again.seconds(1);
		assertFalse(again.main.dialog.hasDialog());
		assertEquals(0, again.main.game.score);

		// Opened yesterday and kept open past midnight: the map's next opening gives the gift.
		again.app.cal.add(Calendar.DATE, -1);
		// app.cal is moved back a day before lastOpen is written, so the stored day is yesterday
		// while this run stays open.
		again.main.prefs.putInteger("lastOpen", again.app.currentTime()).flush();
		again.openLevel(0);
		again.back();
		again.seconds(0.5f);
		again.tap(480, 120);
		// The quit dialog is confirmed at (480, 120). The gift check runs again when the map
		// reopens, so the wait is for MENU and a dialog together.
		again.until(() -> again.main.screen == Main.MENU && again.main.dialog.hasDialog(), 300);
		assertTrue(((String) field(again.main.dialog, "text")).startsWith("You've got daily gift of "));
	}

	/** The day counter behind the gift grows from each 31 December to the next 1 January, leap years too. */
	@Test
	public void dayCounterGrowsAcrossYearEnds() {
		// get() without create() gives the activity with no lifecycle run. cal must therefore be
		// given a Calendar before currentTime reads it.
		AndroidLauncher app = Robolectric.buildActivity(AndroidLauncher.class).get();
		app.cal = Calendar.getInstance();
		// Day-of-year falls to 1 at each new year, from 365, or from 366 after the loop's second
		// year, which is a leap year. The counter must still rise.
		for (int year = 2023; year <= 2024; year++) {
			app.cal.set(year, Calendar.DECEMBER, 31);
			int last = app.currentTime();
			app.cal.set(year + 1, Calendar.JANUARY, 1);
			assertTrue("after " + year, app.currentTime() > last);
		}
	}

	/** Job 12: back in a level -> "Quit!" -> map; back on the map -> "Exit!" (back again keeps the app) -> confirm -> two reminders, app closes. */
	@Test
	public void backKey() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		run.tapPin(0);
		// The wait lasts until the fade is over (transitionAlpha 0), so the back key reaches the
		// level and not a transition.
		run.until(() -> run.main.screen == Main.GAME && run.main.transitionAlpha == 0, 300);
		run.back();
		assertEquals("Quit! Are you sure?", field(run.main.dialog, "text"));
		run.seconds(0.5f);
		run.tap(480, 120);
		run.until(() -> run.main.screen == Main.MENU && run.main.transitionAlpha == 0, 300);
		assertFalse(run.main.dialog.hasDialog());

		run.back();
		assertEquals("Exit! Are you sure?", field(run.main.dialog, "text"));
		run.seconds(0.5f);
		// Back while the Exit dialog is up closes the dialog, and the activity is not finishing.
		run.back();
		run.seconds(1);
		assertFalse(run.main.dialog.hasDialog());
		assertFalse(run.app.isFinishing());
		run.app.cal.add(Calendar.DATE, -1); // the app has been open since yesterday
		run.back();
		assertEquals("Exit! Are you sure?", field(run.main.dialog, "text"));
		run.seconds(0.5f);
		run.tap(480, 120);
		run.seconds(0.5f);
		// idle(0) runs what is queued on the main looper, so the finish and the alarms are in
		// place before they are checked.
		run.idle(0);
		assertTrue(run.app.isFinishing());

		List<String> texts = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
			assertEquals(run.app.getString(R.string.app_name), intent.getStringExtra("title"));
			String text = intent.getStringExtra("text");
			// 1020 minutes is 17 hours (61,200,000 ms) and 2880 minutes is 48 hours. Both are
			// measured from now, within one minute.
			long mins = text.startsWith("Are you") ? 1020 : 2880; // after the exit, not after the start
			assertEquals(text, System.currentTimeMillis() + mins * 60000, alarm.triggerAtTime, 60000);
			texts.add(text);
		}
		// Exactly two alarms are expected: one per text.
		assertEquals(2, texts.size());
		assertTrue(texts.contains("Are you forget our adventure?"));
		assertTrue(texts.contains("Don't lose your daily 30000 coins!"));
	}

	/** Job 15: once the ad chain has the RevMob link, the "more" button is there; tapping it opens the link. */
	@Test
	public void moreGames() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		assertFalse(run.app.hasLink());
		// The link comes at the ad chain's fifth step (see ServicesTest), so the bound of 20 * 60
		// leaves room past it.
		run.until(run.app::hasLink, 20 * 60);
		run.tap(630, 55);
		run.idle(0);
		assertTrue(played(run.main.a.menu_pickS));
		// Tapping "more" uses the link up: hasLink is false again afterwards.
		assertFalse(run.app.hasLink());
	}
}
