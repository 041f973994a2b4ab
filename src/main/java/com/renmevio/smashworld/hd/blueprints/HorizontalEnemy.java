/*
 * Base for enemies that patrol horizontally between startPoint and endPoint. update computes the
 * signed step for the frame and checks hammer and player contact; moveHorizontal applies that step
 * and reverses at each end, so it must be called separately. destroyed launches the enemy into a
 * spinning ballistic flight, which update advances until the enemy is more than 200 units outside
 * the camera view. draw, drawDebug and hit are empty here.
 */
package com.renmevio.smashworld.hd.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.values.Physics;

// An HorizontalEnemy represent an enemy which move only horizontally
public class HorizontalEnemy extends DynamicObject {
	public Rectangle boundingBox = new Rectangle();
	public int frame;
	public float frameT;
	public float speed;
	public float rotation;
	public float rotationSpd;
	public float flightVelX;
	public float flightVelY;
	/**
	 * update caches delta here for helpers that take no argument.
	 */
	public float delta;
	public boolean flying;
	public boolean moveRight;
	public float startPoint;
	public float endPoint;
	/**
	 * The signed displacement for this frame: positive moves right, negative moves left.
	 */
	public float actualSpeed;
	public boolean moveUp;
	public float velocityY;
	/**
	 * Touching the player harms it only while solid is true; destroyed clears it.
	 */
	public boolean shell,  solid;
	String type;

	public HorizontalEnemy(Game game, MapObject object) {
		super(game);
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		if (flying) {
			updateFlight();
			checkOutOfBounds();
		} else {
			// Example: speed 120 at delta 1/60 while moving left gives -2 units this frame.
			actualSpeed = (moveRight ? 1 : -1) * (speed * delta);
			checkPlayerHorizontalCollision();
		}
	}

	public void updateDeathAnimation() {
		// Gravity is scaled by 60, so OBJ_GRAVITY acts per 60 Hz frame. The enemy deactivates once
		// it falls below y -200.
		velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
		boundingBox.y += velocityY * delta;
		if (boundingBox.y < -200) active = false;
	}

	public void updateVelocity() {
		float multiplier = 1;
		float slowRange = 35;
		float toEnd = dst(endPoint);
		float toStart = dst(startPoint);
		if (toEnd < slowRange) {
			// Eases the enemy near its ends. At 14 units from an end the multiplier is 0.4, and at
			// 28 units it is 0.8. The 0.4 floor keeps it moving until it reaches the end.
			multiplier = Math.max(0.4f, (toEnd / slowRange));
		} else if (toStart < slowRange) {
			// The start is checked only when the enemy is not already near the end.
			multiplier = Math.max(0.4f, (toStart / slowRange));
		}
		actualSpeed = (moveRight ? 1 : -1) * (delta * speed) * multiplier;
	}

	void updateFlight() {
		flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
		boundingBox.x += delta * flightVelX;
		boundingBox.y += delta * flightVelY;
		drawOrder = 0;
		rotation += delta * rotationSpd;
	}

	public float dst(float p) {
		return Math.abs(boundingBox.x - p);
	}

	public void hit() {

	}

	@Override
	public void draw() {

	}

	@Override
	public void drawDebug() {

	}

	public void moveHorizontal() {
		if (!flying) {
			if (moveRight) {
				boundingBox.x += actualSpeed;
				// Clamping drops any overshoot, so the enemy never passes its patrol range.
				if (boundingBox.x >= endPoint) {
					boundingBox.x = endPoint;
					moveRight = false;
				}
			} else {
				boundingBox.x += actualSpeed;
				if (boundingBox.x <= startPoint) {
					boundingBox.x = startPoint;
					moveRight = true;
				}
			}
		}
	}

	public void destroyed(float forceMultiplier, float playerX) {
		// The enemy is thrown upward at 600..800 and sideways at 800..1000, away from the player's
		// x compared with the box centre. It spins at 500..700, and all three values are scaled by
		// forceMultiplier.
		flightVelY = (600 + MathUtils.random(200)) * forceMultiplier;
		flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1)
				* (800 + MathUtils.random(200)) * forceMultiplier;
		rotationSpd = (600 + MathUtils.random(-100, 100)) * forceMultiplier;
		solid = false;
		flying = true;
		drawOrder = 0;

	}

	private void checkOutOfBounds() {
		// The enemy deactivates once its corner leaves the camera view plus a 200-unit margin on
		// any side.
		if (boundingBox.x < game.camHandler.getCam().position.x
				- game.camHandler.getCam().viewportWidth / 2 - 200
				|| boundingBox.x > game.camHandler.getCam().position.x
						+ game.camHandler.getCam().viewportWidth / 2 + 200
				|| boundingBox.y > game.camHandler.getCam().position.y
						+ game.camHandler.getCam().viewportHeight / 2 + 200
				|| boundingBox.y < game.camHandler.getCam().position.y
						- game.camHandler.getCam().viewportHeight / 2 - 200)
			active = false;
	}

	public void checkPlayerHorizontalCollision() {
		// check if touch the hammer

		if (game.player.checkHammer(boundingBox))
			destroyed(1, game.player.skel.getX());

		// check collision with player

		if (Intersector.overlaps(boundingBox, game.player.boundingBox)
				&& solid) {
			// An active shield destroys the enemy instead of killing the player.
			if (game.player.powerUpShieldT > 0)
				destroyed(1, game.player.skel.getX());
			else
				game.player.died(false);
		}
	}
}
