/*
 * A thrown stone that arcs under gravity with horizontal drag and kills the player on contact
 * unless the shield is up. It fades out once it is 200 units from its throw point. A hammer hit or
 * shield contact calls destroyed, which sets flying. From then on, update only moves it in a
 * straight line until it leaves the camera view, skipping the contact, distance and fade steps.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class Stone extends DynamicObject {

	Circle boundingCircle 	= new Circle();
	
	boolean flying;
	boolean fadeOut;
	
	float origX;
	float origY;
	float alpha;
	float velocityX;
	float velocityY;
	float delta;
	
	public Stone(Game game, float x, float y, float vel) {
		super(game);
		// The circle starts 10 units above origY, so the measured distance already begins at 10.
		boundingCircle.set(x, 10 + y, a.getTextureWidth(a.bulletR)/6);
		velocityX = 60*vel;
		alpha = 1;
		origX = x;
		origY = y;
	}

	public void draw() {
		b.setColor(1, 1, 1, alpha);
		// Drawn at 35% scale about its centre. A negative x scale mirrors it whenever velocityX is
		// not negative.
		b.draw(a.stoneR, 
				boundingCircle.x - a.getTextureWidth(a.stoneR)/2,
				boundingCircle.y - a.getTextureHeight(a.stoneR)/2,
				a.getTextureWidth(a.stoneR)/2,
				a.getTextureHeight(a.stoneR)/2,
				a.getTextureWidth(a.stoneR),
				a.getTextureHeight(a.stoneR),
				velocityX < 0 ? .35f : -.35f,
				.35f, 
				0);
		b.setColor(1, 1, 1, 1);
	}
	
	void move() {
		// Gravity is 500 per second squared, and drag is 20 per second squared against the x
		// direction. For example, vel 5 gives velocityX 300, which drops to about 280 after one
		// second.
		velocityY -= ((delta * 20) * 25);
		velocityX -= ((delta * 20) * ((velocityX > 0) ? 1 : -1));
		boundingCircle.y += (delta * velocityY);
		boundingCircle.x += (delta * velocityX);
	}
	
	private void checkOutOfBounds() {
		float camX = g.camHandler.getCam().position.x;
		float camY = g.camHandler.getCam().position.y;
		float camW = g.camHandler.getCam().viewportWidth;
		float camH = g.camHandler.getCam().viewportHeight;
		float objectW = a.getTextureWidth(a.bulletR);
		float objectH = a.getTextureHeight(a.bulletR);
		
		// The margin beyond each view edge is one bullet texture width or height.
		if( boundingCircle.x < 	camX - camW/2 - objectW || 
				boundingCircle.x > 	camW/2 + camX + objectW ||
				boundingCircle.y > camH/2 + camY + objectH ||
				boundingCircle.y < camY - camH/2 - objectH) {
			active = false;
		}
	}
	
	protected void checkPlayerCollision() {
		// Hammer hits count even while fading. Contact with the player does not, nor once knocked away.
		if(g.player.checkHammer(boundingCircle)) {
			destroyed(1f, g.player.skel.getX());
		}
		
		if(!fadeOut && !flying && Intersector.overlaps(boundingCircle, g.player.boundingBox)) {
			if(g.player.powerUpShieldT > 0) {
				destroyed(1, g.player.skel.getX());
			} else {
				g.player.died(false);
			}
		}
	}

	public void destroyed(float force, float sourceX) {
		// Knocks the stone up at 600 to 800 and away from sourceX at 800 to 1000, both multiplied
		// by force. A stone exactly at sourceX goes left.
		velocityY = (MathUtils.random(200) + 600) * force;
		velocityX = ((boundingCircle.x > sourceX ? 1 : -1)) * (MathUtils.random(200) + 800) * force;
		flying = true;
	}

	void updateFlight() {
		boundingCircle.x += (delta * velocityX);
		boundingCircle.y += (delta * velocityY);
	}
	
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	public void update(float delta) {
		this.delta = delta;
		checkOutOfBounds();
		if(flying) {
			updateFlight();
		} else {
			move();
			checkPlayerCollision();
			checkDistanceTraveled();
			updateAlpha();
		}
	}
	
	private void updateAlpha() {
		if(fadeOut) {
			alpha -= (delta * 5);
			if(alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}
	
	private void checkDistanceTraveled() {
		if(distance(boundingCircle.x, boundingCircle.y, origX, origY) > 200) {
			fadeOut = true;
		}
	}
	
	float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
	}
}
