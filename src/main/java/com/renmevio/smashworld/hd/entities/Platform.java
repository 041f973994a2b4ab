/*
 * A moving platform built from a map rectangle and its tile_width, horizontal, start_offset and
 * speed properties, bouncing between the rectangle's ends on one axis. Each update picks a signed
 * whole-unit step, moves, then pushes the player out of any overlap; if movePlayer was set it also
 * shifts the player by that step and clears the flag, so it must be set again each frame.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class Platform extends DynamicObject {

	public Rectangle boundingBox = new Rectangle();
	TextureRegion texture[];

	int tile_width;
	int actualSpeed;
	public boolean onPlatform;
	
	public boolean movePlayer;
	
	public boolean horizontal;
	
	float startPoint;
	float endPoint;
	
	float speed;
	
	public boolean moveUp;
	public boolean moveRight;

	
	
	public Platform(Game g, MapObject object, TextureRegion[] texture) {
		super(g);

		this.texture = texture;

		Rectangle r = ((RectangleMapObject) object).getRectangle();

		// parseInt and parseFloat throw on a missing property, so each platform object needs
		// tile_width, start_offset and speed; a missing horizontal reads as false.
		tile_width = Integer.parseInt(object.getProperties().get("tile_width", String.class));

		horizontal = Boolean.parseBoolean(object.getProperties().get("horizontal", String.class));

		
		int start_offset = Integer.parseInt(object.getProperties().get("start_offset", String.class));

		
		if(horizontal){
			startPoint = r.x;
			// Keeps the platform's full tile width inside the rectangle; vertical travel likewise
			// stops 35 short of the top.
			endPoint = r.x + r.width - tile_width*g.mapLayer.getTileWidth();
		}else{
			startPoint = r.y;
			endPoint = r.y + r.height - 35;
		}
		
		
		
		// start_offset shifts the initial position in whole tiles; moveRight and moveUp start
		// false, so the platform first heads toward startPoint.
		if (horizontal)
			boundingBox.set(r.x+start_offset*g.mapLayer.getTileWidth(), r.y + 35, tile_width * g.mapLayer.getTileWidth(), 35);
		else
			boundingBox.set(r.x, r.y + 35+start_offset*g.mapLayer.getTileHeight(), tile_width * g.mapLayer.getTileWidth(), 35);

		speed = Float.parseFloat(object.getProperties().get("speed", String.class));

	}
	
	public void update(float delta) {
		// Ceil gives at least 1 unit per frame for any positive speed; e.g. speed 100 at delta
		// 0.016 gives 1.6, rounded to 2, negated when heading left or down.
		int  act = MathUtils.ceil(speed*delta);
		
		if(horizontal && moveRight || !horizontal && moveUp)
			act*=1;
		else
			act*=-1;
		
		actualSpeed = act;
		
		if(horizontal){
			moveHorizontal();
			checkPlayerHorizontalCollision();
		}else{
			moveVertical();
			checkPlayerVerticalCollision();

		}
				
		if(movePlayer){
			g.player.boundingBox.x+=actualSpeed;
			if(actualSpeed>0)
				g.player.checkRightSideCollision();
			else
				g.player.checkLeftSideCollision();
			
			movePlayer = false;
		}
	}
	void moveVertical(){
		if (moveUp) {
			boundingBox.y += actualSpeed;

			// Clamp at each end and reverse; both branches add the signed step.
			if (boundingBox.y >= endPoint) {

				boundingBox.y = endPoint;
				moveUp = false;
			}

		} else {

			boundingBox.y += actualSpeed;

			if (boundingBox.y <= startPoint) {

				boundingBox.y = startPoint;
				moveUp = true;
			}
		}

	}
	
	void moveHorizontal() {
		if (moveRight) {
			boundingBox.x += actualSpeed;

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
	
	void checkPlayerVerticalCollision() {
		
		if (Intersector.overlaps(boundingBox, g.player.boundingBox)) {

			// check what side collision occurred on
			boolean collisionGround = false;

			// A player whose centre is above the platform's lands on top; vertical velocity is
			// zeroed only while the platform rises.
			if (g.player.boundingBox.y + g.player.boundingBox.height / 2 > boundingBox.y + boundingBox.height / 2) {
				collisionGround = true;
			}
			// respond to collision
			if (collisionGround) {

				// collision occurred on ground
				g.player.boundingBox.y = boundingBox.y + boundingBox.height;

				if(moveUp)
					g.player.velocityY = 0;
				
				g.player.playerOnGround();

			} else {
				// collision occurred on ceiling
				g.player.boundingBox.y = boundingBox.y - (g.player.boundingBox.getHeight()) - 1;

				// interrupt jump
				if (g.player.velocityY > 0) {
					// Hitting the underside cancels an upward jump, including its high-jump state.
					g.player.velocityY = 0;

					g.player.jumping = false;
					g.player.highJump = false;
					g.player.highJumpFrame = 0;

				}

			}
		}
	}

	void checkPlayerHorizontalCollision() {
		if (Intersector.overlaps(boundingBox, g.player.boundingBox)) {

			// check what side collision occurred on
			boolean collisionRightSide = true;

			// Splits on horizontal centres: a player centred left of the platform goes flush to
			// its left edge, otherwise to its right edge.
			if (g.player.boundingBox.x + g.player.boundingBox.width / 2 > boundingBox.x + boundingBox.width / 2) {
				collisionRightSide = false;
			}

			// respond to collision
			if (collisionRightSide) {

				// collision occurred on right side
				g.player.boundingBox.x = boundingBox.x - g.player.boundingBox.width;

			} else {

				g.player.boundingBox.x = boundingBox.x + boundingBox.width;

			}
		}
	}
	
	public int getSpeed(){
		return actualSpeed;
		
	}
	
	public void draw() {
		
		// Multi-tile platforms draw texture[1] at the left end, texture[2] in the middle and
		// texture[3] at the right end, so tile_width 2 uses only [1] and [3]; sprites sit 35 below
		// the box's y.
		if(tile_width>1)
			for (int i = 0; i < tile_width; i++) {
				if (i == 0)
					batch.draw(texture[1], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]),
							assets.getTextureHeight(texture[1]));
				else if (i < tile_width - 1)
					batch.draw(texture[2], boundingBox.x + i * g.mapLayer.getTileWidth(), boundingBox.y - 35,
							assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
				else
					batch.draw(texture[3], boundingBox.x + i * g.mapLayer.getTileWidth(), boundingBox.y - 35,
							assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
			}
		else
			batch.draw(texture[0], boundingBox.x, boundingBox.y - 35,
					assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
	}

	public void drawDebug() {

	}

}
