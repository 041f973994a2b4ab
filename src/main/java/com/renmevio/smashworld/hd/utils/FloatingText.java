/*
 * Draws a message that rises at 100 units per second and fades out over the last 0.4 seconds of
 * its timer. Movement stops once the timer runs out.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.utils.Align;
import com.renmevio.smashworld.hd.Main;

public class FloatingText {
	Main main;
	Assets assets;
	public float posX, posY, alpha;
	String msg;
	private float timer;
	private float duration;

	public FloatingText(Main main, float posX, float posY, String msg, float timer) {
		this.main = main;
		assets = main.a;
		this.msg = msg;
		this.posX = posX;
		this.posY = posY;
		alpha = 1;
		this.timer = timer;
	}

	public void update(float delta) {
		if (timer > duration) {
			timer -= delta;

			posY += 100 * delta;

			if (timer <= 0.4f) {
				// Alpha falls by 1 / 0.4 per second, so it goes from 1 to 0 across the final 0.4
				// seconds.
				alpha -= delta / 0.4f;
			}

			if (timer <= duration) {
				timer = 0;
			}

			if (alpha < 0) {
				alpha = 0;
			}
		}
	}

	public void draw() {
		assets.font.getData().setScale(.5f);
		assets.font.setColor(1, 1, 1, alpha);
		assets.font.draw(main.b, msg, posX - 400 * 0.5f, posY, 800 * 0.5f, Align.center, true);
		// The font is shared, so its colour is reset to opaque white for other callers.
		assets.font.setColor(1, 1, 1, 1);
	}
}
