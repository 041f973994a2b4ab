/*
 * A background downloader for a single redirect. onResume() starts a daemon thread when no result
 * has arrived yet and the address is not empty. run() reads the text answer, then the image bytes,
 * and passes the texture and link to the manager on the render thread. The thread field serves as
 * an ownership token: onPause clears it, and a run that no longer owns it discards its result.
 */
package com.renmevio.smashworld.hd.redirects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one redirect in the background: the server's answer is plain text, the image's address
 * on its first line and the link on its second; then the image itself. A pause drops the fetch
 * under way and a resume starts it again until one redirect has arrived.
 */
public class RedirectDownloader implements Runnable {

	RedirectManager manager;
	String url;
	/**
	 * The field is volatile so the worker sees a pause from the app's thread.
	 */
	volatile Thread thread;
	/**
	 * done is set only on the render thread, once a result has been handed to the manager. After
	 * that, onResume never starts another fetch.
	 */
	boolean done;

	public RedirectDownloader(RedirectManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	public void onResume() {
		if (!done && thread == null && !url.isEmpty()) {
			thread = new Thread(this, "redirects");
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void onPause() {
		// This does not stop a running thread. It only revokes its ownership, so a later resume
		// may start a second thread while the first still reads, and only the owner posts its
		// result.
		thread = null;
	}

	@Override
	public void run() {
		try {
			String[] lines = new String(read(url), "UTF-8").split("\n");
			final byte[] png = read(lines[0].trim());
			final String link = lines[1].trim();
			// This check comes after both downloads, so a fetch paused midway spends its network
			// time but delivers nothing.
			if (thread != Thread.currentThread()) return;
			// Textures are made on the render thread.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					done = true;
					manager.setRedirect(new Texture(new Pixmap(png, 0, png.length)), link);
				}
			});
		} catch (IOException e) {
			Gdx.app.log("redirects", "no redirect: " + e);
		}
		// Ownership is released only by its holder, so a thread that was replaced does not clear
		// its successor's token.
		if (thread == Thread.currentThread()) thread = null;
	}

	static byte[] read(String address) throws IOException {
		InputStream in = new URL(address).openStream();
		try {
			// The whole response is read into memory, and the stream is closed in the finally
			// block even when the copy throws.
			return StreamUtils.copyStreamToByteArray(in);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
