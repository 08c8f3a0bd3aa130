package com.prilanor.engine;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Draws textures and text into the back buffer in native coordinates. Begin sets the blend for the
 * draws up to End; draws outside a Begin/End pair blend normally.
 */
public class SpriteBatch {
	Canvas canvas;
	BlendState blend = BlendState.AlphaBlend;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	PorterDuffXfermode additive = new PorterDuffXfermode(PorterDuff.Mode.ADD);
	RectF target = new RectF();

	public void Begin() {
		Begin(SpriteSortMode.Immediate, BlendState.AlphaBlend);
	}

	public void Begin(SpriteSortMode sortMode, BlendState blendState) {
		blend = blendState;
	}

	public void End() {
		blend = BlendState.AlphaBlend;
	}

	public void Draw(Texture2D texture, Vector2 position, Color color) {
		Draw(texture, position, null, color, 0, Vector2.Zero, 1, SpriteEffects.None, 0);
	}

	/**
	 * sourceRectangle is not used: every caller draws the whole texture.
	 */
	public void Draw(Texture2D texture, Vector2 position, Rectangle sourceRectangle, Color color, float rotation,
			Vector2 origin, float scale, SpriteEffects effects, float layerDepth) {
		if (canvas == null || texture.bitmap == null || !setColor(paint, color, false))
			return;
		target.set(0, 0, texture.Width, texture.Height);
		transform(position, rotation, origin, scale, effects, texture.Width);
		canvas.drawBitmap(texture.bitmap, null, target, paint);
		canvas.restore();
	}

	public void DrawString(SpriteFont font, String text, Vector2 position, Color color) {
		DrawString(font, text, position, color, 0, Vector2.Zero, 1, SpriteEffects.None, 0);
	}

	/**
	 * position is the top-left corner of the text.
	 */
	public void DrawString(SpriteFont font, String text, Vector2 position, Color color, float rotation,
			Vector2 origin, float scale, SpriteEffects effects, float layerDepth) {
		if (canvas == null || !setColor(font.paint, color, true))
			return;
		transform(position, rotation, origin, scale, effects, font.paint.measureText(text));
		canvas.drawText(text, 0, -font.paint.getFontMetrics().ascent, font.paint);
		canvas.restore();
	}

	/**
	 * A flipped image is mirrored within its own drawn rectangle, width wide.
	 */
	void transform(Vector2 position, float rotation, Vector2 origin, float scale, SpriteEffects effects, float width) {
		canvas.save();
		canvas.translate(position.X, position.Y);
		canvas.rotate((float) Math.toDegrees(rotation));
		canvas.scale(scale, scale);
		canvas.translate(-origin.X, -origin.Y);
		if (effects == SpriteEffects.FlipHorizontally) {
			canvas.translate(width, 0);
			canvas.scale(-1, 1);
		}
	}

	/**
	 * Sets the paint for the colour and blend; false when nothing would show. A texture is tinted by
	 * the colour, text is drawn in it.
	 */
	boolean setColor(Paint p, Color color, boolean text) {
		if (color.A <= 0)
			return false;
		p.setXfermode(blend == BlendState.Additive ? additive : null);
		int a = Math.min(255, color.A);
		if (text) {
			p.setARGB(a, Math.min(255, color.R * 255 / a), Math.min(255, color.G * 255 / a), Math.min(255, color.B * 255 / a));
		} else if (color.R == a && color.G == a && color.B == a) {
			p.setAlpha(a);
			p.setColorFilter(null);
		} else {
			ColorMatrix m = new ColorMatrix();
			m.setScale(color.R / (float) a, color.G / (float) a, color.B / (float) a, 1);
			p.setAlpha(a);
			p.setColorFilter(new ColorMatrixColorFilter(m));
		}
		return true;
	}
}
