/*
 * A turret enemy drawn with a Spine skeleton that charges up and fires CanonBall shots, either at
 * the player or at a fixed angle. Update fills a charge once the cooldown has run out and, past a
 * threshold, starts the "shoot" animation. The "fire" animation event then calls shootFireball,
 * which resets the charge and cooldown. The aim flag links these steps: destroyed clears it, so a
 * pending "fire" event fires nothing.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.screens.Game;

public class Canon extends HorizontalEnemy {

	int color;
	boolean right;

	float cooldown;
	float cooldownTimer;

	Skeleton skel;
	AnimationState state;
	AnimationStateData animData;

	boolean fireAnimationStarted;
	boolean aim;
	float fireballCharge;
	float fireballRotation;
	float fireballAngle;
	float WIDTH = 35f;
	float HEIGHT = 48f;
	static final int RIGHT = 0;
	static final int UP = 1;
	static final int LEFT = 2;
	Bone turret;
	
	public Canon(Game g, MapObject object) {
		super(g, object);

		Rectangle r = ((RectangleMapObject)object).getRectangle();
		
		// Centers the box horizontally on the map tile; with width 35 the left edge sits at tile
		// center minus 17.5.
		boundingBox.set(r.x+g.mapLayer.getTileWidth()/2-WIDTH/2,
				r.y,
				WIDTH, HEIGHT);

		// Speed grows by 3 per level and is capped at 300, which is first reached at level 27
		// (301).
		speed = g.level * 3 + 220;

		if(speed > 300)
			speed = 300;
		fireballAngle = Float.parseFloat(object.getProperties().get("angle", String.class));

		// The map cooldown gets jitter of -0.2 to +0.4 and loses 0.1 per level, with a floor of
		// 1.2. For example, "2" at level 5 lands between 1.3 and 1.9.
		cooldown = Float.parseFloat(object.getProperties().get("cooldown", String.class)) + MathUtils.random(-0.2f,0.4f) - g.level * 0.1f;
		
		if(cooldown < 1.2f)
			cooldown = 1.2f;

		if(g.levelType == 1)
			color = 1;
		else if(g.levelType == 0)
			color = 0;
		else if(g.levelType == 2)
			color = 2;
		else if(g.levelType == 3)
			color = 3;
		
		skel = new Skeleton(a.shooterData);
		skel.setSlotsToSetupPose();
		skel.findBone("root").setScaleX(0.35f);
		skel.findBone("root").setScaleY(0.35f);
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);

		animData = new AnimationStateData(a.shooterData);
		animData.setMix("shoot", "idle",0.1f);
		animData.setMix("idle", "shoot",0.1f);

		state = new AnimationState(animData);
		state.setAnimation(0, "idle", true);
		// The listener runs shootFireball on the "fire" event and returns to the idle loop on
		// "idle".
		state.addListener(new AnimationEventListener());

		solid = true;
		turret = skel.findBone("turret");
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		this.delta = delta;

		state.update(delta);
		
		if(!flying){
			actualSpeed = (moveUp? 1 : -1) * MathUtils.ceil(speed * delta);

			if(cooldownTimer > 0)
				cooldownTimer -= delta;
			
			if(cooldownTimer <= 0){
				// The charge rate scales with level up to 2.5 times, a cap reached at level 22. At
				// level 0 the 1300 threshold takes 2 s; at level 10 (times 1.7) it takes about
				// 1.18 s.
				float multi = 1 + (g.level * 0.07f);
				
				if(multi > 2.5f)
					multi = 2.5f;
				
				fireballCharge += 650f * delta * multi;
			}

			// fireAnimationStarted keeps the shoot animation from restarting every frame. The
			// charge keeps growing until the shot, so the value passed on is above 1300.
			if(fireballCharge > 1300f && !fireAnimationStarted){
				fireAnimationStarted = true;
				aim = true;
				state.setAnimation(0,"shoot", false);
			}
		}
		
		// The angle to the player, converted from radians to degrees. It is latched into
		// fireballRotation only while aim is set.
		float angle = ((float)Math.atan2(g.player.boundingBox.y-boundingBox.y, g.player.boundingBox.x-boundingBox.x) * 57.2957795f);
		if(aim)
			fireballRotation = angle;
		turret.setRotation(turret.getRotation() - 90 + 1*angle);
		skel.updateWorldTransform();
	}
	void shootFireball(){
		// skip the shot when the canon is too far outside the camera view
		if((boundingBox.x+WIDTH/2 < g.camHandler.getCam().position.x - g.camHandler.getCam().viewportWidth/2 - a.getTextureWidth(a.bulletR)) ||
				(boundingBox.x+WIDTH/2 > g.camHandler.getCam().position.x + g.camHandler.getCam().viewportWidth/2 + a.getTextureWidth(a.bulletR)) ||
				boundingBox.y+20+a.getTextureHeight(a.bulletR)/2 > g.camHandler.getCam().position.y + g.camHandler.getCam().viewportHeight/2 + a.getTextureHeight(a.bulletR)||
				boundingBox.y+20+a.getTextureHeight(a.bulletR)/2 < g.camHandler.getCam().position.y - g.camHandler.getCam().viewportHeight/2 - a.getTextureHeight(a.bulletR)){
			fireballCharge = 0;
			fireAnimationStarted = false;
			cooldownTimer = cooldown;
			return;
		}
		
		// An angle of -1 means aim at the player; 180 plus the angle from the player to the canon
		// gives the direction toward the player.
		if(fireballAngle == -1)
			g.objects.add(new CanonBall(g, boundingBox.x+WIDTH/2, boundingBox.y+a.getTextureHeight(a.bulletR)/2, speed, 
					fireballRotation, fireballCharge, 180+57.2957795f * MathUtils.atan2(boundingBox.y-g.player.boundingBox.y, boundingBox.x-g.player.boundingBox.x),color));
		else
			g.objects.add(new CanonBall(g, boundingBox.x+WIDTH/2, boundingBox.y+a.getTextureHeight(a.bulletR)/2, speed, 
					fireballRotation, fireballCharge, fireballAngle,color));
		
		g.playSound(a.fireballS, 1);
		fireballCharge = 0;
		cooldownTimer = cooldown;
		fireAnimationStarted = false;
	}


	@Override
	public void destroyed(float force, float sourceX){
		super.destroyed(force,sourceX);
		g.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
		g.playSound(a.enemy_hitS,1);
		// Clearing aim makes a "fire" event still in the animation return without shooting.
		aim = false;
	}

	@Override
	public void draw() {

		skel.setFlipX(right);
		if(rotation > 0)
			skel.findBone("root").setRotation(rotation);

		if(cooldownTimer > 1 || flying){
			// 			do nothing
		} else{
			
			if(cooldownTimer > 0)
				b.setColor(1,1,1,1-cooldownTimer);
			
			b.setColor(1,1,1,1);
		}

		// The skeleton is moved to the box's bottom center each frame because the box can move
		// between frames.
		skel.setX(boundingBox.x+WIDTH/2);
		skel.setY(boundingBox.y);

		state.apply(skel);
		g.m.renderer.draw(b, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	class AnimationEventListener extends AnimationState.AnimationStateAdapter {

		@Override
		public void event(TrackEntry entry, Event event) {
			
			if(event.getData().getName().equals("fire")){

				if(!aim)
					return;
				else
					shootFireball();
			}
			if(event.getData().getName().equals("idle")){
				state.setAnimation(0, "idle", true);
				aim = false;
			}
			

		}
	}
}
