/*
 * Runs the level-select map and the upgrade shop as one screen, switching between them with a
 * Transition and storing the current view in screen. Gesture callbacks (pan, fling, tap) write
 * scroll positions and velocities; update(delta) applies momentum, clamping and snapping each
 * frame, and draw() renders from the same fields and the tween values. The Main instance supplies
 * the batch, assets, preferences, tween manager and touch position. Call order: construct (which
 * reads saved progress), postConstruct() to show the map, then update and draw every frame;
 * dispose() releases the menu assets.
 */
package com.renmevio.smashworld.hd.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.renmevio.smashworld.hd.Main;
import com.renmevio.smashworld.hd.interfaces.TransitionListener;
import com.renmevio.smashworld.hd.utils.Assets;
import com.renmevio.smashworld.hd.utils.Dialog;
import com.renmevio.smashworld.hd.utils.Transition;
import com.renmevio.smashworld.hd.utils.Tweenable;

public class Level extends GestureDetector.GestureAdapter implements TransitionListener {

	/**
	 * Screen ids: WORLD and SHOP are compared against screen and passed to transition.start, and
	 * GAME is handed to main.chgScreen when a level starts.
	 */
	static final int GAME = 1, WORLD = 0, SHOP = 2;

	protected static final int totalLevel = 32;

	/**
	 * Ratios of the real screen size to the 800x480 layout the coordinates below are written in;
	 * they are read once when the class loads, so Gdx.graphics must already exist by then.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 800f, Sy = Gdx.graphics.getHeight() / 480f;

	public boolean active;

	final boolean UNLOCK_MENU;

	private int currentWorld;

	/**
	 * delta is kept from update so shopSwipe can scale its snap speed by it; the velocities are in
	 * layout pixels per frame.
	 */
	float delta,flingVel,shopFlingVel,menuPos,shopPos;

	public int levelToLoad;

	public boolean loadingWorld, loadingShop;

	public boolean musicOn,soundOn,notifOn;

	float tweenShopOffset = 260,tweenLevelOffset = 260;

	private int screen;

	float shopScale[]= new float[6],worldScale[]= new float[totalLevel];

	/**
	 * One row per shop item and one column per upgrade level, in thousands of coins. buyItem
	 * multiplies by 1000 and draw prints the raw value with "K"; for example, item 0 at level 2
	 * costs 50 * 1000 = 50000.
	 */
	int[][] itemCost = {
		{10,30,50,70},
		{15,35,55,75},
		{20,40,60,80},
		{25,45,65,85},
		{30,50,70,90},
		{100,200,300,400}};
	/**
	 * Upgrade level bought for each item, from 0 to 4; while it is below 4 it selects the itemCost
	 * column of the next purchase.
	 */
	public int[] itemUnlock = new int[6];

	public String itemType[]={"Energy Drink","Rifle Bullets","Iron Shield","Coin Magnet","Magic Hammer","Coin Double"};

	public float[] itemQuant = {0,0.25f,0.5f,0.75f,1f};

	public boolean[] levelUnlocked = new boolean[totalLevel];

	public int[] starsCollected = new int[totalLevel];

	/**
	 * Hit areas in the 800x480 layout; shopScrollableRect limits where shop flings and pans take
	 * effect.
	 */
	private Rectangle scrollableArea = new Rectangle(0, 80, 800, 302);

	private Rectangle shopScrollableRect = new Rectangle(0, 80, 800, 300);

	Vector2 lerp = new Vector2(), lerpTarget = new Vector2();

	float targetMenuPos;

	/**
	 * Button hit circles in layout coordinates; soundCir, musicCir, notifCir and rateCir are
	 * replaced every frame in updateZone so they follow the sliding options bar.
	 */
	Circle exitCir = new Circle(80,400,40), tvCir = new Circle(720,400,40);

	Circle linkCir = new Circle(630,55,35), shopCir = new Circle(170,55,35);

	Circle rateCir = new Circle(45,72,35), soundCir = new Circle(45,252,35);

	Circle musicCir = new Circle(45,342,35), notifCir = new Circle(45,162,35);

	Circle fbCir = new Circle(740,50,35), optionCir = new Circle(60,55,35);

	Rectangle[] levelRect = new Rectangle[totalLevel],buyRect = new Rectangle[6];

	Main main;
	SpriteBatch batch;
	Assets assets;
	ShapeRenderer debug;
	Preferences prefs;

	private GestureDetector detector;

	Transition transition;

	/**
	 * Each Tweenable's x value is animated through main.tweenManager and read back as a scale,
	 * offset or alpha during drawing.
	 */
	Tweenable shopIconTween,shopItemTween,iconTween,starTween,coinShake,worldTween,btnTween;

