/*
 * A collectible coin that animates, checks for contact with the player each frame, and homes in on
 * the player while the magnet power-up is active. On contact it plays a sound, adds score and
 * spawns five MiniCoin sprites. These fly outward and fade, and the coin goes inactive once they
 * have faded. MiniCoin reads the outer delta, bounds and effectAlpha, so it depends on update
 * having run first.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class Coin extends DynamicObject {
	
	Circle bounds;
	float delta;
	
	/**
	 * Seconds per animation frame. BoxCoin uses it too, so ten frames take a bit over 0.8 s.
	 */
	protected static final float COIN_CD = 0.08f;
	
	float effectTimer;
	float effectAlpha;
	
	int frame;
	float frameTimer;
	float speed;
	float yAcc;
	boolean magnet = false;
	boolean collected;
	
	Array<MiniCoin> effects;

	public Coin(Game g, float x, float y) {
		super(g);
		bounds = new Circle();
		bounds.set(x, y, 20);
		active = true;
		effectAlpha = 1;
		
		effects = new Array<Coin.MiniCoin>();
	}

	@Override
	public void update(float delta){
		this.delta = delta;
		updateAnimation();
		
			if(Intersector.overlaps(bounds, g.player.boundingBox) && !collected){
				for(int i = 0; i < 5; i++)
					effects.add(new MiniCoin());
				collected = true;
				g.playSound(a.coinS, 1);
				// The reward is the int part of a menu value times 100, plus 100; a value of 0.25
				// gives 125.
				g.addScore(bounds.x,bounds.y, (((int)(g.m.menu.itemQuant[g.m.menu.itemUnlock[5]]*100) + 100)));
			}
			
			if(collected){
				effectTimer += delta;
				// Sprites stay opaque for 0.3 s, then fade at 3 per second, which takes about a
				// third of a second more before the coin is removed.
				if(effectTimer > 0.3f){
					effectAlpha -= 3 * delta;
					if(effectAlpha < 0){
						effectAlpha = 0;
						effects.clear();
						active = false;
					}
				}
			}
				
			for(MiniCoin miniCoin : effects)
				miniCoin.update();
	}

	void updateAnimation(){
		frameTimer += delta;
		if(frameTimer > COIN_CD){
			frameTimer = 0;
			frame++;
			if(frame > 9)
				frame = 0;
		}
		
		// a visible coin starts homing in on the player while the magnet power-up is active
		if(g.player.powerUpMagnetT > 0 && !magnet && !outCam()){
			magnet = true;
		}
		if(magnet){
			speed += delta;
			
			float angleToPlayer = MathUtils.atan2(g.player.boundingBox.y+g.player.boundingBox.height/2-(bounds.y + bounds.radius/2), g.player.boundingBox.x+g.player.boundingBox.width/2-(bounds.x+bounds.radius/2));
			
			// The step is 400 * speed * delta, and speed grows by 1 per second, so the coin
			// accelerates toward the player.
			bounds.x += MathUtils.cos(angleToPlayer)*delta*(400)*speed;
			bounds.y += MathUtils.sin(angleToPlayer)*delta*(400)*speed;
		}
	}
	private boolean outCam(){
		// True when the coin is outside the view shrunk by 50 units on the sides and 20 units at
		// the top and bottom.
		return (bounds.x < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth/2 + 50 ||
				bounds.x > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth/2 - 50) ||
				(bounds.y > g.camHandler.getCam().position.y + g.camHandler.getCam().viewportHeight/2 - 20 ||
				bounds.y < g.camHandler.getCam().position.y - g.camHandler.getCam().viewportHeight/2 + 20);
	}
	@Override
	public void draw() {
		
		if(!collected)
		b.draw(a.coinR[frame], bounds.x - a.getTextureWidth(a.coinR[frame])/2,
				bounds.y - a.getTextureHeight(a.coinR[frame])/2);
		
		for(MiniCoin miniCoin : effects)
			miniCoin.draw();

	}
	class MiniCoin{
		
		float angle = MathUtils.random(360);
		float speed = MathUtils.random(100, 150);
		/**
		 * The start position is copied from bounds when the sprite is created, at the point of
		 * collection.
		 */
		float posX = bounds.x;
		float posY = bounds.y;
		float size = MathUtils.random(0.3f, 0.6f);
		
		void update(){
			posX += MathUtils.cosDeg(angle)*speed*delta;
			posY += MathUtils.sinDeg(angle)*speed*delta;
		}
		
		void draw(){
			b.setColor(1,1,1,effectAlpha);
			b.draw(a.coinR[0], posX - a.getTextureWidth(a.coinR[0])/2, 
					posY - a.getTextureHeight(a.coinR[0])/2, a.getTextureWidth(a.coinR[0])/2, a.getTextureHeight(a.coinR[0])/2,
					a.getTextureWidth(a.coinR[0]), a.getTextureHeight(a.coinR[0]), size, size, 0);
			b.setColor(1,1,1,1);
		}
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius); 
	}
}
