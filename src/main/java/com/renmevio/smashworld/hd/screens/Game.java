/*
 * Runs one play session of a tile-map platformer. Loading a level binds the map layers, sets tile
 * properties, cuts scatter textures and calls reset, which spawns every named map object into
 * objects and places the player. Each update copies the touch state from m, advances the player,
 * updates objects and floating texts back to front (dropping finished ones) and moves the camera,
 * with optional rumble. draw paints background, tile layers and objects in a fixed depth order,
 * then the HUD under an 800 by 480 projection. postConstruct must run before loadLevel, and the
 * victory panel and revive prompt route restarts and level changes through the overlay fade into
 * transitionDone.
 */
package com.renmevio.smashworld.hd.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.Main;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.entities.Canon;
import com.renmevio.smashworld.hd.entities.Coin;
import com.renmevio.smashworld.hd.entities.CoinBox;
import com.renmevio.smashworld.hd.entities.Crab;
import com.renmevio.smashworld.hd.entities.Crate;
import com.renmevio.smashworld.hd.entities.Evil;
import com.renmevio.smashworld.hd.entities.Flying;
import com.renmevio.smashworld.hd.entities.Hero;
import com.renmevio.smashworld.hd.entities.Lava;
import com.renmevio.smashworld.hd.entities.Piranha;
import com.renmevio.smashworld.hd.entities.Platform;
import com.renmevio.smashworld.hd.entities.RandomBox;
import com.renmevio.smashworld.hd.entities.TileScatter;
import com.renmevio.smashworld.hd.entities.Toast;
import com.renmevio.smashworld.hd.entities.Trap;
import com.renmevio.smashworld.hd.entities.Turtle;
import com.renmevio.smashworld.hd.interfaces.TransitionListener;
import com.renmevio.smashworld.hd.utils.Assets;
import com.renmevio.smashworld.hd.utils.CamHandler;
import com.renmevio.smashworld.hd.utils.Dialog;
import com.renmevio.smashworld.hd.utils.FloatingText;
import com.renmevio.smashworld.hd.utils.RemovedTile;
import com.renmevio.smashworld.hd.utils.TiledHelper;
import com.renmevio.smashworld.hd.utils.Transition;
import com.renmevio.smashworld.hd.utils.Tweenable;

import java.util.Iterator;
import java.util.Random;

/**
 * Listens to overlay so that the fade calls transitionDone with the reference given to
 * overlay.start.
 */
public class Game implements TransitionListener {

	public final boolean DEMO = false;
	
	Random gen;
	
	public boolean lastMovedRight;

	/**
	 * Indexes into buttonAlpha and buttonTarAlpha; both arrays are sized six, one slot per
	 * constant.
	 */
	public static final int BTN_LEFT = 0, BTN_RIGHT = 1, BTN_DOWN = 2,
			BTN_UP = 3, BTN_SHOT = 4, BTN_HIT = 5;

	/**
	 * Current alpha of each on-screen button, eased toward buttonTarAlpha by updateButtonAlpha;
	 * draw skips the down, hit and shot buttons while their alpha is zero.
	 */
	public float[] buttonAlpha;
	public float[] buttonTarAlpha;

	/**
	 * Touch position and flags copied from m at the start of update, so every check within one
	 * frame sees the same snapshot.
	 */
	float x, y;
	boolean justTouched, isTouched;

	public static final int LEVEL_TO_PLAY = 0;


	public final static int SCATTER_FRG = 3;

	/**
	 * References passed to overlay.start; transitionDone acts only on RESTART and VICTORY_NEXT.
	 */
	public final static int RESTART = 0, VICTORY_NEXT = 1, VICTORY_MENU = 2;

	public int level;
	public int levelType; // 0 grass, 1 desert, 2 dungeon, 3 ice
	public TiledMapTileLayer backgroundLayer, waterLayer, mapLayer, grassLayer,
			hideLayer, undergroundLayer;
	MapLayer objectLayer, enemiesLayer;
	OrthogonalTiledMapRenderer mapRenderer;

	public float gameTime;

	float delta, time;

	/**
	 * Every entry is cast to DynamicObject in update, draw and drawDebug, so only DynamicObject
	 * instances may be added.
	 */
	public Array<Object> objects;

	public Hero player;

	Circle playCirc, closeCirc, exitCirc;
	public Circle leftCirc, rightCirc, upCirc, downCirc, shootCirc;

	TextureRegion[] platformTextureR;

	/**
	 * Level numbers per theme; loadLevel tests them in the order grass, dungeon, ice, desert to
	 * choose levelType and platform tiles.
	 */
	int[] grassLevel = {0,1,2,3,4,5,6,7};
	int[] desertLevel = {8,9,10,11,12,13,14,15};
	int[] dungeonLevel = {16,17,18,19,20,21,22,23};
	int[] iceLevel = {24,25,26,27,28,29,30,31};

	float coinBoxOffsetY, coinBoxVelocity, gameOverT, instrAlpha;
	boolean instructions, started;

	public Transition overlay;
	public TiledHelper th;

	public int starsCollected;

	public int score;
	public String scoreString;

	public static boolean INVINSIBLE = false, DEBUG_MODE = false, DEBUG_UI = false;

	public static final boolean START_MENU = true;
	/**
	 * Indexed by levelType, so level type 2 loads music track 3.
	 */
	public final static int[] MUSIC_BY_LEVEL_TYPE = { 1, 2, 3, 4 };

	public boolean victoryScreen;

	public TextureRegion coinBoxDepletedR;

	ParticleEffectPool fxPool;
	public ShapeRenderer debug;
	public float redOverlayT;

	public Main m;
	public SpriteBatch b;
	public Assets a;
	public CamHandler camHandler;
	float camW, camH;

	Tweenable iconTween, victoryTween;
	public Tweenable saveMeTween;

	/**
	 * Screen shake: rumbleT counts down from totalRumbleT, and camUpdate scales rumblePower by
	 * their ratio so the shake fades linearly to nothing.
	 */
	private float rumblePower, rumbleT, totalRumbleT;

