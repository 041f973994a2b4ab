/*
 * Shakes a camera around a fixed centre at x 240, y 400. The random offset shrinks linearly to
 * zero over the shake time, and the camera is then put back once.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {

	private Random gen = new Random();
	private boolean resetScreen;
	private float rumbleT, rumblePower, totalRumbleT;
	private OrthographicCamera cam;

	public ScreenShaker(OrthographicCamera cam) {
		this.cam = cam;
	}

	public void update(float delta) {
		if (rumbleT > 0) {

			// Power fades with the time left; with power 10, a total of 1 s and 0.5 s left,
			// offsets fall within ±5 on each axis.
			float currentRumblePower = rumblePower * (rumbleT / totalRumbleT);
			float rumbleY = 400f;
			rumbleY += (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;

			float rumbleX = 240f;
			rumbleX += (gen.nextFloat() - 0.5f) * 2 * currentRumblePower;

			cam.position.x = rumbleX;
			cam.position.y = rumbleY;
			cam.update();
			rumbleT -= delta;

			if (rumbleT <= 0) {
				resetScreen = true;
			}
		} else if (resetScreen) {
			resetScreen = false;
			cam.position.x = 240f;
			cam.position.y = 400f;
			cam.update();
		}
	}

	public void rumbleScreen(float time, float pwr) {
		// A new shake replaces the running one only if it lasts at least as long as the time still
		// left.
		if (time >= rumbleT) {
			rumblePower = pwr;
			totalRumbleT = time;
			rumbleT = time;
		}
	}

}
