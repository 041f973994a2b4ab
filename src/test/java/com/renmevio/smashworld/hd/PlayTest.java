/*
 * These tests play level 1 after opening it from the map's pin. They move the hero either through
 * the on-screen pad, pressed at fixed screen points, or directly through his bounding box. They
 * then check score, lives, power-up timers, object flags and map tiles. Every test first calls
 * level1(), which fills the fields run, g and h that the helpers use. find returns the first
 * object of a class in g.objects, and place converts a tile column to pixels at 70 px per tile.
 */
package com.renmevio.smashworld.hd;

import static com.renmevio.smashworld.hd.AppRun.field;
import static org.junit.Assert.*;

import com.renmevio.smashworld.hd.entities.Canon;
import com.renmevio.smashworld.hd.entities.CanonBall;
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
import com.renmevio.smashworld.hd.entities.RandomItem;
import com.renmevio.smashworld.hd.entities.Stone;
import com.renmevio.smashworld.hd.entities.Toast;
import com.renmevio.smashworld.hd.entities.Trap;
import com.renmevio.smashworld.hd.entities.Turtle;
import com.renmevio.smashworld.hd.screens.Game;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: playing level 1 with the on-screen arrows and shoot button. Tiles are 70 px. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * These are screen x positions of the pad's arrows, all pressed at height PAD_Y, plus the
	 * shoot button's point.
	 */
	static final float LEFT = 80, RIGHT = 230, DOWN = 580, UP = 730, PAD_Y = 50;
	static final float SHOOT_X = 740, SHOOT_Y = 180;

	/**
	 * JUnit makes a new test instance for each test, so these fields never carry from one test to
	 * another.
	 */
	AppRun run;
	Game g;
	Hero h;

	/** Opens level 1 from the world map by tapping its pin, as a player does. */
	void level1() throws Exception {
		run = AppRun.toMapWithoutGift();
		run.openLevel(0);
		g = run.main.game;
		h = g.player;
		assertEquals(0, g.level);
	}

	<T> T find(Class<T> type) {
		// The search follows list order and gives null when no such object exists. The random-box
		// test relies on that null to wait for the item to appear.
		for (Object o : g.objects)
			if (type.isInstance(o)) return type.cast(o);
		return null;
	}

	/** Puts the hero's feet at tile column col (centred) and height y, as the level's spawn does. */
	void place(float col, float y) {
		// The x is the column's centre minus half the hero's width: column 12 gives 12 * 70 + 35 =
		// 875, less half the width. Zeroing velocityY stops a fall already under way from carrying
		// over.
		h.boundingBox.setPosition(col * 70 + 35 - h.boundingBox.width / 2, y);
		h.velocityY = 0;
	}

	/** A second finger taps the up arrow while the first holds the arrow at x. */
	void jumpWhileHolding(float x) {
		// true puts the second pointer down and false lifts it. The first pointer stays on x, so
		// walking goes on through the jump.
		run.second(true, x, PAD_Y, UP, PAD_Y);
		run.second(false, x, PAD_Y, UP, PAD_Y);
	}

	/**
	 * Job 9 from the spawn: walking right collects the three coins, a jump under the coin box pops
	 * a coin and bumps it, a jump under the random box brings out its item, and a double jump from
	 * beside the box reaches the item on top of it.
	 */
	@Test
	public void walkCollectBumpBoxesAndDoubleJumpToThePowerUp() throws Exception {
		level1();
		// Level 1 holds every kind of object and enemy.
		for (Class<?> kind : new Class<?>[] {Platform.class, Toast.class, CoinBox.class, Coin.class, Crate.class,
				RandomBox.class, Turtle.class, Piranha.class, Trap.class, Canon.class, Lava.class, Flying.class,
				Crab.class, Evil.class})
			assertNotNull(kind.getSimpleName(), find(kind));
		int start = g.score;
		CoinBox coinBox = find(CoinBox.class);
		RandomBox randomBox = find(RandomBox.class);
		run.press(RIGHT, PAD_Y);
		// Walking to just past the coin box collects the three coins on the way, worth 300. The
		// bump at 321 adds one popped coin, worth 100.
		run.until(() -> h.boundingBox.x >= coinBox.boundingBox.x + 10, 200);
		assertEquals(start + 300, g.score);
		jumpWhileHolding(RIGHT);
		// A positive offsetY marks the box as bumped from below.
		run.until(() -> (float) field(coinBox, "offsetY") > 0, 10);
		assertEquals(start + 400, g.score);

		run.until(() -> h.boundingBox.x >= randomBox.boundingBox.x + 10 && h.onGround, 200);
		jumpWhileHolding(RIGHT);
		run.until(() -> (float) field(randomBox, "offsetY") > 0, 10);
		// The hero walks more than 90 px past the box before releasing, so he ends beside the box
		// and the double jump starts from there.
		run.until(() -> h.boundingBox.x > randomBox.boundingBox.x + 90, 200);
		run.release(RIGHT, PAD_Y);
		RandomItem item = find(RandomItem.class);
		assertNotNull(item);

		// One jump falls short of the box top; the second, in the air, clears it.
		run.press(LEFT, PAD_Y);
		jumpWhileHolding(LEFT);
		float[] top = {0};
		// top is an array so the lambda can update it. It holds the highest y reached until
		// velocityY turns negative, that is, the apex of the first jump, which must stay under the
		// box top (y + 70).
		run.until(() -> (top[0] = Math.max(top[0], h.boundingBox.y)) > 0 && h.velocityY < 0, 60);
		assertTrue(top[0] < randomBox.boundingBox.y + 70);
		jumpWhileHolding(LEFT);
		run.until(() -> !item.active, 60);
		run.release(LEFT, PAD_Y);
		// The item is the box's random draw, so either a power-up runs or a fourth life was added.
		assertTrue(h.powerUpActive() || h.lives == 4);
	}

	/**
	 * Each of the random box's six items, taken on top of the box after a hit from below, starts
	 * its power-up for its base time (no shop tiers bought) and its bar runs down; the life item
	 * adds a life. The rifle shows the shoot button and its shot destroys the ghost; the shield
	 * destroys the ghost that touches him; what the hammer knocks away no longer hurts him. The
	 * level restarts (its own restart) between items.
	 */
	@Test
	public void randomBoxItemsGiveTheirPowerUps() throws Exception {
		level1();
		// Index k is the item drawn. 3 is the life item, which has no timer, hence null and 0.
		// time holds each power-up's base total.
		String[] name = {"Rifle", "Shield", "Flash", null, "Magnet", "Hammer"};
		float[] time = {12, 10, 8, 0, 10, 14};
		for (int k = 0; k < 6; k++) {
			RandomBox old = find(RandomBox.class);
			// Restarting builds new objects. Waiting for a RandomBox other than the old one shows
			// the level has been rebuilt.
			if (k > 0) {
				g.overlay.start(Game.RESTART);
				run.until(() -> find(RandomBox.class) != old, 120);
			}
			Rectangle box = find(RandomBox.class).boundingBox;
			place(12, 210);
			run.tap(UP, PAD_Y);
			run.until(() -> find(RandomItem.class) != null, 60);
			RandomItem item = find(RandomItem.class);
			// The three-argument field writes the item's kind, so every k is tested whatever the
			// box drew.
			field(item, "item", k); // the box's draw
			// One tile above the box's bottom edge puts the hero on top of the box, touching the
			// item.
			place(12, box.y + 70);
			run.until(() -> !item.active, 10);
			assertEquals(k == 3 ? 4 : 3, h.lives);
			// The shoot button's target alpha is 0.8 only with the rifle, and the hit button's
			// only with the hammer.
			assertEquals(k == 0 ? .8f : 0, g.buttonTarAlpha[Game.BTN_SHOT], 0);
			assertEquals(k == 5 ? .8f : 0, g.buttonTarAlpha[Game.BTN_HIT], 0);
			if (k == 3) {
				assertFalse(h.powerUpActive());
				continue;
			}
			// getField finds only public fields. The names are built as powerUp<Name>T for the
			// remaining time and total<Name>T for the full time.
			Field timer = Hero.class.getField("powerUp" + name[k] + "T");
			Field total = Hero.class.getField("total" + name[k] + "T");
			assertEquals(time[k], total.getFloat(h), 0);
			run.seconds(1);
			// After one second the remaining time must be the total minus about 1. For example,
			// the rifle's 12 must read 11, within 0.05.
			assertEquals(time[k] - 1, timer.getFloat(h), 0.05f);
			Evil ghost = find(Evil.class);
			int score = g.score;
			if (k == 0) { // shot: it drifts down toward him into the line of fire
				place(94, 210);
				run.press(SHOOT_X, SHOOT_Y);
				run.until(() -> ghost.flying, 300);
				run.release(SHOOT_X, SHOOT_Y);
			} else if (k == 1) { // touched behind the shield
				h.boundingBox.setPosition(ghost.boundingBox.x, ghost.boundingBox.y);
				run.until(() -> ghost.flying, 2);
			} else if (k == 5) { // a swing knocks away a fireball, a cannon ball and a stone that touch him: unhurt
				run.press(SHOOT_X, SHOOT_Y);
				run.release(SHOOT_X, SHOOT_Y);
				Circle hammer = field(h, "hammer");
				Rectangle him = h.boundingBox;
				// Clamping the hammer's centre into the hero's box gives the point of the box
				// nearest to the hammer. The lava, ball and stone placed there touch both at once.
				float x = MathUtils.clamp(hammer.x, him.x, him.x + him.width), y = MathUtils.clamp(hammer.y, him.y, him.y + him.height);
				Lava lava = find(Lava.class);
				lava.boundingBox.setCenter(x, y);
				CanonBall ball = new CanonBall(g, x - 50, y, 0, 0, 0, 0, 0);
				Stone stone = new Stone(g, x, y - 10, 0);
				g.objects.add(ball);
				g.objects.add(stone);
				run.frames(1);
				// One frame later all three are knocked away, and he still has his three lives.
				assertTrue(lava.flying && (boolean) field(ball, "flying") && (boolean) field(stone, "flying"));
				assertEquals(3, h.lives);
			}
			if (k < 2) {
				// The rifle's shot and the shield each take the ghost for 150 without costing a
				// life.
				assertEquals(score + 150, g.score);
				assertEquals(3, h.lives);
			}
		}
	}

	/**
	 * Landing on the mouse (Crab) knocks it out for 100 and bounces the hero unhurt; landing on
	 * the ghost (Evil) cannot stomp it: it costs a life.
	 */
	@Test
	public void stompingTheMouseDestroysItButTheGhostHurts() throws Exception {
		level1();
		Crab crab = find(Crab.class);
		int score = g.score;
		// Setting the hero's bottom 60 px above the crab's puts him into a fall onto it.
		h.boundingBox.setPosition(crab.boundingBox.x, crab.boundingBox.y + 60);
		run.until(() -> !crab.solid, 30);
		assertTrue(crab.flying);
		assertEquals(score + 100, g.score);
		// A velocityY above 300 shows he was bounced up after the stomp.
		assertTrue(h.velocityY > 300);
		run.seconds(1);
		assertEquals(3, h.lives);

		Evil ghost = find(Evil.class);
		h.boundingBox.setPosition(ghost.boundingBox.x, ghost.boundingBox.y + 60);
		run.until(() -> h.lives < 3, 30);
		// Ten more frames must leave exactly one life lost, not a repeat hit.
		run.frames(10);
		assertEquals(2, h.lives);
		assertFalse(ghost.flying);
	}

	/**
	 * The level's pieces: the coin box pays five coins and is spent; a brick hit from below
	 * breaks for 50; the spring throws the hero onto the ledge with its star; a chest without its
	 * key is a wall; the ladder climbs up and down, and leads to the walkway with key 0, which then
	 * opens the chest; the treasure pays 1000 once; the lift carries him; the weak bridge gives way.
	 */
	@Test
	public void levelPieces() throws Exception {
		level1();
		CoinBox coinBox = find(CoinBox.class);
		int score = g.score;
		// Each round waits until he has landed and the box's offset is back to 0, so the next jump
		// is a fresh hit. Five coins at 100 give 500, and the sixth jump pays nothing once the box
		// is depleted.
		for (int i = 0; i < 6; i++) {
			place(9, 210);
			run.tap(UP, PAD_Y);
			run.until(() -> h.onGround && (float) field(coinBox, "offsetY") == 0, 60);
		}
		assertEquals(score + 500, g.score);
		assertTrue((boolean) field(coinBox, "depleted"));

		place(16, 210);
		run.tap(UP, PAD_Y);
		// Cell (16, 4) is the brick. The brick is gone and has paid 50 on top of the 500.
		assertNull(g.mapLayer.getCell(16, 4).getTile());
		assertEquals(score + 550, g.score);

		place(28, 260); // over the spring; a double jump does not reach the ledge
		run.press(RIGHT, PAD_Y);
		run.until(() -> g.starsCollected == 1, 120);
		run.release(RIGHT, PAD_Y);
		run.until(() -> h.onGround, 60);
		// The ledge top is 6 * 70 + 70 = 490.
		assertEquals(6 * 70 + 70, h.boundingBox.y, 0);

		place(101, 210);
		run.press(RIGHT, PAD_Y);
		run.frames(20);
		run.release(RIGHT, PAD_Y);
		// Without the key, walking right stops him with his right edge at 102 * 70 = 7140, against
		// the chest.
		assertEquals(102 * 70 - h.boundingBox.width, h.boundingBox.x, 0);

		place(67, 210);
		run.press(UP, PAD_Y);
		// 7 * 70 + 70 - 55 - 1 = 434.
		run.until(() -> h.boundingBox.y == 7 * 70 + 70 - 55 - 1, 120); // the ladder's top
		run.release(UP, PAD_Y);
		run.press(DOWN, PAD_Y);
		run.frames(10);
		run.release(DOWN, PAD_Y);
		// Ten frames of down take him below 460, so he climbs back down the ladder.
		assertTrue(h.boundingBox.y < 460);
		run.press(UP, PAD_Y);
		run.frames(20);
		run.release(UP, PAD_Y);
		run.press(RIGHT, PAD_Y);
		run.until(() -> h.keyObtained[0], 120);
		run.release(RIGHT, PAD_Y);
		// Picking up key 0 removes its tile at (70, 7).
		assertNull(g.mapLayer.getCell(70, 7).getTile());

		place(92, 210);
		score = g.score;
		run.press(RIGHT, PAD_Y);
		run.frames(40);
		run.release(RIGHT, PAD_Y);
		run.press(LEFT, PAD_Y);
		run.frames(40);
		run.release(LEFT, PAD_Y);
		// Forty frames right and forty back pass the treasure twice, yet it pays 1000 only once.
		assertEquals(score + 1000, g.score);

		place(101, 210);
		run.press(RIGHT, PAD_Y);
		run.frames(20);
		run.release(RIGHT, PAD_Y);
		assertNull(g.mapLayer.getCell(102, 3).getTile());
		// Opening the chest clears cell (102, 3) and uses up the key, and he walks on past 7140.
		assertFalse(h.keyObtained[0]);
		assertTrue(h.boundingBox.x > 102 * 70);

		Platform lift = find(Platform.class);
		h.boundingBox.setPosition(lift.boundingBox.x + 50, lift.boundingBox.y + 40);
		run.frames(5);
		float dx = h.boundingBox.x - lift.boundingBox.x, liftX = lift.boundingBox.x;
		run.frames(30);
		// With a delta of 20, the lift must have moved more than 20 px in 30 frames.
		assertNotEquals(liftX, lift.boundingBox.x, 20);
		// His offset from the lift stays exactly the same, and he rides at lift.y + 35, so he
		// moves with it.
		assertEquals(dx, h.boundingBox.x - lift.boundingBox.x, 0);
		assertEquals(lift.boundingBox.y + 35, h.boundingBox.y, 0);

		place(89, 210);
		run.frames(30);
		// After 30 frames standing on column 89, the bridge cell (89, 2) is gone.
		assertNull(g.mapLayer.getCell(89, 2).getTile());
	}
}
