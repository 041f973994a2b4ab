/*
 * A single launch test. It asserts the loading screen comes first and waits for the faded-in world
 * map. It then uses reflection to check that every public asset field is non-null, arrays
 * included, apart from two that load later. Finally it checks that music is playing and that no
 * cross-promotion appears.
 */
package com.renmevio.smashworld.hd;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Job 1: the loading screen fills its bar, then the world map shows with its music. */
	@Test
	public void launchReachesWorldMapWithEverythingLoaded() throws Exception {
		AppRun run = AppRun.start();
		assertEquals(Main.LOADING, run.main.screen);
		// The cap of 6000 frames is 100 s of game time.
		run.until(() -> run.main.screen == Main.MENU && run.main.transitionAlpha == 0, 6000);
		// Every region, skeleton, sound and music is there; the shop and level maps load later.
		for (Field f : run.main.a.getClass().getFields()) {
			if (f.getName().equals("shopR") || f.getName().equals("map")) continue;
			Object v = f.get(run.main.a);
			assertNotNull(f.getName(), v);
			// Array fields are checked element by element, so a single missing entry also fails
			// the test.
			if (v instanceof Object[])
				for (Object o : (Object[]) v) assertNotNull(f.getName(), o);
		}
		assertTrue(run.main.a.activeMusic.isPlaying());
		// No redirect server is set, so no cross-promotion comes.
		run.seconds(2);
		// After two more seconds, neither a pending nor a shown redirect may exist.
		assertFalse(run.main.redirects.isReady() || run.main.redirects.active);
	}
}
