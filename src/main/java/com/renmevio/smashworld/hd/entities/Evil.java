/*
 * A ghost enemy with two phases. While alive, update() moves it straight toward the player when he
 * is within range, adds a vertical bob and tests contact. A hammer hit, or contact during the
 * shield power-up, calls destroyed(), and contact without the shield kills the player. destroyed()
 * flings it away from the hit's source. From then on update() only applies gravity, velocity and
 * spin until it drops below the level and deactivates.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.values.Physics;

/**
 * Ghost. It hovers where the map puts it and drifts through walls toward the player once he comes
 * near. It cannot be stomped: only a shot, the hammer or the shield destroys it.
 */
public class Evil extends DynamicObject {

	public Rectangle boundingBox = new Rectangle();
	public boolean flying; // ghost is dead but falling

	float WIDTH = 50;
	float HEIGHT = 50;

	/**
	 * Chase range and speed in units and units per second.
	 */
	static final float RANGE = 400, SPEED = 70;

	/**
	 * The tick's time step, kept so that move() can read it.
	 */
	float delta;
	float bobDeg;
	float flightVelX;
	float flightVelY;
	float rotationSpd;
	float rotation;

	Skeleton skel;
	AnimationState state;

	public Evil(Game g, MapObject object) {
		super(g);

		Rectangle r = ((RectangleMapObject) object).getRectangle();
		// The box is centred in the map rectangle. For example, a rectangle at (0, 0) of size 100
		// by 100 gives a box at (25, 25).
		boundingBox.set(r.x + r.width / 2 - WIDTH / 2, r.y + r.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);

		skel = new Skeleton(a.ghostData);
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(a.ghostData));
		state.setAnimation(0, "fly", true);
	}

	public void update(float delta) {
		this.delta = delta;
		state.update(delta);

		if (flying) {
			// Gravity is scaled per 1/60 s frame, the same pattern as CoinBox's jump.
			flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
			boundingBox.x += delta * flightVelX;
			boundingBox.y += delta * flightVelY;
			rotation += delta * rotationSpd;
			// Removed once it falls below -200.
			if (boundingBox.y < -200)
				active = false;
		} else {
			move();
			checkPlayerCollision();
		}
	}

	void move() {
		// dx and dy run from the ghost's centre to the player's centre.
		float dx = g.player.boundingBox.x + g.player.boundingBox.width / 2 - (boundingBox.x + WIDTH / 2);
		float dy = g.player.boundingBox.y + g.player.boundingBox.height / 2 - (boundingBox.y + HEIGHT / 2);
		// The range test is a square, not a circle, so on a diagonal the chase starts as far as
		// about 566 units away (400 × √2).
		if (Math.abs(dx) < RANGE && Math.abs(dy) < RANGE) {
			float angleToPlayer = MathUtils.atan2(dy, dx);
			// The step has a constant speed along the line to the player whatever the distance,
			// which is about 1.17 units per frame at 60 fps.
			boundingBox.x += MathUtils.cos(angleToPlayer) * SPEED * delta;
			boundingBox.y += MathUtils.sin(angleToPlayer) * SPEED * delta;
		}
		// A slow bob of 20 units per second either way, one cycle every 2 s.
		bobDeg += delta * 180;
		boundingBox.y += MathUtils.sinDeg(bobDeg) * 20 * delta;
	}

	/**
	 * Same as VerticalEnemy.checkPlayerCollision.
	 */
	void checkPlayerCollision() {
		// The hammer check comes first. If it destroys the ghost, flying turns true, so the
		// overlap test below cannot also kill the player in the same tick.
		if (g.player.checkHammer(boundingBox))
			destroyed(1, g.player.skel.getX());

		if (!flying && Intersector.overlaps(boundingBox, g.player.boundingBox)) {
			if (g.player.powerUpShieldT > 0)
				destroyed(1, g.player.skel.getX());
			else
				g.player.died(false);
		}
	}

	public void destroyed(float force, float sourceX) {
		// With force 1 the ghost gets an upward speed of 600 to 800, a sideways speed of 800 to
		// 1000 away from sourceX, and a spin of 500 to 700 degrees per second.
		flightVelY = (600 + MathUtils.random(200)) * force;
		flightVelX = (boundingBox.x + boundingBox.width / 2 > sourceX ? 1 : -1) * (800 + MathUtils.random(200)) * force;
		rotationSpd = (600 + MathUtils.random(-100, 100)) * force;
		flying = true;
		g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
		g.playSound(a.enemy_hitS, 1);
	}

	public void draw() {
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);
		// Faces the player.
		skel.setFlipX(g.player.boundingBox.x > boundingBox.x);

		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);

		state.apply(skel);
		skel.updateWorldTransform();
		g.m.renderer.draw(b, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