	/**
	 * Takes the shared batch, assets, shape renderer and preferences from main, routes gestures
	 * from a GestureDetector to this class, and registers for transition callbacks. It then builds
	 * a 100x85 hit rectangle at each level pin's base position and reads saved progress, so
	 * assets.pLX and pLY must hold totalLevel entries.
	 */
	public Level(Main main) {
		UNLOCK_MENU = false;
		this.main = main;
		batch = main.b;
		assets = main.a;
		debug = main.debug;
		prefs = main.prefs;

		detector = new GestureDetector(this);

		transition = new Transition(main);
		transition.addListener(this);

		shopIconTween = new Tweenable();
		shopItemTween = new Tweenable();
		iconTween = new Tweenable();
		starTween = new Tweenable();
		coinShake = new Tweenable();
		worldTween = new Tweenable();
		btnTween = new Tweenable();

		for (int i = 0; i < levelRect.length; i++) {
			levelRect[i] = new Rectangle(assets.pLX[i], assets.pLY[i], 100, 85);
		}

		for (int i = 0; i < buyRect.length; i++) {
			// Only y is fixed here; shopSwipe sets x every frame so each button stays under its
			// item.
			buyRect[i] = new Rectangle(0,64,138,55);
		}

		loadData();
	}

	/**
	 * Kept apart from the constructor so the screen is shown (assets, input, intro tweens) only
	 * when this is called.
	 */
	public void postConstruct(){
		load();
	}

	/**
	 * Rebuilds every pin rectangle from its base position plus the map scroll offset, so the hit
	 * areas match where draw places the pins.
	 */
	void swipeLevel(float move) {
		for (int i = 0; i < totalLevel; i++) {
			levelRect[i].setX(assets.pLX[i]+move);
			levelRect[i].setY(assets.pLY[i]);
		}
	}
	
	/**
	 * While the finger is up, the map coasts by flingVel and the velocity loses 7% per frame; for
	 * example, 10 becomes 9.3 and then 8.649. Hitting a bound clamps menuPos and gives it a small
	 * velocity pointing back into the range.
	 */
	public void updateSwipe(){
		if (!main.isTouched) {
			if (flingVel > 3.5f || flingVel < -3.5f) {
				menuPos += flingVel;
			} else
				menuPos += flingVel;
			flingVel *= 0.93f;
		}
		// With an 800-wide view and four 1500-wide background strips drawn at menuPos, the offset
		// -5000 shows map x up to 5800 of 6000.
		float startX = -20f, endX = -5000f;
				
		if (menuPos > startX) {
			menuPos = startX;
			flingVel = -Sx*5f;
		}
		if (menuPos < endX) {
			menuPos = endX;
			flingVel = Sx*5f;
		}

		swipeLevel(menuPos);
	}

	/**
	 * Applies shop momentum whether or not the finger is down, decays it by 7% per call, and
	 * clamps shopPos to [-1700, 200], zeroing the velocity at either end. It then recomputes the
	 * item scales, snaps to the largest item once released and slow, and repositions the buy
	 * buttons.
	 */
	void shopSwipe(){
		if (shopFlingVel > 3.5f || shopFlingVel < -3.5f) {
			shopPos += shopFlingVel;
		} else
			shopPos += shopFlingVel;
			shopFlingVel *= 0.93f;
		float startX = 200f, endX = -1700f;
		if (shopPos > startX) {
			shopPos = startX;
			shopFlingVel = 0f;
		}
		if (shopPos < endX) {
			shopPos = endX;
			shopFlingVel = 0f;
		}
		for (int i = 0; i < shopScale.length; i++) {
			// Item i is centred when shopPos equals -300 * i, and its scale drops 0.2 for every
			// 300 pixels away from that. With shopPos = -300 and the tween at 1, item 1 gets 1.0,
			// items 0 and 2 get 0.8, and item 5 gets 1 - 4 * 0.2 = 0.2.
			shopScale[i] = 1*shopItemTween.getX() - ((Math.abs(0 - (i * 300) - shopPos)/300f) * 0.2f);
		}

		// when released, snap to the largest (most centred) item
		if (!main.isTouched&& shopFlingVel >= -3.5f&&shopFlingVel <= 3.5f) {
			// The strict comparison keeps the first item when two scales tie.
			float scale = -1;
			int it = -1;
			for (int i = 0; i < shopScale.length; i++) {
				if (shopScale[i] > scale){
					scale = shopScale[i];
					it = i;
				}
			}

			// Offset that centres the chosen item; for example, item 2 gives -600.
			targetMenuPos = (it*-300);
			if (shopPos > targetMenuPos) {
				// Speed grows with the distance left, and the clamps below stop it from
				// overshooting. At delta = 1/60 and 100 pixels away, it moves 1 * (100 / 20 + 0.1)
				// = 5.1 pixels.
				shopPos -= delta * 60
						* ((Math.abs(targetMenuPos - shopPos) / 20f) + 0.1f);
				if (shopPos < targetMenuPos)
					shopPos = targetMenuPos;
			} else if (shopPos < targetMenuPos) {
				shopPos += delta * 60
						* ((Math.abs(targetMenuPos - shopPos) / 20f) + 0.1f);
				if (shopPos > targetMenuPos)
					shopPos = targetMenuPos;
			}
		}
		for (int i = 0; i < buyRect.length; i++) {
			// 400 is the layout's horizontal centre and 138 the button width, so each button is
			// centred under its item.
			buyRect[i].setX(400+i*300+shopPos-(138f/2f));
		}
	}

