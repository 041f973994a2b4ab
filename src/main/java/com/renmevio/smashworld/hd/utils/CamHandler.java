/*
 * Eases a main orthographic camera toward a target position and zoom, keeps it inside world
 * bounds, and moves a second 800x480 camera by 80% of each main-camera step to give a parallax
 * layer. setValues snaps both cameras and all interpolation state to one point, and setTarget sets
 * where update eases to. Each frame, update runs the lerp, then limits, then updateParallax, so
 * the parallax step is taken from the clamped position. The bounds stay zero until setScreenLimits
 * sets them.
 */
package com.renmevio.smashworld.hd.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler {
	private OrthographicCamera cam;
	private OrthographicCamera pCam;
	private float minX, maxX, minY, maxY;
	private float prevCamX, prevCamY, camDeltaX, camDeltaY, camOffsetX, camOffsetY;
	Vector2 lerp = new Vector2();
	Vector2 lerpZoom = new Vector2();
	Vector2 lerpTarget = new Vector2();
	Vector2 lerpZoomTarget = new Vector2();
	Vector2 pCamTarget = new Vector2();

	public CamHandler(OrthographicCamera c) {
		cam = c;

		pCam = new OrthographicCamera();
		pCam.setToOrtho(false, 800f, 480f);

		// The fraction by which the screen size overshoots a multiple of 800 or 480; for example,
		// a width of 1280 gives 1280 % 800 = 480, and 480 / 800 = 0.6.
		camOffsetX = (Gdx.graphics.getWidth() % 800f) / 800f;
		camOffsetY = (Gdx.graphics.getHeight() % 480f) / 480f;
	}

	public void setValues(float x, float y, float zoom) {
		cam.position.x = prevCamX = x;
		cam.position.y = prevCamY = y;
		// Both deltas are zeroed here and the previous position is set to the new one, so the next
		// updateParallax does not read the snap as movement.
		camDeltaY = camDeltaX = 0;

		pCam.position.set(cam.position.x, cam.position.y, 0);
		pCamTarget.set(pCam.position.x, pCam.position.y);

		lerp.x = lerpTarget.x = x;
		lerp.y = lerpTarget.y = y;
		lerpZoom.x = lerpZoomTarget.x = cam.zoom;
	}

	public void setScreenLimits(float minx, float maxx, float miny, float maxy) {
		minX = minx;
		maxX = maxx;
		minY = miny;
		maxY = maxy;
	}

	public void setTarget(float x, float y, float z) {
		lerpTarget.x = x;
		lerpTarget.y = y;
		lerpZoomTarget.x = z;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public OrthographicCamera getParallaxCam() {
		return pCam;
	}

	void updateParallax() {
		camDeltaX = cam.position.x - prevCamX;
		camDeltaY = cam.position.y - prevCamY;
		prevCamX = cam.position.x;
		prevCamY = cam.position.y;

		// parallax layer follows the main camera at a reduced rate
		pCamTarget.x += camDeltaX * 0.8f;
		pCamTarget.y += camDeltaY * 0.8f;

		// The position is truncated to whole units before the offset is taken away, just as the
		// main camera is in update.
		pCam.position.x = (int) pCamTarget.x - camOffsetX;
		pCam.position.y = (int) pCamTarget.y - camOffsetY;

		pCam.update();
	}

	public float getMove() {
		return camDeltaX;
	}

	public boolean moveRight() {
		return camDeltaX > 0;
	}

	public void update() {
		// Each call closes 6.5% of the remaining gap, so a move from 0 to 100 reaches 6.5 after
		// one call. The rate is per call, not per second.
		lerp.lerp(lerpTarget, 0.065f);
		lerpZoom.lerp(lerpZoomTarget, 0.065f);
		cam.zoom = lerpZoom.x;

		cam.position.x = (int) lerp.x - camOffsetX;
		cam.position.y = (int) lerp.y - camOffsetY;

		limits();
		updateParallax();

		cam.update();
	}

	void limits() {
		// The half-extent the camera can see at its current zoom; with a viewport width of 800 and
		// zoom 1 this is 400, so minX 0 puts the lowest centre at 401 - camOffsetX.
		float halfWidth = cam.viewportWidth / 2f * cam.zoom;
		float halfHeight = cam.viewportHeight / 2f * cam.zoom;
		cam.position.x = MathUtils.clamp(cam.position.x, minX + halfWidth - camOffsetX + 1, maxX - halfWidth - camOffsetX);
		cam.position.y = MathUtils.clamp(cam.position.y, minY + halfHeight - camOffsetY + 1, maxY - halfHeight - camOffsetY);
	}
}
