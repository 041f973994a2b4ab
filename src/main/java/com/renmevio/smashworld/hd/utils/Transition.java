package com.renmevio.smashworld.hd.utils;

import com.renmevio.smashworld.hd.Main;
import com.renmevio.smashworld.hd.interfaces.TransitionListener;

/**
 * A fade through black, as Main's own screen fade: start(ref) fades to black, holds it for the
 * blackout time, tells the listener transitionDone(ref), then fades back.
 */
public class Transition {

	Main m;
	TransitionListener listener;
	/**
	 * alpha is the current opacity, tarAlpha the target it moves toward, and blackTimer the time
	 * spent fully black.
	 */
	float alpha, tarAlpha, blackTimer;
	float speed = 2, blackoutTime = 0.1f;
	int ref;

	public Transition(Main m) {
		this.m = m;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutTime(float blackoutTime) {
		this.blackoutTime = blackoutTime;
	}

	public void addListener(TransitionListener listener) {
		// Only one listener is kept, and it must be set before start(), because the callback is
		// made without a null check.
		this.listener = listener;
	}

	public void start(int ref) {
		this.ref = ref;
		blackTimer = 0;
		tarAlpha = 1;
	}

	public void update(float delta) {
		if (alpha < tarAlpha) {
			// With the default speed of 2, each fade takes 0.5 s. Alpha is clamped to the target
			// so it never overshoots.
			alpha += delta * speed;
			if (alpha >= tarAlpha) alpha = tarAlpha;
		} else if (alpha > tarAlpha) {
			alpha -= delta * speed;
			if (alpha <= tarAlpha) alpha = tarAlpha;
		}
		// Alpha is clamped to the target of 1, so the exact compare holds while the screen is black.
		if (alpha == 1f) {
			blackTimer += delta;
			if (blackTimer >= blackoutTime) {
				// Setting the target to 0 makes alpha fall below 1 on the next update, so
				// transitionDone fires exactly once for each start.
				tarAlpha = 0;
				listener.transitionDone(ref);
			}
		}
	}

	/**
	 * Called after the screen's batch.end(), so it begins and ends the batch itself.
	 */
	public void draw() {
		// Nothing is drawn once the fade-out reaches 0.
		if (alpha > 0) {
			m.b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
			m.b.begin();
			m.b.setColor(1, 1, 1, alpha);
			m.b.draw(m.a.blackR, 0, 0, 800, 480);
			m.b.setColor(1, 1, 1, 1);
			m.b.end();
		}
	}
}
