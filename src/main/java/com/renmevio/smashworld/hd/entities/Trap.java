/*
 * Runs a map-placed enemy that rises out of the ground and sinks back on a timer, drawn as a Spine
 * skeleton. The constructor reads cooldown, timeUp and travelDst from the map object. Each update,
 * while not flying, sets a signed whole-pixel step, advances the animation, then calls move. move
 * runs a cycle kept in cooldownT, moveUp and moving: wait, rise to endPoint, hold, sink to
 * startPoint, repeat. An inner listener swaps animations when named Spine events fire.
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
import com.renmevio.smashworld.hd.blueprints.VerticalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

public class Trap extends VerticalEnemy {
	
	float WIDTH = 40;
	float HEIGHT = 120;

	Skeleton skel;
	AnimationState state;
	float cooldown;
	float timeUp;
	float cooldownT;
	float flipT;
	int level;
	boolean moving;
	
	public Trap(Game g, MapObject object) {
		super(g, object);
		
		Rectangle r = ((RectangleMapObject) object).getRectangle();
		skel = new Skeleton(a.venusData);
		
		skel.findBone("root").setScaleX(0.9f);
		skel.findBone("root").setScaleY(0.9f);
		
		// A levelType outside 0 to 3 leaves the skeleton on its default skin.
		if (g.levelType==0) skel.setSkin("0");
		else if (g.levelType==1) skel.setSkin("2");
		else if (g.levelType==2) skel.setSkin("3");
		else if (g.levelType==3) skel.setSkin("1");

		// Resets slot attachments so the skin picked above is what gets shown.
		skel.setSlotsToSetupPose();
		
		AnimationStateData animData = new AnimationStateData(a.venusData);
		animData.setDefaultMix(0.5f);
		
		state = new AnimationState(animData);
		state.setAnimation(0, "down", true);
		state.addListener(new AnimationEventListener());

		skel.setX(r.x+(g.mapLayer.getTileWidth()/2));
		skel.setY(r.y);

		// Centres a 40-wide box on the tile and drops its bottom so the top ends 5 px below the
		// tile top; with 32-px tiles, y = r.y - 88 - 5.
		boundingBox.set(r.x+(g.mapLayer.getTileWidth()/2)-(WIDTH/2), r.y-(HEIGHT-g.mapLayer.getTileHeight())-5, WIDTH, HEIGHT);
		
		speed = 60;
		
		cooldown = Float.parseFloat(object.getProperties().get("cooldown", String.class));
		// Jitters the configured wait by up to one second either way, so traps with equal settings
		// drift apart.
		cooldown += MathUtils.random(-1f, 1f);
		timeUp = Float.parseFloat(object.getProperties().get("timeUp", String.class));
		
		startPoint = boundingBox.y;
		endPoint = Float.parseFloat(object.getProperties().get("travelDst", String.class)) + boundingBox.y;
		moveUp = true;
		// The first rise starts only after one full cooldown.
		cooldownT = cooldown;
		
		drawOrder = -1;
		
	}
	
	public void update(float delta){
		super.update(delta);
		
		if (!flying){
			// The step is ceil(speed*delta): at 60 and delta 0.02 that is ceil(1.2) = 2 px, so
			// moves are whole pixels and can overshoot.
			actualSpeed =  ((moveUp) ? 1 :-1)
					* MathUtils.ceil(speed * delta)
				 	;
			
			state.update(delta);
			
			move();
			checkPlayerCollision();
		}
	}
	
	public void destroyed(float force, float sourceX){
		super.destroyed(force, sourceX);
		g.addScore(boundingBox.x + (boundingBox.width/2), boundingBox.y + (boundingBox.height/2), 50);
        g.playSound(a.enemy_hitS, 1f);
	}
	
	void move(){
		
		// update timers
		if (cooldownT >= 0){
			cooldownT -= delta;
			// Clearing moving lets the next phase start its animation exactly once.
			moving = false;
		}
		
		else if (moveUp){
			boundingBox.y += actualSpeed;
			
			if (!moving) {
				state.setAnimation(0, "raise", false);
				moving = true;
			}
			
			// Clamps any overshoot, then holds at the top for timeUp plus one before sinking.
			if (boundingBox.y >= endPoint) {
				boundingBox.y = endPoint;
				cooldownT = timeUp + 1;
				moveUp = false;
			}
		}
		
		else{
			boundingBox.y += actualSpeed;
			
			if (!moving) {
				state.setAnimation(0, "set", false);
				moving = true;
			} 
			
			// Clamps at the bottom and restarts the randomized cooldown.
			if (boundingBox.y <= startPoint) {
				boundingBox.y = startPoint;
				cooldownT = cooldown;
				moveUp = true;
			}

		}
		
	}
	
	public void draw() {
		
		if (rotation > 0){
			skel.findBone("root").setRotation(rotation);
		}
		
		skel.setX(boundingBox.x+(WIDTH/2));
		skel.setY(boundingBox.y-10);
		
		state.apply(skel);
		skel.updateWorldTransform();
		g.m.renderer.draw(b, skel);
	}
	
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
	class AnimationEventListener extends AnimationState.AnimationStateAdapter {

		@Override
		public void event(TrackEntry entry, Event event) {
			
			if (event.getData().getName().equals("idle"))
				state.setAnimation(0, "idle", true);
			
			if (event.getData().getName().equals("down"))
				state.setAnimation(0, "down", false);
			
		}
	}

}