	/**
	 * Resets to the map view, loads the menu assets and installs the gesture detector. The pins
	 * pop in after 0.5 s and the stars after 1.5 s, both eased from 0 to 1, and menu music starts
	 * at half volume.
	 */
	public void load() {
		active = true;
		loadingShop = false;
		screen = Level.WORLD;

		assets.loadMenu(true);
		Gdx.input.setInputProcessor(detector);
		
		iconTween.setX(0f);
		starTween.setX(0f);
		worldTween.setX(1f);
		btnTween.setX(0f);
		
		Tween.to(iconTween, 0, 1)
	    .target(1).delay(0.5f).ease(TweenEquations.easeOutBack)
	    .start(main.tweenManager);
		Tween.to(starTween, 0, 1)
	    .target(1).delay(1.5f).ease(TweenEquations.easeOutBack)
	    .start(main.tweenManager);
		assets.loadMusic(Main.MUSIC_MENU);
		main.musicVolume = 0.5f;
			
		if(main.com.dailyCoins()){
			// nextInt(5) gives 0 to 4, so the gift is 10000 to 50000 in steps of 10000; the open
			// time is stored and flushed right away.
			int gift = (main.gen.nextInt(5)+1)* 10000;
			main.showDialog("You've got daily gift of " + gift + " Coins", null);
			main.addCoins(gift);
			prefs.putInteger("lastOpen", main.com.currentTime());
			prefs.flush();
		}
	}

	/**
	 * Clearing active makes every gesture callback ignore input.
	 */
	public void dispose() {
		active = false;
		assets.loadMenu(false);
	}

	/**
	 * Advances the transition before the active view so a finished transition's screen switch is
	 * seen in the same frame.
	 */
	public void update(float delta) {
		this.delta = delta;
		
		transition.update(delta);
		if(screen == WORLD)updateZone();
		else updateShop();
	}

	/**
	 * Back is throttled by main.backDelay, which gets 0.5 s here. Exit and TV are polled through
	 * main.justTouched, while purchases come through the tap gesture in shopTap.
	 */
	private void updateShop() {
		shopSwipe();

		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			transition.start(WORLD);
		}

