/*
 * Plays the real game through GameDriver with native graphics and checks gameplay and shop rules:
 * bouncing and steering, track objects, power-ups, pause, game over and paid continue, scores,
 * clothes, special upgrades and coin purchases through a test billing binder. menu() caches the
 * activity's shop, game loop and player; after any relaunch it must be called again so these
 * fields point at the new activity. Many tests empty the shared static jumpObjects list and place
 * one object relative to the player so a single frame decides the collision, then read player and
 * loop fields. Saved state is checked by reading app files as text.
 */
package com.prilanor.perrypigjump;

import static com.prilanor.perrypigjump.CJumpObject.jumpObjects;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.prilanor.engine.GameActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Runs, the shop and coin purchases through the real MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {
	/** Billing that records buys, prices a pack and owns a coin purchase while owned. */
	static class Billing extends IInAppBillingService.Stub {
		/**
		 * Written by the test thread and read in binder calls; decides whether getPurchases
		 * reports the coin item.
		 */
		volatile boolean owned;
		/**
		 * Last SKU passed to getBuyIntent.
		 */
		volatile String bought;
		/**
		 * Count getPurchases calls and successful consumes so tests can wait for them.
		 */
		final AtomicInteger lists = new AtomicInteger(), consumed = new AtomicInteger();

		/**
		 * Puts the response code and, under key, a list holding item, or an empty list when item
		 * is null.
		 */
		static Bundle answer(int code, String key, String item) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", code);
			b.putStringArrayList(key, new ArrayList<>(item != null ? List.of(item) : List.of()));
			return b;
		}

		/**
		 * Always offers the 1000-coin pack priced "1,00 E", the text coinPurchase expects in
		 * coins1000_Cost.
		 */
		public Bundle getSkuDetails(int v, String p, String t, Bundle s) {
			return answer(0, "DETAILS_LIST", "{\"productId\":\"id_1000coins\",\"price\":\"1,00 E\",\"title\":\"Bag\"}");
		}

		/**
		 * Records the SKU and replies with a non-zero code and no buy intent, so no purchase flow
		 * opens and no coins are added.
		 */
		public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
			bought = sku;
			return answer(4, "", null);
		}

		/**
		 * While owned, reports one purchase with token t1 for id_1000coins; both lists go into one
		 * bundle through putAll.
		 */
		public Bundle getPurchases(int v, String p, String t, String c) {
			boolean has = owned;
			Bundle b = answer(0, "INAPP_PURCHASE_DATA_LIST", has ? "{\"purchaseToken\":\"t1\"}" : null);
			b.putAll(answer(0, "INAPP_PURCHASE_ITEM_LIST", has ? "id_1000coins" : null));
			lists.incrementAndGet();
			return b;
		}

		/**
		 * Consumes only the owned t1 token and clears owned so later lists are empty; any other
		 * call returns 8 and changes nothing.
		 */
		public int consumePurchase(int v, String p, String token) {
			if (!owned || !token.equals("t1"))
				return 8;
			owned = false;
			consumed.incrementAndGet();
			return 0;
		}
	}

	GameDriver d;
	MainActivity g;
	CShopScreen sh;
	CGameLoopScreen gl;
	CPlayer p;

	@Before
	public void emptyCloud() {
		// Each test starts from empty cloud state, so nothing is restored unless a test writes
		// some.
		cloud(null);
	}

	/**
	 * Writes data to cloud slot 0 through a client built on the application; the listener ignores
	 * all results.
	 */
	private static void cloud(byte[] data) {
		new AppStateClient.Builder(RuntimeEnvironment.getApplication(), null, null).create().updateStateImmediate(new OnStateLoadedListener() {
			public void onStateLoaded(int s, int k, byte[] d) {}
			public void onStateConflict(int k, String v, byte[] l, byte[] s) {}
		}, 0, data);
	}

	/**
	 * Call again after a relaunch, since the cached objects belong to the destroyed activity.
	 */
	private void menu(GameDriver driver) {
		d = driver;
		d.toMenu();
		g = d.game;
		sh = g.shopScreen;
		gl = g.gameLoop;
		p = g.player;
	}

	/**
	 * Takes x, y pairs; an odd count throws at the last index.
	 */
	private void taps(int... xy) {
		for (int i = 0; i < xy.length; i += 2)
			d.tap(xy[i], xy[i + 1]);
	}

	private void start() {
		d.tap(768, 1000);
		// The control choice appears only while fistStart is set.
		if (g.fistStart)
			d.tap(990, 890);
		d.tap(768, 1500);
		assertTrue(gl.isStarted);
	}

	private void play() {
		menu(new GameDriver());
		start();
	}

	/** Adds an object, its clip box centred dx right of the player, its top dy below. */
	private CJumpObject put(CJumpObjectType t, float dx, float dy) {
		// The object's position is the player's plus the offset, minus the clip box origin and
		// half its width, so the box centre sits dx right of the player and its top dy below; with
		// player x 768, dx 0, clip x 10 and width 100, the object x is 708.
		CJumpObject o = new CJumpObject(t, (int) (p.pos.X + dx - t.clipRect.X - t.clipRect.Width / 2), (int) (p.pos.Y + dy - t.clipRect.Y));
		jumpObjects.add(o);
		return o;
	}

	private void fresh() {
		jumpObjects.clear();
		gl.gameOver = false;
		p.reset();
		// Shifts the reset y up by yOffset, the distance the track has scrolled, so the player
		// starts where the view now is.
		p.pos.Y -= gl.yOffset;
	}

	/** fresh(), put() and a frame. */
	private CJumpObject hit(CJumpObjectType t, float dx, float dy) {
		fresh();
		CJumpObject o = put(t, dx, dy);
		d.frame();
		return o;
	}

	private boolean has(Predicate<CJumpObject> c) {
		return jumpObjects.stream().anyMatch(c);
	}

	private void until(BooleanSupplier c) throws Exception {
		// Up to 500 frames with 2 ms real sleeps give background threads such as billing time to
		// finish; the assert fails if the condition never held.
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			Thread.sleep(2);
			d.frame();
		}
		assertTrue(c.getAsBoolean());
	}

	private void endRun(int score) throws Exception {
		gl.score = score;
		// With the track empty the player falls to game over; the tap at (969, 1261) leaves the
		// game-over panel for the ad and the next tap returns to the menu.
		jumpObjects.clear();
		until(() -> gl.gameOver);
		d.tap(969, 1261);
		assertTrue(g.showFullScreenadButton);
		d.tap(768, 1000);
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);
	}

	private float steer(float x, float tapX, float s) {
		// Returns the x after holding a tap at tapX for s seconds.
		p.pos.X = x;
		d.hold(tapX, 1000, s);
		return p.pos.X;
	}

	private String file(String name) {
		try {
			return new String(Files.readAllBytes(g.getFileStreamPath(name).toPath()));
		} catch (Exception e) {
			// Unreadable files read as an empty string, so contains checks simply fail.
			return "";
		}
	}

	/** 700 high bounce, half-screen steering, wrap, climb on a growing track, score = height / 100. */
	@Test
	public void run() {
		play();
		// top is the least y reached, the highest point; low is the greatest.
		float top = 9999, low = 0;
		for (int i = 0; i < 80; i++, d.frame()) {
			top = Math.min(top, p.pos.Y);
			low = Math.max(low, p.pos.Y);
		}
		// Lowest 1644 and highest about 944 give a bounce of about 700.
		assertEquals(1644, low, 1);
		assertEquals(944, top, 30);
		// A quarter-second hold right of centre moves right past 918, left of centre moves left
		// below 618.
		assertTrue(steer(768, 1300, 0.25f) > 918 && steer(768, 200, 0.25f) < 618);
		// Short holds near an edge wrap: from 1530 going right ends below 100, from 5 going left
		// ends above 1400.
		assertTrue(steer(1530, 1300, 0.05f) < 100 && steer(5, 200, 0.05f) > 1400);
		p.pos.X = 768;
		List<CJumpObject> rungs = new ArrayList<>();
		// Platforms every 400 from 1300 up to -1500 at x 576 form a ladder; 12 s of play must
		// climb past 2500 and score yOffset / 100 within 1.
		for (int y = 1300; y >= -1500; y -= 400)
			rungs.add(new CJumpObject(gl.platform1_384, 576, y));
		jumpObjects.addAll(rungs);
		d.frames(12);
		assertTrue(gl.yOffset > 2500);
		assertEquals(gl.yOffset / 100, gl.score, 1);
		// The loop must also have generated its own platforms above, between -100 and -40000.
		assertTrue(has(o -> !rungs.contains(o) && o.type.jumpType != 0 && o.pos.Y < -100 && o.pos.Y > -40000));
	}

	/** Checkpoints, arrows, coins, enemies, peak, spring, one-jump/no-jump/moving platforms, bonus flight. */
	@Test
	public void trackContent() throws Exception {
		play();
		for (int bh : gl.bonusHigh) {
			// Each bonus height has a checkpoint whose userData is (startPosY - bh) / 100, and a
			// type 2 special with userData 5 on a platform 39 lower.
			assertTrue(has(o -> o.type == gl.platformCheckPoint && o.pos.Y == bh && o.userData == (p.startPosY - bh) / 100));
			assertTrue(has(o -> o.specialType == 2 && o.userData == 5 && o.platform != null && o.platform.pos.Y == bh + 39));
		}
		// Fixes generation: nextInt(300) cycles 150, 50, 150, nextInt(100) gives 99 and any other
		// bound gives half.
		Field f = GameActivity.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(g, new Random() {
			int n;

			public int nextInt(int b) {
				return b == 300 ? new int[] { 150, 50, 150 }[n++ % 3] : b == 100 ? 99 : b / 2;
			}
		});
		// A flying player at score 700 with fscore -70000 generates track ahead for 0.8 s; warning
		// arrows must appear.
		fresh();
		p.pos.Y = 800;
		p.flyTime = 2;
		p.flySpeed = p.FLYSPEED;
		gl.fscore = -70000;
		gl.score = 700;
		d.frames(0.8f);
		assertFalse(gl.warningArrows.isEmpty());
		int shop = sh.coins;
		// item1 and item2 at one spot are both taken within 0.05 s, adding 11 to player and shop
		// coins.
		CJumpObject c1 = hit(gl.item1, 0, 100);
		CJumpObject c2 = put(gl.item2, 0, 100);
		d.frames(0.05f);
		assertTrue(p.coins == 11 && sh.coins == shop + 11);
		assertFalse(has(o -> o == c1 || o == c2));
		// Landing on an enemy from above kills it, bounces the player and brings coins to 20; the
		// dead enemy then falls more than 100 in 0.5 s.
		CJumpObject e = hit(gl.enemy1, 0, 270);
		float ey = e.pos.Y;
		assertTrue(!e.isThere && !p.isDeath && p.bJump && p.coins == 20);
		d.frames(0.5f);
		assertTrue(e.pos.Y > ey + 100);
		// An enemy only 100 below meets the body and kills; a peak kills even from above.
		hit(gl.enemy1, 0, 100);
		assertTrue(p.isDeath);
		hit(gl.peak, 0, 270);
		assertTrue(p.isDeath);
		// A spring sets jumpSpeed 1.5 and the bounce rises about 1050, 1.5 times the normal 700.
		hit(gl.spring, 0, 270);
		assertEquals(1.5f, p.jumpSpeed, 0);
		float y0 = p.pos.Y, top = y0;
		for (int i = 0; i < 40; i++, d.frame())
			top = Math.min(top, p.pos.Y);
		assertEquals(1050, y0 - top, 30);
		// The one-jump platform (platformType 3) vanishes and falls after use; the moving
		// platform, limited to 64..1216, moves over 100 in 1.5 s.
		CJumpObject one = hit(gl.platform2_256, 0, 270), mov = put(gl.platform3_256r, -400, 600);
		mov.xMinMove = 64;
		mov.xMaxMove = 1216;
		float mx = mov.pos.X;
		assertTrue(p.bJump && one.platformType == 3);
		float oy = one.pos.Y, py = p.pos.Y;
		d.frames(1.5f);
		assertTrue(!one.isThere && one.pos.Y > oy + 50 && p.pos.Y > py + 100 && mov.pos.X > mx + 100);
		fresh();
		// Special 1 with userData 5 starts a bonus flight: flyTime 8 and bonusTime near 5 after
		// one frame.
		put(gl.specialJumpType[1], 0, 100).userData = 5;
		d.frame();
		assertTrue(Math.abs(p.flyTime - 8) < 0.05f && gl.bonusTime > 4.9f);
	}

	/** Only bought specials offered; times +30 % a level; magnet pulls; shield takes one hit. */
	@Test
	public void powerUps() throws Exception {
		menu(new GameDriver());
		// Level 0 means not bought, so special 3 is missing from the offered buttons 1, 2, 4, 5.
		int[] level = { 1, 2, 0, 3, 5 };
		for (int i = 0; i < 5; i++)
			sh.specialButtons[i].upgrade = level[i];
		start();
		assertEquals(List.of(1, 2, 4, 5), gl.specialButton.stream().map(b -> b.num).toList());
		// Each expected time is a base times (1 + 0.3 × level); 13 at level 1 means a base of 10,
		// and level 0 keeps the base.
		float[] expect = { 13, 3.2f, 5, 19, 2.5f };
		for (int i = 0; i < 5; i++) {
			hit(gl.specialJumpType[i], 0, 100);
			// Index i picks the field special i sets; specials 1 and 4 both set flyTime, and 4
			// also sets SUPERFLYSPEED.
			float[] t = { p.doubleScoreTime, p.flyTime, p.magnedTime, p.shieldTime, p.flyTime };
			assertEquals(expect[i], t[i], 0.01);
		}
		assertEquals(p.SUPERFLYSPEED, p.flySpeed, 0);
		hit(gl.specialJumpType[2], 0, 100);
		// The magnet must pull a coin 400 to the side more than 50 closer in 0.1 s.
		CJumpObject coin = put(gl.item1, 400, 100);
		float dist = coin.pos.X - p.pos.X;
		d.frames(0.1f);
		assertTrue(coin.pos.X - p.pos.X < dist - 50);
		hit(gl.specialJumpType[3], 0, 100);
		// The shield destroys an enemy in the body and is used up; the next enemy kills.
		CJumpObject e = put(gl.enemy1, 0, 100);
		d.frame();
		assertFalse(p.isDeath || e.isThere || p.shieldTime > 0);
		put(gl.enemy1, 0, 100);
		d.frame();
		assertTrue(p.isDeath);
	}

	/** Pause by button or Back; resume, control, sound (saved) and home (score, ad, menu). */
	@Test
	public void pause() throws Exception {
		play();
		// The pause button freezes the player.
		d.tap(1233, 89);
		float y = p.pos.Y;
		d.frames(0.3f);
		assertTrue(gl.pause && y == p.pos.Y);
		// Resume leaves the loop neither paused nor started, so a tap is needed to go on.
		d.tap(767, 875);
		assertFalse(gl.pause || gl.isStarted);
		d.tap(768, 1500);
		assertTrue(gl.isStarted);
		d.back();
		assertTrue(gl.pause);
		d.tap(868, 1239);
		// Control in the pause panel switches back to tilt and writes it to cgf.bin.
		assertTrue(g.tiltControl && file("cgf.bin").contains("tiltControl=\"true\""));
		// Sound cycles music off, all off, all on, as on the menu.
		d.tap(1067, 1239);
		assertTrue(g.noMusic && !g.noSound);
		d.tap(1067, 1239);
		assertTrue(g.noSound && file("cgf.bin").contains("noSound=\"true\""));
		d.tap(1067, 1239);
		assertFalse(g.noMusic || g.noSound);
		gl.score = 42;
		d.tap(467, 1239);
		// Home saves the score to the highscore file and shows the ad.
		assertTrue(g.showFullScreenadButton && file("highscore").contains("highscore=\"42\""));
		d.tap(768, 1000);
		assertEquals(EGMODE.GMODE_MENU, g.GameMode);
	}

	/** Price by score; paying flies on 3 s and saves; too few coins opens the panel; home ends. */
	@Test
	public void gameOverAndContinue() throws Exception {
		play();
		jumpObjects.clear();
		until(() -> gl.gameOver);
		// Each pair is a score and its continue price, read after game over is set again for one
		// frame: up to 500 costs 100, up to 1000 costs 500, above 1000 costs 1000.
		for (int[] s : new int[][] { { 500, 100 }, { 501, 500 }, { 1000, 500 }, { 1001, 1000 }, { 600, 500 } }) {
			gl.score = s[0];
			gl.gameOver = false;
			d.frame();
			assertEquals(s[1], gl.gameOver ? gl.gameOverCost : 0);
		}
		// 300 coins are short of the 500 price: the panel opens and nothing is paid.
		sh.coins = 300;
		d.tap(651, 1263);
		assertTrue(g.bshowPurchaseCoins && sh.coins == 300);
		d.back();
		assertTrue(!g.bshowPurchaseCoins && gl.gameOver);
		// 700 coins pay 500, leaving 200 saved in sv.bin, and start a 3 s flight at FLYSPEED that
		// rises more than 400 in 0.5 s.
		sh.coins = 700;
		d.tap(651, 1263);
		assertTrue(!gl.gameOver && sh.coins == 200 && file("sv.bin").contains("cns=\"200\""));
		assertTrue(p.flyTime == 3 && p.flySpeed == p.FLYSPEED);
		float y = p.pos.Y;
		d.frames(0.5f);
		assertTrue(p.pos.Y < y - 400);
		// Moves the player far below the view so the run ends in game over once the flight stops.
		p.pos.Y = 3000 - gl.yOffset;
		endRun(600);
		assertEquals(600, g.highscore);
	}

	/** Last and best score saved, shown on the menu; best only rises; kept over a restart. */
	@Test
	public void highScores() throws Exception {
		play();
		endRun(300);
		assertEquals("300", g.menuScreen.textLastScore.text);
		start();
		// A lower score replaces the last score but not the best.
		endRun(100);
		d.restart();
		menu(d);
		assertEquals("100", g.menuScreen.textLastScore.text);
		assertEquals("300", g.menuScreen.textHighScore.text);
	}

	/** Preview and buy prompt, buy for 500 (saved), equip/unequip; leaving restores the worn set. */
	@Test
	public void shopClothes() throws Exception {
		menu(new GameDriver());
		CDrawComponents cd = g.playerClothDraw;
		// components[2] is the image slot that shows the worn head item.
		var hat = sh.headButtons[0];
		sh.coins = 600;
		taps(768, 1250, 390, 545);
		// The first tap previews the hat and offers it for sale without equipping it, headNum
		// staying 0.
		d.tap(266, 880);
		assertSame(cd.head[0], cd.components[2].image);
		assertTrue(hat.buttonItemBuy.visible && sh.headNum == 0);
		// The second tap pays 500 and saves ownership.
		d.tap(266, 880);
		assertTrue(sh.coins == 100 && !hat.buttonBuy.visible && file("sv.bin").contains("headButton0=\"true\""));
		// headNum is the equipped index plus 1; a further tap unequips and empties the slot.
		d.tap(266, 880);
		assertTrue(hat.equip1.visible && sh.headNum == 1);
		d.tap(266, 880);
		assertTrue(!hat.equip1.visible && sh.headNum == 0 && cd.components[2].image == null);
		// Equipping hat 0 and then previewing unowned item 1 shows head[1] while headNum stays 1;
		// leaving the shop restores the worn head[0].
		taps(266, 880, 768, 880);
		assertTrue(cd.components[2].image == cd.head[1] && sh.headNum == 1);
		d.tap(190, 110);
		assertTrue(g.GameMode == EGMODE.GMODE_MENU && cd.components[2].image == cd.head[0]);
		assertTrue(file("sv.bin").contains("headNum=\"1\""));
		// Previewing item 2 and leaving with Back also restores the worn item.
		taps(768, 1250, 390, 545, 1270, 880);
		assertSame(cd.head[2], cd.components[2].image);
		d.back();
		assertTrue(g.GameMode == EGMODE.GMODE_MENU && cd.components[2].image == cd.head[0]);
	}

	@Test
	public void shopSpecials() throws Exception {
		menu(new GameDriver());
		var b = sh.specialButtons[0];
		sh.coins = 8000;
		d.tap(768, 1250);
		// Each level costs 500 × level, one tap for the prompt and one to buy; 8000 covers 500 + …
		// + 2500 = 7500.
		for (int l = 1; l <= 5; l++) {
			int coins = sh.coins;
			d.tap(266, 880);
			assertTrue(b.buttonItemBuy.visible);
			d.tap(266, 880);
			assertTrue(b.upgrade == l && sh.coins == coins - l * 500);
			// The price then shows the next level's cost, and only the current level's mark is
			// visible.
			assertEquals(Integer.toString((l + 1) * 500), b.itemPrice.text);
			boolean[] marks = { b.upgrade1.visible, b.upgrade2.visible, b.upgrade3.visible, b.upgrade4.visible, b.upgrade5.visible };
			for (int m = 1; m <= 5; m++)
				assertEquals(m == l, marks[m - 1]);
		}
		// At level 5 a tap offers no further buy.
		d.tap(266, 880);
		assertFalse(b.buttonItemBuy.visible);
		assertTrue(file("sv.bin").contains("specialUpgrade0=\"5\""));
	}

	@Test
	public void coinPurchase() throws Exception {
		Billing bill = new Billing();
		menu(new GameDriver(bill));
		// The price text comes from getSkuDetails.
		assertEquals("1,00 E", g.coins1000_Cost);
		taps(768, 1250, 1316, 260);
		assertTrue(g.bshowPurchaseCoins);
		// Buying passes the pack id to getBuyIntent and closes the panel; the reply adds no coins.
		d.tap(768, 770);
		assertTrue("id_1000coins".equals(bill.bought) && !g.bshowPurchaseCoins);
		taps(1316, 260, 768, 1282);
		assertTrue("id_50000coins".equals(bill.bought) && sh.coins == 0);
		taps(1316, 260, 387, 602);
		assertFalse(g.bshowPurchaseCoins);
		// Buying a special with no coins opens the panel; Back closes it and stays in the shop.
		taps(266, 880, 266, 880);
		assertTrue(g.bshowPurchaseCoins);
		d.back();
		assertTrue(!g.bshowPurchaseCoins && g.GameMode == EGMODE.GMODE_SHOP);
	}

	/** Cloud-saved purchases restored once with a toast; an owned one consumed and paid once. */
	@Test
	public void purchaseSyncAndRestore() throws Exception {
		// Cloud state counting one 1000 and one 3000 purchase restores 4000 coins and shows a
		// toast.
		cloud("<start coins1000_Counter=\"1\" coins3000_Counter=\"1\"/>".getBytes());
		menu(new GameDriver());
		assertEquals(4000, sh.coins);
		assertEquals("AppPurchase Restored", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		d.restart();
		menu(d);
		// After a relaunch neither coins nor the toast count change, so the restore happens once.
		assertTrue(sh.coins == 4000 && toasts == ShadowToast.shownToastCount());
		d.controller.pause().stop().destroy();
		Billing bill = new Billing();
		menu(new GameDriver(bill));
		// Launching lists purchases once.
		until(() -> bill.lists.get() == 1);
		// With the item owned, resuming lists it, consumes token t1 and adds 1000, recording the
		// second 1000 purchase in svtmp.
		bill.owned = true;
		d.controller.pause().resume();
		until(() -> bill.consumed.get() == 1 && sh.coins == 5000 && file("svtmp").contains("coins1000_Counter=\"2\""));
		// The next resume lists again; nothing is owned, so coins and the consume count stay.
		d.controller.pause().resume();
		until(() -> bill.lists.get() == 3);
		// A short sleep lets any late background consume appear before the final checks.
		Thread.sleep(50);
		assertTrue(sh.coins == 5000 && bill.consumed.get() == 1 && file("sv.bin").contains("cns=\"5000\""));
	}
}
