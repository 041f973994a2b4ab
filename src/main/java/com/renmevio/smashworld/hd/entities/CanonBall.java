/*
 * A cannon shot that travels in a straight line at a fixed angle and speed. It kills the player on
 * contact unless the shield power-up is on. A hammer hit, or contact during the shield, knocks the
 * ball away, and from then on it only flies until it leaves the camera view. A ball that gets 400
 * units from its origin fades out over 0.2 s and stops counting as a hit. The out-of-bounds check
 * runs in both states every frame.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class CanonBall extends DynamicObject {

	static final int RIGHT = 0;
	static final int UP = 1;
	static final int LEFT = 2;
	
	float speed;
	float flightVelY;
	float flightVelX;
	float rotation;
	float rotationSpeed;
	float angle;
	int color;
	Circle boundingCircle;
	float delta;
	boolean flying;
	boolean fadeOut;
	int direction;
	float alpha;
	float origX;
	float origY;

	public CanonBall(Game g, float posX, float posY, float speed, float rotation, float rotationSpeed, float angle, int color) {
		
		super(g);
		boundingCircle = new Circle();


		this.speed = speed;
		this.rotation = rotation;
		this.rotationSpeed = rotationSpeed;
		this.angle = angle;
		this.color = color;
		alpha = 1;
		
		// The origin sits 50 units along the firing angle from the spawn point; the 400-unit range
		// is measured from here.
		origX = posX + MathUtils.cosDeg(angle)*50;
		origY = posY + MathUtils.sinDeg(angle)*50;

		
		
		boundingCircle.set(origX, origY, a.getTextureWidth(a.bulletR)/6);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		
		// While flying, angle spins by rotationSpeed, which Canon fills with its shot charge. The
		// flight path itself uses only the knock-away velocities.
		if(flying)
			angle += rotationSpeed * delta;


		checkOutOfBounds();
		if(flying){
			updateFlight();
			
		}else{
			move();
			checkPlayerCollision();
			checkDistanceTraveled();
			updateAlpha();
		}

	}
	void updateFlight(){
		boundingCircle.x += delta * flightVelX;
		boundingCircle.y += delta * flightVelY;
	}

	private void updateAlpha() {
		if(fadeOut){
			alpha -= delta * 5;

			if(alpha < 0){
				alpha = 0;
				active = false;
			}
		}

	}

	private void checkDistanceTraveled() {
		if(distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400){
			fadeOut = true;
		}
	}

	float distance(float x0, float y0, float x1, float y1) {
		return (float)Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
	}

	private void checkOutOfBounds() {
		
		float camX = g.camHandler.getCam().position.x;
		float camY = g.camHandler.getCam().position.y;
		float camW = g.camHandler.getCam().viewportWidth;
		float camH = g.camHandler.getCam().viewportHeight;
		float objectW = a.getTextureWidth(a.bulletR);
		float objectH = a.getTextureHeight(a.bulletR);
		
		// Removes the ball once it is more than one texture size outside the camera view on any
		// side.
		if(boundingCircle.x < (camX - camW/2) - objectW ||
				boundingCircle.x > (camW/2 + camX) + objectW ||
				boundingCircle.y > (camH/2 + camY) + objectH||
				boundingCircle.y < (camY - camH/2) - objectH){
			active = false;
		}

	}

	void move(){
		boundingCircle.x += MathUtils.cosDeg(angle)*speed*delta;
		boundingCircle.y += MathUtils.sinDeg(angle)*speed*delta;
	}
	
	protected void checkPlayerCollision(){

		// The hammer check comes first, so a ball it hits is already flying and the contact check
		// below skips it in the same frame.
		if(g.player.checkHammer(boundingCircle)){
				destroyed(1, g.player.skel.getX());
		}
		// A fading ball can still be knocked away; neither it nor a knocked-away one hurts the player.
		if(!fadeOut && !flying && Intersector.overlaps(boundingCircle, g.player.boundingBox)){

			if(g.player.powerUpShieldT > 0){
				destroyed(1, g.player.skel.getX());

			}else
				g.player.died(false);

		}
	}
	public void destroyed(float force, float sourceX){
		// Knock-away sends the ball upward at 600 to 800 and sideways at 800 to 1000, scaled by
		// force, away from sourceX: a ball right of the source moves right.
		flightVelY = (MathUtils.random(200) + 600)*force;
		flightVelX = ((boundingCircle.x > sourceX) ? 1 : -1) * (MathUtils.random(200) + 800)*force;
		flying = true;

	}

	@Override
	public void draw() {
		
		b.setColor(1,1,1,alpha);
		// Drawn at 2/5 of the texture size; the /5 offsets are half of that, so the sprite is
		// centered on the circle.
		b.draw(a.bulletR, boundingCircle.x-a.getTextureWidth(a.bulletR)/5, 
				boundingCircle.y-a.getTextureHeight(a.bulletR)/5, a.getTextureWidth(a.bulletR)/5, a.getTextureHeight(a.bulletR)/5, 
				a.getTextureWidth(a.bulletR)/2.5f, a.getTextureHeight(a.bulletR)/2.5f, 1, 1, 0);
		b.setColor(1,1,1,1);
	

	}

	@Override
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}


}
