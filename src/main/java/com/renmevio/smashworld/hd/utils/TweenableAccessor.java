/*
 * Lets the tween engine drive a Tweenable through its getter and setter.
 */
package com.renmevio.smashworld.hd.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Lets the tween engine read and write a Tweenable's single value, whatever the tween type.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {

	@Override
	public int getValues(Tweenable target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getX();
		// Returning 1 tells the engine only index 0 is in use, and tweenType is ignored.
		return 1;
	}

	@Override
	public void setValues(Tweenable target, int tweenType, float[] newValues) {
		target.setX(newValues[0]);
	}
}
