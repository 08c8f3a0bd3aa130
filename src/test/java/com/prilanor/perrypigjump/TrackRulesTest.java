/*
 * Exercises the run's rules without input. It sets fields of CGameLoopScreen, CPlayer and the
 * shared static list CJumpObject.jumpObjects directly, then calls update or calculateNextPlatform.
 * Random platform generation is repeated many times and checked both for what must never appear
 * and for what must appear at least once. The list, its yOffset and the player persist across
 * calls, so each helper clears or resets them first.
 */
package com.prilanor.perrypigjump;

import static org.junit.Assert.*;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {
	GameDriver d;
	CGameLoopScreen gl;
	CPlayer p;
	Vector2 at = new Vector2(100, 100);

	@Before
	public void startRun() {
		d = new GameDriver();
		d.toMenu();
		d.game.switchGameMode(EGMODE.GMODE_GAME);
		gl = d.game.gameLoop;
		p = d.game.player;
		d.game.fistStart = false;
		gl.isStarted = true;
		CJumpObject.jumpObjects.clear();
	}

	/**
	 * Returns a copy because the next gen clears the shared list. The platform height fields are
	 * zeroed before the single calculateNextPlatform call.
	 */
	private List<CJumpObject> gen(int s, CJumpObjectType last) {
		CJumpObject.jumpObjects.clear();
		CJumpObject.update(0);
		gl.score = s;
		gl.lastType = last;
		gl.lastplatformHeight = gl.nextplatform = 0;
		gl.calculateNextPlatform();
		return List.copyOf(CJumpObject.jumpObjects);
	}

	private static boolean has(List<CJumpObject> l, Predicate<CJumpObject> f) {
		return l.stream().anyMatch(f);
	}

	private CJumpObject add(CJumpObjectType t, int x, int y) {
		CJumpObject o = new CJumpObject(t, x, y);
		CJumpObject.jumpObjects.add(o);
		return o;
	}

	private void fly(float speed, int frames) {
		p.flyTime = 1000;
		p.flySpeed = speed;
		// A flight time of 1000 keeps the flight going. Climbing stops once yOffset reaches 2300,
		// with each frame lasting 0.1 s.
		for (int i = 0; i < frames && (speed < 0 || gl.yOffset < 2300); i++)
			gl.update(0.1f);
	}

	private static long alive(CParticleEmitter e) {
		return java.util.Arrays.stream(e.drops).filter(q -> q.isThere).count();
	}

	/** No group 2 below score 150 or after a no-jump platform; no moving platform up to score 400; jumpable 128/256 group 2 past 250. */
	@Test
	public void platformKindsFollowScoreGates() {
		boolean moving = false, second = false, jumpable = false;
		// Generation varies, so 300 rounds check the bans every time and need each wanted kind to
		// appear only once.
		for (int i = 0; i < 300; i++) {
			gen(140, gl.platform1_256);
			assertEquals(1, gl.lastType.platformType);
			gen(400, gl.platform1_256);
			assertEquals(1, gl.lastType.jumpType);
			second |= gl.lastType.platformType > 1;
			jumpable |= gl.lastType == gl.platform2_128 || gl.lastType == gl.platform2_256;
			gen(1000, gl.platform2_256no);
			assertEquals(1, gl.lastType.platformType);
			moving |= gl.lastType.jumpType > 1;
		}
		assertTrue(moving && second && jumpable);
	}

	/** Enemies only on still 384s, decoration on still bare ones, specials if owned and no power-up runs, no shield below 400. */
	@Test
	public void platformContentFollowsItsRules() {
		// The bits are 1 for an enemy, 2 for decoration and 4 for a special of type 1; all three
		// together give 7.
		int seen = 0;
		for (int i = 0; i < 400; i++) {
			gl.specialButton.clear();
			List<CJumpObject> l = gen(1000, gl.platform1_256);
			CJumpObject plat = l.stream().filter(o -> o.type == gl.lastType).findFirst().get();
			boolean enemy = has(l, o -> o.type.jumpType >= 12 || o.type.jumpType == 9);
			boolean deco = has(l, o -> o.type.jumpType == 0);
			boolean still = plat.type.platformType == 1 && plat.type.jumpType == 1;
			assertTrue(!enemy || still && plat.clipRect.Width == 384);
			assertTrue(!deco || still && !enemy && !has(l, o -> o.type == gl.spring));
			assertFalse(has(l, o -> o.specialType != 0));
			seen |= (enemy ? 1 : 0) | (deco ? 2 : 0);
			// Owning specialButtons[3] alone at score 300 must add no special.
			gl.specialButton.add(d.game.shopScreen.specialButtons[3]);
			assertFalse(has(gen(300, gl.platform1_256), o -> o.specialType != 0));
			gl.specialButton.add(d.game.shopScreen.specialButtons[0]);
			// While the magnet runs, no special appears even when one is owned.
			p.magnedTime = 1;
			assertFalse(has(gen(300, gl.platform1_256), o -> o.specialType != 0));
			p.magnedTime = 0;
			for (CJumpObject o : gen(300, gl.platform1_256)) {
				assertTrue(o.specialType == 0 || o.type == gl.specialJumpType[0]);
				seen |= o.specialType * 4;
			}
		}
		assertEquals(7, seen);
	}

	/** The camera keeps the player at screen y 800, follows him down, and score counts only new height / 100. */
	@Test
	public void cameraFollowsAndScoreCountsOnlyNewHeight() {
		// Flying at 1000 per second for up to 30 frames of 0.1 s stops at yOffset 2300, giving a
		// score of 2300 / 100 = 23.
		fly(1000, 30);
		assertEquals(800, p.pos.Y + gl.yOffset, 0.5);
		assertEquals(2300, gl.yOffset, 1);
		assertEquals(23, gl.score);
		fly(-1000, 25);
		assertTrue(gl.yOffset < 1800);
		assertEquals(23, gl.score);
		// Climbing back only returns to about the old height, so the score gains at most 1.
		fly(1000, 100);
		assertEquals(23, gl.score, 1);
	}

	/** Movers turn at xMaxMove/xMinMove with clipRect, items keep addPos on platforms, objects 500 below the screen go. */
	@Test
	public void objectListUpdateRules() {
		// The mover starts at x 290 within 100..300. After 0.2 s it is held at 300 and turns, and
		// the item sits at (300 + 10, 500 - 120) = (310, 380).
		CJumpObject m = add(gl.platform3_384r, 290, 500), item = add(gl.item1, 0, 0);
		m.xMinMove = 100;
		m.xMaxMove = 300;
		item.platform = m;
		item.addPos.X = 10;
		item.addPos.Y = -120;
		CJumpObject low = add(gl.platform1_128, 0, 1549), kept = add(gl.platform1_128, 0, 1547);
		// With yOffset 1000, the platform at 1549 falls past the removal line and the one at 1547
		// stays.
		CJumpObject.yOffset = 1000;
		CJumpObject.update(0.2f);
		CJumpObject.yOffset = 0;
		assertTrue(m.pos.X == 300 && m.clipRect.X == 300 && !m.moveXUp);
		assertTrue(item.pos.X == 310 && item.pos.Y == 380 && item.clipRect.X == 310 + gl.item1.clipRect.X);
		assertTrue(!CJumpObject.jumpObjects.contains(low) && CJumpObject.jumpObjects.contains(kept));
		CJumpObject.update(0.1f);
		// Moving back down, it loses 10 in 0.1 s.
		assertEquals(290, m.clipRect.X);
		m.pos.X = 105;
		CJumpObject.update(0.1f);
		// From 105, moving 10 down would give 95, so it is held at 100 and turned up.
		assertTrue(m.pos.X == 100 && m.clipRect.X == 100 && m.moveXUp);
	}

	/** The magnet pulls items 4 * time * (1000 - distance, held to 100..1000) and frees them from their platform. */
	@Test
	public void magnetPullsItemsOffTheirPlatform() {
		p.magnedTime = 1;
		p.pos.X = 768;
		p.pos.Y = 1000;
		CJumpObject near = add(gl.item1, 1068, 1000), far = add(gl.item2, 768, -1000);
		near.platform = add(gl.platform1_384, 0, 0);
		CJumpObject.update(0.1f);
		// near is 300 away: 4 x 0.1 x (1000 - 300) = 280, so 1068 - 280 = 788.
		assertEquals(788, near.pos.X, 0.01);
		assertEquals(1000, near.pos.Y, 0.01);
		assertEquals(788 + gl.item1.clipRect.X, near.clipRect.X);
		assertNull(near.platform);
		// far is 2000 away, held to 100: 4 x 0.1 x 100 = 40 upward.
		assertEquals(-960, far.pos.Y, 0.01);
	}

	/** Each uncollected special sets only its own "in list" flag; a bonus flight special sets none. */
	@Test
	public void specialInListFlagsNameTheirKind() {
		for (int i = 0; i <= 5; i++) {
			CJumpObject.jumpObjects.clear();
			// Round 5 uses the flight type with userData 5, the bonus flight, which sets no flag.
			add(gl.specialJumpType[i < 5 ? i : 1], 700, 500).userData = i < 5 ? 0 : 5;
			CJumpObject.update(0.01f);
			assertArrayEquals(new boolean[] { i == 0, i == 1, i == 2, i == 3, i == 4 },
					new boolean[] { CJumpObject.isDoubleScoreSpecialInList, CJumpObject.isFlightSpecialInList,
							CJumpObject.isMagnetSpecialInList, CJumpObject.isShieldSpecialInList, CJumpObject.isSuperSpeedSpecialInList });
		}
	}

	/** An emitter holds 10 particles, emits every deltaEmitt, re-init kills all, and it ends once none lives. */
	@Test
	public void emitterPoolRules() {
		CParticleEmitter e = new CParticleEmitter(d.game);
		e.init(gl.itemGlow, at, at, at, at, 1, 1, 1, 0, 0);
		// 25 particles are requested, but the pool holds only 10.
		e.emitt(25);
		assertEquals(10, alive(e));
		e.init(gl.itemGlow, at, at, at, at, 1, 1, 1, 0, 0);
		assertEquals(0, alive(e));
		e.emittAll();
		assertEquals(10, alive(e));
		e.init(gl.itemGlow, at, at, at, at, 1, 1, 1, 0, 0.5f);
		e.emitt(3);
		// With deltaEmitt 0.5, the second call comes too soon and adds none.
		e.emitt(3);
		assertEquals(3, alive(e));
		e.update(0.6f);
		e.emitt(3);
		assertEquals(6, alive(e));
		e.update(0.5f);
		// The first three, now 1.1 s old, are gone.
		assertEquals(3, alive(e));
		e.update(0.6f);
		// The emitter stays there for one frame after its last particle dies.
		assertTrue(alive(e) == 0 && e.isThere);
		e.update(0.01f);
		assertFalse(e.isThere);
		e.init(gl.itemGlow, at, at, at, at, 1, 1, 1, 0, 0);
		e.update(0.01f);
		// With no particle ever emitted, a single update ends it.
		assertFalse(e.isThere);
	}

	/** A particle lives its lifetime, or without one until its animation ends; no free emitter when all 100 are busy. */
	@Test
	public void particleLifeAndFreeEmitter() {
		CParticle q = new CParticle(d.game);
		q.init(gl.itemGlow, at, at, 1, 1);
		assertTrue(q.update(0.6f));
		// The second 0.6 s ends it at 1.2 s.
		assertFalse(q.update(0.6f) || q.isThere);
		CAnimObject a = new CAnimObject(d.game);
		a.init(new Texture2D[] { gl.itemGlow, gl.itemGlow }, 2, 10, 1);
		// With a last argument of 0, it lives until the two-frame animation ends, somewhere
		// between 0.15 and 0.25 s.
		q.init(a, at, at, 1, 0);
		assertTrue(q.update(0.15f) && q.isThere);
		assertFalse(q.update(0.1f) || q.isThere);
		for (CParticleEmitter e : gl.particleEmitterArray)
			e.isThere = true;
		// With all 100 emitters busy there is none to give. Freeing the last one shows that the
		// search reaches index 99.
		assertNull(gl.getFreeParticleEmitter());
		gl.particleEmitterArray[99].isThere = false;
		assertSame(gl.particleEmitterArray[99], gl.getFreeParticleEmitter());
	}
}
