/*
 * Controls the player character: movement, jumping, climbing, collisions, power-ups, attacks,
 * damage and drawing of its Spine skeleton. Each frame, update() advances the animation and counts
 * down power-up timers, then runs attacks, either ladder climbing or walking with jump and
 * gravity, the damage flicker, and finally pickups at the player's current tile. All motion
 * changes boundingBox in world units and is resolved against "blocked" tiles read through the
 * TiledHelper and against platforms, boxes, springs and enemies in game.objects. Touch input
 * reaches the movement code only through the *Pointer fields, which playerInput fills in and which
 * are read alongside keyboard keys. Animation changes on track 0 pass through setAnimation, and a
 * listener clears finished one-shot tracks and reacts to the "hitend" and "die" events.
 */
package com.renmevio.smashworld.hd.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.renmevio.smashworld.hd.Main;
import com.renmevio.smashworld.hd.blueprints.DynamicObject;
import com.renmevio.smashworld.hd.blueprints.HorizontalEnemy;
import com.renmevio.smashworld.hd.screens.Game;
import com.renmevio.smashworld.hd.utils.Assets;
import com.renmevio.smashworld.hd.utils.TiledHelper;
import com.renmevio.smashworld.hd.values.Physics;

import java.util.Random;

public class Hero  {

	/**
	 * Base seconds for each power-up. addPowerUp multiplies each by (1 + upgrade quantity), so a
	 * rifle with quantity 2 lasts 12 + 2 * 12 = 36 seconds.
	 */
	private static final float SPEED_AMOUNT = 8, RIFLE_AMOUNT = 12,
			SHIELD_AMOUNT = 10, MAGNET_AMOUNT = 10, HAMMER_AMOUNT = 14;

	/**
	 * Upward speed in units per second that jump() sets, before adding a bonus based on frame
	 * time.
	 */
	private static final float JUMP_VEL = 500;

	/**
	 * Latch for updateLastStep, so that lastGround is recorded only once each time the player
	 * leaves solid ground.
	 */
	public boolean checkGround;
	float cloudT;
	float delta;
	public boolean fall;
	private boolean onLift;

	protected final int IDLE = 0, WALK = 1, RUN = 2, JUMP_UP = 3,
			JUMP_DOWN = 4, DIE = 5;

	public AnimationState state;
	boolean hasPower = false;
	Random gen;
	public boolean jumping, onGround;
	public int lives;

	/**
	 * Index of the touch pointer currently held on each on-screen button, or -1 when none is.
	 * playerInput sets these, and the movement code treats a value above -1 like a held key.
	 */
	public int rightPointer = -1, leftPointer = -1, upPointer = -1,
			shootPointer = -1;
	private int downPointer = -1;
	/**
	 * The ...T fields hold the seconds left for each power-up, and the total...T fields hold the
	 * full duration that was granted. A power-up is active only while its remaining time is above
	 * zero.
	 */
	public float powerUpShieldT, powerUpFlashT, powerUpHammerT, powerUpRifleT,
			totalShieldT, totalFlashT, totalHammerT, totalRifleT, totalMagnetT,
			powerUpMagnetT;
	public boolean highJump;
	public int highJumpFrame;
	float highJumpTime;
	public int timesJumped;
	public boolean offCliff;

	/**
	 * Indexed by the integer value of a "key" tile property, so only values 0 to 3 fit. A "chest"
	 * tile with the same value opens when its entry is true, and opening it sets the entry back to
	 * false.
	 */
	public boolean[] keyObtained = new boolean[3 + 1];
	public float velocityY;

	public float saveMeT;
	public boolean saveMe;

	public boolean alive;

	/**
	 * boxCollision is the bounding box of the platform touched in this call. prevBoxColl is the
	 * one from the previous frame, compared by reference to tell when the player has stood on the
	 * same horizontal platform for two frames in a row.
	 */
	Rectangle boxCollision, prevBoxColl;
	public Rectangle boundingBox;
	public int tileY;
	public int tileX;

	public boolean inWater;
	float holdJumpTime, jumpAlphaResetT, dtBasedExtraJump;
	float singleTileTimer;
	public boolean onVerticalPlatformGoingDown;
	Platform platformGoingDown;
	float immortalTimer;
	public float fadeTimer;
	float playerSpd, prevSkelY, prevSkelX;
	Platform playerPlatform;
	boolean hitting;
	Preferences prefs;
	Main main;
	Assets a;
	public Skeleton skel;
	SpriteBatch batch;
	TiledHelper th;
	Game game;
	public int prevSingleTile;

	/**
	 * main.game must already be set, because th and game are read from it here. The animation
	 * mixes blend jump up/down and climb idle/up over 0.1 seconds. Touch input stays inactive
	 * until handleMultiTouch installs inputHandler.
	 */
	public Hero(final Main m) {

		gen = new Random();

		boxCollision = new Rectangle();
		prevBoxColl = new Rectangle();
		boundingBox = new Rectangle();
		boundingBox.setSize(35, 55);

		main = m;
		a = main.a;
		batch = main.b;
		th = main.game.th;
		game = main.game;
		skel = new Skeleton(a.playerData);
		skel.updateWorldTransform();

		AnimationStateData animData = new AnimationStateData(a.playerData);

		animData.setMix("jump_up", "jump_down", 0.1f);
		animData.setMix("jump_down", "jump_up", 0.1f);
		animData.setMix("climb_idle", "climb_up", 0.1f);
		animData.setMix("climb_up", "climb_idle", 0.1f);

		state = new AnimationState(animData);
		state.addListener(listener);
		setAnimation("idle", true);
		prevSingleTile = -9999;

		inputHandler = playerInput;

		lastGround = new Vector2();
		hammer = new Circle(0, 0, 30);
	}

	/**
	 * Last name applied by setAnimation. While it is "finish", every later request is ignored
	 * until reset() sets it to "".
	 */
	private String oldState = "null";

	/**
	 * Changes track 0 only when the name differs from the last one applied, so calling this every
	 * frame with "walk" does not restart the walk cycle. The loop flag of a repeated call is
	 * ignored.
	 */
	public void setAnimation(String name, boolean loop) {
		if (!oldState.equals(name) && !oldState.equals("finish")) {
			oldState = name;
			state.setAnimation(0, name, loop);
		}
	}

