/*
 * A patrolling crab built on HorizontalEnemy. The constructor sets its patrol bounds, its speed
 * and a looping Spine walk animation. update() runs the base class first, then walks only while
 * the crab is not knocked flying. destroyed() switches to the one-shot die animation, scores 100
 * and plays the hit sound. draw() puts the skeleton at the box's bottom centre, flips it by
 * direction and applies the knock-away rotation.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

/**
 * Walks back and forth along its map rectangle. Unlike the turtle it has no shell: a stomp, a
 * shot, the hammer or the shield knocks it out at once.
 */
public class Crab extends HorizontalEnemy {

	float WIDTH = 50;
	float HEIGHT = 35;

	/**
	 * The skeleton and animation state are built from the shared crab data, one pair per crab, so
	 * each crab animates independently.
	 */
	Skeleton skel;
	AnimationState state;

	public Crab(Game g, MapObject object) {
		super(g, object);

		Rectangle r = ((RectangleMapObject) object).getRectangle();
		skel = new Skeleton(a.crabData);
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(a.crabData));
		state.setAnimation(0, "walk", true);

		startPoint = r.x;
		// The width is subtracted so the body's right edge stays inside the rectangle.
		endPoint = r.x + r.width - WIDTH;

		boundingBox.set(r.x, r.y, WIDTH, HEIGHT);

		// Same as the turtle: two more per level plus or minus five at random, capped at 200.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(-5f, 5f) + g.level * 2;
		if (speed > 200)
			speed = 200;

		solid = true;
	}

	public void update(float delta) {
		super.update(delta);

		// Once flying, patrol stops, but the walk or die animation still advances below.
		if (!flying)
			moveHorizontal();

		state.update(delta);
	}

	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);
		state.setAnimation(0, "die", false);
		g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
		g.playSound(a.enemy_hitS, 1f);
	}

	public void draw() {
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);
		skel.setFlipX(moveRight);

		// The root bone is rotated only for a positive knock-away rotation, so a crab still
		// walking keeps its setup-pose rotation.
		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);

		// Spine needs this order: pose the bones from the animation, compute world transforms,
		// then render.
		state.apply(skel);
		skel.updateWorldTransform();
		g.m.renderer.draw(b, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
