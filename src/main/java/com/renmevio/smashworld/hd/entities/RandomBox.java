/*
 * A 70 by 70 map box that loops an idle animation and, when hit while resting, hops up and spawns
 * a RandomItem as it lands. value allows one hit before the box shows its depleted texture.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class RandomBox extends DynamicObject {
	
	public Rectangle boundingBox = new Rectangle();
	
	float delta;
	float frameT;
	float frameCD;
	float velocity;
	float offsetY;
	
	int value = 1;
	int frame = 6;
	
	boolean boxJumping;
	boolean depleted;
	
	TextureRegion texture;
	
	public RandomBox(Game game, MapObject object) {
		super(game);
		Rectangle r = ((RectangleMapObject)object).getRectangle();
		boundingBox.set(r.x, r.y, 70, 70);
	}
	
	public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
	}
	
	void updateFrame() {
		// Frames 0 to 6 advance every 0.08 s, and reaching frame 6 holds it for 2 s. The box
		// starts at frame 6 with no hold, so its first step wraps straight to 0.
		frameCD -= delta;
		if(frameCD < 0) {
			frameT -= delta;
			if(frameT < 0) {
				frame++;
				frameT = .08f;
				if(frame == 6) {
					frameCD = 2f;
				}
				if(frame > 6) {
					frame = 0;
				}
			}
		}
	}
	
	void animate() {
		if(boxJumping) {
			offsetY += (velocity * delta);
			// A launch speed of 200 against 1500 per second of gravity gives a hop about 13 units
			// high that lasts roughly 0.27 s.
			velocity -= (delta * 60) * 25;
			if(offsetY < 0) {
				offsetY = 0;
				boxJumping = false;
				g.objects.add(new RandomItem(g, boundingBox.x + boundingBox.width/2,
						boundingBox.y + boundingBox.height - a.getTextureHeight(a.powerCannonR)/2));
			}
		}
	}
	
	public void hit() {
		// Hits are ignored while the box is in the air or once value is spent, so each box yields
		// one item.
		if(value > 0 && offsetY <= 0) {
			value--;
			if(value <= 0) {
				depleted = true;
			}
			g.playSound(a.power_hitS, 1);
			velocity = 200;
			boxJumping = true;
		}
	}
	
	public void drawDebug() {
		
	}
	
	public void draw() {
		if(depleted) {
			b.draw(a.randomBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
		} else {
			b.draw(a.randomBoxR[frame], boundingBox.x, boundingBox.y + offsetY);
		}
	}
}