	void updateAttack() {
		// Set Rifle Attachment
		// The hammer circle follows the bnHit bone only during a swing; otherwise it sits at the
		// box corner. checkHammer also requires "hit" playing on track 1.
		if (hitting) {
			hammer.setPosition(skel.findBone("bnHit").getWorldX(),
					skel.findBone("bnHit").getWorldY());
		} else {
			hammer.setPosition(boundingBox.x, boundingBox.y);
		}

		// While the hammer is active but the player is climbing, the hammer slot is hidden and the
		// Layer_30 attachment is shown instead. Without the hammer, both are hidden.
		if (powerUpHammerT > 0 && !isClimb()) {
			slotView("hammer", "Layer_4");
		} else {
			slotView("hammer", null);
			slotView("Layer_30", powerUpHammerT > 0 ? "Layer_30" : null);
		}
		if (powerUpRifleT > 0 && !isClimb()) {
			// While a swing is running with the rifle active, the method returns here, so neither
			// fire check below runs in that frame.
			if (hitting) {
				return;
			}
			slotView("gun", "Layer_5");
			slotView("RHidle", null);
			slotView("LHidle", null);
			if (!anim("gun", 1)) {
				state.setAnimation(1, "gun", true);
			}
		} else {
			slotView("gun", null);
			slotView("RHidle", "Layer_6");
			slotView("LHidle", "Layer_22");
			slotView("Layer_31", powerUpRifleT > 0 ? "Layer_31" : null);
		}

		if (!isClimb()) {
			// Shooting and hitting read the same input, shootPointer or the F key. Each is gated
			// by its own button alpha, which must reach .8 and which powerCloud targets at .8 only
			// while the matching power-up is active. Firing sets the alpha to 0, so the next shot
			// waits until it climbs back. The projectile starts at the skeleton's x, 5 units below
			// the box's mid-height, aimed at 0 or 180 degrees from game.lastMovedRight.
			if (shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.F)) {
				if (game.buttonAlpha[Game.BTN_SHOT] >= .8f) {
					game.buttonAlpha[Game.BTN_SHOT] = 0;
					game.objects.add(new PlayerProjectile(game, skel.getX(),
							boundingBox.y + boundingBox.height / 2f - 5, game.lastMovedRight ? 0 : 180, skel.getFlipX()));
					game.playSound(a.cannonS, 1);
				}
			}
			if (shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.F)) {
				if (game.buttonAlpha[Game.BTN_HIT] >= .8f) {
					// Plays "hit" once on track 1. The listener clears the track when it
					// completes, and the "hitend" event clears hitting, which lets the next swing
					// start.
					if (!hitting) {
						game.buttonAlpha[Game.BTN_HIT] = 0;
						hitting = true;

						state.setAnimation(1, "hit", false);
						game.playSound(a.hittingS, 1);
					}
				}
			}
		}
	}

	/**
	 * Sets the resting target alpha, .4, for the first three button indices, or four on a ladder.
	 * Off a ladder, any index among them that equals BTN_DOWN gets 0 so it is hidden. Movement
	 * methods called later in the same frame raise pressed buttons to .8.
	 */
	void setLowButtonAlpha(boolean ladder) {
		for (int i = 0; i < (ladder ? 4 : 3); i++) {
			if (!ladder && i == Game.BTN_DOWN) {
				game.buttonTarAlpha[i] = 0;
			} else {
				game.buttonTarAlpha[i] = .4f;
			}
		}
	}

	/**
	 * The order matters. Tile coordinates are recomputed only after movement, so onLadder() here
	 * sees last frame's tileX/tileY, while the pickup checks see this frame's. tileY is sampled 21
	 * units above the box bottom.
	 */
	public void update(float d) {
		delta = d;

		state.update(d);
		updatePowerDelta();
		updateAttack();

		if (!alive) {
			updateDeathAnimation();
		} else {
			if (onLadder()) {
				moveOnLadder();
			} else {
				move();
			}
		}

		updateImmortality();
		tileX = th.getTileX(boundingBox.x + boundingBox.width / 2f);
		tileY = th.getTileY(boundingBox.y + 3 + 18);
		checkForInterractableTiles();
	}

	/**
	 * Runs only on the victory screen. Gravity and both vertical collision checks keep working so
	 * the player settles on the ground, while horizontal input is ignored.
	 */
	public void updateAnim(float d) {
		if (game.victoryScreen) {
			moveVertically();
			if (!onGround) {
				verticalCollision(false);
			}
			if (velocityY < 0) {
				verticalCollision(true);
			}

			state.update(d);
		}
	}

	boolean isClimb() {
		return anim("climb_up", 0) || anim("climb_idle", 0);
	}

	/**
	 * While immortalTimer runs, fadeTimer restarts at .25 each time it drops below zero, giving a
	 * 0.25 second blink cycle. The player is visible while fadeTimer is between .25 and .12 and
	 * hidden from .12 down to 0. For example, .2 gives alpha 1 and .05 gives alpha 0. Once
	 * immortality ends, fadeTimer runs out and alpha stays 1.
	 */
	void updateImmortality() {
		if (immortalTimer > 0) {
			immortalTimer -= delta;
			if (fadeTimer < 0) {
				fadeTimer = 0.25f; // start with fadeTimer at the point of being
									// visible
			}
		}

		if (fadeTimer >= 0) {
			fadeTimer -= delta;
		}

		if (fadeTimer <= 0 || fadeTimer >= .12f) {
			skel.getColor().a = 1;
		} else {
			skel.getColor().a = 0;
		}

	}

	/**
	 * The checks form a chain, so only the first match acts in a frame: key, then door, then
	 * lethal water, then star. The "key" value becomes an index into keyObtained. For the door,
	 * the left box edge must be on a "leftDoor" tile and the right edge on a "rightDoor" tile,
	 * both at the skeleton's y.
	 */
	void checkForInterractableTiles() {
		if (th.tileContainsProperty(tileX, tileY, "key")) {
			keyObtained[Integer
					.parseInt(th.getTilePropertyValue(tileX, tileY, "key"))] = true;
			game.playSound(a.keyS, 1);
			game.removeTile(tileX, tileY);

		} else if (th.tileContainsProperty(boundingBox.x, skel.getY(),
				"leftDoor")
				&& th.tileContainsProperty(
						boundingBox.x + boundingBox.width, skel.getY(),
						"rightDoor")) {
			game.levelCompleted();
			setAnimation("finish", false);

		} else if (th.tileContainsProperty(game.waterLayer, tileX, tileY,
				"lethal")) {
			if (alive) {
				game.playSound(a.splashS, 1);
			}
			// Runs every frame while the player is in lethal water. It costs a life only while
			// alive, and reachNearestBlocked then moves the player away from the water.
			died(true);

		} else if (th.tileContainsProperty(tileX, tileY, "star")) {
			game.playSound(a.starS, 1);
			game.starsCollected++;

			game.removeTile(tileX, tileY);
		}

		// The water flag is set outside the chain, so it updates even in a frame where a pickup
		// matched.
		if (th.tileContainsProperty(game.waterLayer, tileX, tileY, "water")) {
			inWater = true;
		} else {
			inWater = false;
		}
	}

	/**
	 * Starts "die" once at normal time scale. The "die" event in that animation triggers the
	 * save-me countdown through the listener.
	 */
	void updateDeathAnimation() {
		if (!anim("die", 0)) {
			state.setTimeScale(1);
			setAnimation("die", false);
		}
	}

	/**
	 * Climbing cancels vertical speed and sets timesJumped to 2, so jump() is refused on the
	 * ladder. Left and right keys move the player only while no blocked tile is under the feet.
	 * Otherwise the normal walk handling and a ground check run.
	 */
	void moveOnLadder() {
		updateClimb();

		setLowButtonAlpha(true);

		velocityY = 0;
		timesJumped = 2;

		if (onLadder() && offCliff) {
			if (Gdx.input.isKeyPressed(Keys.D) || rightPointer > -1) {
				moveRight();
			} else if (Gdx.input.isKeyPressed(Keys.A) || leftPointer > -1) {
				moveLeft();
			}
		} else {
			moveAnim();
			verticalCollision(true);
		}

		if (Gdx.input.isKeyPressed(Keys.W) || upPointer > -1) {
			moveUp();
		} else if (Gdx.input.isKeyPressed(Keys.S) || downPointer > -1) {
			moveDown();
		}
	}

	/**
	 * Chooses "climb_up" when a jump or fall flag is set, or when the up or down button target is
	 * at .8 from last frame's moveUp or moveDown, and clears that flag. Otherwise it chooses
	 * "climb_idle". It does nothing while standing on a block, because moveAnim picks the
	 * animation then.
	 */
	void updateClimb() {
		if (offCliff) {
			if (jumping || game.buttonTarAlpha[Game.BTN_UP] >= .8f) {
				setAnimation("climb_up", true);
				jumping = false;
			} else {
				if (fall || game.buttonTarAlpha[Game.BTN_DOWN] >= .8f) {
					setAnimation("climb_up", true);
					fall = false;
				} else {
					setAnimation("climb_idle", true);
				}
			}
		}
	}

	/**
	 * The first frame of downward speed switches to "jump_down" and sets fall, except on a lift.
	 * Gravity adds 60 * delta * PLAYER_GRAVITY each frame, so at 60 fps about one PLAYER_GRAVITY
	 * per frame, and two thirds of that while dead. Gravity stops being added once speed reaches
	 * -500, though the last step can pass it.
	 */
	void moveVertically() {
		if (velocityY < 0 && !fall && !onLift) {
			if (!anim("jump_down", 0)) {
				setAnimation("jump_down", false);
				fall = true;
			}
		}
		if (velocityY > -500) {
			if (alive) {
				velocityY -= (60 * delta) * Physics.PLAYER_GRAVITY;
			} else {
				velocityY -= (40 * delta) * Physics.PLAYER_GRAVITY;
			}
		}
		boundingBox.y += delta * velocityY;
	}

	/**
	 * With checkForGround true it probes the feet, and with false the head. Each probe samples the
	 * box centre and points one unit inside each side. onGround is cleared on every call and is
	 * set again only by a landing found here. On a feet hit with tile height 32 and tileY 2, the
	 * bottom snaps to 96. On a head hit with tileY 5 and box height 55, it snaps to 160 - 55 - 1 =
	 * 104.
	 */
	void verticalCollision(boolean checkForGround) {
		float posY = boundingBox.y + boundingBox.getHeight();

		if (checkForGround) {
			posY = boundingBox.y;
		}

		int tileY = th.getTileY(posY);

		onGround = false;

		if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2,
				posY, "blocked")
				|| th.tileContainsProperty(boundingBox.x + 1, posY, "blocked")
				|| th.tileContainsProperty(boundingBox.x + boundingBox.width
						- 1, posY, "blocked")) {
			if (checkForGround) {
				boundingBox.y = tileY * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight();
				velocityY = 0;
				playerOnGround();
				checkForWeakBlock(posY);
			} else {
				boundingBox.y = tileY * game.mapLayer.getTileHeight()
						- boundingBox.getHeight() - 1;
				velocityY = 0;
				checkSmashableTiles(tileY);
			}
		}

		// offCliff is true when neither bottom corner has a blocked tile one unit below it. The
		// ladder code and the respawn point depend on it.
		offCliff = !th.tileContainsProperty(boundingBox.x + 1,
				boundingBox.y - 1, "blocked")
				&& !th.tileContainsProperty(boundingBox.x + boundingBox.width
						- 1, boundingBox.y - 1, "blocked");
		HorizontalEnemy enemy = null;
		playerPlatform = null;
		Toast spring = null;
		CoinBox coinBox = null;
		RandomBox randomBox = null;

		// The loop stops at the first overlapping object of any listed type, so at most one of
		// these five kinds is handled per call, chosen by list order.
		for (Object item : game.objects) {
			DynamicObject o = (DynamicObject) item;
			if (o instanceof HorizontalEnemy) {
				if (Intersector
						.overlaps(boundingBox, ((HorizontalEnemy) o).boundingBox)
						&& ((HorizontalEnemy) o).solid) {
					enemy = (HorizontalEnemy) o;
					break;
				}
			} else if (o instanceof Platform) {
				if (Intersector.overlaps(((Platform) o).boundingBox,
						boundingBox)) {
					playerPlatform = (Platform) o;
					break;
				}
			} else if (o instanceof Toast) {
				if (Intersector.overlaps(((Toast) o).boundingBox, boundingBox)) {
					spring = (Toast) o;
					break;
				}
			} else if (o instanceof CoinBox) {
				if (Intersector
						.overlaps(((CoinBox) o).boundingBox, boundingBox)) {
					coinBox = (CoinBox) o;
					break;
				}
			} else if (o instanceof RandomBox) {
				if (Intersector.overlaps(((RandomBox) o).boundingBox,
						boundingBox)) {
					randomBox = (RandomBox) o;
					break;
				}
			}
		}

		Rectangle collisionRect;

		// Landing on the box or bumping it from below is decided by comparing centres. If the
		// player's centre is higher, the player stands on top. Otherwise the player is placed
		// under the box, the box is hit, and upward speed is cut to zero.
		if (coinBox != null) {
			collisionRect = coinBox.boundingBox;

			boolean collisionGround = false;

			if (boundingBox.y + boundingBox.height / 2f > collisionRect.y
					+ collisionRect.height / 2f) {
				collisionGround = true;
			}
			if (collisionGround) { // Landed on top
				boundingBox.y = collisionRect.y + collisionRect.height;
				playerOnGround();
				velocityY = 0;
			} else { // Hit from below
				boundingBox.y = collisionRect.y - boundingBox.getHeight() - 1;
				// Bump Box
				coinBox.hit();
				if (velocityY > 0) {
					velocityY = 0;
				}
			}
		}

		if (randomBox != null) {
			collisionRect = randomBox.boundingBox;
			boolean collisionGround = false;

			if (boundingBox.y + boundingBox.height / 2f > collisionRect.y
					+ collisionRect.height / 2f) {
				collisionGround = true;
			}
			if (collisionGround) { // Landed on top
				boundingBox.y = collisionRect.y + collisionRect.height;
				playerOnGround();
				velocityY = 0;
			} else { // Hit from below
				boundingBox.y = collisionRect.y - boundingBox.getHeight() - 1;

				// Bump Box
				randomBox.hit();
				if (velocityY > 0) {
					velocityY = 0;
				}
			}
		}

		// onLift stops moveVertically from switching to "jump_down" while riding. A horizontal
		// platform starts carrying the player only on the second consecutive frame, when
		// prevBoxColl already equals this box. On a vertical platform moving down, velocityY is
		// kept so the player falls with it, and the platform is remembered.
		if (playerPlatform != null) {
			onLift = true;
			boxCollision = playerPlatform.boundingBox;
			boolean collisionGround = false;

			if (boundingBox.y + boundingBox.height / 2f > boxCollision.y
					+ boxCollision.height / 2f) {
				collisionGround = true;
			}
			if (collisionGround) {
				boundingBox.y = boxCollision.y + boxCollision.height;

				if (prevBoxColl == boxCollision && playerPlatform.horizontal) {
					playerPlatform.movePlayer = true;
				} else {
					prevBoxColl = boxCollision;
				}
				if (!playerPlatform.moveUp && !playerPlatform.horizontal) {
					platformGoingDown = playerPlatform;

				} else {
					velocityY = 0;
				}
				playerOnGround();
			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
				if (velocityY > 0) {
					velocityY = 0;
				}
			}
		} else {
			// No platform overlaps now, but a descending one was remembered, meaning gravity
			// carried the player out of contact. Unless the player is jumping, the player snaps
			// back onto its top once. onLift stays true for this frame.
			if (platformGoingDown != null) {
				if (!jumping) {
					velocityY = 0;
					boundingBox.y = platformGoingDown.boundingBox.y
							+ platformGoingDown.boundingBox.height;
				}
				platformGoingDown = null;
			} else {
				onLift = false;
			}
			prevBoxColl = null;
		}

		// A spring works only while the player is falling. It launches the player with its force
		// and sets timesJumped to 2, so no air jump follows.
		if (spring != null) {
			if (velocityY < 0) {
				spring.hit();
				game.playSound(a.springS, 1);
				timesJumped = 2;
				velocityY = spring.force;
				setAnimation("jump_up", false);
				fall = false;
				jumping = true;
			}
		}

		// Stomping works only on these enemy types, only while falling, and only without the
		// shield. The player bounces up at 350, a Turtle is hit and other enemies are destroyed.
		// Touching from the side is handled by the horizontal collision methods.
		if (enemy != null) {
			if (enemy instanceof Flying || enemy instanceof Turtle
					|| enemy instanceof Crab) {
				// Stomp on the enemy while falling
				if (playerAlive() && velocityY < 0 && powerUpShieldT <= 0) {
					timesJumped = 2;
					velocityY = 350;
					boundingBox.y = enemy.boundingBox.y
							+ enemy.boundingBox.height;
					if (enemy instanceof Turtle) {
						enemy.hit();
					} else {
						enemy.destroyed(
								.3f,
								boundingBox.x
										+ boundingBox.width / 2);
					}
				}
			}
		}
	}

	/**
	 * On a "ladder_end" tile, the ladder counts only while the box bottom is at or below tile top
	 * minus box height. With tile height 32, tileY 3 and height 55, the limit is 96 + 32 - 55 =
	 * 73, so at y 80 the normal walking and gravity take over.
	 */
	public boolean onLadder() {
		return th.tileContainsProperty(tileX, tileY, "ladder")
				&& !(th.tileContainsProperty(tileX, tileY, "ladder_end") && (boundingBox.y > tileY
						* game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight() - boundingBox.height));
	}

	/**
	 * Returns the first platform in game.objects that overlaps the player, or null. The two
	 * methods below do the same for random boxes and coin boxes.
	 */
	Platform platformCollision() {
		for (Object item : game.objects) {
			DynamicObject o = (DynamicObject) item;
			if (o instanceof Platform
					&& Intersector.overlaps(((Platform) o).boundingBox,
							boundingBox)) {
				return (Platform) o;

			}
		}
		return null;
	}

	RandomBox randomBoxCollision() {
		for (Object item : game.objects) {
			DynamicObject o = (DynamicObject) item;
			if (o instanceof RandomBox
					&& Intersector.overlaps(((RandomBox) o).boundingBox,
							boundingBox)) {
				return (RandomBox) o;

			}
		}
		return null;
	}

	CoinBox coinBoxCollision() {
		for (Object item : game.objects) {
			DynamicObject o = (DynamicObject) item;
			if (o instanceof CoinBox
					&& Intersector.overlaps(((CoinBox) o).boundingBox,
							boundingBox)) {
				return (CoinBox) o;

			}
		}
		return null;
	}

	public boolean powerUpActive() {
		return powerUpMagnetT > 0 || powerUpShieldT > 0 || powerUpFlashT > 0
				|| powerUpRifleT > 0 || powerUpHammerT > 0;
	}

	/**
	 * Each timed power-up replaces its remaining time with the full new total instead of adding to
	 * it. itemUnlock picks which upgrade quantity applies to each power-up. For example, a magnet
	 * with quantity 1 lasts 10 + 10 = 20 seconds.
	 */
	public void addPowerUp(int powerup) {
		switch (powerup) {
		case RandomItem.POWER_CANNON:
			totalRifleT = RIFLE_AMOUNT
					+ main.menu.itemQuant[main.menu.itemUnlock[1]]
					* RIFLE_AMOUNT;
			powerUpRifleT = totalRifleT;
			game.floatText(boundingBox.x, boundingBox.y, "Rifle");
			a.loadMusic(Main.MUSIC_IMMORTAL);
			break;
		case RandomItem.POWER_SHIELD:
			totalShieldT = SHIELD_AMOUNT
					+ main.menu.itemQuant[main.menu.itemUnlock[2]]
					* SHIELD_AMOUNT;
			powerUpShieldT = totalShieldT;
			game.floatText(boundingBox.x, boundingBox.y, "Iron Shield");
			a.loadMusic(Main.MUSIC_IMMORTAL);
			break;
		case RandomItem.POWER_SPEED:
			totalFlashT = SPEED_AMOUNT
					+ main.menu.itemQuant[main.menu.itemUnlock[0]]
					* SPEED_AMOUNT;
			powerUpFlashT = totalFlashT;
			game.floatText(boundingBox.x, boundingBox.y, "Energy Drink");
			a.loadMusic(Main.MUSIC_SPEED);
			break;
		case RandomItem.POWER_HEALTH: // Life
			lives += 1;
			game.floatText(boundingBox.x, boundingBox.y, "1 Life");
			game.playSound(a.power_takeS, 1f);
			break;
		case RandomItem.POWER_MAGNET: // Magnet
			totalMagnetT = MAGNET_AMOUNT
					+ main.menu.itemQuant[main.menu.itemUnlock[3]]
					* MAGNET_AMOUNT;
			powerUpMagnetT = totalMagnetT;
			game.floatText(boundingBox.x, boundingBox.y, "Coin Magnet");
			a.loadMusic(Main.MUSIC_SPEED);
			break;
		case RandomItem.POWER_HAMMER: // Hammer
			totalHammerT = HAMMER_AMOUNT
					+ main.menu.itemQuant[main.menu.itemUnlock[4]]
					* HAMMER_AMOUNT;
			powerUpHammerT = totalHammerT;
			game.floatText(boundingBox.x, boundingBox.y, "Magic Hammer");
			a.loadMusic(Main.MUSIC_IMMORTAL);
			break;
		}

		// Timed power-ups get the cloud burst, button updates and sound from powerCloud. A life
		// pickup only plays the sound.
		if (powerup != RandomItem.POWER_HEALTH) {
			powerCloud(true);
		} else {
			game.playSound(a.power_takeS, 1f);
		}
	}

	/**
	 * A null attachment empties the slot, hiding that part of the skeleton.
	 */
	void slotView(String slot, String attachment) {
		if (attachment != null) {
			skel.findSlot(slot).setAttachment(
					skel.getAttachment(slot, attachment));
		} else {
			skel.findSlot(slot).setAttachment(null);
		}
	}

	/**
	 * When all timers have reached zero, powerCloud(false) runs once, because it clears hasPower,
	 * and the level music returns. Timers can end slightly below zero. For example, 0.01 minus a
	 * 0.0167 delta leaves -0.0067, which powerUpActive counts as off.
	 */
	public void updatePowerDelta() {
		if (alive) {
			if (!powerUpActive()) {
				if (hasPower) {
					powerCloud(false);
				}
			} else {
				// Reduce Counters
				if (powerUpShieldT > 0) {
					powerUpShieldT -= delta;
				}
				if (powerUpFlashT > 0) {
					powerUpFlashT -= delta;
				}
				if (powerUpRifleT > 0) {
					powerUpRifleT -= delta;
				}
				if (powerUpMagnetT > 0) {
					powerUpMagnetT -= delta;
				}
				if (powerUpHammerT > 0) {
					powerUpHammerT -= delta;
				}
			}
		}
	}

	/**
	 * cloudT of 1.1 is consumed in draw(). The cloud stays fully opaque for 0.1 seconds, then
	 * fades while growing to double size. The shot and hit buttons are shown only while the rifle
	 * or hammer is active.
	 */
	void powerCloud(boolean on) {
		hasPower = on;
		game.playSound(a.power_takeS, 1f);
		cloudT = 1.1f;

		if (!on)
			a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);

		game.buttonTarAlpha[Game.BTN_SHOT] = powerUpRifleT > 0 ? .8f : 0;
		game.buttonTarAlpha[Game.BTN_HIT] = powerUpHammerT > 0 ? .8f : 0;
	}

	/**
	 * Resetting timesJumped to 0 allows a ground jump plus one air jump again.
	 */
	public void playerOnGround() {
		onGround = true;
		highJump = false;
		highJumpFrame = 0;
		jumping = false;
		fall = false;
		timesJumped = 0;
	}

	/**
	 * A weak tile breaks only when the player stands on a single tile: both bottom corners on the
	 * same blocked tile, or only one corner on a blocked tile. If the corners are on two different
	 * tiles, singleTile stays -999 and the timer resets. The first frame only records the tile.
	 * After 0.2 seconds of standing on it, about 12 frames at 60 fps, the block is destroyed.
	 */
	void checkForWeakBlock(float posY) {
		int tileY = th.getTileY(posY);
		int tileX = th.getTileX(boundingBox.x + 1);
		int leftTileCollision = -999;
		int rightTileCollision = -999;
		int singleTile = -999;

		if (th.tileContainsProperty(tileX, tileY, "blocked")) {
			leftTileCollision = tileX;
		}

		tileX = th.getTileX(boundingBox.x + boundingBox.width - 1);
		if (th.tileContainsProperty(tileX, tileY, "blocked")) {
			rightTileCollision = tileX;
		}

		// Get Single Tile
		if (leftTileCollision > -999 && leftTileCollision == rightTileCollision) {
			singleTile = leftTileCollision;
		} else if (leftTileCollision == -999 && rightTileCollision > -999) {
			singleTile = rightTileCollision;
		} else if (leftTileCollision > -999 && rightTileCollision == -999) {
			singleTile = leftTileCollision;
		}

		if (!th.tileContainsProperty(singleTile, tileY, "weak")) {
			prevSingleTile = -999;
			singleTileTimer = 0;
		} else {
			if (prevSingleTile == singleTile) {
				singleTileTimer += delta;

				if (singleTileTimer >= 0.2f) {
					game.destroyBlock(singleTile, tileY, game.weakScatterR, .2f);
					game.playSound(a.breakWeakS, 1);
				}
			} else {
				singleTileTimer = 0;
				prevSingleTile = singleTile;
			}
		}
	}

	/**
	 * A head bump probes the centre and both edges. Each "destructible" tile found breaks and
	 * scores 50 at its tile centre, at ((tileX + .5) * width, (tileY + .5) * height).
	 */
	void checkSmashableTiles(int tileY) {

		int tileX = th.getTileX(boundingBox.x + boundingBox.width / 2);

		if (th.tileContainsProperty(tileX, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(tileX, tileY, game.boxScatterR, .8f);
			game.addScore((tileX + .5f) * game.mapLayer.getTileWidth(),
					(tileY + .5f) * game.mapLayer.getTileHeight(), 50);
		}

		tileX = th.getTileX(boundingBox.x);
		if (th.tileContainsProperty(tileX, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(tileX, tileY, game.boxScatterR, .8f);
			game.addScore((tileX + .5f) * game.mapLayer.getTileWidth(),
					(tileY + .5f) * game.mapLayer.getTileHeight(), 50);
		}

		tileX = th.getTileX(boundingBox.x + boundingBox.width);
		if (th.tileContainsProperty(tileX, tileY, "destructible")) {
			game.playSound(a.blockS, 1f);
			game.destroyBlock(tileX, tileY, game.boxScatterR, .8f);
			game.addScore((tileX + .5f) * game.mapLayer.getTileWidth(),
					(tileY + .5f) * game.mapLayer.getTileHeight(), 50);
		}
	}

	/**
	 * The right edge is probed at the feet, the middle and the head. On a hit, the box is placed
	 * flush left of that column. For tile column 3 with tile width 32, x becomes 96 - 35 = 61.
	 */
	public void checkRightSideTileCollision() {
		float posX = boundingBox.x + boundingBox.width;

		if (th.tileContainsProperty(posX, boundingBox.y, "blocked")
				|| th.tileContainsProperty(posX, boundingBox.y
						+ boundingBox.getHeight() / 2, "blocked")
				|| th.tileContainsProperty(posX,
						boundingBox.y + boundingBox.getHeight(), "blocked")) {
			boundingBox.x = th.getTileX(posX) * game.mapLayer.getTileWidth()
					- boundingBox.width;
		}
	}

	/**
	 * The mirror of the right-side check: the left edge is snapped to the right border of the
	 * blocked column, (column + 1) * tile width.
	 */
	public void checkLeftSideTileCollision() {
		float posX = boundingBox.x;

		if (th.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked")
				|| th.tileContainsProperty(posX, boundingBox.y
						+ boundingBox.getHeight() / 2, "blocked")
				|| th.tileContainsProperty(posX,
						boundingBox.y + boundingBox.getHeight(), "blocked")) {
			boundingBox.x = (th.getTileX(posX) + 1)
					* game.mapLayer.getTileWidth();
		}
	}

	/**
	 * The steps run in a fixed order and each later one can move x again: tiles, platform, coin
	 * box, random box, enemy, locked chest, and finally the map edge. Touching a moving enemy, or
	 * a sliding shell, costs a life. A resting shell just blocks the player.
	 */
	void checkRightSideCollision() {
		checkRightSideTileCollision();
		playerPlatform = platformCollision();

		if (playerPlatform != null) {
			boundingBox.x = playerPlatform.boundingBox.x - boundingBox.width;
		}

		CoinBox coinBox = coinBoxCollision();
		if (coinBox != null) {
			boundingBox.x = coinBox.boundingBox.x - boundingBox.width;
		}

		RandomBox randomBox = randomBoxCollision();
		if (randomBox != null) {
			boundingBox.x = randomBox.boundingBox.x - boundingBox.width;
		}

		HorizontalEnemy enemy = game.enemyCollision();
		if (enemy != null) {
			if (playerAlive()) {
				if (!enemy.shell || ((Turtle) enemy).slide) {
					died(false);
				} else {
					// Push Turtle
					boundingBox.x = enemy.boundingBox.x - boundingBox.width;
				}
			}
		}

		int tileX = th.getTileX(boundingBox.x + boundingBox.width);
		int[] lockedTileResolution = horizontalLockedTileCollision(tileX);
		int collision = lockedTileResolution[0];
		int collisionTileY = lockedTileResolution[1];

		// A chest whose key has been collected opens, which removes the tile and uses up the key.
		// Without the key, the chest blocks like a wall.
		if (collision > -1) {
			if (keyObtained[collision]) {
				game.removeTile(tileX, collisionTileY);
				keyObtained[collision] = false;
				game.playSound(a.lockS, 1);
			} else {
				boundingBox.x = tileX * game.mapLayer.getTileWidth()
						- boundingBox.width;
			}
		}
		// The right limit is the map width in tiles times the tile width, minus the box width.
		if (boundingBox.x > game.mapLayer.getWidth()
				* game.mapLayer.getTileWidth() - boundingBox.width) {
			boundingBox.x = game.mapLayer.getWidth()
					* game.mapLayer.getTileWidth() - boundingBox.width;
		}
	}

	/**
	 * Checks the feet, middle and head rows of the given column. It returns {key index, tile row}
	 * for the first "chest" tile found, or {-1, -1} when there is none.
	 */
	int[] horizontalLockedTileCollision(int tileX) {
		if (th.tileContainsProperty(tileX, th.getTileY(boundingBox.y), "chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(tileX,
							th.getTileY(boundingBox.y), "chest")),
					th.getTileY(boundingBox.y) };
		} else if (th.tileContainsProperty(tileX,
				th.getTileY(boundingBox.y + boundingBox.getHeight() / 2),
				"chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(tileX, th
							.getTileY(boundingBox.y + boundingBox.getHeight()
									/ 2), "chest")),
					th.getTileY(boundingBox.y + boundingBox.getHeight() / 2) };
		} else if (th.tileContainsProperty(tileX,
				th.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")) {
			return new int[] {
					Integer.parseInt(th.getTilePropertyValue(tileX,
							th.getTileY(boundingBox.y + boundingBox.getHeight()), "chest")),
					th.getTileY(boundingBox.y + boundingBox.getHeight()) };
		} else {
			return new int[] { -1, -1 };
		}
	}

	void checkLeftSideCollision() {
		checkLeftSideTileCollision();
		playerPlatform = platformCollision();

		if (playerPlatform != null) {
			boundingBox.x = playerPlatform.boundingBox.x
					+ playerPlatform.boundingBox.width;
		}

		CoinBox coinBox = coinBoxCollision();
		if (coinBox != null) {
			boundingBox.x = coinBox.boundingBox.x + coinBox.boundingBox.width;
		}
		RandomBox randomBox = randomBoxCollision();
		if (randomBox != null) {
			boundingBox.x = randomBox.boundingBox.x + randomBox.boundingBox.width;
		}

		HorizontalEnemy enemy = game.enemyCollision();

		if (enemy != null) {
			if (playerAlive()) {
				if (!enemy.shell || ((Turtle) enemy).slide) {
					died(false);
				} else {
					boundingBox.x = enemy.boundingBox.x + enemy.boundingBox.width;
				}
			}
		}

		int tileX = th.getTileX(boundingBox.x);
		int[] lockedTileResolution = horizontalLockedTileCollision(tileX);
		int collision = lockedTileResolution[0];
		int collisionTileY = lockedTileResolution[1];

		if (collision > -1) {
			if (keyObtained[collision]) {
				game.removeTile(tileX, collisionTileY);

				keyObtained[collision] = false;
				game.playSound(a.lockS, 1);
			} else {
				boundingBox.x = (tileX + 1) * game.mapLayer.getTileWidth();
			}
		}
		// Stops the player at the left map edge.
		if (boundingBox.x < 0) {
			boundingBox.x = 0;
		}
	}

	public boolean playerAlive() {
		return alive;
	}

	/**
	 * Screen coordinates are mapped to an 800x480 virtual space, with y flipped because screen y
	 * grows downward. On a 1600x960 screen, a touch at (400, 960) becomes (200, 0). Only pointers
	 * 0 to 4 count, and one touch can claim several buttons if their circles overlap.
	 */
	InputAdapter playerInput = new InputAdapter() {
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer,
				int button) {

			if (pointer < 5) {
				float xx = screenX * 800f / Gdx.graphics.getWidth();
				float yy = (Gdx.graphics.getHeight() - screenY) * 480f
						/ Gdx.graphics.getHeight();

				if (game.leftCirc.contains(xx, yy)) {
					leftPointer = pointer;
				}
				if (game.rightCirc.contains(xx, yy)) {
					rightPointer = pointer;
				}
				if (game.upCirc.contains(xx, yy)) {
					upPointer = pointer;
				}
				if (game.downCirc.contains(xx, yy)) {
					downPointer = pointer;
				}
				if (game.shootCirc.contains(xx, yy)) {
					shootPointer = pointer;
				}
			}

			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// Releases only the buttons held by this pointer, so other fingers keep theirs.
			if (pointer < 5) {
				if (leftPointer == pointer) {
					leftPointer = -1;
				}
				if (rightPointer == pointer) {
					rightPointer = -1;
				}
				if (upPointer == pointer) {
					upPointer = -1;
				}
				if (downPointer == pointer) {
					downPointer = -1;
				}
				if (shootPointer == pointer) {
					shootPointer = -1;
				}
			}
			return true;
		}

		// Dragging a finger from right to left, or from up to down, hands the button over without
		// lifting the finger. Other buttons cannot be picked up by dragging.
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			if (pointer < 5) {
				float xx = screenX * 800f / Gdx.graphics.getWidth();
				float yy = (Gdx.graphics.getHeight() - screenY) * 480f
						/ Gdx.graphics.getHeight();

				if (pointer == rightPointer) {
					if (game.leftCirc.contains(xx, yy)) {
						leftPointer = pointer;
						rightPointer = -1;
					}
				} else if (pointer == leftPointer) {
					if (game.rightCirc.contains(xx, yy)) {
						rightPointer = pointer;
						leftPointer = -1;
					}
				}

				if (pointer == upPointer) {
					if (game.downCirc.contains(xx, yy)) {
						downPointer = pointer;
						upPointer = -1;
					}
				} else if (pointer == downPointer) {
					if (game.upCirc.contains(xx, yy)) {
						upPointer = pointer;
						downPointer = -1;
					}
				}
			}

			return true;
		}
	};

	private InputProcessor inputHandler;

	/**
	 * Replaces whatever input processor was installed before, so touch control starts only after
	 * this call.
	 */
	public void handleMultiTouch() {
		Gdx.input.setInputProcessor(inputHandler);
	}

	/**
	 * Walking speed is 270 units per second, or 405 with the speed power. The feet check runs only
	 * while falling, and the head check only while airborne.
	 */
	void move() {

		playerSpd = 270;

		setLowButtonAlpha(false);
		moveAnim();
		updateJump();
		moveVertically();

		if (velocityY < 0) {
			verticalCollision(true);
		}
		if (!onGround) {
			verticalCollision(false);
		}
	}

	/**
	 * On the first horizontal step after leaving solid ground, it records a respawn point one box
	 * width back against the direction of travel and 10 units higher. The latch re-arms once the
	 * player is on ground or over a blocked tile.
	 */
	void updateLastStep(boolean right) {
		if (offCliff && !onGround) {
			if (checkGround == true) {
				checkGround = false;
				lastGround.x = boundingBox.x + (right ? -1 : 1)
						* boundingBox.width;
				lastGround.y = boundingBox.y + 10;
			}
		} else {
			if (checkGround == false) {
				checkGround = true;
			}
		}
	}

	/**
	 * Respawn point used by reachNearestBlocked. It starts at (0,0) and in this class is set only
	 * by updateLastStep.
	 */
	Vector2 lastGround;

	/**
	 * Off desktop, on-screen buttons and the A/D keys move the player. On desktop, the arrow keys
	 * and A/D do, and touch pointers are ignored. Right wins when both directions are held.
	 */
	void moveAnim() {
		if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
			boolean moving = false;

			if (rightPointer > -1 || Gdx.input.isKeyPressed(Keys.D)) {
				moveRight();
				walkAnim();
				moving = true;
			} else if (leftPointer > -1 || Gdx.input.isKeyPressed(Keys.A)) {
				moveLeft();
				walkAnim();
				moving = true;
			}

			if (!moving) {
				if (!anim("idle", 0) && !jumpingAnimation()) {
					setAnimation("idle", true);
				}
			}
		} else {
			if (Gdx.input.isKeyPressed(Keys.RIGHT)
					|| Gdx.input.isKeyPressed(Keys.D)) {
				moveRight();
				walkAnim();
			} else if (Gdx.input.isKeyPressed(Keys.LEFT)
					|| Gdx.input.isKeyPressed(Keys.A)) {
				moveLeft();
				walkAnim();
			} else {
				if (!anim("idle", 0) && !jumpingAnimation()) {
					setAnimation("idle", true);
				}
			}
		}
	}

	/**
	 * Picks "run" while the speed power is active and "walk" otherwise. It never replaces a jump
	 * or fall animation.
	 */
	void walkAnim() {
		if (!anim("run", 0) || !anim("walk", 0)) {
			if (!jumping && !fall) {
				setAnimation(powerUpFlashT > 0 ? "run" : "walk", true);
			}
		}
	}

	boolean jumpingAnimation() {
		return anim("jump_up", 0) || anim("jump_down", 0) || jumping || fall;
	}

	/**
	 * By Java precedence the first test reads as SPACE just pressed, or (up held and not
	 * highJump). So a held touch button calls jump() every frame, and jump()'s count limit caps
	 * it. Holding between .15 and .28 seconds after a ground jump keeps velocity at 400 + 3.5 *
	 * the frame bonus, which at a delta of .0167 is about 420.4. Holding that long also uses up
	 * the air jump.
	 */
	void updateJump() {
		if (Gdx.input.isKeyJustPressed(Keys.SPACE) || upPointer > -1
				&& !highJump) {
			jump();
		}

		if (Gdx.input.isKeyPressed(Keys.SPACE) || upPointer > -1 ) {
			if (jumping && highJump) {
				holdJumpTime += delta;
				jumpAlphaResetT = 0.15f;
				if (holdJumpTime >= .28f) {
					highJump = false;
					holdJumpTime = 0;
				}
				if (holdJumpTime > .15f && holdJumpTime < .28f) {
					timesJumped = 2;
					velocityY = 400 + dtBasedExtraJump * 3.5f;
				}
			}
		} else {
			if (highJump) {
				highJump = false;
				holdJumpTime = 0;
			}
		}

		// The up button falls back to its .4 target 0.15 seconds after the last press.
		if (jumpAlphaResetT <= 0) {
			game.buttonTarAlpha[Game.BTN_UP] = .4f;
		} else {
			jumpAlphaResetT -= delta;
		}
	}

	/**
	 * A jump is allowed while timesJumped is below 2, but a second jump is refused when already
	 * falling faster than 300. Walking off an edge counts as the first jump, which leaves only one
	 * jump in the air. Speed is 500 + 350 * delta, so 505.8 at a delta of .0167.
	 */
	void jump() {
		if (timesJumped < 2 && !(timesJumped == 1 && velocityY <= -300)) {

			if (timesJumped == 0 && onGround) {
				highJump = true;
			}
			if (timesJumped == 0 && !onGround) {
				timesJumped++;
			}

			game.buttonTarAlpha[Game.BTN_UP] = .8f;
			jumpAlphaResetT = 0.15f;

			setAnimation("jump_up", false);
			jumping = true;
			onGround = false;
			fall = false;
			game.playSound(a.jumpS, 1);
			dtBasedExtraJump = (350 * delta);
			velocityY = JUMP_VEL + dtBasedExtraJump;

			timesJumped++;
		}
	}

	/**
	 * At a delta of .0167, this moves 4.5 units, or 6.75 with the speed power, before the
	 * left-side collisions undo any overlap.
	 */
	void moveLeft() {
		skel.setFlipX(true);
		boundingBox.x -= (powerUpFlashT > 0 ? 1.5f : 1) * (playerSpd * delta);
		game.lastMovedRight = false;
		game.buttonTarAlpha[Game.BTN_LEFT] = .8f;
		checkLeftSideCollision();
		updateLastStep(false);
	}

	void moveRight() {

		skel.setFlipX(false);
		game.buttonTarAlpha[Game.BTN_RIGHT] = .8f;
		boundingBox.x += (powerUpFlashT > 0 ? 1.5f : 1) * (playerSpd * delta);
		game.lastMovedRight = true;
		checkRightSideCollision();
		updateLastStep(true);
	}

	/**
	 * Climbing uses walking speed. On a "ladder_end" tile, the box is held one unit below the
	 * limit used by onLadder(), so the player stays on the ladder at the top instead of dropping
	 * off it.
	 */
	void moveUp() {
		game.buttonTarAlpha[Game.BTN_UP] = .8f;
		boundingBox.y += (powerUpFlashT > 0 ? 1.5f : 1) * (playerSpd * delta);

		if (th.tileContainsProperty(tileX, tileY, "ladder_end")
				&& (boundingBox.y > tileY * game.mapLayer.getTileHeight()
						+ game.mapLayer.getTileHeight() - boundingBox.height - 1)) {
			boundingBox.y = tileY * game.mapLayer.getTileHeight()
					+ game.mapLayer.getTileHeight() - boundingBox.height - 1;
		}

		verticalCollision(false);
	}

	/**
	 * Climbing down ignores the speed power and stops at blocked tiles through the feet check.
	 */
	void moveDown() {
		boundingBox.y -= playerSpd * delta;
		game.buttonTarAlpha[Game.BTN_DOWN] = .8f;

		verticalCollision(true);

	}

	/**
	 * "hitend" clears hitting, which lets a new swing start and sends the hammer circle back to
	 * the box corner. "die" starts a 3 second save-me prompt.
	 */
	private AnimationState.AnimationStateListener listener = new AnimationState.AnimationStateAdapter() {

		@Override
		public void event(TrackEntry entry, Event event) {
			switch (event.getData().getName()) {
			case "hitend":
				hitting = false;
				break;
			case "die":
				saveMe = true;
				saveMeT = 3;
				game.setSaveMe(true);
				break;
			}
		}

		@Override
		public void complete(TrackEntry entry) {
			// A finished one-shot animation leaves its track, so anim() stops reporting it.
			if (!entry.getLoop()) state.clearTrack(entry.getTrackIndex());
		}
	};

	// UTILITY METHODS
	public boolean anim(String name, int track) {
		// Returns false when the track is empty. It compares only the current entry, not queued
		// ones.
		return (state.getCurrent(track) == null) ? false : (state
				.getCurrent(track).getAnimation().getName().equals(name));
	}

	/**
	 * The skeleton is placed at the caller's coordinates, 20 units lower, posed from the animation
	 * state, and its world transform refreshed. This refresh is what makes the bnHit bone position
	 * read in updateAttack up to date. For the cloud, at cloudT .5 the alpha is .5 and the scale
	 * 1.5. Only one bubble is drawn, in priority order shield, then magnet, then speed.
	 */
	public void draw(float x, float y, float delta) {
		skel.setX(x);
		skel.setY(y - 20);
		state.apply(skel);
		skel.updateWorldTransform();
		main.renderer.draw(batch, skel);

		if (cloudT > 0) {
			cloudT -= delta;
			float al = MathUtils.clamp(cloudT, 0, 1);
			batch.setColor(1, 1, 1, al);
			batch.draw(a.cloudR, boundingBox.x + boundingBox.width / 2
					- a.getTextureWidth(a.cloudR) / 2, boundingBox.y
					+ boundingBox.height / 2 - a.getTextureHeight(a.cloudR) / 2,
					a.getTextureWidth(a.cloudR) / 2,
					a.getTextureHeight(a.cloudR) / 2,
					a.getTextureWidth(a.cloudR), a.getTextureHeight(a.cloudR),
					1 + (1 - al), 1 + (1 - al), 0);

			batch.setColor(1, 1, 1, 1);
		}

		if (powerUpShieldT > 0) {
			batch.draw(a.bubbleR[2], boundingBox.x + boundingBox.width / 2
					- a.getTextureWidth(a.bubbleR[2]) / 2, boundingBox.y
					+ boundingBox.height / 2
					- a.getTextureHeight(a.bubbleR[2]) / 2,
					a.getTextureWidth(a.bubbleR[2]) / 2,
					a.getTextureHeight(a.bubbleR[2]) / 2,
					a.getTextureWidth(a.bubbleR[2]),
					a.getTextureHeight(a.bubbleR[2]), 1, 1, 0);
		} else if (powerUpMagnetT > 0) {
			batch.draw(a.bubbleR[1], boundingBox.x + boundingBox.width / 2
					- a.getTextureWidth(a.bubbleR[1]) / 2, boundingBox.y
					+ boundingBox.height / 2
					- a.getTextureHeight(a.bubbleR[1]) / 2,
					a.getTextureWidth(a.bubbleR[1]) / 2,
					a.getTextureHeight(a.bubbleR[1]) / 2,
					a.getTextureWidth(a.bubbleR[1]),
					a.getTextureHeight(a.bubbleR[1]), 1, 1, 0);
		} else if (powerUpFlashT > 0) {
			batch.draw(a.bubbleR[0], boundingBox.x + boundingBox.width / 2
					- a.getTextureWidth(a.bubbleR[0]) / 2, boundingBox.y
					+ boundingBox.height / 2
					- a.getTextureHeight(a.bubbleR[0]) / 2,
					a.getTextureWidth(a.bubbleR[0]) / 2,
					a.getTextureHeight(a.bubbleR[0]) / 2,
					a.getTextureWidth(a.bubbleR[0]),
					a.getTextureHeight(a.bubbleR[0]), 1, 1, 0);
		}
	}

	/**
	 * Scales the root bone equally on both axes.
	 */
	public void setSize(float size) {
		skel.findBone("root").setScaleX(size);
		skel.findBone("root").setScaleY(size);
	}

	/**
	 * Writes the root rotation only when it differs from the current one.
	 */
	public void setRotation(float rotation) {

		if (getRotation() != rotation) {
			skel.findBone("root").setRotation(rotation);
		}
	}

	public float getRotation() {
		return skel.findBone("root").getRotation();
	}

	/**
	 * Drowning ignores immortality and the shield and only needs the player to be alive; it then
	 * moves the player to a safe spot. Other damage needs canHurt(). Losing the last life, for
	 * example lives 1 to 0, sets alive to false, and non-drowning deaths add an upward pop of 300.
	 */
	public void died(boolean drowned) {
		game.rumbleScreen(1, 40);
		if (drowned) {
			if (alive) {
				lives--;
				if (lives > 0) {
					immortalTimer = 1;
					game.redOverlayT = 1;
					reachNearestBlocked();
				} else {
					game.playSound(a.fallS, 1);
					alive = false;
				}
			}
		} else {
			if (canHurt()) {
				lives--;
				if (lives > 0) {
					immortalTimer = 1;
					game.redOverlayT = 1;
					game.playSound(a.hurtS, 1);
				} else {
					game.playSound(a.fallS, 1);
					alive = false;
					velocityY = 300;
				}
			}
		}
	}

	/**
	 * The player can be hurt only while alive, past the immortality timer, without the shield, and
	 * when the Game.INVINSIBLE flag is off.
	 */
	boolean canHurt() {
		return alive && immortalTimer <= 0 && !Game.INVINSIBLE
				&& powerUpShieldT <= 0;
	}

	/**
	 * Sets lives rather than adding to them, grants 3 seconds of immortality, ends the save-me
	 * prompt and relocates the player if needed. alive is restored separately by returnGame.
	 */
	public void giveLife(int life) {
		lives = life;
		immortalTimer = 3;
		saveMe = false;
		saveMeT = 0;
		reachNearestBlocked();
	}

	public void returnGame() {
		alive = true;
		game.playSound(a.power_takeS, 1f);
		cloudT = 1.1f;
	}

	public void reachNearestBlocked() {

		// Relocates when no blocked tile is under him or he stands in lethal water; otherwise he
		// stays where he is.
		if (offCliff || th.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal")) {
			boundingBox.setPosition(lastGround);
		}
	}

	/**
	 * Clearing oldState lifts the "finish" lock, so the next setAnimation call applies. It also
	 * clears power-ups, keys and jump state, restores the level music and sets 3 lives. Position
	 * is left unchanged.
	 */
	public void reset() {

		oldState = "";

		game.buttonAlpha[Game.BTN_SHOT] = game.buttonAlpha[Game.BTN_HIT] = game.buttonTarAlpha[Game.BTN_SHOT] = game.buttonTarAlpha[Game.BTN_HIT] = 0;
		powerUpHammerT = powerUpRifleT = powerUpMagnetT = powerUpFlashT = powerUpShieldT = 0;
		hitting = hasPower = false;
		a.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
		cloudT = jumpAlphaResetT = 0;
		playerOnGround();

		for (int i = 0; i < keyObtained.length; i++) {
			keyObtained[i] = false;
		}

		velocityY = 0;
		singleTileTimer = 0;
		alive = true;
		lives = 3;

		immortalTimer = fadeTimer = 0;

		if (skel.getFlipY()) {
			skel.setFlipY(false);
		}
	}

	/**
	 * Returns true only while "hit" plays on track 1 and the shape overlaps the hammer circle.
	 */
	public boolean checkHammer(Circle o) {
		return anim("hit", 1) && Intersector.overlaps(o, hammer);
	}

	public boolean checkHammer(Rectangle r) {
		return anim("hit", 1) && Intersector.overlaps(hammer, r);
	}

	/**
	 * Circle of radius 30 set in the constructor and positioned each frame by updateAttack.
	 */
	Circle hammer;
}
