/*
 * A mutable float holder whose value tweens animate and code reads back.
 */
package com.renmevio.smashworld.hd.utils;

/**
 * Holds the one value that a tween drives; every tween targets it with type 0.
 */
public class Tweenable {

	private float x;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}
}
