/*
 * Shows a downloaded cross-promotion over the screen. RedirectDownloader calls setRedirect with
 * the image and link. The app then polls isReady() and calls show(), which saves the current input
 * processor and disables it. update() polls the app's own touch state: the close circle restores
 * the saved processor, and a tap on the image opens the link. draw() dims the screen and renders
 * the image and the close button in an 800x480 layout.
 */
package com.renmevio.smashworld.hd.redirects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.renmevio.smashworld.hd.Main;

/**
 * Shows one downloaded cross-promotion over the screen, as a modal: the screen beneath pauses and
 * takes no taps while it is active. A tap on the image opens its link, the close button hides it.
 */
public class RedirectManager {

	Main m;
	public RedirectDownloader downloader;
	public boolean active;
	Texture image;
	String link;
	boolean shown;
	InputProcessor screenInput;
	/**
	 * The close circle is centred on the image's top-right corner, at (100 + 600, 60 + 360).
	 */
	Rectangle imageRect = new Rectangle(100, 60, 600, 360);
	Circle closeCir = new Circle(700, 420, 35);

	/**
	 * Runs before the assets load, so nothing here touches them. The server's address is the
	 * "redirectUrl" setting; without it, or with REDIRECTS_ACTIVE off, nothing is downloaded.
	 */
	public RedirectManager(Main m) {
		this.m = m;
		// An empty address makes onResume start nothing.
		downloader = new RedirectDownloader(this, Main.REDIRECTS_ACTIVE ? m.prefs.getString("redirectUrl", "") : "");
		downloader.onResume();
	}

	void setRedirect(Texture image, String link) {
		this.image = image;
		this.link = link;
	}

	public boolean isReady() {
		// The method turns true once an image has arrived and stays so until show() is first
		// called.
		return image != null && !shown;
	}

	/**
	 * Each redirect is shown once.
	 */
	public void show() {
		shown = true;
		active = true;
		// The screen's processor is saved so that closing hands input back to it unchanged.
		screenInput = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(null);
	}

	public void update() {
		if (active && m.justTouched) {
			// The close circle is tested first, so a tap where it overlaps the image's corner
			// closes the popup instead of opening the link.
			if (closeCir.contains(m.x, m.y)) {
				active = false;
				Gdx.input.setInputProcessor(screenInput);
			} else if (imageRect.contains(m.x, m.y)) {
				m.com.openURL(link);
			}
		}
	}

	public void draw() {
		if (active) {
			// The projection is reset on every draw, so the overlay always uses the 800x480 layout
			// whatever projection the screen last set.
			m.b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
			m.b.begin();
			// A 70% black layer dims the screen beneath, and the colour is reset before the image
			// is drawn.
			m.b.setColor(1, 1, 1, 0.7f);
			m.b.draw(m.a.blackR, 0, 0, 800, 480);
			m.b.setColor(1, 1, 1, 1);
			m.b.draw(image, imageRect.x, imageRect.y, imageRect.width, imageRect.height);
			m.b.draw(m.a.closeBtnR, closeCir.x - m.a.getTextureWidth(m.a.closeBtnR) / 2,
					closeCir.y - m.a.getTextureHeight(m.a.closeBtnR) / 2);
			m.b.end();
		}
	}
}