	public Game(Main m) {

		gen = new Random();
		lastMovedRight = true;
		
		buttonAlpha = new float[6];
		buttonTarAlpha = new float[6];

		playCirc = new Circle(328, 247, 50);
		closeCirc = new Circle(140, 247, 50);
		exitCirc = new Circle(443, 632, 34);

		leftCirc = new Circle();
		rightCirc = new Circle();
		upCirc = new Circle();
		downCirc = new Circle();
		shootCirc = new Circle();

		// Nine regions each, one per 23-pixel cell of a 3 by 3 split tile; loadLevel fills them
		// for the current theme.
		boxScatterR = new TextureRegion[9];
		weakScatterR = new TextureRegion[9];
		objects = new Array<Object>();
		platformTextureR = new TextureRegion[4];
		mouse = new Vector3();
		texts = new Array<Object>();
		removedTiles = new Array<RemovedTile>();

		this.m = m;
		b = m.b;
		a = m.a;

		camHandler = m.camHandler;
		camW = camHandler.getCam().viewportWidth;
		camH = camHandler.getCam().viewportHeight;

		iconTween = new Tweenable();
		saveMeTween = new Tweenable();
		victoryTween = new Tweenable();

		

		overlay = new Transition(m);
		overlay.setSpeed(2);
		overlay.setBlackoutTime(0.1f);
		overlay.addListener(this);

		th = new TiledHelper();

		// Touch areas in the same coordinates draw uses for the HUD: left and right arrows sit 150
		// apart at the bottom left, down and up 150 apart at the bottom right, with shoot above
		// them.
		leftCirc.set(80, 50, 70);
		rightCirc.set(leftCirc.x + 150, 50, 70);

		downCirc.set(580, 50, 70);
		upCirc.set(downCirc.x + 150, 50, 70);

		shootCirc.set(740, 180, 60);

		debug = m.debug;
	}

	/**
	 * Returns the first solid HorizontalEnemy, in list order, whose bounding box overlaps the
	 * player's, or null; overlapping enemies that are not solid are passed over.
	 */
	public HorizontalEnemy enemyCollision() {
		for (Object o : objects) {
			if (o instanceof HorizontalEnemy) {
				if (Intersector.overlaps(player.boundingBox,
						((HorizontalEnemy) o).boundingBox)) {
					if (((HorizontalEnemy) o).solid)
						return (HorizontalEnemy) o;
				}
			}
		}
		return null;
	}


	
	/**
	 * Tiles cleared from mapLayer during play, kept so that reset(true) can put them back before
	 * the list is emptied.
	 */
	Array<RemovedTile> removedTiles;
	
	/**
	 * Records the cell's current tile before clearing it; the cell at tileX, tileY must exist,
	 * because getCell's result is used without a check.
	 */
	public void removeTile (int tileX,int tileY) {
		removedTiles.add(new RemovedTile(tileX,
				tileY, mapLayer.getCell(tileX, tileY).getTile()));
		mapLayer.getCell(tileX, tileY).setTile(null);
	}
	
