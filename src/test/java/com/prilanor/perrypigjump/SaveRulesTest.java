/*
 * Checks the game's saved state through GameDriver. A world read from cgf.bin is clamped, and the
 * shown coin count climbs in steps toward the shop's coins. Owned coin packs from a scripted
 * billing service are consumed, credited and written to the save files.
 */
package com.prilanor.perrypigjump;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.xmlDoc;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveRulesTest {
	GameDriver d;

	/**
	 * Reads one attribute of the element that loadDoc gives for a saved file, and closes the
	 * document before returning.
	 */
	private static String attr(String file, String attribute) {
		xmlDoc doc = MiscHelper.openDoc(file);
		String v = MiscHelper.loadDoc(doc).getAttribute(attribute);
		MiscHelper.closeOpenDoc(doc);
		return v;
	}

	/** A world saved in cgf.bin outside 1..maxWorlds is clamped on load. */
	@Test
	public void configClampsWorldOnLoad() throws Exception {
		d = new GameDriver();
		// Each pair is a saved world and the expected world: 7 becomes 2, 0 and -3 become 1, and 2
		// stays.
		for (int[] c : new int[][] { { 7, 2 }, { 0, 1 }, { -3, 1 }, { 2, 2 } }) {
			// Mode 0 replaces the whole file, so each round starts from only this config.
			try (FileOutputStream out = d.game.openFileOutput("cgf.bin", 0)) {
				out.write(("<config world=\"" + c[0] + "\"/>").getBytes());
			}
			d.restart();
			assertEquals(c[1], d.game.world);
		}
	}

	/** Shown coins climb by 10000/1000/100/10/1 a step per 0.04 s, drop at once; the count sound waits its minTime. */
	@Test
	public void coinCounterSteps() {
		d = new GameDriver();
		d.toMenu();
		MainActivity g = d.game;
		g.shopScreen.coins = 12345;
		g.coinsInt = 0;
		g.coinsTimer = 0;
		List<Integer> steps = new ArrayList<>();
		// The loop stops at 50 steps, so a counter that never arrives fails the assert instead of
		// looping forever.
		for (int last = 0; g.coinsInt < 12345 && steps.size() < 50; last = g.coinsInt) {
			g.updateCouins(0.04f);
			steps.add(g.coinsInt - last);
		}
		// 10000 + 2 x 1000 + 3 x 100 + 4 x 10 + 5 x 1 = 12345, with one step per 0.04 s call.
		assertEquals(List.of(10000, 1000, 1000, 100, 100, 100, 10, 10, 10, 10, 1, 1, 1, 1, 1), steps);
		assertEquals("12345", g.menuScreen.textCredits.text);
		g.shopScreen.coins = 12445;
		for (int i = 0; i < 3; i++)
			g.updateCouins(0.01f);
		assertEquals(12345, g.coinsInt);
		// Three 0.01 s calls move nothing; the fourth gives a single step of 10 toward a gap of
		// 100.
		g.updateCouins(0.01f);
		assertEquals(12355, g.coinsInt);
		g.shopScreen.coins = 5;
		g.updateCouins(0.01f);
		assertEquals(5, g.coinsInt);
		g.shopScreen.coins = 100;
		g.coinsAddSnd.time = 1;
		// Starting at 1, the sound timer reads 0.5, 0.8 and 1.1, then restarts at 0.1.
		float[] dt = { 0.5f, 0.3f, 0.3f, 0.1f }, since = { 0.5f, 0.8f, 1.1f, 0.1f };
		for (int i = 0; i < 4; i++) {
			g.updateCouins(dt[i]);
			assertEquals(since[i], g.coinsAddSnd.time, 0.001);
		}
	}

	/** Each owned pack is consumed once and adds its coins, a failed consume nothing; all is saved. */
	@Test
	public void purchasesAddCoinsOncePerConsume() {
		List<String> owned = new ArrayList<>(List.of("id_1000coins", "id_50000coins", "id_3000coins"));
		d = new GameDriver(new IInAppBillingService.Stub() {
			public Bundle getSkuDetails(int v, String p, String t, Bundle skus) {
				return new Bundle();
			}

			public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) {
				return new Bundle();
			}

			public Bundle getPurchases(int v, String p, String t, String token) {
				Bundle b = new Bundle();
				ArrayList<String> data = new ArrayList<>();
				for (String sku : owned)
					data.add("{\"purchaseToken\":\"" + sku + "\"}");
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				return b;
			}

			public int consumePurchase(int v, String p, String token) {
				// A token counts only while it is still owned, so a second consume of it fails.
				// id_3000coins always fails with 8.
				return !token.equals("id_3000coins") && owned.remove(token) ? 0 : 8;
			}
		});
		d.game.PurchasesSynced = true;
		d.toMenu();
		d.game.checkPurchases();
		// The second pass finds only id_3000coins, which fails again, so 1000 + 50000 = 51000 is
		// credited once.
		d.game.checkPurchases();
		assertEquals(51000, d.game.shopScreen.coins);
		assertEquals("51000 1 1 0 true", String.join(" ", attr("sv.bin", "cns"), attr("svtmp", "coins1000_Counter"),
				attr("svtmp", "coins50000_Counter"), attr("svtmp", "coins3000_Counter"), attr("cgf.bin", "allreadyCoinsPurchased")));
	}
}
