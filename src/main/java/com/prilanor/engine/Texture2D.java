package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An image. Width and Height are in native units; the bitmap holds it at the activity's
 * textureScaleFactor.
 */
public class Texture2D {
	public int Width;
	public int Height;
	public int halfWidth;
	public int halfHeight;

	Bitmap bitmap;
	GameActivity game;

	public Texture2D(GameActivity game) {
		this.game = game;
	}

	void setBitmap(Bitmap bmp, int width, int height) {
		bitmap = bmp;
		Width = width;
		Height = height;
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	/**
	 * Renders text with the paint, whose text size is in native units.
	 */
	public void createTextureFromString(String text, Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
		int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
		float scale = game.textureScaleFactor;
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.scale(scale, scale);
		canvas.drawText(text, 0, -fm.ascent, paint);
		setBitmap(bmp, width, height);
	}
}
