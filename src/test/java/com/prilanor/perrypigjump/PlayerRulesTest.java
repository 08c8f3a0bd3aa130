package com.prilanor.perrypigjump;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
	static final float UP = (float) (Math.PI / 2);
	GameDriver d;
	CGameLoopScreen gl;
	CPlayer p;

	@Before
	public void startRun() {
		d = new GameDriver();
		d.toMenu();
		d.game.switchGameMode(EGMODE.GMODE_GAME);
		gl = d.game.gameLoop;
		p = d.game.player;
	}

	private CJumpObject only(CJumpObjectType t, int x, int y) {
		CJumpObject.jumpObjects.clear();
		CJumpObject o = new CJumpObject(t, x, y);
		CJumpObject.jumpObjects.add(o);
		return o;
	}

	private void step(float a, float y) {
		p.angle = a;
		p.jumpSpeed = 1;
		p.pos.X = 768;
		p.pos.Y = y;
		p.jumpPos.Y = y + (float) Math.sin(a) * 700;
		p.update(0.001f);
	}

	private CJumpObject hit(CJumpObjectType t, int x, int y, float a, float bodyY, float shield, float fly) {
		p.reset();
		p.shieldTime = shield;
		p.flyTime = fly;
		p.flySpeed = 0;
		CJumpObject o = only(t, x, y);
		step(a, bodyY);
		return o;
	}

	/** Plain platforms catch only past PI/2+0.2 of the arc, moving ones when falling; none rising or flying. */
	@Test
	public void landsOnlyWhileFallingAndNotFlying() {
		only(gl.platform1_384, 600, 1800);
		step(UP + 0.1f, 1554);
		assertTrue(p.angle > UP);
		step(UP + 0.3f, 1554);
		assertEquals(0, p.angle, 0);
		assertEquals(1800 - 256, p.pos.Y, 0.01);
		only(gl.platform3_384r, 600, 1800);
		step(UP + 0.1f, 1554);
		assertEquals(0, p.angle, 0);
		step(1f, 1554);
		assertTrue(p.angle > 1);
		assertEquals(1554, p.pos.Y, 0.01);
		hit(gl.platform1_384, 600, 1800, UP + 0.3f, 1554, 0, 1);
		assertEquals(UP + 0.3f, p.angle, 0);
	}

	/** Enemies kill from the side, not stomped; peaks kill on landing; a shield is spent instead; flight ignores both. */
	@Test
	public void deathRules() {
		CJumpObject o = hit(gl.enemy1, 600, 1000, UP + 0.3f, 832, 0, 0);
		assertFalse(p.isDeath || o.isThere);
		assertEquals(20, p.coins);
		hit(gl.enemy1, 600, 1000, 1f, 1000, 0, 0);
		assertTrue(p.isDeath);
		o = hit(gl.enemy1, 600, 1000, 1f, 1000, 5, 0);
		assertFalse(p.isDeath || o.isThere);
		assertEquals(0, p.shieldTime, 0);
		assertEquals(20, p.coins);
		o = hit(gl.enemy1, 600, 1000, 1f, 1000, 5, 1);
		assertTrue(!p.isDeath && o.isThere);
		assertEquals(5, p.shieldTime, 0.01);
		hit(gl.peak, 700, 1000, UP + 0.3f, 757, 0, 0);
		assertTrue(p.isDeath);
		o = hit(gl.peak, 700, 1000, UP + 0.3f, 757, 5, 0);
		assertFalse(p.isDeath || o.isThere);
		assertEquals(0, p.shieldTime, 0);
	}

	/** A flight pickup does nothing while a bonus flight runs. */
	@Test
	public void noFlightPickupDuringBonusFlight() {
		gl.bonusTime = 1;
		hit(gl.specialJumpType[1], 718, 1300, 1f, 1200, 0, 0);
		assertEquals(0, p.flyTime, 0);
	}

	/** A flight ends on the jump arc at its height: about 205 more up to the peak, then down. */
	@Test
	public void flightEndJoinsTheJumpArc() {
		CJumpObject.jumpObjects.clear();
		p.flyTime = 0.01f;
		p.flySpeed = p.FLYSPEED;
		p.pos.Y = 1000;
		p.update(0.02f);
		assertEquals(0, p.flyTime, 0);
		p.update(0.001f);
		assertEquals(980, p.pos.Y, 0.5);
		float top = p.pos.Y;
		for (int i = 0; i < 100; i++) {
			p.update(0.01f);
			top = Math.min(top, p.pos.Y);
		}
		assertEquals(280 + 700 * Math.sin(Math.PI / 4), top, 1);
		assertTrue(p.pos.Y > top + 100);
	}

	/** Double score counts coins and stomps twice for run and shop, also taken in flight. */
	@Test
	public void doubleScoreDoublesTakenCoins() {
		only(gl.item2, 718, 1300);
		step(1f, 1200);
		assertEquals(10, p.coins);
		p.doubleScoreTime = 5;
		only(gl.item2, 718, 1300);
		step(1f, 1200);
		assertEquals(30, p.coins);
		p.flyTime = 1;
		p.flySpeed = 0;
		only(gl.item1, 718, 1300);
		step(1f, 1200);
		assertEquals(32, p.coins);
		p.flyTime = 0;
		only(gl.enemy1, 600, 1000);
		step(UP + 0.3f, 832);
		assertEquals(72, p.coins);
		assertEquals(72, d.game.shopScreen.coins);
	}
}
