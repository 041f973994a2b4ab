/*
 * End-to-end tests of losing and winning on the first levels. Each test starts from a first launch
 * with the gift closed, opens a level and plays by holding or tapping the on-screen buttons. Where
 * reaching a situation by play would be slow, the tests set positions or the score directly. The
 * assertions read the hero and game state, the level's tile cells and the Android dialogs and
 * intents the game opens.
 */
package com.renmevio.smashworld.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.badlogic.gdx.audio.Music;
import com.renmevio.smashworld.hd.entities.Hero;
import com.renmevio.smashworld.hd.entities.Turtle;
import com.renmevio.smashworld.hd.screens.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 (hurt, dying, save-me) and 11 (victory), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	AppRun run;
	Main m;
	Game g;
	Hero h;

	/** From the first start: closes the daily gift, taps the first pin and waits for the level. */
	void openFirstLevel() {
		run = AppRun.toMapWithoutGift();
		m = run.main;
		g = m.game;
		h = m.player;
		run.openLevel(0);
	}

	/** Holds the right arrow until the condition holds. */
	void walkRightUntil(java.util.function.BooleanSupplier done, int max) {
		// The right arrow is released afterwards, so each call leaves no finger down.
		run.press(230, 50);
		run.until(done, max);
		run.release(230, 50);
	}

	/** The hero stands at the given tile column of the walking row and walks right into the door. */
	void winFrom(int col) {
		// Tiles are 70 units wide, so col 103 is x = 7210. The y value 210 is three tiles up, on
		// the walking row.
		h.boundingBox.setPosition(col * 70, 210);
		walkRightUntil(() -> g.victoryScreen, 120);
		run.frames(70); // the panel has landed
	}

	/** Taps the save-me button and returns the Android dialog it opened, if any. */
	AlertDialog tapSaveMe() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		run.tap(480, 230);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The shadow keeps the latest dialog, so an unchanged reference means the tap opened no
		// new dialog.
		return d == before ? null : d;
	}

	/** Job 10: hit, red edges and immunity; drowning; death, save-me, Whoops, buying a life; restart. */
	@Test
	public void hurtDrownDieSaveMeAndRestart() {
		openFirstLevel();
		// A jump under the breakable block at column 16 destroys it.
		walkRightUntil(() -> h.boundingBox.x > 16 * 70, 300);
		run.tap(730, 50);
		run.until(() -> g.mapLayer.getCell(16, 4).getTile() == null, 60);
		// The snail costs one life: red edges, then a moment of immunity while he walks through it.
		run.press(230, 50);
		// The right arrow stays held from here through the next two losses.
		run.until(() -> h.lives == 2, 600);
		assertTrue(g.redOverlayT > 0.9f);
		Turtle snail = null;
		for (Object o : g.objects) if (o instanceof Turtle) snail = (Turtle) o;
		run.frames(40);
		// After 40 frames he is past the snail while still on 2 lives, which shows the immunity.
		assertTrue(h.boundingBox.x > snail.boundingBox.x + snail.boundingBox.width);
		assertEquals(2, h.lives);
		// The fish pit (columns 35-36): drowning costs a life and puts him back on the ground.
		run.until(() -> h.lives == 1, 600);
		assertTrue(h.boundingBox.x < 35 * 70 && h.boundingBox.y >= 210 && h.alive);
		// The last life: he dies, then the save-me panel counts down from 3 s.
		run.until(() -> !h.alive, 300);
		run.release(230, 50);
		assertTrue(h.anim("die", 0));
		run.until(() -> h.saveMe, 120);
		// The countdown is read within a tolerance of 0.05 s, because a few frames may pass before
		// the panel is seen.
		assertEquals(3f, h.saveMeT, 0.05f);
		run.frames(90);
		// 90 frames is 1.5 s, so about 1.5 s should remain. The bound of 2.5 s leaves room for
		// timing slack.
		assertTrue(h.saveMeT < 2.5f);
		// Too few coins: "Whoops", nothing bought.
		int coins = g.score; // the daily gift (10,000 at least) and what he picked up
		// 9999 is one coin short of the price of 10,000.
		g.score = 9999;
		AlertDialog whoops = tapSaveMe();
		assertEquals("Whoops", shadowOf(whoops).getTitle().toString());
		assertEquals("Not enough coin - Cost 10000", shadowOf(whoops).getMessage().toString());
		whoops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, h.lives);
		assertTrue(h.saveMe);
		// Enough coins: one life for 10,000 and play goes on from the ground.
		g.score = coins;
		assertNull(tapSaveMe());
		assertEquals(coins - 10000, g.score);
		assertEquals(1, h.lives);
		assertFalse(h.saveMe);
		assertTrue(h.alive && h.boundingBox.y >= 210);
		// Dying again and letting the countdown run out restarts the level, the block put back.
		walkRightUntil(() -> h.saveMe, 600);
		// The cap of 360 frames is 6 s, which covers the 3 s countdown and the restart. Lives back
		// at 3 mark the restart.
		run.until(() -> !h.saveMe && h.lives == 3, 360);
		assertTrue(h.alive);
		assertEquals(175f, h.boundingBox.x, 0.01f);
		assertNotNull(g.mapLayer.getCell(16, 4).getTile());
		assertEquals(0, g.level);
		// Standing on the fish pit's floor, ground right under the water, also costs one life
		// and puts him back where he last left the ground (here the jump).
		run.tap(730, 50);
		run.until(() -> h.onGround, 120);
		// He is placed on the pit floor directly, two tiles below the walking row.
		h.boundingBox.setPosition(35 * 70, 70);
		run.frames(10);
		assertEquals(2, h.lives);
		assertTrue(h.alive && h.boundingBox.y >= 210);
	}

	/** Job 11: the door shows the victory panel; stars kept, next unlocked; rate, share, restart, map. */
	@Test
	public void victoryPanelKeepsBestStarsUnlocksNextAndItsButtonsWork() {
		openFirstLevel();
		m.rateTimer = 0; // the rate prompt's timer runs out during the level
		// Column 103 is past the chest, so its 1000 coins do not change this run.
		winFrom(103); // past the chest, before the star and the door
		assertEquals(1, g.starsCollected);
		assertEquals(1, m.menu.starsCollected[0]);
		assertTrue(m.menu.levelUnlocked[1]);
		assertFalse(m.menu.levelUnlocked[2]);
		// The rate prompt follows the landed panel; confirming opens the store page.
		assertTrue(m.dialog.hasDialog());
		run.tap(480, 120);
		run.until(() -> !m.dialog.hasDialog(), 60);
		// The store intent is opened after a delay, so the main looper is run for a second before
		// the check.
		run.idle(1000);
		assertEquals("market://details?id=com.renmevio.smashworld.hd",
				shadowOf(run.app).getNextStartedActivity().getDataString());
		// Share: the Android chooser with the level number.
		run.tap(400, 119);
		Intent share = shadowOf(run.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("level 1,"));
		// Restart: the same level again, the star back in place.
		run.tap(400, 180);
		run.until(() -> !g.victoryScreen, 120);
		assertEquals(0, g.level);
		assertEquals(0, g.starsCollected);
		// Cell (104, 3) holds the star, which is back after the restart.
		assertNotNull(g.mapLayer.getCell(104, 3).getTile());
		// Winning again without the star keeps the best count.
		winFrom(105);
		// The rate prompt was already confirmed, so it does not show again.
		assertFalse(m.dialog.hasDialog());
		assertEquals(1, m.menu.starsCollected[0]);
		// Map: back to the world map.
		run.tap(320, 180);
		run.until(() -> m.screen == Main.MENU, 120);
	}

	/**
	 * Victory's next button: missing level files fall through to the next one (1 to 8, 9 to 16, 17
	 * to 24, 25 round to 0), which sets the level type and its music; the save-me price follows the
	 * level loaded, and a score equal to it is enough.
	 */
	@Test
	public void nextLevelFallsThroughToEachLevelTypeAndSaveMePriceFollowsTheLevel() throws Exception {
		openFirstLevel();
		Music[] music = AppRun.field(m.a, "music");
		assertEquals(0, g.levelType);
		assertSame(music[1], m.a.activeMusic);
		int[][] next = {{8, 1, 2}, {16, 2, 3}, {24, 3, 4}, {0, 0, 1}}; // level, type, music
		int door = 106;
		for (int[] n : next) {
			int won = g.level;
			// The first level's door is at column 106. Every later level is entered with its door
			// at column 25.
			winFrom(door - 3);
			assertTrue(m.menu.levelUnlocked[won + 1]);
			run.tap(480, 180);
			run.until(() -> !g.victoryScreen, 120);
			assertEquals(n[0], g.level);
			assertEquals(n[1], g.levelType);
			assertSame(music[n[2]], m.a.activeMusic);
			door = 25;
			// Only level 8 goes on to the save-me check.
			if (n[0] != 8) continue;
			// Level 8's water pit (columns 14-15) takes the three lives; a life costs 18,000.
			walkRightUntil(() -> h.saveMe, 900);
			g.score = 17999;
			AlertDialog whoops = tapSaveMe();
			assertEquals("Not enough coin - Cost 18000", shadowOf(whoops).getMessage().toString());
			whoops.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			g.score = 18000;
			assertNull(tapSaveMe());
			assertEquals(1, h.lives);
			// A score of 0 after paying 18,000 out of 18,000 shows that a score equal to the price
			// is enough.
			assertEquals(0, g.score);
		}
	}
}
