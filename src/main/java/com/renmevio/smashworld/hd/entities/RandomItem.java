/*
 * A power-up that rises from its spawn point by the height of the cannon power texture and spins a
 * glow behind its icon. It is collected when it overlaps the player while the player has no active
 * power-up. item is a random index from 0 to 5 inclusive, matching the six POWER constants that
 * draw switches on.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class RandomItem extends DynamicObject {
	
	protected static final float COIN_CD = .08f;
	
	public static final int POWER_CANNON  = 0;
	public static final int POWER_SHIELD  = 1;
	public static final int POWER_SPEED   = 2;
	public static final int POWER_HEALTH  = 3;
	public static final int POWER_MAGNET  = 4;
	public static final int POWER_HAMMER  = 5;
	
	float delta;
	float glowRot;
	float offset;
	float startY;
	float HEIGHT;
	float yAcc;
	float miniAlpha;
	float miniT;
	
	int item;
	
	Circle bounds = new Circle();
	
	public RandomItem(Game game, float x, float y) {
		super(game);
		drawOrder = -1;
		bounds.set(x, y, 20);
		this.startY = y;
		this.active = true;
		miniAlpha = 1;
		item = MathUtils.random(5);
		this.HEIGHT = a.getTextureHeight(a.powerCannonR);
	}
	
	public void update(float delta) {
		this.delta = delta;
		// Pickup is tested before the rise, so the item can be taken while still rising. While the
		// player's power-up is active, the item stays where it is.
		if(Intersector.overlaps(bounds, g.player.boundingBox)) {
			if(!g.player.powerUpActive()) {
				this.active = false;
				g.player.addPowerUp(item);
			}
		}
		
		
		// Drop up into frame.
		if(offset < HEIGHT) {
			// Rises 60 units per second. bounds.y is set before the clamp, so its last value can
			// pass startY + HEIGHT - 2 by less than one step.
			offset += (delta * 60);
			bounds.y = startY + offset - 2;
			if(offset > HEIGHT) {
				offset = HEIGHT;
			}
		}

		// Glow effect.
		glowRot -= 1;
	}
	
	public void draw() {
		
		// The glow is drawn first, centred and rotated about its own centre by glowRot. glowRot
		// drops one degree per update regardless of delta, so the spin speed follows the update
		// rate.
		b.draw(a.powerGlowR, 
			bounds.x - a.getTextureWidth(a.powerGlowR)/2,
			bounds.y - a.getTextureHeight(a.powerGlowR)/2,
			a.getTextureWidth(a.powerGlowR)/2,
			a.getTextureHeight(a.powerGlowR)/2,
			a.getTextureWidth(a.powerGlowR), 
			a.getTextureHeight(a.powerGlowR),
			1,
			1,
			glowRot);
		
		// Each icon is drawn centred on bounds, on top of the glow.
		switch(item) {
		case POWER_CANNON:
			b.draw(a.powerCannonR, 
					bounds.x - a.getTextureWidth(a.powerCannonR)/2,
					bounds.y - a.getTextureHeight(a.powerCannonR)/2);
			break;
		case POWER_SHIELD:
			b.draw(a.powerShieldR, 
					bounds.x - a.getTextureWidth(a.powerShieldR)/2,
					bounds.y - a.getTextureHeight(a.powerShieldR)/2);
			break;
		case POWER_SPEED:
			b.draw(a.powerSpeedR, 
					bounds.x - a.getTextureWidth(a.powerSpeedR)/2,
					bounds.y - a.getTextureHeight(a.powerSpeedR)/2);
			break;
		case POWER_HEALTH:
			b.draw(a.powerHealthR, 
					bounds.x - a.getTextureWidth(a.powerHealthR)/2,
					bounds.y - a.getTextureHeight(a.powerHealthR)/2);
			break;
		case POWER_MAGNET:
			b.draw(a.powerMagnetR, 
					bounds.x - a.getTextureWidth(a.powerMagnetR)/2,
					bounds.y - a.getTextureHeight(a.powerMagnetR)/2);
			break;
		case POWER_HAMMER:
			b.draw(a.powerHammerR, 
					bounds.x - a.getTextureWidth(a.powerHammerR)/2,
					bounds.y - a.getTextureHeight(a.powerHammerR)/2);
			break;
		}
		
	}
	
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}
	
}
