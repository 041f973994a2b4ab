/*
 * A treasure chest that opens once. update() advances its Spine state and checks overlap with the
 * player every tick. On the first overlap it starts the one-shot "open" animation, plays a sound
 * and adds 1000 to the score. draw() only applies the state and renders, because the skeleton is
 * placed once in the constructor.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

/**
 * Treasure chest. The player's first touch opens it and gives 1000 coins; it then stays open.
 */
public class Crate extends DynamicObject {

	Rectangle boundingBox = new Rectangle();

	boolean opened;

	Skeleton skel;
	AnimationState state;

	/**
	 * Only the map position is used. The chest is always 70 by 60.
	 */
	public Crate(Game g, MapObject object) {
		super(g);

		Rectangle r = ((RectangleMapObject) object).getRectangle();
		boundingBox.set(r.x, r.y, 70, 60);

		skel = new Skeleton(a.treasureData);
		skel.setSlotsToSetupPose();
		// The chest never moves, so the skeleton is placed here once, at the box's bottom centre.
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y);

		// No track is set until the chest is opened, so apply leaves the skeleton in its setup
		// pose.
		state = new AnimationState(new AnimationStateData(a.treasureData));
	}

	public void update(float delta) {
		state.update(delta);

		// The opened flag makes the reward one-time, even though the overlap stays true while the
		// player stands on the chest.
		if (!opened && Intersector.overlaps(boundingBox, g.player.boundingBox)) {
			opened = true;
			state.setAnimation(0, "open", false);
			g.playSound(a.treasureS, 1);
			// The score is raised from the top centre of the chest.
			g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 1000);
		}
	}

	public void draw() {
		state.apply(skel);
		skel.updateWorldTransform();
		g.m.renderer.draw(b, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
}
