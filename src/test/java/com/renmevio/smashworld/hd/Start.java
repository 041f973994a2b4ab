/*
 * This runs the game from launch to the world map, then prints the screen, coins, unlocked levels
 * and the three switches. It asserts nothing.
 */
package com.renmevio.smashworld.hd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -q test -Dtest=Start): runs AndroidLauncher from launch through
 * the loading screen to the world map and prints what the game then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		AppRun run = AppRun.toMap();
		Main m = run.main;
		StringBuilder unlocked = new StringBuilder();
		for (int i = 0; i < m.menu.levelUnlocked.length; i++)
			if (m.menu.levelUnlocked[i]) unlocked.append(unlocked.length() > 0 ? "," : "").append(i + 1);
		System.out.println("screen: " + (m.screen == Main.MENU ? "world map (MENU)" : String.valueOf(m.screen)));
		System.out.println("coins: " + m.game.score);
		System.out.println("unlocked levels: " + unlocked);
		System.out.println("sound " + m.menu.soundOn + ", music " + m.menu.musicOn + ", notifications " + m.menu.notifOn);
	}
}
