/*
 * Abstract base for per-frame world objects. The constructor copies the game screen's assets,
 * batch and debug renderer into fields, so subclasses draw without going through Game, and each
 * object starts active.
 */
package com.renmevio.smashworld.hd.blueprints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.utils.Assets;

public abstract class DynamicObject {
	public int drawOrder;

	public abstract void update(float delta);
	public abstract void draw();
	public abstract void drawDebug();


	/**
	 * Subclasses clear this when the object is finished, for example after it flies out of view.
	 */
	public boolean active;

	protected Game game;
	protected Assets assets;
	protected SpriteBatch batch;
	protected ShapeRenderer debug;
	// The same three under the short names that most entities read.
	protected Game g;
	protected Assets a;
	protected SpriteBatch b;

	public DynamicObject(Game game) {
		this.game = game;
		this.assets = game.a;
		this.batch = game.b;
		this.debug = game.debug;
		g = game;
		a = assets;
		b = batch;
		active = true;
	}
}
