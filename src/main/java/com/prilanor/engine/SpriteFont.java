package com.prilanor.engine;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font file from the assets at a fixed size in native units.
 */
public class SpriteFont {
	static final float SIZE = 80;

	Paint paint = new Paint();

	public SpriteFont(GameActivity game) {
		paint.setAntiAlias(true);
		paint.setTextSize(SIZE);
	}

	public void load(GameActivity game, ContentManager Content, String file) {
		paint.setTypeface(Typeface.createFromAsset(game.getAssets(), file));
	}

	public Vector2 MeasureString(String text) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return new Vector2(paint.measureText(text), fm.descent - fm.ascent);
	}
}
