/*
 * A player-fired ball that flies in a straight line at a fixed angle and speed. It starts fading
 * once it is more than 600 units from its start point, and it is dropped when it leaves the camera
 * view. Each update runs the view check, movement, distance check and fade in that order, then
 * tests collisions only while flying. A hit on a target that is not itself flying calls destroyed
 * on both; this clears flying, so move plays the explosion frames and draw switches to them.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.blueprints.VerticalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

import java.util.Iterator;

public class PlayerProjectile extends DynamicObject {

	static final int RIGHT 	= 0;
	static final int UP 	= 1;
	static final int LEFT  	= 2;
	
	boolean right;
	boolean flying;
	
	Circle bounds = new Circle();
	
	float origX;
	float origY;
	float angle;
	float rotation;
	float alpha;
	float speed;
	float flightVelX;
	float flightVelY;
	float rotationSpd;
	float delta;
	
	int color;
	int fps = 0;
	int direction;
	int frame = 0;
	
	boolean fadeOut;
	
	public PlayerProjectile(Game game, float x, float y, float angle, boolean right) {
		super(game);
		this.angle = angle;
		this.alpha = 1f;
		this.rotationSpd = 100;
		this.speed = 600;
		// The start point sits 20 units behind x on the side given by right; for example, x 100
		// with right true starts at 80. The 600-unit fade distance is measured from here.
		this.origX = right ? x - 20 : x + 20;
		this.origY = y;
		bounds.set(origX, origY, a.getTextureWidth(a.ballR)/2);
		this.right = right;
		flying = true;
	}
	
	public void update(float delta) {
		this.delta = delta;
		checkOutOfBounds();
		move();
		checkDistanceTraveled();
		updateAlpha();
		
		// An exploding projectile hits nothing more.
		if(flying)
			checkCollision();
	}

	/**
	 * Stops at the first overlapping target, so one ball takes out at most one object per call.
	 * The target receives the ball's x, and the ball receives the target's centre x.
	 */
	void checkCollision() {
		Iterator<?> iter = g.objects.iterator();
		while(iter.hasNext()) {
			DynamicObject o = (DynamicObject)iter.next();
			if(o instanceof HorizontalEnemy) {
				HorizontalEnemy enemy = (HorizontalEnemy)o;
				if(Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying) {
					enemy.destroyed(.6f, bounds.x);
					destroyed(.8f, enemy.boundingBox.x + enemy.boundingBox.width/2);
					break;
				}
			}
			if(o instanceof VerticalEnemy) {
				VerticalEnemy enemy = (VerticalEnemy)o;
				if(Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying) {
					enemy.destroyed(.6f, bounds.x);
					destroyed(.8f, enemy.boundingBox.x + enemy.boundingBox.width/2);
					break;
				}
			}
			if(o instanceof CanonBall) {
				CanonBall ball = (CanonBall)o;
				if(Intersector.overlaps(bounds, ball.boundingCircle) && !ball.flying) {
					ball.destroyed(.6f, bounds.x);
					destroyed(.8f, ball.boundingCircle.x);
					break;
				}
			}
			if(o instanceof Evil) {
				Evil enemy = (Evil)o;
				if(Intersector.overlaps(bounds, enemy.boundingBox) && !enemy.flying) {
					enemy.destroyed(.6f, bounds.x);
					destroyed(.8f, enemy.boundingBox.x + enemy.boundingBox.width/2);
					break;
				}
			}
		}
		
		// Simple box destroying code.
		int tileX = g.th.getTileX(bounds.x);
		int tileY = g.th.getTileY(bounds.y);
		// This runs after the object loop on every call while flying, including the call that hit
		// an enemy. The score appears at the tile centre; for example, tileX 3 with 70-wide tiles
		// gives x 245.
		if(g.th.tileContainsProperty(tileX, tileY, "destructible")) {
			g.playSound(a.blockS, 1f);
			g.destroyBlock(tileX, tileY, g.boxScatterR, .8f);
			g.addScore((tileX + .5f) * g.mapLayer.getTileWidth(), (tileY + .5f) * g.mapLayer.getTileHeight(), 50);
		}
	}
	
	void updateFlight() {
		bounds.x += (delta * flightVelX);
		bounds.y += (delta * flightVelY);
	}
	
	private void updateAlpha() {
		if(fadeOut) {
			// Alpha falls 5 per second, so a fully opaque ball vanishes 0.2 s after the fade
			// starts.
			alpha -= (delta * 5);
			if(alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}
	
	private void checkDistanceTraveled() {
		if(distance(bounds.x, bounds.y, origX, origY) > 600) {
			fadeOut = true;
		}
	}
	
	float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
	}
	
	private void checkOutOfBounds() {
		// Deactivates once the centre is more than one ball texture width or height beyond any
		// edge of the camera's view.
		if(bounds.x < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth/2 
				- a.getTextureWidth(a.ballR) || 
		   bounds.x > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth/2 
		   		+ a.getTextureWidth(a.ballR) || 
		   bounds.y > g.camHandler.getCam().position.y + g.camHandler.getCam().viewportHeight/2 
		   		+ a.getTextureHeight(a.ballR) || 
		   bounds.y < g.camHandler.getCam().position.y - g.camHandler.getCam().viewportHeight/2 
		   		- a.getTextureHeight(a.ballR)) {
			active = false;
		}
	}
	
	void move() {
		if(!flying && active) {			
			// if projectile is not flying, it hit something, so animate the explosion
			if(fps >= 3) {
				// fps counts updates, so the frame advances every fourth update. After frame 6 has
				// shown for its four updates, the ball deactivates, so expR needs indices 0 to 6.
				if(frame < 6) {
					frame++;
				} else {
					active = false;
				}
				fps = 0;
			} else {
				fps++;
			}			
		} else {
			bounds.x += MathUtils.cosDeg(angle) * speed * delta;
			bounds.y += MathUtils.sinDeg(angle) * speed * delta;
		}
	}
	
	public void destroyed(float force, float sourceX) {
		flying = false;
		g.playSound(a.boomS, 1);
	}
	
	public void draw() {
		b.setColor(1, 1, 1, alpha);
		if(flying) {
			// A negative width mirrors the ball horizontally when right is set. Shifting x by half
			// the signed width keeps it centred on bounds.
			b.draw(a.ballR, 
				bounds.x - (right ? -a.getTextureWidth(a.ballR) : a.getTextureWidth(a.ballR))/2, 
				bounds.y - a.getTextureHeight(a.ballR)/2,
				right ? -a.getTextureWidth(a.ballR) : a.getTextureWidth(a.ballR), 
				a.getTextureHeight(a.ballR));
		} else {
			// The explosion is drawn 80 by 70 and centred on the ball, mirrored on the opposite
			// value of right from the flying ball.
			b.draw(a.expR[frame], 
				bounds.x - (right ? -80 : 80)/2, 
				bounds.y - 35, 
				!right ? 80 : -80, 
				70);
		}
		// Restores opaque white so the fade alpha does not tint later draws.
		b.setColor(1, 1, 1, 1);
	}
	
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}
}
