package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A screen layout from an assets XML file: a tree of objects, each an area with an optional filled
 * colour, image and centred text. An object's x and y are relative to its parent; pos is where it
 * lies on the screen.
 */
public class CLayoutObjXNA {
	public boolean visible = true;
	public String text;
	public Texture2D image;
	public Vector2 pos = new Vector2();

	String name;
	int width;
	int height;
	Texture2D shape;
	Texture2D textTexture;
	String shownText;
	Paint textPaint;
	Vector2 textPos = new Vector2();
	ArrayList<CLayoutObjXNA> children = new ArrayList<CLayoutObjXNA>();
	GameActivity game;

	public CLayoutObjXNA(GameActivity game) {
		this.game = game;
	}

	public void load(String xmlFile, float x, float y, float scaleX, float scaleY) {
		try (InputStream in = game.getAssets().open(xmlFile)) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			load(root, x, y, scaleX, scaleY);
		} catch (Exception e) {
			throw new RuntimeException("cannot load layout " + xmlFile, e);
		}
	}

	void load(Element e, float x, float y, float scaleX, float scaleY) {
		name = e.getAttribute("name");
		pos.X = x + number(e, "x", 0) * scaleX;
		pos.Y = y + number(e, "y", 0) * scaleY;
		if (e.hasAttribute("image"))
			image = game.Content.LoadManagedTexture2D(e.getAttribute("image"));
		width = (int) (number(e, "w", image == null ? 0 : image.Width) * scaleX);
		height = (int) (number(e, "h", image == null ? 0 : image.Height) * scaleY);
		visible = !"false".equals(e.getAttribute("visible"));
		if (e.hasAttribute("color")) {
			shape = new Texture2D(game);
			shape.setBitmap(Bitmap.createBitmap(new int[] { android.graphics.Color.parseColor(e.getAttribute("color")) },
					1, 1, Bitmap.Config.ARGB_8888), width, height);
		}
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(e.hasAttribute("textColor") ? android.graphics.Color.parseColor(e.getAttribute("textColor"))
				: android.graphics.Color.WHITE);
		textPaint.setTextSize(number(e, "textSize", 60) * scaleY);
		if (e.hasAttribute("text"))
			setText(e.getAttribute("text"));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				CLayoutObjXNA child = new CLayoutObjXNA(game);
				child.load((Element) n, pos.X, pos.Y, scaleX, scaleY);
				children.add(child);
			}
		}
	}

	static float number(Element e, String attribute, float fallback) {
		return e.hasAttribute(attribute) ? Float.parseFloat(e.getAttribute(attribute)) : fallback;
	}

	/**
	 * This object or the first in its subtree with that name; null when there is none.
	 */
	public CLayoutObjXNA getObjByName(String objName) {
		if (objName.equals(name))
			return this;
		for (CLayoutObjXNA child : children) {
			CLayoutObjXNA found = child.getObjByName(objName);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The object's area, whether it is visible or not.
	 */
	public boolean pointInObj(float x, float y) {
		return x >= pos.X && x < pos.X + width && y >= pos.Y && y < pos.Y + height;
	}

	public void setImage(Texture2D tex) {
		image = tex;
	}

	public void setText(String s) {
		text = s;
		refreshText();
	}

	/**
	 * Renders text anew when it was changed through the field.
	 */
	void refreshText() {
		if (text == null) {
			textTexture = null;
		} else if (!text.equals(shownText)) {
			textTexture = new Texture2D(game);
			textTexture.createTextureFromString(text, textPaint);
		}
		shownText = text;
	}

	/**
	 * Brings the texts of this object and its visible children up to date.
	 */
	public void update(float time) {
		refreshText();
		for (CLayoutObjXNA child : children) {
			if (child.visible)
				child.update(time);
		}
	}

	/**
	 * Like update, for hidden children too.
	 */
	public void updateAll(float time) {
		refreshText();
		for (CLayoutObjXNA child : children) {
			child.updateAll(time);
		}
	}

	public void drawAll(Color color) {
		if (!visible)
			return;
		SpriteBatch batch = game.spriteBatch;
		if (shape != null)
			batch.Draw(shape, pos, color);
		if (image != null)
			batch.Draw(image, pos, color);
		if (textTexture != null) {
			textPos.X = pos.X + (width - textTexture.Width) / 2;
			textPos.Y = pos.Y + (height - textTexture.Height) / 2;
			batch.Draw(textTexture, textPos, color);
		}
		for (CLayoutObjXNA child : children) {
			child.drawAll(color);
		}
	}
}
