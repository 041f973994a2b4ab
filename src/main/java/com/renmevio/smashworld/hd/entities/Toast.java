package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class Toast extends DynamicObject {
	
	public Rectangle boundingBox = new Rectangle();
	
	public boolean activated;
	
	public float force;
	float timer;
	float delta;
	
	String type;
	
	public Toast(Game game, MapObject object) {
		super(game);
		Rectangle r = ((RectangleMapObject)object).getRectangle();
		// Only the map position is used. The pad is always 70 by 35.
		boundingBox.set(r.x, r.y, 70, 35);
		// The map object needs a numeric "force" property. A missing or unparsable value makes
		// construction throw.
		force = Float.parseFloat(object.getProperties().get("force", String.class));
	}
	
	public void update(float delta) {
		this.delta = delta;
		updateAnimation();
	}
	
	public void hit() {
		// Hitting again mid-animation continues from the current timer rather than restarting.
		activated = true;
	}
	
	void updateAnimation() {
		if(activated) {
			// Extension rises at 15 per second to 1, taking about 0.07 s, then falls back at 7 per
			// second, taking about 0.14 s.
			timer += delta * 15;
			if(timer > 1) {
				timer = 1;
				activated = false;
			}
		} else {
			if(timer > 0) {
				timer = Math.max(0, timer - delta * 7);
			}
		}
	}
	
	public void draw() {
		// The spring height goes from 40% at rest to full at timer 1. The board rides 12 units
		// plus the spring's added height above the base. For example, a 50-tall spring at timer
		// 1 puts the board 42 units up.
		b.draw(a.springR, 
				boundingBox.x + 6, 
				boundingBox.y, 
				a.getTextureWidth(a.springR), 
				a.getTextureHeight(a.springR) * (.4f + timer * .6f));
		
		b.draw(a.springBoardR, 
				boundingBox.x, 
				boundingBox.y + 12 + (a.getTextureHeight(a.springR) * .6f * timer),
				a.getTextureWidth(a.springBoardR),
				a.getTextureHeight(a.springBoardR));
	}
	
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
}
