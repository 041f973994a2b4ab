/*
 * Runs a walking enemy that turns into a shell when hit and can be kicked into a sliding shell.
 * Until hit it walks through the inherited moveHorizontal. Once shell is set, updateSlide moves it
 * instead: it bounces between blocked tiles, falls under its own gravity and, on landing, destroys
 * solid enemies it overlaps. Spine animation speed follows movement speed. After it stops being
 * solid, it falls off screen and goes inactive.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.utils.TiledHelper;
import com.renmevio.smashworld.hd.values.Physics;

import java.util.Iterator;

public class Turtle extends HorizontalEnemy {
	
	boolean slide = false;
	TiledHelper th;
	
	float WIDTH = 50;
	float HEIGHT = 45;

	Skeleton skel;
	AnimationState state;
	
	public Turtle(Game g, MapObject object) {
		super(g, object);
		
		th = g.th;
		
		Rectangle r = ((RectangleMapObject) object).getRectangle();
		skel = new Skeleton(a.turtleData);
		skel.setSkin(String.valueOf(g.levelType));
		skel.findBone("root").setScaleX(0.7f);
		skel.findBone("root").setScaleY(0.7f);
		
		skel.setSlotsToSetupPose();
		
		AnimationStateData animData = new AnimationStateData(a.turtleData);
		animData.setMix("hide", "roll", 0.2f);
		animData.setMix("roll", "hide", 0.2f);
		
		state = new AnimationState(animData);
		state.setAnimation(0, "walk", true);
		
		startPoint = r.x;
		// endPoint is the rectangle's right edge minus WIDTH, so the whole 50-px body stays inside
		// the rectangle.
		endPoint = r.x + r.width - WIDTH;
		
		boundingBox.set(r.x, r.y, WIDTH, HEIGHT);
		
		// Map speed plus up to 5 either way plus 2 per level, capped at 200; speed 60 at level 10
		// gives 75 to 85.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class)) + MathUtils.random(-5f, 5f) + (g.level*2);
		if (speed>200) speed=200;
		skel.setX(boundingBox.x+(boundingBox.width/2));
		skel.setY(boundingBox.y);
		
		solid = true;
	}
	
	/**
	 * Each hit steps walking to hidden shell with 50 points, hidden to sliding at speed 200, and
	 * sliding back to hidden and stopped.
	 */
	public void hit() {
		g.playSound(a.enemy_hitS, 1f);
		if (slide) {
			slide = false;
			state.setAnimation(0, "hide", false);
			speed = 0;
		} else if (shell) {
			slide = true;
			state.setAnimation(0, "roll", true);
			speed = 200;
		} else {
			speed = 0;
			state.setAnimation(0, "hide", false);
			shell = true;
			g.addScore(boundingBox.x + (boundingBox.width/2), boundingBox.y + boundingBox.height, 50);
		}
	}
	
	public void update(float delta){
		super.update(delta);
		
        if (!shell)
		  moveHorizontal();
		else 
		  updateSlide();
        
        if (Math.abs(actualSpeed) > 0) {
        	// While moving, animation time scales with speed: 4 px per frame plays it at twice
        	// real time.
        	state.update((Math.abs(actualSpeed)) * delta * 0.5f);
        } else 
        	state.update(delta);
		
        // Once no longer solid and not flying, it only falls until it leaves the screen.
        if (!solid && !flying)
        	updateDeathAnimation();
	}
	
	void updateSlide(){
		if (!flying){
			float posY = boundingBox.y;
			int tileY = th.getTileY(posY);
			// If the centre or a point 10 px inside either side of the bottom edge lies in a
			// blocked tile, the shell snaps onto that tile's top: tileY 3 with 32-px tiles gives y
			// = 128.
			if (th.tileContainsProperty(boundingBox.x + boundingBox.width/2, posY, "blocked") ||
					th.tileContainsProperty(boundingBox.x + 10, posY, "blocked") ||
					th.tileContainsProperty(boundingBox.x + boundingBox.width - 10, posY, "blocked")){
				boundingBox.y = (tileY*g.mapLayer.getTileHeight()) + g.mapLayer.getTileHeight();
				velocityY = 0;
			}	
			
			// Both branches add actualSpeed; moveRight only picks which probe, 5 px inside the
			// leading side, reverses direction on a blocked tile.
			if (moveRight){
				boundingBox.x += actualSpeed;
				if (th.tileContainsProperty(boundingBox.x + boundingBox.width-5, boundingBox.y, "blocked")) moveRight = false;
			} else {
				boundingBox.x += actualSpeed;
				if (th.tileContainsProperty(boundingBox.x+5, boundingBox.y, "blocked")) moveRight = true;
			}
			
			// Gravity adds 1500 per second of downward speed until the fall speed reaches about
			// 500.
			if (velocityY > -500f)
				velocityY -= delta*60*25;
			
			boundingBox.y += delta*velocityY;
			
			if (velocityY < 0)
				verticalCollision();
		}
	}
	
	/**
	 * Takes the first overlapping solid enemy in list order. Another Turtle is destroyed, and this
	 * one too if that Turtle is sliding. Any other enemy is destroyed with force 0.3 from this
	 * shell's centre.
	 */
	void verticalCollision() {
		HorizontalEnemy e = null;
		Turtle t = null;
		Iterator<?> it = g.objects.iterator();
		while (it.hasNext()) {
			DynamicObject o = (DynamicObject) it.next();
			if (o instanceof HorizontalEnemy) {
				if (o instanceof Turtle) {
					if (Intersector.overlaps(((HorizontalEnemy)o).boundingBox, boundingBox) && ((HorizontalEnemy)o).solid && !o.equals(this)) {
						t = ((Turtle)o);
						break;
					}
				} else if (Intersector.overlaps(((HorizontalEnemy)o).boundingBox, boundingBox) && ((HorizontalEnemy)o).solid) {
					e = ((HorizontalEnemy)o);
					break;
				}
			}
		}
		if (e!=null) {
			e.destroyed(0.3f, (boundingBox.x + boundingBox.width/2));
		}
		if (t!=null) {
			if (t.slide) {
				destroyed(0.5f, t.boundingBox.x);
			}
			t.destroyed(0.5f, boundingBox.x);
		}
	}
	
	public void updateDeathAnimation(){
		velocityY -= delta*60*Physics.OBJ_GRAVITY;
		boundingBox.y += (velocityY*delta);
		// Deactivates once 200 px below the map's zero line.
		if (boundingBox.y < -200) active=false;
	}
	
	public void destroyed(float force, float sourceX){
		super.destroyed(force, sourceX);
		g.addScore(boundingBox.x + (boundingBox.width/2), boundingBox.y + (boundingBox.height/2), 100);
        g.playSound(a.enemy_hitS, 1f);
	}
	
	public void draw() {
		skel.setX(boundingBox.x+(boundingBox.width/2));
		skel.setY(boundingBox.y);
		skel.setFlipX(moveRight);
		
		if (rotation > 0){
			skel.findBone("root").setRotation(rotation);
		}
		
		state.apply(skel);
		skel.updateWorldTransform();
		g.m.renderer.draw(b, skel);
	}
	
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