	/**
	 * Clears the tile and spawns nine TileScatter pieces on a 3 by 3 grid 23 pixels apart,
	 * starting at the tile's lower-left corner, with index running 0 to 8 bottom row first. For
	 * tile (2,5) with 70-pixel tiles, pieces start at x 140, 163, 186 and y 350, 373, 396. The
	 * boxScatterR parameter hides the field of the same name.
	 */
	public void destroyBlock(int tileX, int tileY,
			TextureRegion[] boxScatterR, float velScl) {
		removeTile(tileX, tileY);
		int index = 0;
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 3; i++) {
				objects.add(new TileScatter(this, index,
						tileX * mapLayer.getTileWidth() + i * 23, tileY
						* mapLayer.getTileHeight() + j * 23, boxScatterR, velScl));
				index++;
			}
		}
	}

	boolean arrayContainsValue(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				return true;
		}
		return false;
	}

	/**
	 * Needs m.player to exist already, and must run before loadLevel, because loading and reset
	 * use player; it also builds the victory skeleton at x 400, y 210 and its animation state.
	 */
	public void postConstruct() {
		player = m.player;
		victorySkel = new Skeleton(a.victoryData);
		victorySkel.setX(400);
		victorySkel.setY(210);
		victoryState = new AnimationState(new AnimationStateData(a.victoryData));
	}
	

	public TextureRegion[] boxScatterR, weakScatterR;

	public void loadLevel(int level) {
		
		this.level = level;
		// a.loadLevel may hand back a different number than the one requested, and from here on
		// this.level holds the returned value.
		this.level = a.loadLevel(this.level);
					
		player.handleMultiTouch();

		// One renderer is kept across levels; later loads only give it the new map.
		if (mapRenderer == null)
			mapRenderer = new OrthogonalTiledMapRenderer(a.map);
		else
			mapRenderer.setMap(a.map);

		// The world, objects and enemies layers are used unchecked below and in reset, so every
		// map must contain them; the others are optional and null-checked where set.
		mapLayer = (TiledMapTileLayer) a.map.getLayers().get("world");
		waterLayer = (TiledMapTileLayer) a.map.getLayers().get("water");
		grassLayer = (TiledMapTileLayer) a.map.getLayers().get("grass");
		backgroundLayer = (TiledMapTileLayer) a.map.getLayers().get(
				"background");
		undergroundLayer = (TiledMapTileLayer) a.map.getLayers().get(
				"underground");
		hideLayer = (TiledMapTileLayer) a.map.getLayers().get("hidden");
		objectLayer = a.map.getLayers().get("objects");
		enemiesLayer = a.map.getLayers().get("enemies");

		mapLayer.setOpacity(1f);
		if (waterLayer != null)
			waterLayer.setOpacity(1f);
		if (grassLayer != null)
			grassLayer.setOpacity(1f);
		if (hideLayer != null)
			hideLayer.setOpacity(1f);
		// Background tiles are shown at 30% opacity so they read as distant scenery.
		if (backgroundLayer != null)
			backgroundLayer.setOpacity(0.3f);

		th.setMapLayer(mapLayer);

		coinBoxDepletedR = a.map.getTileSets().getTile(21)
				.getTextureRegion();

		// A level found in none of the four arrays keeps the previous levelType and platform
		// textures.
		if (arrayContainsValue(grassLevel, this.level)) {
			levelType = 0;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 25)
						.getTextureRegion();
		} else if (arrayContainsValue(dungeonLevel, this.level)) {
			levelType = 2;
			platformTextureR[0] = a.map.getTileSets().getTile(45)
					.getTextureRegion();
			platformTextureR[1] = a.map.getTileSets().getTile(15)
					.getTextureRegion();
			platformTextureR[2] = a.map.getTileSets().getTile(23)
					.getTextureRegion();
			platformTextureR[3] = a.map.getTileSets().getTile(16)
					.getTextureRegion();
		} else if (arrayContainsValue(iceLevel, this.level)) {
			levelType = 3;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 50)
						.getTextureRegion();
		} else if (arrayContainsValue(desertLevel, this.level)) {
			levelType = 1;
			for (int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 56)
						.getTextureRegion();
		}

		// Properties go onto the shared tileset tiles, so they apply to every cell using these
		// ids: 167 to 175 get blocked, 170 to 172 also get destructible, and 173 to 175 also get
		// weak, each with an empty string value.
		putTile(167,"blocked","");

		putTile(168,"blocked","");
		putTile(169,"blocked","");

		putTile(170,"blocked","");
		putTile(170,"destructible","");
		putTile(171,"blocked","");
		putTile(171,"destructible","");
		putTile(172,"blocked","");
		putTile(172,"destructible","");

		putTile(173,"blocked","");
		putTile(173,"weak","");

		putTile(174,"blocked","");
		putTile(174,"weak","");

		putTile(175,"blocked","");
		putTile(175,"weak","");

		// Chooses this theme's destructible tile image (tile 19 for grass or an unmatched type,
		// 170 to 172 otherwise) and cuts it into nine 23-pixel regions.
		TextureRegion txt = a.map.getTileSets().getTile(19)
				.getTextureRegion();
		if (levelType == 1)
			txt = a.map.getTileSets().getTile(170).getTextureRegion();
		else if (levelType == 2)
			txt = a.map.getTileSets().getTile(171).getTextureRegion();
		else if (levelType == 3)
			txt = a.map.getTileSets().getTile(172).getTextureRegion();
		int index = 0;
		// Rows run from j = 2 down to 0 because region y counts down from the top of the image, so
		// indexes 0 to 2 are the bottom row, which matches the bottom-first spawn order in
		// destroyBlock.
		for (int j = 2; j >= 0; j--) {
			for (int i = 0; i < 3; i++) {
				boxScatterR[index] = new TextureRegion(txt, i * 23, j * 23, 23,
						23);
				index++;
			}
		}

		// Same nine-way split for the weak tile image, with tile 22 as the grass default.
		txt = a.map.getTileSets().getTile(22).getTextureRegion();
		if (levelType == 1)
			txt = a.map.getTileSets().getTile(173).getTextureRegion();
		else if (levelType == 2)
			txt = a.map.getTileSets().getTile(174).getTextureRegion();
		else if (levelType == 3)
			txt = a.map.getTileSets().getTile(175).getTextureRegion();
		index = 0;
		for (int j = 2; j >= 0; j--) {
			for (int i = 0; i < 3; i++) {
				weakScatterR[index] = new TextureRegion(txt, i * 23, j * 23, 23,
						23);
				index++;
			}
		}

		a.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
		m.musicVolume = 0.5f;

		// reset(false) spawns objects without restoring removed tiles; the removal list is still
		// cleared there.
		reset(false);
	}
	
	/**
	 * Writes one property onto tileset tile num; getTile must find that id, since its result is
	 * used directly.
	 */
	void putTile(int num,String type,Object value) {
		a.map.getTileSets().getTile(num).getProperties().put(type, value);
	}

	float victoryAlpha;
	Skeleton victorySkel;
	AnimationState victoryState;

	/**
	 * Fills the rectangle with coins on a 70-pixel grid, each centred in its cell. A 140 by 70
	 * rectangle at (0,0) gives coins at (35,35) and (105,35); a 150-wide one gets a third column
	 * because 150 / 70 is about 2.14 and the loop continues while i is below it.
	 */
	void createCoins (Rectangle rect) {
		
		for (int j = 0; j < rect.height / 70f; j++)
			for (int i = 0; i < rect.width / 70f; i++)
				objects.add(new Coin(this, rect.x + 35f + i
						* 70, rect.y + 35f
						+ j * 70));
		
	}

	/**
	 * Rebuilds the level's dynamic state from the map. With restartLevel true, tiles removed
	 * during play are put back first; either way the removal list is then emptied. score is not
	 * reset here.
	 */
	public void reset(boolean restartLevel) {
		victoryScreen = false;
		victoryAlpha = 0;
		victoryTween.setX(0f);
		redOverlayT = 0;
		starsCollected = 0;
		time = 0;
		rumbleT = 0f;

		

		// Old objects are dropped before respawning, so calling reset again never duplicates map
		// objects.
		objects.clear();

		player.saveMe = false;

		if (restartLevel) {

			Iterator<RemovedTile> it = removedTiles.iterator();

			while (it.hasNext()) {
				RemovedTile t = it.next();
				mapLayer.getCell(t.tileX, t.tileY).setTile(t.tile);
			}

			m.musicVolume = 0.5f;
		}

		removedTiles.clear();

		// Objects are matched by name and unknown names are ignored; getName is compared
		// unchecked, so every rectangle object on this layer needs a name.
		for (MapObject o : objectLayer.getObjects()) {

			if (o instanceof RectangleMapObject) {
				if (o.getName().equals("spawn")) {

					if (o.getProperties().containsKey("type")) {
						if (o.getProperties().get("type").equals("player")) {
							Rectangle rect = ((RectangleMapObject) o)
									.getRectangle();
							// Player x is the spawn rectangle's horizontal centre and y its bottom
							// edge.
							player.boundingBox.setPosition(rect.x + rect.width
									/ 2, rect.y);
						}
					}
				} else if (o.getName().equals("platform")) {
					objects.add(new Platform(this, o, platformTextureR));
				} else if (o.getName().equals("spring")) {
					objects.add(new Toast(this, o));
				} else if (o.getName().equals("coinBox")) {
					objects.add(new CoinBox(this, o));
				} else if (o.getName().equals("coins")) {
					Rectangle rect = ((RectangleMapObject) o).getRectangle();
					createCoins(rect);
				} else if (o.getName().equals("treasure")) {
					objects.add(new Crate(this, o));
				} else if (o.getName().equals("randomBox")) {
					objects.add(new RandomBox(this, o));
				}
			}

		}

		// Enemies are matched by name in the same way; every rectangle object on the enemies layer
		// likewise needs a name.
		for (MapObject o : enemiesLayer.getObjects()) {

			if (o instanceof RectangleMapObject) {
				if (o.getName().equals("snail")) {
					objects.add(new Turtle(this, o));
				} else if (o.getName().equals("fish")) {
					objects.add(new Piranha(this, o));
				} else if (o.getName().equals("worm")) {
					objects.add(new Trap(this, o));
				} else if (o.getName().equals("barnacle")) {
					objects.add(new Canon(this, o));
				} else if (o.getName().equals("fireball")) {
					objects.add(new Lava(this, o));
				} else if (o.getName().equals("fly")) {
					objects.add(new Flying(this, o));
				} else if (o.getName().equals("mouse")) {
					objects.add(new Crab(this, o));
				} else if (o.getName().equals("ghost")) {
					objects.add(new Evil(this, o));
				}
			}
		}

		waterXOffset = 0;
		player.reset();

		// The camera starts 50 pixels ahead of the player's centre in the last facing direction
		// and 40 above the box bottom, the same target camUpdate follows, and is limited to the
		// map's pixel size.
		camHandler.setValues((lastMovedRight ? 50 : -50)
				+ (player.boundingBox.width / 2 + player.boundingBox.x),
				player.boundingBox.y + 40f, 1f);
		camHandler.setScreenLimits(0f, mapLayer.getWidth()
				* mapLayer.getTileWidth(), 0f, mapLayer.getHeight()
				* mapLayer.getTileHeight());
		// Runs after the camera is placed, because resetBg reads the camera position.
		resetBg();
	}

	float waterAccum, waterDeg, waterXOffset, waterYOffset;

	/**
	 * Scrolls every water tile sideways one pixel per 1/40 s, wrapping at 70, and bobs it on a
	 * sine wave: round(3 sin(deg) minus 3) stays between minus 6 and 0, giving 0 at 90 degrees and
	 * minus 6 at 270. Offsets are set on the tile objects themselves, so all cells sharing a tile
	 * move together.
	 */
	void animateFluids() {
		waterAccum += delta * 40f;
		// At most one pixel is added per frame; any excess accumulated beyond that stays in
		// waterAccum.
		if (waterAccum >= 1f) {
			waterAccum -= 1f;
			waterXOffset++;
			if (waterXOffset >= 70f)
				waterXOffset -= 70f;
		}

		waterDeg += delta * 160f;
		waterYOffset = MathUtils.round(MathUtils.sinDeg(waterDeg)
				* 3f - 3f);

		for (int y = 0; y < waterLayer.getHeight(); y++) {
			for (int x = 0; x < waterLayer.getWidth(); x++) {
				TiledMapTileLayer.Cell c = waterLayer.getCell(x, y);
				if (c != null) {
					if (c.getTile() != null) {
						c.getTile().setOffsetX(waterXOffset);
						c.getTile().setOffsetY(waterYOffset);
					}
				}
			}
		}

	}



	/**
	 * Advances one frame by delta seconds, updating the HUD state and overlay every frame and the
	 * world only while the player is alive and no victory panel is shown.
	 */
	public void update(float delta) {

		this.delta = delta;

		x = m.x;
		y = m.y;
		justTouched = m.justTouched;
		isTouched = m.isTouched;



			updateGameBg();

			updateButtonAlpha();

			overlay.update(delta);

			// Keeps falling below zero; draw shows the red border only while the value is positive
			// and uses it as the alpha.
			redOverlayT -= delta;

			if (!victoryScreen) {
				player.update(delta);

				// The back key opens the quit dialog at most once per 0.5 s, gated by m.backDelay;
				// confirming switches to the menu and mutes the music.
				if (Gdx.input.isKeyPressed(Keys.BACK)
						&& m.backDelay < 0){
					 
						m.backDelay = 0.5f;
						m.showDialog("Quit! Are you sure?",
								new Dialog.OnEventListener() {

							@Override
							public void confirm() {
								m.chgScreen(Main.MENU);
								m.musicVolume = 0.0f;
								m.install = true;
							}

						});
					}
				
			}

			// Called every frame because it also drives the revive prompt when no victory panel is
			// up.
			updateVictoryScreen();

			// World simulation pauses while the player is dead or the victory panel is shown.
			if (player.alive && !victoryScreen) {

				animateFluids();

				// Walking backwards lets removeIndex drop inactive objects without skipping the
				// next one, and objects appended during an update are first updated on the
				// following frame.
				for (int i = objects.size - 1; i >= 0; i--) {
					DynamicObject o = (DynamicObject) objects.get(i);
					o.update(delta);
					if (!o.active)
						objects.removeIndex(i);
				}

				// Floating texts are dropped once fully faded.
				for (int i = texts.size - 1; i >= 0; i--) {
					FloatingText t = (FloatingText) texts.get(i);
					t.update(delta);
					if (t.alpha <= 0)
						texts.removeIndex(i);
				}

				camUpdate();

			}

			// A dead player is asked to return only while lives remain; with none left, nothing
			// here changes state.
			if (!player.alive && player.lives > 0)
				player.returnGame();
		
		

	}

	Vector3 mouse;
	public float fallSpd;

	/**
	 * Follows the same look-ahead target as reset. While a rumble is active, the target gets a
	 * random offset and rumbleT is decreased.
	 */
	void camUpdate() {
		float posX = (lastMovedRight ? 50 : -50)
				+ (player.boundingBox.width / 2 + player.boundingBox.x);
		float posY = player.boundingBox.y + 40f;

		if (rumbleT > 0) {
			float currentRumblePower = rumblePower * (rumbleT / totalRumbleT);
			// Each axis moves within plus or minus the current power: with rumblePower 10 and half
			// of totalRumbleT left, offsets fall between minus 5 and 5.
			float rX = (gen.nextFloat() - 0.5f) * 2f * (currentRumblePower);
			float rY = (gen.nextFloat() - 0.5f) * 2f * (currentRumblePower);
			
			camHandler.setTarget(posX + rX, posY + rY, 1.0f);
			camHandler.update();
			rumbleT -= delta;
		} else {
			camHandler.setTarget(posX,  posY, 1.0f);
			camHandler.update();
		}
	}

	/**
	 * A new shake replaces the current one only if it lasts at least as long as the time
	 * remaining; a shorter request is ignored.
	 */
	public void rumbleScreen(float time, float pwr) {
		if (time >= rumbleT) {
			rumblePower = pwr;
			totalRumbleT = time;
			rumbleT = time;
		}
	}

	Circle nextCircle;

	Rectangle fbRect;
	Circle restartCircle;
	Rectangle coinSaveRect;
	Circle menuCircle;

	public boolean ratedApp;
	Circle rateAcceptCirc;
	Circle rateDenyCirc;

	{
		// The instance initializer runs before the constructor body. Victory button areas start at
		// the origin and are moved every frame to follow skeleton bones, while the rate and
		// coin-save areas keep fixed positions.
		nextCircle = new Circle(0, 0, 25);
		fbRect = new Rectangle(0, 0, 130, 50);
		restartCircle = new Circle(0, 0, 25);
		coinSaveRect = new Rectangle(367, 190, 230, 83);
		menuCircle = new Circle(0, 0, 25);
		rateAcceptCirc = new Circle(400, 139, 80);
		rateDenyCirc = new Circle(553, 326, 40);
	}

	/**
	 * On the victory panel, fades it in, handles button taps and tracks the button areas;
	 * otherwise, runs the revive countdown and the coin payment.
	 */
	void updateVictoryScreen() {
		if (victoryScreen) {

			player.updateAnim(delta);

			// The panel fades in over one second. When it completes, a rate prompt with one of
			// four random messages is offered if m.showRatePrompt allows it and the player has not
			// accepted before.
			if (victoryAlpha < 1f) {
				victoryAlpha += delta;
				if (victoryAlpha >= 1f) {
					victoryAlpha = 1f;
					if (m.showRatePrompt() && !ratedApp) {
						m.showDialog(messageReview[m.gen.nextInt(4)],
								new Dialog.OnEventListener() {

							@Override
							public void confirm() {
								ratedApp = true;
								// Opens the app's store page, built from the package name reported
								// by m.com.
								m.com.openURL("market://details?id=" + m.com.getPackage());
							}

						});
					}
				}
			}

			// Taps are tested in the order next, restart, menu, share, so overlapping areas go to
			// the first match; past level 31 a tap on next falls through to the other tests.
			if (justTouched && victoryAlpha >= 1f) {
				if (nextCircle.contains(x, y) && level < 31) {
					overlay.start(VICTORY_NEXT);
					 m.install = false;

				} else {
					if (restartCircle.contains(x, y)) {
						overlay.start(RESTART);
						 m.install = false;

					} else {
						if (menuCircle.contains(x, y)) {
							m.chgScreen(Main.MENU);
							 m.install = true;

						}else {
							if(fbRect.contains(x,y)) {
								m.com.share(String.valueOf(level + 1));
							}
						}
					}
				}
			}

			// Each hit area follows its bone: bone x plus skeleton x, and bone y minus 18 plus the
			// background bone's y. These run after the tap test, so a tap is checked against the
			// previous frame's positions.
			restartCircle.setPosition(victorySkel.findBone("btnReloadBn")
					.getX() + victorySkel.getX(), victorySkel.findBone("btnReloadBn")
					.getY() -18
					 + victorySkel.findBone("BackgroundBn")
					.getY());
			menuCircle.setPosition(victorySkel.findBone("btnLevelBn").getX()
					+ victorySkel.getX(), victorySkel.findBone("btnLevelBn").getY()-18+ victorySkel.findBone("BackgroundBn")
					.getY());
			nextCircle.setPosition(
					victorySkel.findBone("btnNextBn").getX()
							+ victorySkel.getX(), victorySkel.findBone("btnNextBn").getY()-18+ victorySkel.findBone("BackgroundBn")
					.getY());
			
			// The share rectangle is centred horizontally on its bone and sits 40 below it.
			fbRect.setPosition(
					victorySkel.findBone("shareBn").getX()
					+ victorySkel.getX() - fbRect.width/2f, victorySkel.findBone("shareBn").getY()-40+ victorySkel.findBone("BackgroundBn")
					.getY());

		} else {
			// The countdown runs only while the dialog is fully open, with the tween at 1 or more.
			// Once it reaches zero and the tween is exactly 1, setSaveMe(false) starts the closing
			// tween, which then restarts the level.
			if (player.saveMe) {
				if (player.saveMeT > 0) {

					if (saveMeTween.getX() >= 1f)
						player.saveMeT -= delta;
				} else {
					if (saveMeTween.getX() == 1f)
						setSaveMe(false);
				}

				if (justTouched && player.saveMeT > 0) {
					if (coinSaveRect.contains(x, y)) {
						// Cost rises by 1000 per level from 10000, so level 3 costs 13000. Paying
						// goes through addScore with a negative amount, which also plays the
						// purchase sound.
						int cost = level * 1000 + 10000;
						if (score < cost)
							m.com.showDialog("Whoops", "Not enough coin - Cost " + cost, "OK");
						else{
							addScore(player.boundingBox.x, player.boundingBox.y, -cost);
							player.giveLife(1);
						}
					}
				}

			}
		}
	}

	public void playSound(Sound sound, float vol) {
		m.playSound(sound, vol);
	}

	/**
	 * The victoryScreen guard makes the body run once per victory. The best star count per level
	 * only ever rises, and the next level is unlocked only if that index exists.
	 */
	public void levelCompleted() {
		if (!victoryScreen) {
			victoryScreen = true;
			playSound(a.victoryS, 1f);
			m.musicVolume = 0.0f;

			if (starsCollected > m.menu.starsCollected[level]) {
				m.menu.starsCollected[level] = starsCollected;
			}

			if (level + 1 < m.menu.levelUnlocked.length)
				m.menu.levelUnlocked[level + 1] = true;

			// The panel drops in over one second with a bounce; the icon tween is reset to 0 and
			// starts two seconds later.
			Tween.to(victoryTween, 0, 1f).target(1f)
					.ease(TweenEquations.easeOutBounce).start(m.tweenManager);

			iconTween.setX(0f);
			Tween.to(iconTween, 0, 1f).target(1f).delay(2f)
					.ease(TweenEquations.easeOutBack).start(m.tweenManager);

			victorySkel.setSlotsToSetupPose();

			// Animation names are built from the star count, so the skeleton data needs a star and
			// an idle animation for every reachable count.
			victoryState.setAnimation(0, "star" + starsCollected, false);
			victoryState.addAnimation(0, "idle" + starsCollected, true, 0);

			if (level == 31) {
				victorySkel.findSlot("Layer_12").setAttachment(null);
			}
		}
	}

	Array<Object> texts;
	

	/**
	 * Wraps to level 0 once the next number reaches Level.totalLevel.
	 */
	void loadNextLevel() {
		int nextLvl = level + 1;
		if (nextLvl >= Level.totalLevel)
			nextLvl = 0;
		
		loadLevel(nextLvl);
	}

	/**
	 * Paints back to front: theme background, underground tiles, objects with drawOrder -1, then
	 * water and world tiles, then objects with drawOrder 0 and the player, then hidden tiles and
	 * floating texts. Then come the HUD, the victory or revive overlays, the fade overlay and
	 * optional debug shapes.
	 */
	public void draw() {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		b.setProjectionMatrix(camHandler.getCam().combined);

		b.setColor(1, 1, 1, 1);
		b.begin();		

		// Two copies of the theme background are drawn side by side at bg and bg plus the viewport
		// width, so horizontal scrolling never shows a gap; type 2 draws none.
		switch (levelType) {
		case 0:
			b.draw(a.gamebgR[0], bg + camHandler.getCam().viewportWidth,
					camHandler.getCam().position.y - camH / 2, camW, camH);
			b.draw(a.gamebgR[0], bg, camHandler.getCam().position.y - camH
					/ 2, camW, camH);
			break;
		case 1:
			b.draw(a.gamebgR[1], bg + camHandler.getCam().viewportWidth,
					camHandler.getCam().position.y - camH / 2, camW, camH);
			b.draw(a.gamebgR[1], bg, camHandler.getCam().position.y - camH
					/ 2, camW, camH);
			break;
		case 3:
			b.draw(a.gamebgR[2], bg + camHandler.getCam().viewportWidth,
					camHandler.getCam().position.y - camH / 2, camW, camH);
			b.draw(a.gamebgR[2], bg, camHandler.getCam().position.y - camH
					/ 2, camW, camH);
		default:
			break;
		}

		b.end();

		// setView reads its culling bounds from the zoom but keeps the already computed combined
		// matrix, so zoom 1.2 widens the rendered tile area without scaling the view; zoom is
		// restored straight away.
		camHandler.getCam().zoom = 1.2f;
		mapRenderer.setView(camHandler.getCam());
		camHandler.getCam().zoom = 1.0f;

		mapRenderer.getBatch().begin();
		if (undergroundLayer != null)
			mapRenderer.renderTileLayer(undergroundLayer);
		mapRenderer.getBatch().end();

		// Objects with drawOrder -1 and a player in water are drawn before the water layer, so the
		// water covers them.
		b.begin();
		for (Object o : objects) {
			if (((DynamicObject) o).drawOrder == -1)
				((DynamicObject) o).draw();
		}
		b.end();

		if (player.inWater) {
			b.begin();
			m.player.draw(player.boundingBox.x
					+ player.boundingBox.width / 2, player.boundingBox.y
					+ 21f, delta);
			b.end();
		}

		mapRenderer.getBatch().begin();
		mapRenderer.renderTileLayer(waterLayer);
		mapRenderer.renderTileLayer(mapLayer);
		if (grassLayer != null)
			mapRenderer.renderTileLayer(grassLayer);

		mapRenderer.getBatch().end();

		// Objects with drawOrder 0, and a player out of water, are drawn over the world tiles;
		// objects with any other drawOrder are not drawn in this method.
		b.begin();
		for (Object o : objects) {
			if (((DynamicObject) o).drawOrder == 0)
				((DynamicObject) o).draw();
		}

		if (!player.inWater)
			m.player.draw(player.boundingBox.x
					+ player.boundingBox.width / 2, player.boundingBox.y
					+ 21f, delta);

		b.end();

		mapRenderer.getBatch().begin();

		if (hideLayer != null)
			mapRenderer.renderTileLayer(hideLayer);

		mapRenderer.getBatch().end();

		b.begin();

		for (Object o : texts)
			((FloatingText) o).draw();

		b.end();

		// UI
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800,
				480);
		// The HUD uses a fixed 800 by 480 projection set on the line above; the next frame's
		// setProjectionMatrix call restores the camera view.
		b.begin();

		// Each obtained key is drawn at x 3, stacked 40 apart upward from y 220.
		for (int i = 0; i < 4; i++) {
			if (player.keyObtained[i])
				b.draw(a.keyR[i], 3f, i * 40 + 220);
		}

		b.setColor(1f, 1f, 1f, 1f);

		b.draw(a.coinBarR, 10, 470
				- a.getTextureHeight(a.coinBarR), a
				.getTextureWidth(a.coinBarR), a
				.getTextureHeight(a.coinBarR));

		b.draw(a.starBarR, 123, 470
				- a.getTextureHeight(a.starBarR), a
				.getTextureWidth(a.starBarR), a
				.getTextureHeight(a.starBarR));

		a.font.setColor(1f, 1f, 1f, 1f);
		a.font.getData().setScale(0.35f);
		a.font.draw(b, scoreString, 53.5f, 463, 396f, Align.left, true);
		a.font.draw(b, Integer.toString(starsCollected), 167,
				463, 10f, Align.center, true);

		// The lives counter fades with the player skeleton's alpha.
		b.setColor(1f, 1f, 1f, player.skel.getColor().a);

		b.draw(a.lifeBarR, 715, 470
				- a.getTextureHeight(a.lifeBarR), a
				.getTextureWidth(a.lifeBarR), a
				.getTextureHeight(a.lifeBarR));
		a.font.setColor(1f, 1f, 1f, player.skel.getColor().a);
		a.font.draw(b, Integer.toString(player.lives), 763,
				463, 10f, Align.center, true);

		// Only one power-up bar is shown, picked in the order flash, shield, magnet, rifle,
		// hammer. The fill width is the remaining share of its timer, so 3 s left of 12 draws a
		// quarter.
		if (player.powerUpFlashT > 0) {

			b.draw(a.flashBarR, 301, 426.5f,
					a.getTextureWidth(a.flashBarR),
					a.getTextureHeight(a.flashBarR));
			b.draw(a.flashLoadR, 352, 447.8f,
					a.getTextureWidth(a.flashLoadR)
					* (player.powerUpFlashT / player.totalFlashT),
					a.getTextureHeight(a.flashLoadR));

		} else {
			if (player.powerUpShieldT > 0) {
				b.draw(a.shieldBarR, 301, 426.5f,
						a.getTextureWidth(a.shieldBarR),
						a.getTextureHeight(a.shieldBarR));
				b.draw(a.shieldLoadR, 352, 447.8f,
						a.getTextureWidth(a.shieldLoadR)
						* (player.powerUpShieldT / player.totalShieldT),
						a.getTextureHeight(a.shieldLoadR));
			} else {
				if (player.powerUpMagnetT > 0) {
					b.draw(a.magnetBarR, 301, 426.5f,
							a.getTextureWidth(a.magnetBarR),
							a.getTextureHeight(a.magnetBarR));
					b.draw(a.magnetLoadR, 352, 447.8f,
							a.getTextureWidth(a.magnetLoadR)
							* (player.powerUpMagnetT / player.totalMagnetT),
							a.getTextureHeight(a.magnetLoadR));

				} else {
					if (player.powerUpRifleT > 0) {
						b.draw(a.rifleBarR, 301, 426.5f,
								a.getTextureWidth(a.rifleBarR),
								a.getTextureHeight(a.rifleBarR));
						b.draw(a.rifleLoadR, 352, 447.8f,
								a.getTextureWidth(a.rifleLoadR)
								* (player.powerUpRifleT / player.totalRifleT),
								a.getTextureHeight(a.rifleLoadR));
					}else {
						if (player.powerUpHammerT > 0) {
						b.draw(a.hammerBarR, 301, 426.5f,
								a.getTextureWidth(a.hammerBarR),
								a.getTextureHeight(a.hammerBarR));
						b.draw(a.hammerLoadR, 352, 447.8f,
								a.getTextureWidth(a.hammerLoadR)
								* (player.powerUpHammerT / player.totalHammerT),
								a.getTextureHeight(a.hammerLoadR));
						}
					}
				}
			}
		}

		// Touch buttons are hidden during victory; hit and shot share one texture and circle, so
		// either one shows at the shoot position.
		if (!victoryScreen) {
			b.setColor(1f, 1f, 1f, buttonAlpha[BTN_LEFT]);
			b.draw(a.arrowLeftR, leftCirc.x
					- a.getTextureWidth(a.arrowLeftR) / 2, leftCirc.y
					- a.getTextureHeight(a.arrowLeftR) / 2);
			b.setColor(1f, 1f, 1f, buttonAlpha[BTN_RIGHT]);
			b.draw(a.arrowRightR, rightCirc.x
					- a.getTextureWidth(a.arrowRightR) / 2,
					rightCirc.y - a.getTextureHeight(a.arrowRightR)
					/ 2);

			b.setColor(1f, 1f, 1f, buttonAlpha[BTN_UP]);
			b.draw(a.arrowUpR, upCirc.x
					- a.getTextureWidth(a.arrowUpR) / 2, upCirc.y
					- a.getTextureHeight(a.arrowUpR) / 2);
			if (buttonAlpha[BTN_DOWN] > 0) {
				b.setColor(1f, 1f, 1f, buttonAlpha[BTN_DOWN]);
				b.draw(a.arrowDownR, downCirc.x
						- a.getTextureWidth(a.arrowDownR) / 2,
						downCirc.y - a.getTextureHeight(a.arrowDownR)
						/ 2);
			}

			if (buttonAlpha[BTN_HIT] > 0) {
				b.setColor(1f, 1f, 1f, buttonAlpha[BTN_HIT]);
				b.draw(a.buttonShootR, shootCirc.x
						- a.getTextureWidth(a.buttonShootR) / 2,
						shootCirc.y - a.getTextureHeight(a.buttonShootR)
						/ 2);
			}
			if (buttonAlpha[BTN_SHOT] > 0) {
				b.setColor(1f, 1f, 1f, buttonAlpha[BTN_SHOT]);
				b.draw(a.buttonShootR, shootCirc.x
						- a.getTextureWidth(a.buttonShootR) / 2,
						shootCirc.y - a.getTextureHeight(a.buttonShootR)
						/ 2);
			}

			b.setColor(1f, 1f, 1f, 1f);
		}

		// Four strips frame the screen; the negative width and height draw the right and top
		// strips as mirror images of the left and bottom ones.
		if (redOverlayT > 0f) {
			b.setColor(1f, 1f, 1f, redOverlayT);
			b.draw(a.overlayVerticalR, 0f, 0f, 50f, 480f);
			b.draw(a.overlayVerticalR, 800f, 0f, -50f, 480f);
			b.draw(a.overlayHorizontalR, 50f, 0f, 700f, 50f);
			b.draw(a.overlayHorizontalR, 50f, 480f, 700f, -50f);
			b.setColor(1f, 1f, 1f, 1f);
		}

		if (victoryScreen) {

			// The black backdrop reaches 70% opacity at full fade.
			b.setColor(1f, 1f, 1f, victoryAlpha * 0.7f);
			b.draw(a.blackR, 0, 0, 800f, 480f);
			b.setColor(1f, 1f, 1f, 1f);

			// The panel animation starts advancing only after half the fade.
			if (victoryAlpha >= 0.5f)
				victoryState.update(delta);

			// The panel slides down from 450 above its rest y of 210 as victoryTween goes from 0
			// to 1; at 0.5 it sits at 435.
			victorySkel.setY(210 + (450f - 450f * victoryTween.getX()));
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();

			m.renderer.draw(b, victorySkel); // Draw the skeleton
												// images.

			a.font.getData().setScale(0.5f * victorySkel.findBone("BackgroundBn")
					.getScaleY());
			// The level number follows the background bone's scale and the Layer_13 slot's alpha,
			// so it animates with the panel.
			a.font.setColor(1f, 1f, 1f,
					victorySkel.findSlot("Layer_13").getColor().a);
			a.font.draw(b,
					String.valueOf(level+1),
					victorySkel.getX()
							+ victorySkel.findBone("BackgroundBn").getX() - 35f
							+ 20f
							* victorySkel.findBone("BackgroundBn").getScaleY(),
					victorySkel.findBone("BackgroundBn").getY() + 20f
							* victorySkel.findBone("BackgroundBn").getScaleY(),
					100f, Align.center, true);
		

		}

		if (player.saveMe) {
			// The revive dialog scales about its centre with saveMeTween; Back easing can
			// overshoot 1, so alpha is capped at 1.
			b.setColor(1, 1, 1, Math.min(saveMeTween.getX(), 1));
			b.draw(a.dialogBgR, 134, 105, a
					.getTextureWidth(a.dialogBgR) / 2f, a
					.getTextureHeight(a.dialogBgR) / 2f, a
					.getTextureWidth(a.dialogBgR), a
					.getTextureHeight(a.dialogBgR), saveMeTween.getX(),
					saveMeTween.getX(), 0);
			b.draw(a.saveMeTitleR, 173, 307, a
					.getTextureWidth(a.saveMeTitleR) / 2f, a
					.getTextureHeight(a.saveMeTitleR) / 2f, a
					.getTextureWidth(a.saveMeTitleR), a
					.getTextureHeight(a.saveMeTitleR), saveMeTween.getX(),
					saveMeTween.getX(), 0);

			b.draw(a.saveMeBtnR, coinSaveRect.x, coinSaveRect.y,
					a.getTextureWidth(a.saveMeBtnR) / 2f,
					a.getTextureHeight(a.saveMeBtnR) / 2f,
					a.getTextureWidth(a.saveMeBtnR),
					a.getTextureHeight(a.saveMeBtnR),
					saveMeTween.getX(), saveMeTween.getX(), 0);

			b.draw(a.timerOutlineR, 203, 175, a
					.getTextureWidth(a.timerOutlineR) / 2f, a
					.getTextureHeight(a.timerOutlineR) / 2f, a
					.getTextureWidth(a.timerOutlineR), a
					.getTextureHeight(a.timerOutlineR),
					saveMeTween.getX(), saveMeTween.getX(), 0);

			b.end();

			b.begin();

			a.font.setColor(1, 1, 1, Math.min(saveMeTween.getX(), 1));
			// Font scale is kept at least 0.01, so it never reaches zero while the tween sits at
			// 0.
			a.font.getData().setScale(0.9f
					* Math.max(0.01f, saveMeTween.getX()));
			// Adding 0.99 before truncating rounds the countdown up: 2.3 s shows 3, and 0 appears
			// only below 0.01.
			a.font.draw(b, String.valueOf(
					(int) (player.saveMeT + 0.99f)), 255,
					250f + 20f * saveMeTween.getX(), 20, Align.center, true);

			a.font.getData().setScale(0.65f
					* Math.max(0.01f, saveMeTween.getX()));
			// Shows the same cost formula updateVictoryScreen charges.
			a.font.draw(b, String.valueOf(level * 1000 + 10000),
					coinSaveRect.x + 100f,
					240 + 20f * saveMeTween.getX(), 200 * saveMeTween.getX(),
					Align.left, true);

		}

		b.end();
		
		// The fade overlay draws after the batch ends, on top of everything.
		overlay.draw();

		if (DEBUG_MODE) {
			// On the victory panel, outlines the button hit areas in HUD coordinates; otherwise,
			// draws world hit boxes.
			if (victoryScreen) {
				debug.setProjectionMatrix(b.getProjectionMatrix());
				debug.begin(ShapeType.Line);
				debug.setColor(0.37254901960784313725490196078431f, 0.82745098039215686274509803921569f, 0.37254901960784313725490196078431f, 0.7f);
				debug.circle(nextCircle.x, nextCircle.y, nextCircle.radius);
				debug.circle(restartCircle.x, restartCircle.y,
						restartCircle.radius);

				debug.circle(menuCircle.x, menuCircle.y, menuCircle.radius);

				debug.rect(fbRect.x, fbRect.y, fbRect.width, fbRect.height);
				debug.end();
			} else {
				drawDebug();
			}
		}

	}

	float bg, bg2;

	/**
	 * Moves each alpha toward its target by 1.5 per second, or 3 for up and down, clamped so it
	 * never overshoots; from 0 toward 1 with delta 0.1, shot reaches 0.15 and up reaches 0.3.
	 */
	private void updateButtonAlpha() {
		for (int i = 0; i < 6; i++) {
			if (buttonAlpha[i] < buttonTarAlpha[i]) {
				buttonAlpha[i] += (i == BTN_UP || i == BTN_DOWN ? delta
						* 1.5f * 2 : delta * 1.5f);
				if (buttonAlpha[i] > buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			} else {
				if (buttonAlpha[i] > buttonTarAlpha[i]) {
					buttonAlpha[i] -= (i == BTN_UP || i == BTN_DOWN ? delta
							* 1.5f * 2 : delta * 1.5f);
					if (buttonAlpha[i] < buttonTarAlpha[i])
						buttonAlpha[i] = buttonTarAlpha[i];
				}
			}
		}
	}

	/**
	 * bg moves at half the camera movement and bg2 at 0.8. Moving right, a copy whose right edge
	 * passes the view's left edge jumps to that edge. Moving left, a copy right of that edge jumps
	 * one width left, so the two drawn copies keep covering the view.
	 */
	void updateGameBg() {
		if (levelType != 2) {

			float moveBy = camHandler.getMove();

			if (moveBy != 0 && player.alive && !victoryScreen) {

				boolean move = camHandler.moveRight();

				float camX = camHandler.getCam().position.x;
				float leftPos = camX - camW / 2;

				bg += (moveBy * 0.5f);

				if (bg + camW < leftPos && move)
					bg = leftPos;
				if (bg > leftPos && !move)
					bg = leftPos - camW;

				bg2 += (moveBy * 0.8f);

				if (bg2 + camW < leftPos && move)
					bg2 = leftPos;
				if (bg2 > leftPos && !move)
					bg2 = leftPos - camW;

			}

		}
	}

	/**
	 * Both offsets start one viewport width left of the camera centre; type 2 leaves them
	 * unchanged.
	 */
	void resetBg() {
		if (levelType != 2) {
			bg = camHandler.getCam().position.x - camHandler.getCam().viewportWidth;
			bg2 = camHandler.getCam().position.x - camHandler.getCam().viewportWidth;
		}
	}

	/**
	 * Negative amounts play the purchase sound. The floating text shows the signed amount, and
	 * scoreString is rebuilt from the new total.
	 */
	public void addScore(float x, float y, int score) {

		if (score < 0)
			playSound(a.purchaseS, 1f);

		this.score += score;

		texts.add(new FloatingText(m, x, y, Integer.toString(score),
				0.7f));
		scoreString = m.convertScore(this.score);
	}

	/**
	 * Same as the text in addScore, but with 1.7 as the last argument where addScore passes 0.7.
	 */
	public void floatText(float x, float y, String text) {
		texts.add(new FloatingText(m, x, y, text, 1.7f));
	}

	/**
	 * Draws translucent filled boxes in world coordinates: the player's in yellow, then each
	 * object's own debug shapes after the colour switches to red.
	 */
	void drawDebug() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.setProjectionMatrix(camHandler.getCam().combined);
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.5f);
		debug.begin(ShapeType.Filled);
		debug.rect(player.boundingBox.x, player.boundingBox.y,
				player.boundingBox.width, player.boundingBox.height);
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		for (Object o : objects)
			((DynamicObject) o).drawDebug();
		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Picked with nextInt(4), so at least four entries must remain.
	 */
	private static String[] messageReview = {
			"Does the Control work well on you? Let us know. Thankyou!",
			"Level too hard / easy? Help us fix the levels, Thankyou!",
			"Should we add more powerups, enemy etc? Tell us your ideas!",
			"You've enough playing. Would you like to rate & review? Thankyou." };

	/**
	 * Called by overlay when its fade finishes: RESTART rebuilds the current level with removed
	 * tiles restored, and VICTORY_NEXT loads the following level.
	 */
	@Override
	public void transitionDone(int reference) {

		switch (reference) {
		case RESTART: reset(true);break;
		case VICTORY_NEXT: loadNextLevel();break;
		}
	}

	/**
	 * Sets the tween to the opposite end first: showing grows it from 0 to 1 with overshoot, and
	 * hiding shrinks it from 1 to 0. The callback fires on completion, the engine's default, and
	 * acts only after hiding, by clearing saveMe and starting a restart fade.
	 */
	public void setSaveMe(boolean show) {
		saveMeTween.setX(show ? 0 : 1);
		Tween to = Tween.to(saveMeTween, 0, 1f).target(show ? 1 : 0)
				.ease(show ? Back.OUT : Back.IN).start(m.tweenManager);

		to.setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (!show) {
					player.saveMe = show;
					overlay.start(RESTART);
					m.install = false;
				}
			}

		});

	}

}
