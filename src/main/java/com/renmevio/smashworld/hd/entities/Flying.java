/*
 * A patrolling bird enemy that flies back and forth across a map rectangle and drops stones. Each
 * update charges fireballAcc once cooldownT has run out; past 1300 it starts the one-shot "shoot"
 * Spine animation, whose "fire" event calls dropStone, and a "flap" event returns to the looping
 * flap. dropStone resets the charge and cooldown even when it spawns nothing, so the cycle
 * repeats.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.values.Physics;

public class Flying extends HorizontalEnemy {

	/**
	 * Collision box size; the box is centred vertically in the map rectangle and patrols from its
	 * left edge to its right edge minus WIDTH.
	 */
	float WIDTH = 50;
	float HEIGHT = 30;

	float fireballAcc;
	float cooldown;
	float cooldownT;
	private Skeleton skel;
	private AnimationState state;

	boolean fireAnimationStarted;

	private AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateAdapter() {

		@Override
		public void event(TrackEntry entry, Event event) {
			if (event.getData().getName().equals("fire")) {
				dropStone();

			}
			if (event.getData().getName().equals("flap"))
				state.setAnimation(0, "flap", true);
		}
	};

	String type;

	public Flying(Game g, MapObject object) {
		super(g, object);

		Rectangle r = ((RectangleMapObject) object).getRectangle();

		startPoint = r.x;
		endPoint = r.x + r.width - WIDTH;

		boundingBox.set(r.x, r.y + r.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);

		// Map "speed" property plus up to 5 random units plus 2 per level; e.g. "100" at level 10
		// gives 120 to 125, capped at 220.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(5f) + g.level * 2;

		if (speed > 220)
			speed = 220;

		skel = new Skeleton(assets.birdData);
		skel.setSlotsToSetupPose();

		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y - boundingBox.height / 2);

		skel.findBone("root").setScaleX(0.42f);
		skel.findBone("root").setScaleY(0.42f);

		state = new AnimationState(new AnimationStateData(assets.birdData));

		state.setAnimation(0, "flap", true);

		state.addListener(listener);

		solid = true;

	}

	void dropStone() {
		if (!flying) {
			// No stone when the bird lies beyond the camera view padded by one bullet texture on
			// either axis; the charge and cooldown still reset, so it waits a full cycle.
			if (boundingBox.x + WIDTH / 2 < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth / 2
					- assets.getTextureWidth(assets.bulletR)
					|| boundingBox.x + WIDTH / 2 > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth / 2
							+ assets.getTextureWidth(assets.bulletR)
					|| boundingBox.y + 20 + assets.getTextureHeight(assets.bulletR) / 2 > g.camHandler.getCam().position.y
							+ g.camHandler.getCam().viewportHeight / 2 + assets.getTextureHeight(assets.bulletR)
					|| boundingBox.y + 20 + assets.getTextureHeight(assets.bulletR) / 2 < g.camHandler.getCam().position.y
							- g.camHandler.getCam().viewportHeight / 2 - assets.getTextureHeight(assets.bulletR)) {
				fireballAcc = 0;
				fireAnimationStarted = false;
				cooldownT = cooldown;
			} else {
				g.objects.add(new Stone(g, boundingBox.x + boundingBox.width / 2, boundingBox.y - boundingBox.height,
						actualSpeed));
				g.playSound(assets.stoneS, 1);
				fireballAcc = 0;
				cooldownT = cooldown;
				fireAnimationStarted = false;
			}

		}
	}

	public void hit() {

	}

	public void update(float delta) {
		super.update(delta);

		// Animation time scales with movement speed: at speed 150 the skeleton plays at 1.5 times
		// real time.
		state.update(Math.abs(speed) * delta * 0.01f);

		if (!flying) {
			updateVelocity();
			moveHorizontal();
		}

		if (cooldownT > 0)
			cooldownT -= delta;

		if (cooldownT <= 0) {
			// Charge rate grows 7% per level up to 2.5 times; reaching 1300 takes 2 seconds at
			// level 0 and 0.8 seconds at the cap.
			float multi = 1 + g.level * 0.07f;

			if (multi > 2.5f)
				multi = 2.5f;

			fireballAcc += 650f * delta * multi;

		}

		// The flag keeps the shoot animation from restarting every frame while the charge stays
		// above the threshold.
		if (fireballAcc > 1300 && fireAnimationStarted == false) {
			fireAnimationStarted = true;
			state.setAnimation(0, "shoot", false);
		}

	}

	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);
		g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
		g.playSound(assets.enemy_hitS, 1);
	}

	// animation
	public void updateDeathAnimation() {

		velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
		boundingBox.y += velocityY * delta;

		if (boundingBox.y < -200) {
			active = false;
		}

	}

	public void draw() {
		skel.setFlipX(moveRight);

		skel.setY(boundingBox.y);
		skel.setX(boundingBox.x + boundingBox.width / 2);

		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);

		// The pose must be applied and world transforms updated before the renderer draws the
		// skeleton.
		state.apply(skel);

		skel.updateWorldTransform();

		g.m.renderer.draw(batch, skel);

	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
