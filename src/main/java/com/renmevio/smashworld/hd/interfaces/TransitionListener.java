/*
 * Callback taking a screen id when a transition is done.
 */
package com.renmevio.smashworld.hd.interfaces;

public interface TransitionListener {

	public void transitionDone(int screenId);
	
}
