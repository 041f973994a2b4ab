/*
 * A test harness that drives the real Android launcher under Robolectric. start() builds the
 * activity, creates an 800x480 surface on a stub GL and draws one frame. frames() then steps time
 * by hand: it advances the main looper, backdates libGDX's frame clock and calls onDrawFrame. The
 * input helpers dispatch MotionEvents and KeyEvents in the game's y-up layout, and until() plays
 * frames until a condition holds. field() and played() read the game's private state for
 * assertions.
 */
package com.renmevio.smashworld.hd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.IntArray;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The run harness: Robolectric hosts AndroidLauncher, and this plays the GL thread's part (an
 * 800x480 surface, one onDrawFrame per frame of 1/60 s) and the player's: taps at points of the
 * game's 800x480 layout and the back key, as real Android input events on the libGDX view.
 */
public class AppRun {

	public ActivityController<AndroidLauncher> controller;
	public AndroidLauncher app;
	public Main main;
	AndroidGraphics graphics;
	final Field lastFrameTime;
	/**
	 * Every GL call on this proxy returns a neutral default (false, 0, 0f or null), and the
	 * version string reports OpenGL ES 2.0.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, m, args) -> {
				if (m.getName().equals("glGetString")) return "OpenGL ES 2.0";
				Class<?> r = m.getReturnType();
				if (r == boolean.class) return false;
				if (r == int.class) return 0;
				return r == float.class ? (Object) 0f : null;
			});

	AppRun() {
		try {
			// The private frame timestamp is fetched once here, so frames() can set it on every
			// step.
			lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			lastFrameTime.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app from its launcher activity and draws its first frame. */
	public static AppRun start() {
		// Every media file reports a 3000 ms duration and no preparation delay, so the music can
		// be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		AppRun run = new AppRun();
		run.controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		run.app = run.controller.get();
		run.main = run.app.main;
		run.graphics = (AndroidGraphics) run.app.getGraphics();
		// No real GL thread exists, so the surface callbacks are made here by hand.
		run.graphics.onSurfaceCreated(run.gl, null);
		run.graphics.onSurfaceChanged(run.gl, 800, 480);
		run.frames(1);
		return run;
	}

	/**
	 * Starts the app and plays until the world map has faded in. Loading runs partly on the asset
	 * manager's own thread, so the frames it takes vary with the machine.
	 */
	public static AppRun toMap() {
		AppRun run = start();
		run.until(() -> run.main.screen == Main.MENU && run.main.transitionAlpha == 0, 6000);
		return run;
	}

	/** The world map of a first start, its daily-gift dialog closed. */
	public static AppRun toMapWithoutGift() {
		AppRun run = toMap();
		run.tap(320, 120);
		// The tap lands on the daily-gift dialog. The method then waits up to 60 frames for the
		// dialog to close.
		run.until(() -> !run.main.dialog.hasDialog(), 60);
		return run;
	}

	/** Taps pin i (level i + 1) where the map now shows it. */
	public void tapPin(int i) {
		// The map's pin rectangles are private, so they are read by reflection.
		Rectangle pin = AppRun.<Rectangle[]>field(main.menu, "levelRect")[i];
		tap(pin.x + pin.width / 2, pin.y + pin.height / 2);
	}

	/** Taps pin i and plays until its level has faded in. */
	public void openLevel(int i) {
		tapPin(i);
		until(() -> main.screen == Main.GAME && main.transitionAlpha == 0, 300);
	}

	/** Reads, or given a value first sets, a field that the game keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name, Object... value) {
		// The search walks up the class chain, so a private field declared in a superclass is also
		// found. The first class that declares the name wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				if (value.length > 0) f.set(o, value[0]);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Whether the sound played since the last look: libGDX's AndroidSound keeps its plays' stream ids. */
	public static boolean played(Sound s) {
		// The ids are cleared after each read, so every call reports only the plays since the
		// previous call.
		IntArray ids = field(s, "streamIds");
		boolean p = ids.size > 0;
		ids.clear();
		return p;
	}

	/** Plays n frames of 1/60 s: the main looper's clock and libGDX's frame time advance alike. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			try {
				// The asset loader thread needs AssetManager's lock, which a busy frame loop starves.
				if (main.screen == Main.LOADING) Thread.sleep(1);
				// The timestamp is backdated by one frame, so libGDX computes a delta of about
				// 1/60 s however long this step really took.
				lastFrameTime.setLong(graphics, System.nanoTime() - 1000000000L / 60);
			} catch (IllegalAccessException | InterruptedException e) {
				throw new AssertionError(e);
			}
			graphics.onDrawFrame(gl);
		}
	}

	public void seconds(float s) {
		// The count is truncated, so seconds(0.51f) plays 30 frames.
		frames((int) (s * 60));
	}

	/** Plays frames until the condition holds; fails after max frames. */
	public void until(java.util.function.BooleanSupplier done, int max) {
		// The condition is checked before each frame. With max 0 it fails at once unless the
		// condition already holds.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i == max) throw new AssertionError("not reached in " + max + " frames");
			frames(1);
		}
	}

	/** A tap at a point of the 800x480 layout (y up). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		// After the release, two frames give the game time to act on it.
		frames(2);
	}

	/** Presses at a layout point and keeps the finger down. */
	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
	}

	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** A finger dragged from one layout point to another over the given frames. */
	public void drag(float x0, float y0, float x1, float y1, int steps) {
		press(x0, y0);
		for (int i = 1; i <= steps; i++) {
			// For example, steps = 4 from x 0 to 100 moves through 25, 50, 75 and 100.
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
			frames(1);
		}
		release(x1, y1);
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The y value is flipped because Android's origin is top-left. This relies on the 800x480
		// surface for a 1:1 scale.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, 480 - y, 0);
		app.gameView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A second finger goes down (or up) at (x1, y1) while the first stays at (x0, y0). */
	public void second(boolean down, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[2];
		float[] xy = {x0, y0, x1, y1};
		for (int i = 0; i < 2; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = 480 - xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		int action = (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent e = MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
		app.gameView.dispatchTouchEvent(e);
		e.recycle();
		frames(1);
	}

	public void back() {
		app.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(2);
		app.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	/** Runs what the app posted on its main thread for the given time (e.g. delayed intents). */
	public void idle(long ms) {
		// Unlike frames(), no frame is drawn here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
