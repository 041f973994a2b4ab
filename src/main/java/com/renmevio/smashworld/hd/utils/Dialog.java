package com.renmevio.smashworld.hd.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.renmevio.smashworld.hd.Main;

/**
 * Modal message box on the 800x480 screen; only one is shown at a time.
 */
public class Dialog {
	public boolean dialogActive;
	Tweenable dialogTween;
	Main main;
	SpriteBatch batch;
	Assets assets;
	Circle closeCir, confirmCir;
	String text;
	/**
	 * Static, so all Dialog instances share one listener and showDialog on any of them replaces
	 * it.
	 */
	private static OnEventListener callback;
	boolean confirm;
	/** Set by hide while the close tween runs; showDialog clears it. */
	boolean closing;

	public Dialog(Main main, SpriteBatch batch) {
		this.main = main;
		this.batch = batch;
		assets = main.a;
		dialogTween = new Tweenable();
		closeCir = new Circle(320, 120, 40);
		confirmCir = new Circle(480, 120, 40);
	}

	public void update(float delta) {
		if (dialogActive && !closing) {

			// Only a fresh touch counts, so a held finger does not repeat the tap.
			if (main.justTouched) {
				tap();
			}

			// back, close dialog
			if (Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0) {
				hide(false);
			}

		}
	}

	public void tap() {
		if (closeCir.contains(main.x, main.y)) {
			hide(false);
		} else if (confirmCir.contains(main.x, main.y)) {
			// Confirm only responds when a listener is set; the button is drawn only then too.
			if (callback != null)
				hide(true);
		}
	}

	public void draw() {
		if (hasDialog()) {
			batch.begin();
			// Back.OUT overshoots past 1, so the overlay alpha can exceed 0.7 briefly and the next
			// alpha is capped at 1.
			batch.setColor(1, 1, 1, dialogTween.getX() * 0.7f);
			batch.draw(assets.blackR, 0, 0, 800f, 480f);
			batch.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));
			batch.draw(assets.dialogBgR, 400f - assets.getTextureWidth(assets.dialogBgR) / 2,
					240f - assets.getTextureHeight(assets.dialogBgR) / 2,
					assets.getTextureWidth(assets.dialogBgR) / 2, assets.getTextureHeight(assets.dialogBgR) / 2,
					assets.getTextureWidth(assets.dialogBgR), assets.getTextureHeight(assets.dialogBgR), dialogTween.getX(),
					dialogTween.getX(), 0);

			batch.draw(assets.closeBtnR, closeCir.x - assets.getTextureWidth(assets.closeBtnR) / 2, closeCir.y
					- assets.getTextureHeight(assets.closeBtnR) / 2, assets.getTextureWidth(assets.closeBtnR) / 2,
					assets.getTextureHeight(assets.closeBtnR) / 2, assets.getTextureWidth(assets.closeBtnR),
					assets.getTextureHeight(assets.closeBtnR), dialogTween.getX(), dialogTween.getX(), 0);

			if (callback != null)
				batch.draw(assets.confirmBtnR, confirmCir.x - assets.getTextureWidth(assets.confirmBtnR) / 2, confirmCir.y
						- assets.getTextureHeight(assets.confirmBtnR) / 2, assets.getTextureWidth(assets.confirmBtnR) / 2,
						assets.getTextureHeight(assets.confirmBtnR) / 2, assets.getTextureWidth(assets.confirmBtnR),
						assets.getTextureHeight(assets.confirmBtnR), dialogTween.getX(), dialogTween.getX(), 0);

			assets.font.setColor(1, 1, 1, Math.min(dialogTween.getX(), 1));
			// Keeps the font scale above zero as the tween reaches 0.
			assets.font.getData().setScale(Math.max(0.01f, dialogTween.getX() * 0.56f));
			// Text box is 450 wide centred on x 400 and shrinks with the tween; a null text prints
			// as "null".
			assets.font.draw(batch, text + "", 400f - 225 * dialogTween.getX(), 300f,
					450 * dialogTween.getX(), Align.center, true);
			batch.end();
		}
	}

	public void showDialog(String text, OnEventListener callback) {
		// Text and listener are replaced even when a dialog is already open; sound and the show
		// tween run only on first open or while the last one is closing, whose close tween and
		// tweenBack are then dropped.
		Dialog.callback = callback;
		this.text = text;
		if (!dialogActive || closing) {
			main.tweenManager.killTarget(dialogTween);
			closing = false;
			main.playSound(assets.messageS, 1);
			main.menu.active = false;
			dialogActive = true;
			dialogTween.setX(0.1f);
			main.musicVolume = .1f;
			Tween.to(dialogTween, 0, 0.4f).target(1).delay(0).ease(Back.OUT).start(main.tweenManager);
		}
	}

	void hide(boolean confirmed) {
		main.musicVolume = .5f;
		confirm = confirmed;
		closing = true;
		// Blocks the back key for 0.5 s so a held key does not retrigger.
		main.backDelay = .5f;
		// The dialog stays active and drawn until this tween ends and tweenBack runs.
		Tween.to(dialogTween, 0, 0.4f).target(0).delay(0).setCallback(tweenBack).ease(Back.IN).start(main.tweenManager);
		main.playSound(assets.messageS, 1);
	}

	TweenCallback tweenBack = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			dialogActive = false;
			main.menu.active = true;
			// The listener fires only after the close animation, and only when hidden with
			// confirmed true. It is cleared first, so a dialog that it opens keeps its own.
			OnEventListener listener = callback;
			callback = null;
			if (confirm && listener != null) {
				listener.confirm();
			}
		}
	};

	public boolean hasDialog() {
		return dialogActive;
	}

	public interface OnEventListener {
		public void confirm();
	}

}
