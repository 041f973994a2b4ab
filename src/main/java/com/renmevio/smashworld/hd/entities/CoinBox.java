/*
 * A bumpable coin block. hit() spends one of five coins, launches the box upward and spawns a
 * BoxCoin. update() advances the jump and then the idle frame cycle on every tick. draw() shows
 * either the depleted tile or the current frame, raised by the jump offset. That same offset gates
 * hit(), so a box still in the air ignores further bumps.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

/**
 * Coin block. Each bump from below pops one coin until the box is spent, then it shows the
 * depleted tile.
 */
public class CoinBox extends DynamicObject {
	
	public Rectangle boundingBox = new Rectangle();
	
	/**
	 * The tick's time step, stored by update so that animate and updateFrame both read the same
	 * value.
	 */
	float delta;
	/**
	 * frameT is the time left on the current frame, and frameCD is the hold that must run out
	 * before frames advance at all.
	 */
	float frameT;
	float frameCD;
	float velocity;
	float offsetY;
	
	int value = 5;
	/**
	 * The cycle starts at frame 10 with no hold. On the first tick both timers go below zero,
	 * frame becomes 11 and wraps to 0, so the first cycle starts at once.
	 */
	int frame = 10;
	
	boolean boxJumping;
	boolean depleted;
	
	/**
	 * Only the map position is used. The box is always 70 by 70, like RandomBox.
	 */
	public CoinBox(Game game, MapObject object) {
		super(game);
		Rectangle r = ((RectangleMapObject)object).getRectangle();
		boundingBox.set(r.x, r.y, 70, 70);
	}
	
	public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
	}
	
	/**
	 * Frames 0 to 10 play at 0.08 s each. Reaching frame 10 holds it for 2 s before the next cycle.
	 */
	void updateFrame() {
		// The hold keeps counting down while the frames run, so it stays negative until frame 10
		// sets it back to 2 s.
		frameCD -= delta;
		if(frameCD < 0) {
			frameT -= delta;
			if(frameT < 0) {
				frame++;
				frameT = .08f;
				if(frame == 10) {
					frameCD = 2f;
				}
				if(frame > 10) {
					frame = 0;
				}
			}
		}
	}
	
	void animate() {
		if(boxJumping) {
			// velocity loses 25 per 1/60 s (1500 units/s²), so a launch at 200 peaks about 13
			// units up (200² / 3000) and lands after roughly 16 frames.
			offsetY += (velocity * delta);
			velocity -= (delta * 60) * 25;
			// Clamping to zero ends the jump and re-enables hit(), which tests offsetY <= 0.
			if(offsetY < 0) {
				offsetY = 0;
				boxJumping = false;
			}
		}
	}
	
	public void hit() {
		// Hits are ignored while the box is in the air or once its five coins are gone.
		if(value > 0 && offsetY <= 0) {
			value--;
			if(value <= 0) {
				depleted = true;
			}
			g.playSound(a.coinBoxS, 1);
			// Starting a jump also blocks further hits until it lands.
			velocity = 200;
			boxJumping = true;
			
			// The coin starts at the box centre and, drawn at order -1, rises out from behind it.
			// Without the magnet it only fades, so it is scored here; a magnet coin scores when it
			// reaches the player.
			boolean magnet = g.player.powerUpMagnetT > 0;
			g.objects.add(new BoxCoin(g, boundingBox.x + boundingBox.width/2,
					boundingBox.y + boundingBox.height/2, magnet));
			if(!magnet)
				g.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height,
						(((int)(g.m.menu.itemQuant[g.m.menu.itemUnlock[5]]*100) + 100)));
		}
	}
	
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
	public void draw() {
		if(depleted) {
			// The depleted tile comes from the game object, while the live frames come from the
			// asset holder.
			b.draw(g.coinBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
		} else {
			b.draw(a.coinBoxR[frame], boundingBox.x, boundingBox.y + offsetY);
		}
	}
}
