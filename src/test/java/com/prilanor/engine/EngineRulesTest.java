/*
 * Robolectric tests of the engine's rules: layout lookup, hit areas, text refresh and drawing;
 * animation timing; XML saving and reading; per-frame touch and Back state; random ranges;
 * mirrored drawing; and rectangle edges. Each test starts from an activity that is created,
 * resumed and made visible at a native size of 1536 by 2048. Its listener records one entry per
 * frame in frames. Some tests read assets such as shopscreen.xml and gfx/item1.
 */
package com.prilanor.engine;

import static org.junit.Assert.*;
import static com.prilanor.engine.MiscHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.StringReader;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
	GameActivity a;
	/**
	 * Each Update appends the previous and current touch flags, plus B when Back counts: "01 "
	 * marks a new touch.
	 */
	String frames = "";

	@Before
	public void start() {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).create();
		a = c.get();
		// Set before the view gets its size, so surfaceCreated computes viewScale and the margins
		// for this native size.
		a.setNativeResolution(1536, 2048);
		a.setGameListener(new GameListener() {
			public void Update(float time) {
				frames += (a.previouseToucheState.AnyTouch() ? "1" : "0") + (a.currentToucheState.AnyTouch() ? 1 : 0)
						+ (a.isPressedBack() ? "B " : " ");
			}

			public void Draw() {
			}

			public void LoadContent(ContentManager content) {
			}

			public void newSufaceCreated() {
			}
		});
		// The activity is already resumed when the view is first sized, so surfaceCreated runs
		// LoadContent and starts the frames.
		c.start().resume().visible();
	}

	private void frame(int action) {
		if (action >= 0)
			a.glSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, a.viewX + 768 * a.viewScale, a.viewY + 1024 * a.viewScale, 0));
		// 34 ms is just over the 33 ms frame delay, so each call here runs one frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
	}

	/** Names are found in subtrees, hits ignore visibility, update renders new text if visible, hidden parents draw nothing. */
	@Test
	public void layoutRules() {
		CLayoutObjXNA l = new CLayoutObjXNA(a), hidden, price, panel;
		l.load("shopscreen.xml", 0, 0, 1, 1);
		// A child's pos includes its parent's position, and the lookup searches within the subtree
		// of itemSpecial3.
		assertEquals(1060, l.getObjByName("itemSpecial3").getObjByName("itemName").pos.X, 0);
		assertNull(l.getObjByName("missing"));
		hidden = l.getObjByName("buttonSpecials1");
		// Though hidden, its area from x 18 to 257 and y 470 to 619 still takes hits; x 258 and y
		// 620 lie outside it.
		assertTrue(!hidden.visible && hidden.pointInObj(18, 470) && hidden.pointInObj(257, 619));
		assertFalse(hidden.pointInObj(258, 500) || hidden.pointInObj(100, 620));
		panel = l.getObjByName("panelSpecial");
		price = panel.getObjByName("itemPrice");
		Texture2D oldPrice = price.textTexture, oldHome = l.getObjByName("buttonHome").textTexture;
		l.getObjByName("buttonHome").text = "Home!";
		price.text = "99999";
		// With the panel hidden, update does not reach price, so only buttonHome's text is
		// rendered anew.
		panel.visible = false;
		l.update(0);
		assertNotSame(oldHome, l.getObjByName("buttonHome").textTexture);
		assertSame(oldPrice, price.textTexture);
		// updateAll also visits hidden objects.
		l.updateAll(0);
		assertNotSame(oldPrice, price.textTexture);
		int[] draws = new int[1];
		// Counts bitmap draws instead of painting; every Draw ends in drawBitmap with a RectF
		// target.
		a.spriteBatch.canvas = new Canvas() {
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
				draws[0]++;
			}
		};
		panel.drawAll(Color.White);
		// A hidden parent returns before drawing itself or any child.
		assertEquals(0, draws[0]);
		panel.visible = true;
		panel.drawAll(Color.White);
		assertTrue(draws[0] > 10);
	}

	/** Frames loop, or play n times and end on frame 0; pause keeps, stop rewinds, copies play alone, folders sort. */
	@Test
	public void animationRules() {
		Texture2D[] f = { new Texture2D(a), new Texture2D(a), new Texture2D(a) };
		CAnimObject an = new CAnimObject(a);
		// At 10 fps a frame lasts 0.1 s: after 0.25 s two steps have passed, so the animation is
		// on frame 2 with 0.05 s left over.
		an.init(f, 3, 10, -1);
		an.update(0.25f);
		assertSame(f[2], an.getTexture());
		// 0.15 s passes the last frame and wraps to frame 0; -1 never counts down, so the
		// animation never ends.
		an.update(0.1f);
		assertTrue(an.getTexture() == f[0] && !an.isEnd());
		an.play(2);
		// 0.35 s steps three frames and wraps once, which leaves one run out of two.
		an.update(0.35f);
		assertFalse(an.isEnd());
		// The third step wraps a second time and loopsLeft reaches 0, so playback stops on frame
		// 0; the following 0.15 s changes nothing.
		an.update(0.3f);
		an.update(0.15f);
		assertTrue(an.isEnd() && an.getTexture() == f[0]);
		an.play(-1);
		an.update(0.15f);
		// The copy starts on frame 1 with 0.05 s and then runs alone: 0.1 s takes it to frame 2,
		// while the paused original stays on frame 1.
		CAnimObject copy = new CAnimObject(an, a);
		copy.update(0.1f);
		an.pause();
		an.update(0.5f);
		assertTrue(copy.getTexture() == f[2] && an.getTexture() == f[1]);
		// stop rewinds to frame 0 and leaves playback off, so update does nothing.
		an.stop();
		an.update(0.5f);
		assertSame(f[0], an.getTexture());
		// Files 1 to 6 load in numeric order and are the same managed textures that ContentManager
		// returns for those paths.
		an.init("gfx/item1", 15, -1);
		assertEquals(6, an.texture.length);
		for (int i = 0; i < 6; i++)
			assertSame(a.Content.LoadManagedTexture2D("gfx/item1/" + (i + 1)), an.texture[i]);
	}

	/** Attributes read back as written; no file or no XML gives null, a missing attribute 0 or false. */
	@Test
	public void xmlSaveRules() {
		xmlDocWriter w = startDoc("t.bin", "t");
		// &, " and < must survive escaping and parsing; > stays as it is and still parses.
		writeAttribute(w, "s", "a&b\"<c>");
		writeAttribute(w, "n", "42");
		writeAttribute(w, "b", "true");
		// Saves to the app's private files through the context set in onCreate.
		endDoc(w, "t.bin", "t");
		org.w3c.dom.Element e = loadDoc(openDoc("t.bin"));
		assertEquals("a&b\"<c>", e.getAttribute("s"));
		assertTrue(parseIntegerOfElementAttribute(e, "n") == 42 && parseBooleanOfElementAttribute(e, "b"));
		// A missing attribute reads as 0 and as false.
		assertFalse(parseIntegerOfElementAttribute(e, "x") != 0 || parseBooleanOfElementAttribute(e, "x"));
		// A null element gives 0 through the caught exception and false through the null check.
		assertFalse(parseIntegerOfElementAttribute(null, "n") != 0 || parseBooleanOfElementAttribute(null, "b"));
		assertNull(openDoc("none.bin"));
		// Text that is not XML gives null from loadDoc rather than an exception.
		assertNull(loadDoc(openDoc(new StringReader("no xml"))));
	}

	/** Previous touches are last frame's current ones, Back lasts one frame, randomNext stays in [min, max) or gives min. */
	@Test
	public void frameLoopAndRandomRules() {
		// Runs one frame before recording starts, so the first recorded frame follows the touch.
		frame(-1);
		frames = "";
		frame(MotionEvent.ACTION_DOWN);
		frame(-1);
		frame(MotionEvent.ACTION_UP);
		frame(-1);
		a.onBackPressed();
		frame(-1);
		frame(-1);
		// Each frame shifts current into previous; a Back press between frames shows in the next
		// frame only.
		assertEquals("01 11 10 00 00B 00 ", frames);
		// Empty ranges give min: randomNext(0) and randomNext(-5) give 0, randomNext(5, 5) gives 5
		// and randomNext(7, 3) gives 7.
		assertEquals("0 0 5 7", a.randomNext(0) + " " + a.randomNext(-5) + " " + a.randomNext(5, 5) + " " + a.randomNext(7, 3));
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 200; i++)
			seen.addAll(List.of(a.randomNext(3), 10 + a.randomNext(-2, 1)));
		// Over 200 draws each range should show all of its values and nothing outside them: 0 to
		// 2, and 10 plus -2 to 0, which is 8 to 10.
		assertEquals(Set.of(0, 1, 2, 8, 9, 10), seen);
	}

	/** A flipped sprite covers the columns of the unflipped one, mirrored. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void flippedSpriteStaysInItsRectangle() {
		Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), target = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		// Only the image's left 10 columns are opaque.
		new Canvas(image).drawRect(0, 0, 10, 20, new Paint());
		Texture2D t = new Texture2D(a);
		t.setBitmap(image, 40, 20);
		a.spriteBatch.canvas = new Canvas(target);
		// Drawn at x 100 and 40 wide, the flipped image covers 100 to 139, and its opaque strip
		// lands on 130 to 139.
		a.spriteBatch.Draw(t, new Vector2(100, 10), null, Color.White, 0, Vector2.Zero, 1, SpriteEffects.FlipHorizontally, 0);
		assertEquals("0 0 0 255 255 0", Arrays.stream(new int[] { 99, 100, 129, 130, 139, 140 })
				.mapToObj(x -> "" + android.graphics.Color.alpha(target.getPixel(x, 20))).reduce((p, q) -> p + " " + q).get());
	}

	/** Right and bottom edges lie outside a rectangle, for areas and points. */
	@Test
	public void rectangleEdgesAreOutside() {
		Rectangle r = new Rectangle(0, 0, 10, 10);
		// A shared corner cell at 9,9 intersects, and points just short of the edges are inside.
		assertTrue(r.Intersects(new Rectangle(9, 9, 5, 5)) && r.Intersects(0f, 0f) && r.Intersects(9.9f, 9.9f));
		assertFalse(r.Intersects(new Rectangle(10, 0, 5, 5)) || r.Intersects(new Rectangle(0, 10, 5, 5)));
		assertFalse(new Rectangle(-5, 0, 5, 5).Intersects(r) || r.Intersects(10f, 5f) || r.Intersects(5f, 10f));
		// A zero-size rectangle contains no point, not even its own corner.
		assertFalse(new Rectangle(5, 5, 0, 0).Intersects(5f, 5f));
	}
}
