/*
 * These tests check the map's shop: buying, refusing, price tiers and saved progress. openShop is
 * shared with ServicesTest. The buy button of the centred item is at (400, 91). itemUnlock[i]
 * counts the tiers bought for item i, from 0 to 4, and a purchase takes its price from game.score.
 */
package com.renmevio.smashworld.hd;

import static com.renmevio.smashworld.hd.AppRun.field;
import static com.renmevio.smashworld.hd.AppRun.played;
import static org.junit.Assert.*;

import com.renmevio.smashworld.hd.utils.Tweenable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** Taps the map's shop button and plays until the shop has opened with item 0 centred. */
	static void openShop(AppRun run) throws Exception {
		run.tap(170, 55);
		// In the menu's private screen field, 2 means the shop. A shopPos of 0 means item 0 is
		// centred.
		run.until(() -> (int) field(run.main.menu, "screen") == 2 && (float) field(run.main.menu, "shopPos") == 0, 120);
		assertNotNull(run.main.a.shopR);
	}

	/** Job 7: buy with enough coins, refusal with too few, a fully bought item, close. */
	@Test
	public void shopBuysRefusesAndCloses() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		Main m = run.main;
		openShop(run);
		// The result is dropped. The call only clears earlier plays so the next check sees this
		// purchase alone.
		played(m.a.purchaseS);
		m.game.score = 10001;
		run.tap(400, 91); // item 0's buy button: 10K
		assertEquals(1, m.menu.itemUnlock[0]);
		// 10001 minus the 10,000 price leaves 1. A score of exactly 10,000 would be refused (see
		// pricesPerItemAndTier).
		assertEquals(1, m.game.score);
		assertTrue(played(m.a.purchaseS));

		run.tap(400, 91); // 30K now, with 1 coin
		assertEquals(1, m.menu.itemUnlock[0]);
		assertEquals(1, m.game.score);
		assertTrue(played(m.a.menu_noS));
		// A refusal plays menu_noS and starts coinShake.
		assertTrue(((Tweenable) field(m.menu, "coinShake")).getX() > 0);

		m.menu.itemUnlock[0] = 4; // as after the fourth purchase
		m.game.score = 1000000;
		run.tap(400, 91);
		assertEquals(4, m.menu.itemUnlock[0]);
		assertEquals(1000000, m.game.score);
		// A fully bought item takes nothing and plays no refusal.
		assertFalse(played(m.a.menu_noS));

		// (80, 400) closes the shop back to the map.
		run.tap(80, 400);
		run.seconds(1);
		assertEquals(0, (int) field(m.menu, "screen"));
		assertEquals(Main.MENU, m.screen);
	}

	/** Each item's price per tier is itemCost*1000, bought only with strictly more coins; tier 4 stops. */
	@Test
	public void pricesPerItemAndTier() throws Exception {
		// Prices are in thousands per item and tier. For example, item 0 tier 1 costs 30,000: a
		// score of 30000 is refused, and 30001 buys it and leaves 1.
		int[][] k = {{10, 30, 50, 70}, {15, 35, 55, 75}, {20, 40, 60, 80}, {25, 45, 65, 85}, {30, 50, 70, 90},
				{100, 200, 300, 400}};
		AppRun run = AppRun.toMapWithoutGift();
		Main m = run.main;
		openShop(run);
		for (int i = 0; i < 6; i++) {
			// Items are 300 px apart, so shopPos -300 * i centres item i.
			field(m.menu, "shopPos", -300f * i); // item i centred, as after a swipe
			run.frames(1);
			for (int t = 0; t < 4; t++) {
				m.game.score = k[i][t] * 1000;
				run.tap(400, 91);
				assertEquals("item " + i + " tier " + t, t, m.menu.itemUnlock[i]);
				m.game.score++;
				run.tap(400, 91);
				assertEquals("item " + i + " tier " + t, t + 1, m.menu.itemUnlock[i]);
				assertEquals(1, m.game.score);
			}
			m.game.score = 1000000;
			run.tap(400, 91);
			assertEquals(4, m.menu.itemUnlock[i]);
			assertEquals(1000000, m.game.score);
		}
	}

	/** Job 17: coins, stars, unlocked levels, shop tiers and the switches are back after a restart. */
	@Test
	public void savedProgressIsBackAfterRestart() throws Exception {
		AppRun run = AppRun.toMapWithoutGift();
		Main m = run.main;
		run.tap(60, 55); // option bar
		run.seconds(0.5f);
		run.tap(59, 290); // music
		run.tap(59, 220); // notifications
		run.tap(59, 360); // sound
		assertFalse(m.menu.musicOn || m.menu.notifOn || m.menu.soundOn);
		// as after winning level 1 with 3 stars and buying two shields
		m.menu.starsCollected[0] = 3;
		m.menu.levelUnlocked[1] = true;
		m.menu.itemUnlock[2] = 2;
		m.game.score = 123456;
		// The first run goes through pause, stop and destroy before a fresh AppRun.toMap reads
		// everything back.
		run.controller.pause().stop().destroy();

		Main n = AppRun.toMap().main;
		assertEquals(123456, n.game.score);
		assertEquals(3, n.menu.starsCollected[0]);
		assertTrue(n.menu.levelUnlocked[1]);
		// Level 3 stays locked, so only what was set comes back.
		assertFalse(n.menu.levelUnlocked[2]);
		assertEquals(2, n.menu.itemUnlock[2]);
		assertFalse(n.menu.musicOn || n.menu.notifOn || n.menu.soundOn);
		// No gift dialog appears, as on any second start the same day.
		assertFalse(n.dialog.hasDialog());
	}
}
