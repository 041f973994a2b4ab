/*
 * Base for enemies that bounce vertically. moveGravity pulls the box down and relaunches it at
 * jumpSpeed whenever it reaches startPoint. checkPlayerCollision lets the hammer, or a shielded
 * player, destroy the enemy, and otherwise kills the player on contact. update only advances the
 * death flight until the enemy leaves the camera view plus 200 units; the bounce and collision
 * helpers are protected for subclasses to call.
 */
package com.renmevio.smashworld.hd.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.values.Physics;

// A VerticalEnemy is an enemy which move only vertically (up-down)
public class VerticalEnemy extends DynamicObject {

	public boolean affectedByGravity, collidable = true;
	public boolean flying; // monster is dead but falling
	public float delta;
	public float flightVelX;
	public float flightVelY;
	public float rotationSpd;
	public float rotation;
	public boolean moveUp;
	public float startPoint;
	public float endPoint;
	public float velocityY;
	public float jumpSpeed;
	public float speed;
	public int actualSpeed;
	public Rectangle boundingBox = new Rectangle();
	public int frame;
	public float frameT;
	public boolean shell;
	String type;

	public VerticalEnemy(Game game, MapObject object) {
		super(game);
	}

	protected void moveGravity() {
		// (60 / 15) is integer division equal to 4, so both the gravity step and the displacement
		// are multiplied by 4.
		velocityY -= delta * (60 / 15) * Physics.HIGH_VERT_GRAV;
		boundingBox.y += (velocityY * delta) * (60 / 15);
		// startPoint acts as the floor. On reaching it, the box snaps to startPoint and its
		// velocity resets to jumpSpeed, giving a steady bounce height.
		if (boundingBox.y <= startPoint) {
			boundingBox.y = startPoint;
			velocityY = jumpSpeed;
		}
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		if (flying) {
			updateFlight();
			checkOutOfBounds();
		}
	}

	@Override
	public void draw() {

	}

	@Override
	public void drawDebug() {

	}

	void updateFlight() {
		flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
		boundingBox.x += delta * flightVelX;
		boundingBox.y += delta * flightVelY;
		rotation += delta * rotationSpd;
	}

	public void destroyed(float forceMultiplier, float playerX) {
		// The launch ranges match the horizontal enemy: 600..800 up, 800..1000 sideways away from
		// the player, and a spin of 500..700.
		flightVelY = (600 + MathUtils.random(200)) * forceMultiplier;
		flightVelX = (boundingBox.x + boundingBox.width / 2 > playerX ? 1 : -1)
				* (800 + MathUtils.random(200)) * forceMultiplier;
		drawOrder = 0;
		rotationSpd = (600 + MathUtils.random(-100, 100)) * forceMultiplier;
		flying = true;

	}

	private void checkOutOfBounds() {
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

	protected void checkPlayerCollision() {

		// check if touch the hammer

		if (game.player.checkHammer(boundingBox))
			destroyed(1, game.player.skel.getX());

		// check collision with player

		if (!flying && Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			if (game.player.powerUpShieldT > 0)
				destroyed(1, game.player.skel.getX());
			else
				game.player.died(false);
		}
	}
}