		if (main.justTouched) {
			if (exitCir.contains(main.x, main.y)) {
				transition.start(WORLD);
				main.playSound(assets.menu_pickS, 1f);
			} else if (tvCir.contains(main.x, main.y)) {
				main.showDialog("Watch TV and earn 10.000 coins", new Dialog.OnEventListener() {
					public void confirm() {
						main.com.showRewardVideo(false);
					}
				});
			}
		}
	}

	/**
	 * Buttons are 138 wide and spaced 300 apart, so at most one contains the touch point.
	 */
	void shopTap() {
		for (int i = 0; i < buyRect.length; i++) {
			if (buyRect[i].contains(main.x, main.y)) {
				buyItem(i);
			}
		}
	}

	/**
	 * At level 4 nothing happens. Otherwise the coin balance in main.game.score must be strictly
	 * greater than the cost; on success the level rises, the coins are deducted and the score text
	 * is rebuilt.
	 */
	void buyItem(int item) {
		if(itemUnlock[item]<4) {
			int cost = itemCost[item][itemUnlock[item]]*1000;
			if (cost < main.game.score) {
				itemUnlock[item] += 1;
				main.game.score -= cost;
				main.game.scoreString = main.convertScore(main.game.score);
					main.playSound(assets.purchaseS, 1f);
			} else {
				// Shakes the coin display: x runs 0 to 0.3 over 0.1 s, repeated 3 times, and draw
				// moves the coin icon and text by x * 20, so at most 6 pixels.
				coinShake.setX(0);
				Tween.to(coinShake, 0, 0.1f)
				.target(0.3f).ease(Linear.INOUT)
				.repeat(3, 0f)
				.start(main.tweenManager);
				main.playSound(assets.menu_noS, 1f);
			}
		}
	}

	/**
	 * Buttons are checked in this else-if order, so a point inside two areas acts on the first
	 * match; only a point outside all of them is tested against the pins, and the last matching
	 * pin wins.
	 */
	void worldTap() {
		int level = -1;

		if (optionCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			// Slides the options bar open (to 1) or shut (to 0), choosing by which side of 0.5 the
			// tween is on now.
			Tween.to(btnTween, 0, 0.3f)
		    .target(btnTween.getX()>0.5f?0:1).ease(btnTween.getX()>0.5f?Back.IN:Back.OUT)
		    .start(main.tweenManager);
			
		} else if (rateCir.contains(main.x, main.y)) {
			main.showDialog("Would you like to rate & review? Thankyou!", new Dialog.OnEventListener() {
				public void confirm() {main.game.ratedApp = true;main.com.openURL("market://details?id=" + main.com.getPackage());}
			});
		} else if (soundCir.contains(main.x, main.y)) {
			// The click sound plays only when sound is being turned on.
			if(!soundOn){
				soundOn=true;
				main.playSound(assets.menu_pickS, 1f);
			}else{
				soundOn=false;
			}
		} else if (musicCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			if(!musicOn){
				musicOn=true;
			}else{
				musicOn=false;
			}
		} else if (linkCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			showLink();
		} else if (fbCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			main.com.share();
		} else if (shopCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			// Setting loadingShop freezes map scrolling until transitionDone returns to the map.
			loadingShop=true;
			transition.start(SHOP);
		} else if (notifCir.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			notifOn=!notifOn;
		} else {
			for (int i = 0; i < levelRect.length; i++) {
				if(levelRect[i].contains(main.x, main.y)) {
					level = i;
				}
			}
		}
		// currentWorld is set even for a locked pin, because draw animates that pin with
		// worldTween while loadingWorld is true.
		if (level >= 0) {
			currentWorld = level;
			if (levelUnlocked[level]) {
				levelToLoad = level;
				loadingWorld=true;
				main.playSound(assets.menu_pickS, 1f);
				main.musicVolume = 0.0f;
				worldTween.setX(1f);
				// An unlocked pin zooms from 1 to 1.5 over 0.5 s; only when the tween ends does
				// the game screen start and input get detached.
				Tween.to(worldTween, 0, 0.5f)
			    .target(1.5f).ease(Quad.INOUT)
			    .start(main.tweenManager).setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						main.chgScreen(GAME);
						Gdx.input.setInputProcessor(null);
					}
			    });
			} else{
				main.playSound(assets.menu_noS, 1f);
				loadingWorld=true;
				worldTween.setX(0.8f);
				// A locked pin bounces from 0.8 back to 1, and loadingWorld is cleared afterward
				// so scrolling resumes.
				Tween.to(worldTween, 0, 0.2f)
			    .target(1f).ease(Bounce.INOUT)
			    .start(main.tweenManager).setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						loadingWorld=false;
					}
			    });
			}
		}
	}

	/**
	 * Back asks for exit confirmation. Scrolling is frozen during a level or shop transition.
	 */
	void updateZone() {

		if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			main.backDelay = 0.5f;
			main.showDialog("Exit! Are you sure?", new Dialog.OnEventListener() {
				public void confirm() {main.com.exitapp();}
			});
		}

		if (!loadingShop && !loadingWorld){
			updateSwipe();
		}

		// The option circles sit at x = -21 + 80 * btnTween, so at -21 when the bar is shut and at
		// 59 when it is open, with radius 25 instead of their initial 35.
		soundCir=new Circle(-21+80*btnTween.getX(),360,25);
		musicCir=new Circle(-21+80*btnTween.getX(),290,25);
		notifCir=new Circle(-21+80*btnTween.getX(),220,25);
		rateCir=new Circle(-21+80*btnTween.getX(),150,25);
	}

	void showLink() {
		if (main.com.hasLink()) {
			main.com.showNativeLink();
		}
	}

	/**
	 * The presence of "soundOn" marks that progress was saved before. Without it, the defaults
	 * have all settings on, only level 0 unlocked and no upgrades.
	 */
	void loadData() {
		if (prefs.contains("soundOn")) {
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			notifOn = prefs.getBoolean("notifOn");
			main.game.ratedApp = prefs.getBoolean("ratedApp");

			for (int i = 0; i < starsCollected.length; i++) {
				starsCollected[i] = prefs.getInteger("starsCollected"+i);
			}
			for (int i = 0; i < levelUnlocked.length; i++) {
				levelUnlocked[i] = prefs.getBoolean("levelUnlocked"+i);
			}
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = prefs.getInteger("itemUnlock"+i);
			}

		} else {
			soundOn = true;
			musicOn = true;
			notifOn = true;
			levelUnlocked[0] = true;
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = 0;
			}
		}
	}

	/**
	 * Writes the same keys loadData reads, with the array index appended; no flush is called here.
	 */
	public void saveData(){
		prefs.putBoolean("soundOn", soundOn);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("notifOn", notifOn);
		prefs.putBoolean("ratedApp", main.game.ratedApp);

		for (int i = 0; i < starsCollected.length; i++) {
			prefs.putInteger("starsCollected"+i, starsCollected[i]);
		}
		for (int i = 0; i < levelUnlocked.length; i++) {
			prefs.putBoolean("levelUnlocked"+i, levelUnlocked[i]);
		}
		for (int i = 0; i < itemUnlock.length; i++) {
			prefs.putInteger("itemUnlock"+i,itemUnlock[i]);
		}
	}


	/**
	 * Returns 0 when no open time has been stored.
	 */
	public int getLastOpen(){
		return prefs.getInteger("lastOpen", 0);
	}

	/**
	 * Blending is off while the opaque backgrounds are drawn and on for everything else. Font
	 * scales are kept at 0.01 or more so a tween at 0 never gives a zero scale.
	 */
	public void draw() {
		assets.font.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1);
		batch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1);
		batch.begin();
		batch.disableBlending();

		// The map is four 1500-wide strips laid end to end and shifted by menuPos.
		if(screen == WORLD)
			for (int i = 0; i < 4; i++)
				batch.draw(assets.menuR[i], i*1500+menuPos, 0,0,0,1500, 480, 1, 1, 0);
		else
			batch.draw(assets.shopR, 0, 0,800,480);
		
		batch.enableBlending();
		
		if(screen == WORLD){
			for (int i = 0; i < totalLevel; i++) {
				// Every pin uses iconTween and starTween, except the chosen pin during
				// loadingWorld, which follows worldTween for the zoom or bounce.
				if(!loadingWorld || i!=currentWorld){
					batch.draw(levelUnlocked[i]?assets.pinsR[i]:assets.pins_blankR[i], levelRect[i].x , levelRect[i].y,assets.getTextureWidth(assets.pinsR[i])/2f ,assets.getTextureHeight(assets.pinsR[i])/2f
							,assets.getTextureWidth(assets.pinsR[i]),assets.getTextureHeight(assets.pinsR[i]), iconTween.getX(), iconTween.getX(), 0);
					assets.font.getData().setScale(Math.max(0.01f, iconTween.getX()*.56f));
					assets.font.draw(batch,	Integer.toString(i+1),levelRect[i].x+25, levelRect[i].y+40+40*iconTween.getX(),50, Align.center, true);
					for (int u = 0; u < starsCollected[i]; u++) 
						batch.draw(assets.starCollectedR[u], levelRect[i].x+u*assets.getTextureWidth(assets.starCollectedR[u])-2.5f, levelRect[i].y-10,assets.getTextureWidth(assets.starCollectedR[u])/2f,assets.getTextureHeight(assets.starCollectedR[u])/2f,
								assets.getTextureWidth(assets.starCollectedR[u]),assets.getTextureHeight(assets.starCollectedR[u]),starTween.getX(),starTween.getX(),0);

				}else{
					batch.draw(levelUnlocked[currentWorld]?assets.pinsR[currentWorld]:assets.pins_blankR[currentWorld], levelRect[currentWorld].x , levelRect[currentWorld].y,assets.getTextureWidth(assets.pinsR[currentWorld])/2f ,assets.getTextureHeight(assets.pinsR[currentWorld])/2f
							,assets.getTextureWidth(assets.pinsR[currentWorld]),assets.getTextureHeight(assets.pinsR[currentWorld]), worldTween.getX(), worldTween.getX(), 0);
					assets.font.getData().setScale(Math.max(0.01f, worldTween.getX()*.56f));
					assets.font.draw(batch, Integer.toString(i+1), levelRect[i].x, levelRect[i].y+40+40*worldTween.getX(),100f,Align.center, true);
					for (int u = 0; u < starsCollected[i]; u++) 
						batch.draw(assets.starCollectedR[u], levelRect[i].x+u*assets.getTextureWidth(assets.starCollectedR[u])-2.5f, levelRect[i].y-10,assets.getTextureWidth(assets.starCollectedR[u])/2f,assets.getTextureHeight(assets.starCollectedR[u])/2f,
								assets.getTextureWidth(assets.starCollectedR[u]),assets.getTextureHeight(assets.starCollectedR[u]),worldTween.getX(),worldTween.getX(),0);
				}
			}
				
			// The more button is drawn only under the same condition showLink checks.
			if (main.com.hasLink())
	
				batch.draw(assets.moreBtnR, linkCir.x - (assets.getTextureWidth(assets.moreBtnR)/2f), linkCir.y-(assets.getTextureHeight(assets.moreBtnR)/2f),assets.getTextureWidth(assets.moreBtnR)/2f, assets.getTextureHeight(assets.moreBtnR)/2f, 
						assets.getTextureWidth(assets.moreBtnR), assets.getTextureHeight(assets.moreBtnR),iconTween.getX(), iconTween.getX(), 0);
			
			// Option buttons fade with btnTween; min caps the alpha at 1 because Back easing
			// overshoots past 1.
			batch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, Math.min(btnTween.getX(), 1));
			
			// The bar slides by the same 80 * btnTween offset as the option circles in updateZone.
			batch.draw(assets.optBarR, optionCir.x-114+80*btnTween.getX(),optionCir.y+50,assets.getTextureWidth(assets.optBarR)/2f, assets.getTextureHeight(assets.optBarR)/2f,
					assets.getTextureWidth(assets.optBarR),assets.getTextureHeight(assets.optBarR),iconTween.getX(), iconTween.getX(),0);
		
			batch.draw(assets.rateBtnR,
					rateCir.x - (assets.getTextureWidth(assets.rateBtnR)/2f),
					rateCir.y - (assets.getTextureHeight(assets.rateBtnR)/2f),
						assets.getTextureWidth(assets.rateBtnR)/2f, assets.getTextureHeight(assets.rateBtnR)/2f,
						assets.getTextureWidth(assets.rateBtnR), assets.getTextureHeight(assets.rateBtnR), 
						iconTween.getX(), iconTween.getX(), 0);

		batch.draw(notifOn?assets.notifOnR:assets.notifOffR,
				notifCir.x - (assets.getTextureWidth(assets.notifOnR)/2f),
				notifCir.y - (assets.getTextureHeight(assets.notifOnR)/2f),
				assets.getTextureWidth(assets.notifOnR)/2f, assets.getTextureHeight(assets.notifOnR)/2f,
				assets.getTextureWidth(assets.notifOnR),assets.getTextureHeight(assets.notifOnR),
				iconTween.getX(), iconTween.getX(), 0);
			batch.draw(musicOn?assets.musicOnR:assets.musicOffR,
			 musicCir.x-(assets.getTextureWidth(assets.musicOnR)/2f),
			 musicCir.y - (assets.getTextureHeight(assets.musicOnR)/2f),
				assets.getTextureWidth(assets.musicOnR)/2f, assets.getTextureHeight(assets.musicOnR)/2f,
				assets.getTextureWidth(assets.musicOnR), assets.getTextureHeight(assets.musicOnR),
				iconTween.getX(), iconTween.getX(), 0);
			
			batch.draw(soundOn?assets.soundOnR:assets.soundOffR,
				soundCir.x-(assets.getTextureWidth(assets.soundOnR)/2f),
				soundCir.y - (assets.getTextureHeight(assets.soundOnR)/2f),
				assets.getTextureWidth(assets.soundOnR)/2f, assets.getTextureHeight(assets.soundOnR)/2f,
				assets.getTextureWidth(assets.soundOnR), assets.getTextureHeight(assets.soundOnR),
				iconTween.getX(), iconTween.getX(), 0);
			// Alpha goes back to full so the remaining buttons are opaque.
			batch.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1);
			
			batch.draw(assets.optBtnR,
					optionCir.x-(assets.getTextureWidth(assets.optBtnR)/2f),
					 optionCir.y - (assets.getTextureHeight(assets.optBtnR)/2f),
						assets.getTextureWidth(assets.optBtnR)/2f, assets.getTextureHeight(assets.optBtnR)/2f,
						assets.getTextureWidth(assets.optBtnR), assets.getTextureHeight(assets.optBtnR),
						iconTween.getX(), iconTween.getX(), 0);
			
			batch.draw(assets.fbBtnR,
					fbCir.x -(assets.getTextureWidth(assets.fbBtnR)/2f),
					fbCir.y - (assets.getTextureHeight(assets.fbBtnR)/2f),
						assets.getTextureWidth(assets.fbBtnR)/2f, assets.getTextureHeight(assets.fbBtnR)/2f,
						assets.getTextureWidth(assets.fbBtnR), assets.getTextureHeight(assets.fbBtnR),
						iconTween.getX(), iconTween.getX(), 0);

			batch.draw(assets.shopBtnR,
					shopCir.x- (assets.getTextureWidth(assets.shopBtnR)/2f),
					shopCir.y - (assets.getTextureHeight(assets.shopBtnR)/2f),
					assets.getTextureWidth(assets.shopBtnR)/2f, assets.getTextureHeight(assets.shopBtnR)/2f,
					assets.getTextureWidth(assets.shopBtnR), assets.getTextureHeight(assets.shopBtnR),
					iconTween.getX(), iconTween.getX(), 0);


		}else{
			// Item i is drawn at 400 + 300 * i + shopPos and scaled by shopScale[i], matching the
			// positions shopSwipe snaps to.
			for (int i = 0; i < buyRect.length; i++) {
				assets.font.getData().setScale(Math.max(0.01f, (shopIconTween.getX()*0.45f)*shopScale[i]));
				batch.draw(assets.shopItemBgR, 400-(assets.getTextureWidth(assets.shopItemBgR)/2f) + (i*300)+shopPos,42f,
						assets.getTextureWidth(assets.shopItemBgR)/2f, assets.getTextureHeight(assets.shopItemBgR)/2f,
						assets.getTextureWidth(assets.shopItemBgR),assets.getTextureHeight(assets.shopItemBgR),
						shopScale[i], shopScale[i],0);
				
				assets.font.draw(batch, itemType[i], 350-(assets.getTextureWidth(assets.buyR)/2f) + (i*300)+shopPos,210+(shopScale[i]*120f),215f, Align.center, true);
				batch.draw(assets.shopIconR[i], 400-(assets.getTextureWidth(assets.shopIconR[i])/2f) + (i*300)+shopPos,146+(shopScale[i]*40f),
						assets.getTextureWidth(assets.shopIconR[i])/2f, assets.getTextureHeight(assets.shopIconR[i])/2f,
						assets.getTextureWidth(assets.shopIconR[i]),assets.getTextureHeight(assets.shopIconR[i]),
						shopScale[i], shopScale[i],0);

				// Five slots per item: slot k is filled when k is at most the level, so level 0
				// fills one slot and level 4 fills all five.
				for (int k = 0; k < 5; k++) {
					if(itemUnlock[i]<k)
						batch.draw(assets.shopEmptyR,397-(assets.getTextureWidth(assets.shopEmptyR)/2f) + (i*300)+shopPos + k*37*shopScale[i] - (70*shopScale[i]),170-(shopScale[i]*40f),
								assets.getTextureWidth(assets.shopEmptyR)/2f, assets.getTextureHeight(assets.shopEmptyR)/2f,
								assets.getTextureWidth(assets.shopEmptyR),assets.getTextureHeight(assets.shopEmptyR),
								shopScale[i], shopScale[i],0);
					else
						batch.draw(assets.shopFilledR,397-(assets.getTextureWidth(assets.shopFilledR)/2f) + (i*300)+shopPos + k*37*shopScale[i] - (70*shopScale[i]),170-(shopScale[i]*40f),
								assets.getTextureWidth(assets.shopFilledR)/2f, assets.getTextureHeight(assets.shopFilledR)/2f,
								assets.getTextureWidth(assets.shopFilledR),assets.getTextureHeight(assets.shopFilledR),
								shopScale[i], shopScale[i],0);
				}
				assets.font.getData().setScale(Math.max(0.01f, (shopIconTween.getX()*0.46f)*shopScale[i]));
				if(itemUnlock[i]<4){
					batch.draw(assets.buyR, 400-(assets.getTextureWidth(assets.buyR)/2f) + (i*300)+shopPos,174-(shopScale[i]*100f),
						assets.getTextureWidth(assets.buyR)/2f, assets.getTextureHeight(assets.buyR)/2f,
						assets.getTextureWidth(assets.buyR),assets.getTextureHeight(assets.buyR),
						shopScale[i], shopScale[i],0);
					// Shows the next cost in thousands, the same entry buyItem charges times 1000.
					assets.font.draw(batch, itemCost[i][itemUnlock[i]]+"K",400-(assets.getTextureWidth(assets.buyR)/2f) + (i*300)+shopPos,195-(shopScale[i]*80f),115f, Align.center, true);
					assets.font.getData().setScale(Math.max(0.01f, (shopIconTween.getX()*0.3f)*shopScale[i]));
					// Shows the next level's bonus; for example, level 0 shows +25% and level 3
					// shows +100%.
					assets.font.draw(batch, "increase "+"+"+(itemUnlock[i]+1)*25+"%", 380-(assets.getTextureWidth(assets.buyR)/2f) + (i*300)+shopPos,185-(shopScale[i]*10f),155f, Align.center, true);
				}else{
					batch.draw(assets.purchasedR,400-(assets.getTextureWidth(assets.purchasedR)/2f) + (i*300)+shopPos,174-(shopScale[i]*100f),
							assets.getTextureWidth(assets.purchasedR)/2f, assets.getTextureHeight(assets.purchasedR)/2f,
							assets.getTextureWidth(assets.purchasedR),assets.getTextureHeight(assets.purchasedR),
							shopScale[i], shopScale[i],0);
				}	
			}
			
			batch.draw(assets.closeBtnR,
					exitCir.x- (assets.getTextureWidth(assets.closeBtnR)/2f),
					exitCir.y - (assets.getTextureHeight(assets.closeBtnR)/2f),
					assets.getTextureWidth(assets.closeBtnR)/2f, assets.getTextureHeight(assets.closeBtnR)/2f,
					assets.getTextureWidth(assets.closeBtnR), assets.getTextureHeight(assets.closeBtnR),
					shopIconTween.getX(), shopIconTween.getX(), 0);
			
			batch.draw(assets.tvBtnR,
					tvCir.x- (assets.getTextureWidth(assets.tvBtnR)/2f),
					tvCir.y - (assets.getTextureHeight(assets.tvBtnR)/2f),
					assets.getTextureWidth(assets.tvBtnR)/2f, assets.getTextureHeight(assets.tvBtnR)/2f,
					assets.getTextureWidth(assets.tvBtnR), assets.getTextureHeight(assets.tvBtnR),
					shopIconTween.getX(), shopIconTween.getX(), 0);
			
			// The coin icon and balance move sideways with coinShake for the failed-purchase
			// shake.
			batch.draw(assets.coinShopR, 380-(assets.getTextureWidth(assets.coinShopR)/2f)+coinShake.getX()*20, 372,
					assets.getTextureWidth(assets.coinShopR)/2f, assets.getTextureHeight(assets.coinShopR)/2f
					, assets.getTextureWidth(assets.coinShopR), assets.getTextureHeight(assets.coinShopR), shopIconTween.getX(), shopIconTween.getX(), 0);
			assets.font.getData().setScale(Math.max(0.01f, (shopIconTween.getX()*0.56f)));
			assets.font.draw(batch, main.game.scoreString,
					215+coinShake.getX()*20,410+(shopIconTween.getX()*20), 400f, Align.center, true);
		}
		
		batch.end();
		transition.draw();
	}

	/**
	 * flingVel gets a small push of Sx. A ref equal to SHOP swaps the menu assets for the shop
	 * assets, starts shopPos near 0 (item 0 centred) and grows the shop from scale 0. Any other
	 * ref swaps back, reinstalls the gesture detector and restarts the pin and star intro tweens.
	 */
	@Override
	public void transitionDone(int ref) {flingVel = 1*Sx;
		if (ref == SHOP){
			assets.loadMenu(false);
			assets.loadShop(true);
			shopPos=1*Sx;
			shopFlingVel=1*Sx;
			loadingWorld=false;
			screen=SHOP;
			shopIconTween.setX(0f);
			Tween.to(shopIconTween, 0, 1)
			    .target(1).delay(0).ease(TweenEquations.easeOutBack)
			    .start(main.tweenManager);
			shopItemTween.setX(0f);
			Tween.to(shopItemTween, 0, 1)
		    .target(1).delay(0).ease(TweenEquations.easeOutBack)
		    .start(main.tweenManager);
		}
		else{
			assets.loadShop(false);
			assets.loadMenu(true);
			Gdx.input.setInputProcessor(detector);
			Tween.to(iconTween, 0, 1)
		    .target(1).delay(0.5f).ease(TweenEquations.easeOutBack)
		    .start(main.tweenManager);
			Tween.to(starTween, 0, 1)
		    .target(1).delay(1.5f).ease(TweenEquations.easeOutBack)
		    .start(main.tweenManager);
			screen=WORLD;
			loadingShop=false;
			iconTween.setX(0f);
			starTween.setX(0f);
		}
	}

	/**
	 * Uses main.x and main.y rather than the tap arguments, and returns false so the detector
	 * keeps handling the gesture.
	 */
	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (active) {
			if(screen==WORLD)worldTap();
			else if (screen==SHOP)shopTap();
		}
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if (active) {
			if(screen==WORLD){
				scrollableArea.contains(main.x, main.y);
			}
		}
		return false;
	}

	/**
	 * Turns pixels per second into layout pixels per frame; for example, 700 px/s on an 800-wide
	 * screen (Sx = 1) gives 20. A fling on the map counts anywhere, but in the shop only inside
	 * shopScrollableRect.
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if (active) {
			if(screen==WORLD)flingVel = (velocityX / 35f) / Sx;
			else if (screen==SHOP&&shopScrollableRect.contains(main.x, main.y)){
				shopFlingVel = (velocityX / 35f) / Sx;
			}
		}
		return false;
	}

	/**
	 * Dragging moves the view directly in layout pixels. On the map, a fully open options bar
	 * (btnTween exactly 1) is slid shut.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if (active) {
			if(screen==WORLD){
				menuPos += deltaX / Sx;
				if(btnTween.getX() == 1)Tween.to(btnTween, 0, 0.3f).target(0).ease(Back.IN).start(main.tweenManager);
			}
			else if(screen==SHOP&&shopScrollableRect.contains(main.x, main.y))
				shopPos += deltaX / Sx;
		}
		return false;
	}
}
