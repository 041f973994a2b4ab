/*
 * A fireball enemy that leaps up from the bottom of its map rectangle under gravity while
 * spinning, drawn as a central fireball with two smaller sprites orbiting it. The constructor
 * derives the launch speed from the rectangle's height, and update advances spin, movement and
 * player collision only while the enemy is not flying.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.VerticalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

public class Lava extends VerticalEnemy {


	float rotation;

	
	float WIDTH = 26;
	float HEIGHT = 26;

	
	public Lava(Game g, MapObject object) {
		super(g, object);

		Rectangle r = ((RectangleMapObject) object).getRectangle();

		startPoint = r.y;
		endPoint = r.y + r.height - WIDTH;

		// Centres the box on the rectangle's first tile column and starts it at the bottom.
		boundingBox.set(r.x + g.mapLayer.getTileWidth() / 2 - WIDTH / 2, r.y, WIDTH, HEIGHT);

		float vertDst = endPoint - startPoint;
		affectedByGravity = true;
		drawOrder = -1;
		// Launch speed follows v = sqrt(2·a·h) with a = 30; e.g. a 120-unit travel span gives
		// about 84.9.
		jumpSpeed = (float) Math.sqrt(2 * 30 * vertDst);

	}
	
	public void update(float delta) {
		super.update(delta);
		
		if (!flying) {
			
			rotation += 300 * delta;
			
			moveGravity();
			checkPlayerCollision();
		}
	}
	
	public void destroyed(float force, float sourceX) {
		super.destroyed(force, sourceX);
		g.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
		g.playSound(assets.enemy_hitS, 1);
	}

	public void hit() {

	}

	public void draw() {

		batch.draw(assets.fireballR, boundingBox.x - assets.getTextureWidth(assets.fireballR) / 2 + boundingBox.width / 2,
				boundingBox.y - assets.getTextureHeight(assets.fireballR) / 2 + boundingBox.height / 2, assets.getTextureWidth(assets.fireballR) / 2, assets.getTextureHeight(assets.fireballR) / 2,
				assets.getTextureWidth(assets.fireballR), assets.getTextureHeight(assets.fireballR), 0.8f, 0.8f, rotation);
		
		// Orbit radius swings between 20 and 25 as |cos(rotation)| goes from 0 to 1, so the
		// satellites pulse in and out while spinning.
		float dst = 0.2f*Math.abs(MathUtils.cosDeg(rotation))+0.8f;
		
		batch.draw(assets.fireball_rotR, boundingBox.x - assets.getTextureWidth(assets.fireball_rotR) / 2 + boundingBox.width / 2+MathUtils.cosDeg(-rotation*1.5f)*25f*dst,
				boundingBox.y - assets.getTextureHeight(assets.fireball_rotR) / 2 + boundingBox.height / 2+MathUtils.sinDeg(-rotation*1.5f)*25f*dst, assets.getTextureWidth(assets.fireball_rotR) / 2, assets.getTextureHeight(assets.fireball_rotR) / 2,
				assets.getTextureWidth(assets.fireball_rotR), assets.getTextureHeight(assets.fireball_rotR), 0.8f, 0.8f, rotation*2);
		
		// The second satellite's angle is offset by 90 before scaling by 1.5, putting it 135
		// degrees ahead of the first.
		batch.draw(assets.fireball_rotR, boundingBox.x - assets.getTextureWidth(assets.fireball_rotR) / 2 + boundingBox.width / 2+MathUtils.cosDeg((-rotation+90)*1.5f)*25f*dst,
				boundingBox.y - assets.getTextureHeight(assets.fireball_rotR) / 2 + boundingBox.height / 2+MathUtils.sinDeg((-rotation+90)*1.5f)*25f*dst, assets.getTextureWidth(assets.fireball_rotR) / 2, assets.getTextureHeight(assets.fireball_rotR) / 2,
				assets.getTextureWidth(assets.fireball_rotR), assets.getTextureHeight(assets.fireball_rotR), 0.8f, 0.8f, rotation*2);

	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
