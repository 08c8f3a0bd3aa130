/*
 * Drives the shop screen through GameDriver and checks buying, equipping, power-up levels and tab
 * switches, plus their round trip through sv.bin. Taps go either straight to a tab's checkClick or
 * through screen coordinates. restart reloads the game from its files before the shop is read
 * again.
 */
package com.prilanor.perrypigjump;

import static org.junit.Assert.*;

import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.xmlDoc;
import com.prilanor.perrypigjump.CShopScreen.categoryButton;
import com.prilanor.perrypigjump.CShopScreen.categoryButton.itemButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {
	GameDriver d;
	CShopScreen s;

	@Before
	public void openShop() {
		d = new GameDriver();
		d.toMenu();
		d.game.switchGameMode(EGMODE.GMODE_SHOP);
		d.frame();
		s = d.game.shopScreen;
	}

	/**
	 * Clicks 5 px inside the item's corner through the tab itself, without screen input.
	 */
	private void tap(categoryButton tab, itemButton b, int times) {
		for (int i = 0; i < times; i++)
			tab.checkClick(new Vector2(b.item.pos.X + 5, b.item.pos.Y + 5));
	}

	/**
	 * Returns the images of one player cloth part, in tab order body, mouth, head, eyes, nose;
	 * this is null when nothing is loaded there.
	 */
	private Texture2D[] shown(int component) {
		return d.game.playerClothDraw.components[component].image;
	}

	private static boolean[] markers(itemButton b) {
		return new boolean[] { b.upgrade1.visible, b.upgrade2.visible, b.upgrade3.visible, b.upgrade4.visible, b.upgrade5.visible };
	}

	/**
	 * Builds a one-hot marker row for levels 1 to 5. Level 0 would index -1 and throw.
	 */
	private static boolean[] marker(int level) {
		boolean[] m = new boolean[5];
		m[level - 1] = true;
		return m;
	}

	private static String sv(String attribute) {
		xmlDoc doc = MiscHelper.openDoc("sv.bin");
		String v = MiscHelper.loadDoc(doc).getAttribute(attribute);
		MiscHelper.closeOpenDoc(doc);
		return v;
	}

	/**
	 * s is fetched again so that the checks see the shop as it was loaded.
	 */
	private void restart() {
		d.restart();
		d.toMenu();
		s = d.game.shopScreen;
	}

	/** Every clothes tab: tap previews, 2nd buys for 500 and saves, 3rd equips, 4th unequips; too few coins open the panel. */
	@Test
	public void clothesBuyEquipUnequipInEveryTab() {
		categoryButton[] tabs = { s.bodyButton, s.mouthButton, s.headButton, s.eyesButton, s.noseButton };
		String[] keys = { "body", "mouth", "head", "eyes", "nose" };
		for (int c = 0; c < 5; c++) {
			itemButton b = tabs[c].buttons.get(0), b2 = tabs[c].buttons.get(1);
			// 600 pays for one 500 item and leaves 100, which is too few for the second.
			s.coins = 600;
			tap(tabs[c], b, 1);
			assertTrue(b.buttonItemBuy.visible && shown(c) != null);
			tap(tabs[c], b, 1);
			assertEquals(100, s.coins);
			assertEquals("true", sv(keys[c] + "Button0"));
			// The saved Num is still 0 here, because buying alone does not equip.
			assertEquals("0", sv(keys[c] + "Num"));
			tap(tabs[c], b, 1);
			// Equipping the first item sets that tab's Num to its index plus one.
			assertEquals(1, new int[] { s.bodyNum, s.mouthNum, s.headNum, s.eyesNum, s.noseNum }[c]);
			assertTrue(b.equip1.visible);
			tap(tabs[c], b, 1);
			assertTrue(!b.equip1.visible && shown(c) == null);
			assertEquals(0, s.bodyNum + s.mouthNum + s.headNum + s.eyesNum + s.noseNum);
			// The first tap previews; the second tries to buy with 100 coins and opens the coin
			// panel instead.
			tap(tabs[c], b2, 2);
			assertTrue(b2.buttonBuy.visible && d.game.bshowPurchaseCoins);
			assertEquals(100, s.coins);
			d.game.bshowPurchaseCoins = false;
		}
	}

	/** sv.bin keeps coins, world 2, owned, equipped and levels; loading restores them with markers and prices. */
	@Test
	public void saveFileRestoresTheShop() {
		s.coins = 1234;
		d.game.menuScreen.world2Purchased = true;
		// A hidden buy button marks an item as owned; eyesNum 2 equips the second eyes item.
		s.eyesButtons[1].buttonBuy.visible = s.bodyButtons[3].buttonBuy.visible = false;
		s.eyesNum = 2;
		for (int i = 0; i < 5; i++)
			s.specialButtons[i].upgrade = i + 1;
		s.saveSaveState();
		assertEquals("1234 true false 2 4",
				String.join(" ", sv("cns"), sv("eyesButton1"), sv("eyesButton0"), sv("eyesNum"), sv("specialUpgrade3")));
		restart();
		assertTrue(s.coins == 1234 && d.game.menuScreen.world2Purchased);
		assertFalse(s.eyesButtons[1].buttonBuy.visible || s.bodyButtons[3].buttonBuy.visible);
		assertTrue(s.eyesNum == 2 && s.eyesButtons[1].equip1.visible && !s.eyesButtons[0].equip1.visible);
		assertTrue(shown(3) != null && shown(2) == null);
		for (int i = 0; i < 5; i++) {
			assertEquals(i + 1, s.specialButtons[i].upgrade);
			assertArrayEquals(marker(i + 1), markers(s.specialButtons[i]));
			// The price is (level + 1) x 500: 1000 at level 1 and 3000 at level 5.
			assertEquals(Integer.toString((i + 2) * 500), s.specialButtons[i].itemPrice.text);
		}
		assertFalse(s.specialButtons[4].buttonItemBuy.visible);
		// Tapping the equipped item unequips it.
		tap(s.eyesButton, s.eyesButtons[1], 1);
		assertEquals(0, s.eyesNum);
	}

	/** A power-up at level 5 stays at 5 after a restart: two taps buy nothing. */
	@Test
	public void maxedPowerUpStaysMaxedAfterRestart() {
		s.specialButtons[0].upgrade = 5;
		s.saveSaveState();
		restart();
		d.game.switchGameMode(EGMODE.GMODE_SHOP);
		d.frame();
		s.coins = 5000;
		// Both taps at 266,880 must leave level 5 and the 5000 coins unchanged.
		d.tap(266, 880);
		d.tap(266, 880);
		assertEquals(5, s.specialButtons[0].upgrade);
		assertEquals(5000, s.coins);
	}

	/** Switching tab drops an unpaid preview and keeps the equipped outfit. */
	@Test
	public void switchingTabDropsUnpaidPreview() {
		s.bodyButtons[1].buttonBuy.visible = false;
		s.bodyNum = 2;
		d.game.playerClothDraw.loadComponent(0, 2);
		Texture2D[] body = shown(0);
		// 390,545 opens the head tab and 266,880 previews its first item, as the next assert
		// expects.
		d.tap(390, 545);
		d.tap(266, 880);
		assertTrue(s.headButton.isActive && s.headButtons[0].buttonItemBuy.visible && shown(2) != null);
		d.tap(642, 545);
		assertTrue(s.eyesButton.isActive && !s.headButton.isActive && !s.headButtons[0].buttonItemBuy.visible);
		assertNull(shown(2));
		// The body images are the same array as before, so the equipped outfit was not reloaded.
		assertSame(body, shown(0));
		assertEquals(0, s.headNum);
	}
}
