/*
 * Draws a character from up to five layered clothing parts, each with three jump frames.
 * loadComponent picks a numbered variant for a part. It loads that variant's frames from the
 * content manager once into a per-part cache and points the matching slot of components at them.
 * draw then renders every part that has frames at one shared position, using the chosen frame
 * index. A part shows only after loadComponent has given it a non-zero variant.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.Color;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CDrawComponents {
	MainActivity mainGame;
	SpriteBatch spriteBatch;
	Vector2 tmpVector = new Vector2();
	/**
	 * One entry per part, indexed by the ComponentType constants; a null image in an entry means
	 * the part is hidden.
	 */
	CComponent[] components;

	/**
	 * Frame caches per part, ten variants each: variant num sits at index num - 1 and holds the
	 * jump1, jump2 and jump3 frames, so valid variant numbers run from 1 to 10.
	 */
	Texture2D[][] body;
	Texture2D[][] head;
	Texture2D[][] eyes;
	Texture2D[][] nose;
	Texture2D[][] mouth;

	/**
	 * Indices into components only; they do not set the drawing order, which draw fixes as body,
	 * mouth, head, eyes, nose.
	 */
	public class ComponentType {
		final static int body = 0;
		final static int mouth = 1;
		final static int head = 2;
		final static int eyes = 3;
		final static int nose = 4;
	}

	public class CComponent {
		Vector2 offSet;
		Vector2 origin;
		Texture2D[] image = null;

		public CComponent() {
			// Every part starts drawn 256 units above the position passed to draw, with no
			// horizontal shift.
			offSet = new Vector2(0.0f, -256.0f);
			origin = new Vector2();
		}
	}

	public CDrawComponents(MainActivity mGame) {

		// The sprite batch is taken from the game at construction and shared with it.
		mainGame = mGame;
		spriteBatch = mGame.spriteBatch;

		components = new CComponent[5];
		body = new Texture2D[10][];
		head = new Texture2D[10][];
		eyes = new Texture2D[10][];
		nose = new Texture2D[10][];
		mouth = new Texture2D[10][];

		// Every slot gets an entry up front so draw and loadComponent can index components without
		// null checks; only the image inside may be null.
		for (int i = 0; i < 5; ++i) {
			components[i] = new CComponent();
		}
	}

	
	/**
	 * Selects variant num for the given part; num 0 hides the part, and a type outside the five
	 * constants changes nothing.
	 */
	void loadComponent(int type, int num) {
		switch (type) {
		case ComponentType.body:
			if (num == 0) {
				components[type].image = null;
			} else {

				// Frames load only the first time a variant is chosen, and later calls reuse the
				// cached array, so switching variants back and forth does not reload textures; for
				// example loadComponent(ComponentType.head, 3) loads gfx/clothes/head3/jump1 to
				// jump3 into head[2].
				if (body[num - 1] == null) {
					Texture2D[] tex = { mainGame.Content
							.LoadManagedTexture2D("gfx/clothes/body"
									+ Integer.toString(num) + "/jump1"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/body"
											+ Integer.toString(num) + "/jump2"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/body"
											+ Integer.toString(num) + "/jump3") };
					body[num - 1] = tex;
				}

				components[type].image = body[num - 1];
			}
			// Anchors the part at the top centre of its first frame; draw recomputes the X anchor
			// for each frame it draws.
			if (components[type].image != null) {
				components[type].origin.X = components[type].image[0].halfWidth;
				components[type].origin.Y = 0.0f;
			}
			break;
		case ComponentType.head:
			if (num == 0) {
				components[type].image = null;
			} else {

				if (head[num - 1] == null) {
					Texture2D[] tex = { mainGame.Content
							.LoadManagedTexture2D("gfx/clothes/head"
									+ Integer.toString(num) + "/jump1"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/head"
											+ Integer.toString(num) + "/jump2"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/head"
											+ Integer.toString(num) + "/jump3") };
					head[num - 1] = tex;
				}

				components[type].image = head[num - 1];
			}
			if (components[type].image != null) {
				components[type].origin.X = components[type].image[0].halfWidth;
				components[type].origin.Y = 0.0f;
			}
			break;
		case ComponentType.eyes:
			if (num == 0) {
				components[type].image = null;
			} else {

				if (eyes[num - 1] == null) {
					Texture2D[] tex = { mainGame.Content
							.LoadManagedTexture2D("gfx/clothes/eyes"
									+ Integer.toString(num) + "/jump1"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/eyes"
											+ Integer.toString(num) + "/jump2"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/eyes"
											+ Integer.toString(num) + "/jump3") };
					eyes[num - 1] = tex;
				}

				components[type].image = eyes[num - 1];
			}
			if (components[type].image != null) {
				components[type].origin.X = components[type].image[0].halfWidth;
				components[type].origin.Y = 0.0f;
			}
			break;
		case ComponentType.nose:
			if (num == 0) {
				components[type].image = null;
			} else {

				if (nose[num - 1] == null) {
					Texture2D[] tex = { mainGame.Content
							.LoadManagedTexture2D("gfx/clothes/nose"
									+ Integer.toString(num) + "/jump1"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/nose"
											+ Integer.toString(num) + "/jump2"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/nose"
											+ Integer.toString(num) + "/jump3") };
					nose[num - 1] = tex;
				}

				components[type].image = nose[num - 1];
			}
			if (components[type].image != null) {
				components[type].origin.X = components[type].image[0].halfWidth;
				components[type].origin.Y = 0.0f;
			}
			break;
		case ComponentType.mouth:
			if (num == 0) {
				components[type].image = null;
			} else {

				if (mouth[num - 1] == null) {
					Texture2D[] tex = { mainGame.Content
							.LoadManagedTexture2D("gfx/clothes/mouth"
									+ Integer.toString(num) + "/jump1"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/mouth"
											+ Integer.toString(num) + "/jump2"),
							mainGame.Content
									.LoadManagedTexture2D("gfx/clothes/mouth"
											+ Integer.toString(num) + "/jump3") };
					mouth[num - 1] = tex;
				}

				components[type].image = mouth[num - 1];
			}
			if (components[type].image != null) {
				components[type].origin.X = components[type].image[0].halfWidth;
				components[type].origin.Y = 0.0f;
			}
			break;
		}
	}

	/**
	 * index selects the jump frame and must be 0, 1 or 2, because each cached variant holds three
	 * frames.
	 */
	public void draw(final int index, Vector2 Pos,Color defaultSceneColor) {
		// Parts are drawn in this order, so mouth, head, eyes and nose each land on top of the
		// parts drawn before them.
		if (components[ComponentType.body].image != null) {
			tmpVector.X = Pos.X + components[ComponentType.body].offSet.X;
			tmpVector.Y = Pos.Y + components[ComponentType.body].offSet.Y;
			// Frames of one variant may differ in width, so the horizontal anchor comes from the
			// frame actually drawn, which keeps it centred on Pos.X.
			components[ComponentType.body].origin.X = components[ComponentType.body].image[index].halfWidth;
			spriteBatch.Draw(components[ComponentType.body].image[index], tmpVector, null, defaultSceneColor, 0.0f,
					components[ComponentType.body].origin, 1.0f,
					 SpriteEffects.None, 0);
		}
		if (components[ComponentType.mouth].image != null) {
			tmpVector.X = Pos.X + components[ComponentType.mouth].offSet.X;
			tmpVector.Y = Pos.Y + components[ComponentType.mouth].offSet.Y;
			components[ComponentType.mouth].origin.X = components[ComponentType.mouth].image[index].halfWidth;
			spriteBatch.Draw(components[ComponentType.mouth].image[index], tmpVector, null,defaultSceneColor, 0.0f,
					components[ComponentType.mouth].origin, 1.0f,
					 SpriteEffects.None, 0);
		}
		if (components[ComponentType.head].image != null) {
			tmpVector.X = Pos.X + components[ComponentType.head].offSet.X;
			tmpVector.Y = Pos.Y + components[ComponentType.head].offSet.Y;
			components[ComponentType.head].origin.X = components[ComponentType.head].image[index].halfWidth;
			spriteBatch.Draw(components[ComponentType.head].image[index], tmpVector, null, defaultSceneColor,
					0.0f, components[ComponentType.head].origin, 1.0f,
				 SpriteEffects.None, 0);
		}
		if (components[ComponentType.eyes].image != null) {
			tmpVector.X = Pos.X + components[ComponentType.eyes].offSet.X;
			tmpVector.Y = Pos.Y + components[ComponentType.eyes].offSet.Y;
			components[ComponentType.eyes].origin.X = components[ComponentType.eyes].image[index].halfWidth;
			spriteBatch.Draw(components[ComponentType.eyes].image[index], tmpVector, null, defaultSceneColor,
					0.0f, components[ComponentType.eyes].origin, 1.0f,
				 SpriteEffects.None, 0);
		}
		if (components[ComponentType.nose].image != null) {
			tmpVector.X = Pos.X + components[ComponentType.nose].offSet.X;
			tmpVector.Y = Pos.Y + components[ComponentType.nose].offSet.Y;
			components[ComponentType.nose].origin.X = components[ComponentType.nose].image[index].halfWidth;
			spriteBatch.Draw(components[ComponentType.nose].image[index], tmpVector, null, defaultSceneColor,
					0.0f, components[ComponentType.nose].origin, 1.0f,
				 SpriteEffects.None, 0);
		}
	}

}
