/*
 * This test starts a RedirectServer that serves a redirect to a store link. It stores the server's
 * URL under redirectUrl before the app starts, then checks the redirect over the map. The
 * try/finally stops the server even when an assertion fails.
 */
package com.renmevio.smashworld.hd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import crosspromo.RedirectServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedirectTest {

	/** Job 16: a downloaded redirect shows over the map, which pauses; its image opens the link. */
	@Test
	public void redirectShowsOverMapOpensItsLinkAndCloses() throws Exception {
		RedirectServer server = new RedirectServer("market://details?id=com.example.other");
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("superplatformer", 0).edit()
					.putString("redirectUrl", server.url()).commit();
			AppRun run = AppRun.toMap();
			run.tap(320, 120); // closes the first run's daily gift
			run.until(() -> run.main.redirects.active, 300);
			run.seconds(0.5f);
			// Level 1's pin lies under the redirect: the map takes no tap.
			run.tap(288, 188);
			assertFalse(run.main.menu.loadingWorld);
			run.tap(400, 240);
			run.idle(1000);
			Intent browser = shadowOf(run.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("market://details?id=com.example.other", browser.getDataString());
			// (700, 420) closes the redirect. Once it is neither active nor ready, the same pin
			// tap at (288, 188) starts loading level 1.
			run.tap(700, 420);
			assertFalse(run.main.redirects.active);
			assertFalse(run.main.redirects.isReady());
			run.tap(288, 188);
			assertTrue(run.main.menu.loadingWorld);
		} finally {
			server.stop();
		}
	}
}
