/*
 * Loads and holds the game's graphics, sounds, music, font, Spine skeletons and tiled levels, and
 * draws a fading loading screen while they stream in. The constructor loads the splash image, font
 * and backgrounds at once and only queues everything else on an AssetManager. Callers then call
 * update each frame: it draws progress until the manager finishes and the splash has faded, runs
 * createTextures to copy every loaded asset into public fields, and sets done. Menu, shop, level
 * and music resources are loaded afterwards on demand through their own methods.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets {
	public TextureRegion closeBtnR;
	public TextureRegion moreBtnR;
	public TextureRegion shopBtnR;
	public TextureRegion arrowLeftR;
	public TextureRegion coinBarR;
	public TextureRegion starBarR;
	public TextureRegion starEmptyR;
	public TextureRegion lifeBarR;
	public TextureRegion shieldBarR;
	public TextureRegion shieldLoadR;
	public TextureRegion flashBarR;
	public TextureRegion flashLoadR;
	public TextureRegion magnetBarR;
	public TextureRegion magnetLoadR;
	public TextureRegion rifleBarR;
	public TextureRegion rifleLoadR;
	public TextureRegion hammerBarR;
	public TextureRegion hammerLoadR;
	public TextureRegion soundOnR;
	public TextureRegion soundOffR;
	public TextureRegion musicOnR;
	public TextureRegion musicOffR;
	public TextureRegion rateBtnR;
	/**
	 * Filled by loadArray from atlas regions coinBox0 through coinBox10; most other indexed arrays
	 * below follow the same prefix-plus-index naming.
	 */
	public TextureRegion coinBoxR[] = new TextureRegion[11];
	public TextureRegion optBarR;
	public TextureRegion shopItemBgR;
	public TextureRegion shopFilledR;
	public TextureRegion shopEmptyR;
	public TextureRegion optBtnR;
	public TextureRegion levelLockedR;
	public TextureRegion dialogBgR;
	public TextureRegion arrowRightR;
	public TextureRegion arrowUpR;
	public TextureRegion arrowDownR;
	public TextureRegion tvBtnR;
	public TextureRegion confirmBtnR;
	public TextureRegion fbBtnR;
	public TextureRegion randomBoxR[] = new TextureRegion[9];
	public TextureRegion randomBoxDepletedR;
	public TextureRegion coinShopR;
	public TextureRegion saveMeTitleR;
	public TextureRegion saveMeBtnR;
	public TextureRegion timerOutlineR;
	public TextureRegion springR;
	public TextureRegion springBoardR;
	public TextureRegion stoneR;
	public TextureRegion fireballR;
	public TextureRegion fireball_rotR;
	public TextureRegion keyR[] = new TextureRegion[4];
	public TextureRegion overlayHorizontalR;
	public TextureRegion overlayVerticalR;
	public TextureRegion coinR[] = new TextureRegion[10];
	public TextureRegion expR[] = new TextureRegion[7];
	public TextureRegion fishR[] = new TextureRegion[2];
	public TextureRegion fishRedR[] = new TextureRegion[2];
	public TextureRegion fishTealR[] = new TextureRegion[2];
	public TextureRegion gamebgR[] = new TextureRegion[3];
	public TextureRegion starR;
	public TextureRegion starCollectedR[] = new TextureRegion[3];
	public TextureRegion purchasedR;
	public TextureRegion buyR;
	public TextureRegion powerSpeedR;
	public TextureRegion powerCannonR;
	public TextureRegion powerShieldR;
	public TextureRegion powerHealthR;
	public TextureRegion powerMagnetR;
	public TextureRegion powerHammerR;
	public TextureRegion powerGlowR;
	public TextureRegion shopIconR[] = new TextureRegion[6];
	/**
	 * All 32 entries point to the same pins region, and the entries of pins_blankR to pins_blank,
	 * set in createTextures; 32 matches the lengths of pLX and pLY and the wrap point in
	 * loadLevel.
	 */
	public TextureRegion pinsR[] = new TextureRegion[32];
	public TextureRegion pins_blankR[] = new TextureRegion[32];
	public TextureRegion buttonShootR;
	public TextureRegion bubbleR[] = new TextureRegion[3];
	public TextureRegion bulletR;
	public TextureRegion ballR;
	public TextureRegion blackR;
	public TextureRegion cloudR;
	public TextureRegion whiteR;
	public TextureRegion shopR;

	public SkeletonData crabData;
	public SkeletonData venusData;
	public SkeletonData playerData;
	public SkeletonData shooterData;
	public SkeletonData ghostData;
	public SkeletonData turtleData;
	public SkeletonData treasureData;
	public SkeletonData birdData;
	public SkeletonData victoryData;
	
	public TiledMap map;
	public BitmapFont font;
	/**
	 * Holds every asset queued in the constructor; its update and getProgress drive the loading
	 * screen, and its get calls feed createTextures.
	 */
	AssetManager manager;
	/**
	 * Becomes true once loading has finished and the splash has faded out; callers should stop
	 * calling update after that because the splash texture has been disposed.
	 */
	public boolean done;
	/**
	 * Paired x and y coordinates, 32 of each; the constructor converts the y values to a bottom-up
	 * axis.
	 */
	public float[] pLX;
	public float[] pLY;
	Texture[] menuT = new Texture[4];
	public TextureRegion[] menuR = new TextureRegion[4];
	SpriteBatch batch;
	Texture loadingScreenT;
	public TextureRegion loadingScreenR;
	public TextureRegion loadingProgressHeadR;
	public TextureRegion loadingProgressMidR;
	public TextureRegion loadingProgressEndR;
	Texture gamebgT[];
	Texture shopT;
	TextureAtlas items;
	/**
	 * Opacity of the loading screen: 1 while loading, falling to 0 during the fade-out.
	 */
	float alpha = 1;
	/**
	 * Delay before the fade starts; it begins at 0, so the fade starts on the first update after
	 * loading completes.
	 */
	float alphaCD = 0;
	/**
	 * -1 matches no track, so the first loadMusic call always switches.
	 */
	private int currentTrack = -1;
	/**
	 * Holds music0.ogg to music7.ogg, queued in the constructor and fetched in createTextures, so
	 * loadMusic accepts indices 0 to 7.
	 */
	Music[] music = new Music[8];
	
	public Sound springS;
	public Sound jumpS;
	public Sound coinS;
	public Sound blockS;
	public Sound keyS;
	public Sound breakWeakS;
	public Sound splashS;
	public Sound hurtS;
	public Sound coinBoxS;
	public Sound messageS;
	public Sound menu_noS;
	public Sound menu_pickS;
	public Sound enemy_hitS;
	public Sound boomS;
	public Sound cannonS;
	public Music activeMusic;
	public Sound power_takeS;
	public Sound power_hitS;
	public Sound purchaseS;
	public Sound treasureS;
	public Sound victoryS;
	public Sound starS;
	public Sound fallS;
	public Sound lockS;
	public Sound fireballS;
	public Sound stoneS;
	public Sound hittingS;
	public TextureRegion notifOnR;
	public TextureRegion notifOffR;

	/**
	 * Loads what the loading screen itself needs directly and only queues the rest, so the heavy
	 * loading happens in later update calls.
	 */
	public Assets(SpriteBatch b) {
		batch = b;
		manager = new AssetManager();
		loadingScreenT = new Texture(Gdx.files.internal("splash.png"));
		// splash.png packs an 800x480 background and, to its right, three progress-bar pieces 53
		// pixels tall: a head 10 wide, a middle 50 wide and an end 10 wide.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		loadingProgressHeadR = new TextureRegion(loadingScreenT, 810, 0, 10, 53);
		loadingProgressMidR = new TextureRegion(loadingScreenT, 820, 0, 50, 53);
		loadingProgressEndR = new TextureRegion(loadingScreenT, 870, 0, 10, 53);
		// The font is built straight from its files rather than through the manager, so it can
		// label the progress while the manager is still loading.
		Texture t = new Texture(Gdx.files.internal("font.png"));
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(
				t, 0, 0, 512, 512), false);

		
		gamebgT = new Texture[3];

		manager.load("items.atlas", TextureAtlas.class);
		manager.load("font.png", Texture.class);
		
		// Each skeleton atlas is later paired with the skeleton.json in the same folder by
		// getSpineData.
		manager.load("player/skeleton.atlas", TextureAtlas.class);
		manager.load("venus/skeleton.atlas", TextureAtlas.class);
		manager.load("cannon/skeleton.atlas", TextureAtlas.class);
		manager.load("crab/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("turtle/skeleton.atlas", TextureAtlas.class);
		manager.load("bird/skeleton.atlas", TextureAtlas.class);
		manager.load("treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("victory/skeleton.atlas", TextureAtlas.class);

		manager.load("sounds/trampoline.ogg", Sound.class);
		manager.load("sounds/jump.ogg", Sound.class);
		manager.load("sounds/coin.ogg", Sound.class);
		manager.load("sounds/coinBox.ogg", Sound.class);
		manager.load("sounds/block.ogg", Sound.class);
		manager.load("sounds/key.ogg", Sound.class);
		manager.load("sounds/weak.ogg", Sound.class);
		manager.load("sounds/splash.ogg", Sound.class);
		manager.load("sounds/hurt.ogg", Sound.class);
		manager.load("sounds/treasure.ogg", Sound.class);
		
		manager.load("sounds/cannon.ogg", Sound.class);
		manager.load("sounds/smash.ogg", Sound.class);
		manager.load("sounds/stone.ogg", Sound.class);
		manager.load("sounds/lock.ogg", Sound.class); 
		manager.load("sounds/gameover.ogg", Sound.class);
		manager.load("sounds/star.ogg", Sound.class);
		manager.load("sounds/levelup.ogg", Sound.class);
		manager.load("sounds/purchase.ogg", Sound.class);
		
		manager.load("sounds/power_hit.ogg", Sound.class);
		manager.load("sounds/power_take.ogg", Sound.class);
		manager.load("sounds/rifle.ogg", Sound.class);
		
		manager.load("sounds/boom.ogg", Sound.class);
		manager.load("sounds/enemy_hit.ogg", Sound.class);
		manager.load("sounds/menu_pick.ogg", Sound.class);
		manager.load("sounds/menu_no.ogg", Sound.class);
		manager.load("sounds/message.ogg", Sound.class);
		for (int i = 0; i < music.length; i++)
			manager.load("music/music" + i + ".ogg", Music.class);
		

		// Backgrounds are loaded synchronously with linear filtering; createTextures later wraps
		// each one in an 800x480 region.
		for (int i = 0; i < gamebgT.length; i++) {
			gamebgT[i] = new Texture(Gdx.files.internal("gamebg" + i + ".png"));
			gamebgT[i].setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}
		pLX = new float[] { 258, 431, 619, 745, 962, 1095, 1282, 1386, 1681,
				1775, 1975, 2095, 2220, 2391, 2505, 2730, 2972, 3169, 3292,
				3401, 3588, 3698, 3886, 4009, 4363, 4477, 4703, 4817, 5023,
				5127, 5294, 5489 };
		pLY = new float[] { 334, 455, 333, 154, 240, 417, 378, 224, 224, 386,
				433, 287, 146, 240, 415, 433, 200, 153, 287, 446, 399, 247, 166,
				334, 380, 200, 206, 390, 437, 287, 137, 236 };
		
		// Converts each y from a top-down to a bottom-up axis against the 480-pixel screen height;
		// for example, 334 becomes 146.
		for (int i=0;i<pLY.length; i++) pLY[i] = 480 - pLY[i];
		

	}

	/**
	 * Advances the manager, draws the loading screen and, once everything is loaded, fades the
	 * splash out at 1.2 alpha per second, about 0.83 seconds from full opacity to zero.
	 */
	public void update(float dt) {

		// Advancing before drawing lets the bar show this frame's progress.
		manager.update();
		draw();

		// manager.update returns true only when the queue is empty, so the fade cannot begin
		// before every asset is available to createTextures.
		if (manager.update()) {
			alphaCD -= dt;
			if (alphaCD <= 0) {
				alpha -= 1.2f * dt;
				// Once the fade reaches zero, the fields are filled before done is set, and the
				// splash texture is released only after the last frame that drew it.
				if (alpha < 0) {
					alpha = 0;
					createTextures();
					done = true;
					disposeLoading();
				}
			}
		}

	}

	
	/**
	 * Tries the requested level and then each following number, wrapping from 31 back to 0, and
	 * returns the level that was actually loaded into map; for example, if 31 fails it moves on to
	 * 0.
	 */
	public int loadLevel(int level){
		while(!getLevel(level)) if (++level >= 32) level = 0;
		return level;
	}
	
	/**
	 * Loads levels/levelN.tmx into map with mipmapped tiles; only a SerializationException counts
	 * as a failed load, other exceptions propagate, and map keeps its old value when loading
	 * fails.
	 */
	boolean getLevel(int level) {
		boolean loaded = true;
		try {
			TmxMapLoader.Parameters p = new TmxMapLoader.Parameters();
			p.generateMipMaps = true;
			p.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
			p.textureMagFilter = Texture.TextureFilter.Nearest;
			map = new TmxMapLoader().load("levels/level" + level + ".tmx", p);
		} catch (SerializationException e) {
			loaded = false;
		}
		return loaded;
	}

	/**
	 * Loads the shop background as an 800x480 region when load is true and disposes it when load
	 * is false, so a false call must follow a true one.
	 */
	public void loadShop(boolean load) {
		if (load) {
			shopT = new Texture(Gdx.files.internal("shopBg.png"));
			shopT.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			shopR = new TextureRegion(shopT, 0, 0, 800, 480);
		} else {
			shopT.dispose();
		}
	}

	/**
	 * Loads or disposes the four textures map0 to map3 together; each region is 1500 pixels wide,
	 * wider than the 800-pixel splash, and a false call needs a prior true one.
	 */
	public void loadMenu(boolean load) {

		for (int i = 0; i < menuT.length; i++)
			if (load) {
				menuT[i] = new Texture(Gdx.files.internal("map" + i + ".png"));
				menuT[i].setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);

				menuR[i] = new TextureRegion(menuT[i], 0, 0, 1500, 480);

			} else {
				menuT[i].dispose();

			}

	}

	/**
	 * Draws the splash background, a progress bar and a percentage label, all faded by alpha.
	 */
	public void draw() {
		batch.begin();
		// At full opacity the background is drawn without blending; during the fade it is tinted
		// with alpha instead.
		if (alpha == 1)
			batch.disableBlending();
		else
			batch.setColor(1, 1, 1, alpha);
		batch.draw(loadingScreenR, 0, 0);
		batch.enableBlending();

		batch.draw(loadingProgressHeadR, 62, 55.5f);
		// The middle piece is stretched to 655 times the progress and the end cap follows it; at
		// progress 0.5 the middle is 327.5 wide and the cap starts at x 399.5.
		batch.draw(loadingProgressMidR, 72, 55.5f, 655 * manager.getProgress(),
				53);
		batch.draw(loadingProgressEndR, 72 + (655 * manager.getProgress()),
				55.5f);
		batch.setColor(1, 1, 1, alpha);

		font.setColor(1, 1, 1, alpha);
		font.getData().setScale(.6f);
		// The label is centred in a box 400 wide starting at x 200, and the percentage is
		// truncated, so a progress of 0.999 shows 99%.
		font.draw(batch, "LOADING..."
				+ (int) (manager.getProgress() * 100) + "%", 200, 100, 400,
				Align.center, true);
		// Restores the shared font to opaque white; the 0.6 scale is left in place.
		font.setColor(1, 1, 1, 1);
		batch.end();
	}

	/**
	 * Copies loaded assets from the manager into the public fields; it must run only after the
	 * manager has finished, since manager.get fails for assets that are not loaded.
	 */
	void createTextures() {
		items = manager.get("items.atlas", TextureAtlas.class);
		
		// The bullet and stone images come from the cannon and bird skeleton atlases rather than
		// from items.atlas.
		bulletR = manager.get("cannon/skeleton.atlas", TextureAtlas.class).findRegion("ball");
		stoneR = manager.get("bird/skeleton.atlas", TextureAtlas.class).findRegion("Layer_11");
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		fireballR = items.findRegion("fireball");
		fireball_rotR = items.findRegion("fireball_rot");
		starR = items.findRegion("star");
		starEmptyR = items.findRegion("starEmpty");
		lifeBarR = items.findRegion("lifeBar");
		coinBarR = items.findRegion("coinBar");
		starBarR = items.findRegion("starBar");
		shieldBarR = items.findRegion("shieldBar");
		shieldLoadR = items.findRegion("shieldLoading");
		flashBarR = items.findRegion("flashBar");
		flashLoadR = items.findRegion("flashLoading");
		magnetBarR = items.findRegion("magnetBar");
		magnetLoadR = items.findRegion("magnetLoading");
		rifleBarR = items.findRegion("rifleBar");
		rifleLoadR = items.findRegion("rifleLoading");
		hammerBarR = items.findRegion("hammerBar");
		hammerLoadR = items.findRegion("hammerLoading"); 
		soundOnR = items.findRegion("soundOn");
		soundOffR = items.findRegion("soundOff");
		musicOnR = items.findRegion("musicOn");
		notifOnR = items.findRegion("notifOn");
		notifOffR = items.findRegion("notifOff");
		musicOffR = items.findRegion("musicOff");
		rateBtnR = items.findRegion("rateBtn");
		optBtnR = items.findRegion("optionBtn");
		optBarR = items.findRegion("optionBar");
		fbBtnR = items.findRegion("fbBtn");
		levelLockedR = items.findRegion("levelLocked");
		dialogBgR = items.findRegion("dialogBg");
		closeBtnR = items.findRegion("closeBtn");
		tvBtnR = items.findRegion("tvBtn");
		confirmBtnR = items.findRegion("confirmBtn");
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// flip changes the atlas region object itself, so every use of these two regions sees the
		// flipped image.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		moreBtnR = items.findRegion("gameBtn");
		shopBtnR = items.findRegion("shopBtn");
		powerSpeedR = items.findRegion("powerSpeed");
		powerCannonR = items.findRegion("powerCannon");
		powerShieldR = items.findRegion("powerShield"); 
		powerHealthR = items.findRegion("powerHealth");
		powerMagnetR = items.findRegion("powerMagnet");
		powerHammerR = items.findRegion("powerHammer");
		powerGlowR = items.findRegion("powerGlow");
		buttonShootR = items.findRegion("buttonShoot");
		ballR = items.findRegion("ball");
		randomBoxDepletedR = items.findRegion("randomBoxDepleted");
		cloudR = items.findRegion("cloud");
		saveMeTitleR = items.findRegion("saveMeTitle");
		saveMeBtnR = items.findRegion("saveBtn");
		timerOutlineR = items.findRegion("timerOutline");
		shopItemBgR = items.findRegion("itemBg");
		shopFilledR = items.findRegion("filled");
		shopEmptyR = items.findRegion("empty");
		

		buyR = items.findRegion("buyBtn");
		purchasedR = items.findRegion("bought");
		coinShopR = items.findRegion("coinBarShop");
		
		// These two small 2x2 textures are created directly, not through the manager.
		blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);
		whiteR = new TextureRegion(new Texture(Gdx.files.internal("whiteT.png")), 0, 0, 2, 2);

		loadArray(coinBoxR, "coinBox");
		loadArray(fishR, "fish");
		loadArray(fishRedR, "fishRed");
		loadArray(fishTealR, "fishTeal");
		loadArray(keyR, "key");
		loadArray(coinR, "coin");
		loadArray(expR, "exp");
		loadArray(starCollectedR, "starCollected");
		loadArray(randomBoxR, "power_up");
		loadArray(shopIconR, "icon");
		loadArray(bubbleR, "bubble");
		
		// Each scale is applied to the skeleton data as it is read; for example, the crab comes
		// out at 0.35 of its authored size.
		crabData = getSpineData("crab", .35f);
		venusData = getSpineData("venus", 1);
		playerData = getSpineData("player", 1);
		shooterData = getSpineData("cannon", 1);
		ghostData = getSpineData("ghost", .48f);
		turtleData = getSpineData("turtle", .45f);
		birdData = getSpineData("bird", .85f);
		treasureData = getSpineData("treasure", 1);
		victoryData = getSpineData("victory", 1);

		springS = manager.get("sounds/trampoline.ogg", Sound.class);
		jumpS = manager.get("sounds/jump.ogg", Sound.class);
		coinS = manager.get("sounds/coin.ogg", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
		blockS = manager.get("sounds/block.ogg", Sound.class);
		keyS = manager.get("sounds/key.ogg", Sound.class);
		breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
		splashS = manager.get("sounds/splash.ogg", Sound.class);
		hurtS = manager.get("sounds/hurt.ogg", Sound.class);
		treasureS = manager.get("sounds/treasure.ogg", Sound.class);
		hittingS = manager.get("sounds/smash.ogg", Sound.class);
		stoneS = manager.get("sounds/stone.ogg", Sound.class);
		// Several fields take files with other names; for example, fireballS uses cannon.ogg and
		// cannonS uses rifle.ogg.
		fireballS = manager.get("sounds/cannon.ogg", Sound.class);
		lockS = manager.get("sounds/lock.ogg", Sound.class);
		fallS  = manager.get("sounds/gameover.ogg", Sound.class);
		starS = manager.get("sounds/star.ogg", Sound.class);
		victoryS = manager.get("sounds/levelup.ogg", Sound.class);
		purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
		
		power_hitS = manager.get("sounds/power_hit.ogg", Sound.class);
		power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
		cannonS = manager.get("sounds/rifle.ogg", Sound.class);
		boomS = manager.get("sounds/boom.ogg", Sound.class);
		enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
		menu_pickS = manager.get("sounds/menu_pick.ogg", Sound.class);
		menu_noS = manager.get("sounds/menu_no.ogg", Sound.class);
		messageS = manager.get("sounds/message.ogg", Sound.class);
		for (int i = 0; i < music.length; i++)
			music[i] = manager.get("music/music" + i + ".ogg", Music.class);
		

		// Each region takes the top-left 800x480 of its background texture.
		for (int i = 0; i < gamebgR.length; i++) {
			gamebgR[i] = new TextureRegion(gamebgT[i], 800, 480);
		}
		for (int i = 0; i < 32; i++){
			pinsR[i] = items.findRegion("pins");
			pins_blankR[i] = items.findRegion("pins_blank");
		}
	}

	/**
	 * Builds skeleton data from the folder's skeleton.json, resolving attachments against that
	 * folder's atlas, which the manager has already loaded, and scaling positions and sizes by
	 * scale.
	 */
	SkeletonData getSpineData(String data, float scale) {
		SkeletonJson json = new SkeletonJson(manager.get(data
				+ "/skeleton.atlas", TextureAtlas.class));
		json.setScale(scale); // Resolve the JSON file into skeleton data.

		return json.readSkeletonData(Gdx.files.internal(data
				+ "/skeleton.json"));
	}

	
	/**
	 * Switches the active track only when the index changes: the old track is stopped and the new
	 * one is selected at volume 0 without being played, leaving start and volume to callers.
	 */
	public void loadMusic(int track){
		if (currentTrack!=track){
			currentTrack = track;
			if (activeMusic != null) activeMusic.stop();
			activeMusic = music[track];
			activeMusic.setVolume(0);
		}		
	}

	/**
	 * Fills every slot with the atlas region named prefix plus index, such as fish0 and fish1; a
	 * name missing from the atlas leaves null in that slot.
	 */
	void loadArray(TextureRegion[] array, String data) {
		for (int i = 0; i < array.length; i++) {
			array[i] = items.findRegion(data + i);
		}
	}

	/**
	 * Creates one texture per slot from internal files named prefix plus index, with no extension
	 * added.
	 */
	void loadTexture(Texture[] array, String data) {
		for (int i = 0; i < array.length; i++) {
			array[i] = new Texture(Gdx.files.internal(data + i));
		}
	}

	public float getTextureWidth(TextureRegion texture) {
		return texture.getRegionWidth();
	}

	public float getTextureHeight(TextureRegion texture) {
		return texture.getRegionHeight();
	}

	/**
	 * Clears the manager, which unloads only the assets it queued; textures created directly are
	 * not released here.
	 */
	public void dispose() {
		manager.clear();
	}

	/**
	 * Releases the splash texture once the loading screen is no longer drawn.
	 */
	void disposeLoading() {
		loadingScreenT.dispose();
	}
}
