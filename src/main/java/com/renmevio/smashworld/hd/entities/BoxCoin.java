/*
 * A coin that pops upward and slows at a fixed rate. Without magnet it fades out after its peak;
 * with magnet it homes in on the player once it stops rising. Touching the player plays a sound,
 * adds score and bursts into five MiniBox sprites, and the coin goes inactive when they have
 * faded. MiniBox reads the outer delta and effectAlpha, so update sets both before the sprites
 * move or draw.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.screens.Game;

public class BoxCoin extends DynamicObject{

	float delta;
	float posX;
	float posY;
	float speed;
	/**
	 * Starting upward speed. Update subtracts 1000 per second, so the coin peaks after 0.5 s.
	 */
	float velocity = 500;
	float alpha;
	int frame;
	float frameTimer;
	boolean collected;
	boolean magnet;
	float effectTimer;
	float effectAlpha;
	Array<MiniBox> effects;
	
	public BoxCoin(Game g, float x, float y, boolean magnet) {
		super(g);
		posX = x;
		posY = y;
		drawOrder = -1;
		alpha = 1;
		this.magnet = magnet;
		effects = new Array<BoxCoin.MiniBox>();
		effectAlpha = 1;
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		
		updateAnimation();
		
		// With magnet on, velocity stops changing once it reaches zero or below, so the coin stays
		// in the homing branch from then on.
		if(!magnet || velocity > 0){
		posY += velocity * delta;
		velocity -= 40 * delta * 25;
		
		// Fading starts only once the coin falls faster than 30. Alpha drops by 2 per second, so
		// it is gone in 0.5 s.
		if(velocity < -30){
			alpha -= 2 * delta;
			
			if(alpha < 0){
				alpha = 0;
				active = false;
			}
		}
		}else{
			// once the box coin stops rising, it homes in on the player
			speed += delta;
			
			float angleToPlayer = MathUtils.atan2(g.player.boundingBox.y+g.player.boundingBox.height/2-posY, g.player.boundingBox.x+g.player.boundingBox.width/2-posX);
			
			posX += MathUtils.cos(angleToPlayer)*delta*(400)*speed;
			posY += MathUtils.sin(angleToPlayer)*delta*(400)*speed;
			
			if(Intersector.overlaps(new Circle(posX,posY,20), g.player.boundingBox) && !collected){
				for(int i = 0; i < 5; i++)
					effects.add(new MiniBox(posX, posY));
				collected = true;
				g.playSound(a.coinS, 1);
				// The reward is the int part of a menu value times 100, plus 100; a value of 0.5
				// gives 150.
				g.addScore(posX,posY, (((int)(g.m.menu.itemQuant[g.m.menu.itemUnlock[5]]*100) + 100)));
			}
			
			if(collected){
				effectTimer += delta;
				if(effectTimer > 0.3f){
					effectAlpha -= 3 * delta;
					if(effectAlpha < 0){
						effectAlpha = 0;
						effects.clear();
						active = false;
					}
				}
			}
				
			for(MiniBox miniBox : effects){
				miniBox.update();
			}
		}
		
	}

	void updateAnimation() {
		frameTimer += delta;
		
		// Frames cycle from 0 to 9, so coinR needs at least ten regions.
		if(frameTimer > Coin.COIN_CD){
			frameTimer = 0;
			frame++;
			if(frame > 9)
				frame = 0;
		}
		
			
		
	}

	@Override
	public void draw() {
		if(!collected)
		b.draw(a.coinR[frame], posX - a.getTextureWidth(a.coinR[frame])/2,
				posY - a.getTextureHeight(a.coinR[frame])/2);
		
		for(MiniBox miniBox : effects)
			miniBox.draw();

	}

	@Override
	public void drawDebug() {

	}
	class MiniBox{
		float angle = MathUtils.random(360);
		float speed = MathUtils.random(100, 150);
		float pX;
		float pY;
		float size = MathUtils.random(0.3f, 0.6f);
		
		MiniBox(float x, float y){
			pX = x;
			pY = y;
		}
		
		void update(){
			pX += MathUtils.cosDeg(angle)*speed*delta;
			pY += MathUtils.sinDeg(angle)*speed*delta;
		}
		
		void draw(){
			// The tint is reset to opaque afterwards so later draws are not faded.
			b.setColor(1,1,1,effectAlpha);
			b.draw(a.coinR[0], pX - a.getTextureWidth(a.coinR[0])/2, 
					pY - a.getTextureHeight(a.coinR[0])/2, a.getTextureWidth(a.coinR[0])/2, a.getTextureHeight(a.coinR[0])/2,
					a.getTextureWidth(a.coinR[0]), a.getTextureHeight(a.coinR[0]), size, size, 0);
			b.setColor(1,1,1,1);
		}
	}
}
