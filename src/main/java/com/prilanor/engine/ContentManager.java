/*
 * Decodes PNG assets into Texture2D objects, sampled down when textureScaleFactor is below 1, and
 * caches them by path so that repeated managed loads share one object.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads PNG images from the assets, down-sampled by the activity's textureScaleFactor.
 */
public class ContentManager {
	GameActivity game;
	HashMap<String, Texture2D> managed = new HashMap<String, Texture2D>();

	public ContentManager(GameActivity game) {
		this.game = game;
	}

	public Texture2D LoadTexture2D(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A factor of 0.5 gives a sample size of 2; a factor of 1 or more gives round(1/f), which
		// is at most 1, so max makes it 1.
		options.inSampleSize = Math.max(1, Math.round(1 / game.textureScaleFactor));
		Bitmap bmp;
		try (InputStream in = game.getAssets().open(path + ".png")) {
			bmp = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			throw new RuntimeException("cannot load texture " + path, e);
		}
		// decodeStream returns null for data it cannot decode, rather than throwing.
		if (bmp == null)
			throw new RuntimeException("cannot decode texture " + path);
		Texture2D tex = new Texture2D(game);
		// Sizes are scaled back to native units, so a 512-pixel-wide image sampled by 2 decodes at
		// 256 pixels but reports Width 512.
		tex.setBitmap(bmp, bmp.getWidth() * options.inSampleSize, bmp.getHeight() * options.inSampleSize);
		return tex;
	}

	/**
	 * The same path gives the same texture each time.
	 */
	public Texture2D LoadManagedTexture2D(String path) {
		Texture2D tex = managed.get(path);
		if (tex == null) {
			tex = LoadTexture2D(path);
			managed.put(path, tex);
		}
		return tex;
	}
}
