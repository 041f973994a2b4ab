/*
 * A fish enemy that jumps out of its map rectangle under gravity, flapping between two frames and
 * tilting its sprite to follow its vertical velocity. The jump height is the rectangle's height
 * minus the fish texture height.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.VerticalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

public class Piranha extends VerticalEnemy {

	float rotation;

	int frame;
	float frameT;
	
	float WIDTH = 35;
	float HEIGHT = 35;

	public Piranha(Game g, MapObject object) {
		super(g, object);
		
		Rectangle r = ((RectangleMapObject) object).getRectangle();
		
		startPoint = r.y;
		endPoint = r.y + r.height - assets.getTextureHeight(assets.fishR[0]);
		
		boundingBox.set(r.x + g.mapLayer.getTileWidth() / 2 - WIDTH / 2, r.y, WIDTH, HEIGHT);

		float vertDst = endPoint - startPoint;
		affectedByGravity = true;
		drawOrder = -1;
		
		
		// Launch speed from v = sqrt(2·a·h) with a = 35.
		jumpSpeed = (float) Math.sqrt(2 * 35 * vertDst);
	}

	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);
		g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
		g.playSound(assets.enemy_hitS, 1);
	}

	public void update(float delta) {
		super.update(delta);

		if (!flying) {
			
			moveGravity();
			checkPlayerCollision();
			updateFrame();
		}
	}

	void updateFrame() {
		// Frame rate follows vertical speed per update call, not per second: at velocityY 200
		// frameT grows by 0.1, so the frame toggles every second update.
		frameT += Math.abs(velocityY * 0.0005f);

		if (frameT > 0.15f) {
			frameT = 0;
			frame++;

			if (frame > 1)
				frame = 0;

		}

	}

	public void draw() {

		// Tilt tracks velocityY: rising at 50 gives -40, at 100 or more it clamps to 0; falling at
		// -100 gives -150, clamped at -180.
		if (velocityY > 0) {
			rotation = velocityY - 90.0f;

			if (rotation > 0)
				rotation = 0;

		} else {

			rotation = velocityY * 0.6f - 90;

			if (rotation < -180)
				rotation = -180;
		}

		TextureRegion fish[];


		fish = assets.fishR;

		if(g.levelType==1)
			fish = assets.fishRedR;
		else if(g.levelType==3)
			fish = assets.fishTealR;
	

		// All colour variants are positioned and sized with the default fish's first frame.
		batch.draw(fish[frame], boundingBox.x - assets.getTextureWidth(assets.fishR[0]) / 2 + boundingBox.width / 2,
				boundingBox.y - assets.getTextureHeight(assets.fishR[0]) / 2 + boundingBox.height / 2,
				assets.getTextureWidth(assets.fishR[0]) / 2, assets.getTextureHeight(assets.fishR[0]) / 2,
				assets.getTextureWidth(assets.fishR[0]), assets.getTextureHeight(assets.fishR[0]), 0.8f, 0.8f, rotation);

	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
