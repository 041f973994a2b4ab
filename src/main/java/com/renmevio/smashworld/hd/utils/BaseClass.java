/*
 * Base for classes that need the game's shared objects; it copies the batch, assets, communicator
 * and preferences from the given Main when constructed.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.renmevio.smashworld.hd.Main;
import com.renmevio.smashworld.hd.interfaces.Communicator;

public class BaseClass {

	protected Main m;
	protected SpriteBatch b;
	protected Assets a;
	protected Communicator com;
	protected Preferences prefs;

	protected BaseClass(Main main) {
		this.m = main;
		b = main.b;
		a = main.a;
		com = main.com;
		prefs = main.prefs;
	}

}
