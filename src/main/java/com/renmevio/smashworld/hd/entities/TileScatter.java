/*
 * A debris piece thrown with random speed and spin scaled by m. It falls under Physics.OBJ_GRAVITY
 * and fades out after half a second. id picks its region from the texture array.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.values.Physics;

public class TileScatter extends DynamicObject {
	
	int id;
	
	float velX;
	float velY;
	float accY;
	float rotation;
	float rotVel;
	float timeAlive;
	float alpha;
		
	TextureRegion[] texture;
	
	Vector2 position = new Vector2();
	
	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float m) {
		super(game);
		
		this.texture = texture;
		this.id = id;
		position.set(x, y);
		this.alpha = 1f;
		
		velY = (MathUtils.random(300) + 250) * m;
		// With m at 1, velY is 250 to 550 and velX is -150 to 350, leaning right. rotVel is -150
		// to 250 before it is multiplied by m.
		velX = (((MathUtils.random() * 250f) * ((MathUtils.randomBoolean()) ? 1 : -1)) + 100) * m;
		rotVel = (MathUtils.random() * 200f) * ((MathUtils.randomBoolean()) ? 1 : -1) + 50;
		rotVel*=m;
	}
	
	@Override
	public void update(float delta) {
		position.x += (velX * delta);
		velY -= (Physics.OBJ_GRAVITY * delta) * 60;
		position.y += (velY * delta);

		rotation += rotVel * delta;
		
		timeAlive += delta;
		// Alpha then falls 1 per second, so a piece is gone about 1.5 s after spawning.
		if(timeAlive > .5f) {
			alpha -= (delta * 1);
			if(alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

	@Override
	public void draw() {
		b.setColor(1, 1, 1, alpha);
		// position is the lower-left corner, and rotation turns the region about its centre.
		b.draw(texture[id], 
				position.x, 
				position.y, 
				a.getTextureWidth(texture[id])/2,
				a.getTextureHeight(texture[id])/2, 
				a.getTextureWidth(texture[id]), 
				a.getTextureHeight(texture[id]), 
				1, 
				1, 
				rotation);
		b.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
	}

}
