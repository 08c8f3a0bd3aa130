/*
 * Drives the real game activity under Robolectric through a GameDriver and checks app-level
 * behaviour: loading to the menu, choosing and unlocking worlds, sound and control settings,
 * outgoing intents, the end screen, the rate dialog, the post-run ad, focus and lifecycle
 * handling, and state that survives a relaunch. Each test builds its own driver, usually reaches
 * the menu first, then taps game coordinates or presses Back and reads fields of the activity and
 * its screens. restartToMenu destroys and relaunches the activity, so only what was written to app
 * files is seen afterwards. Music is identified by matching the player's data source to an asset
 * offset.
 */
package com.prilanor.perrypigjump;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;

import com.prilanor.engine.GameActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/**
 * The qualifier gives a 768 x 1024 dp screen at mdpi, one pixel per dp; GameDriver scales the
 * game's 1536 x 2048 tap coordinates to the view, at a scale of 0.5 when the view fills that
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1024dp-mdpi")
public class AppJobsTest {
	/**
	 * Assigned anew by each test; every private helper below acts on it, so none may run before
	 * the test sets it.
	 */
	GameDriver d;

	@Before
	public void musicByOffset() {
		// Makes each asset descriptor's data source read as "@" plus its start offset, so assets
		// opened from the same file can be told apart by offset alone.
		DataSource.setFileDescriptorTransform((fd, offset) -> "@" + offset);
	}

	/**
	 * Reads GameActivity's private music field by reflection; the value can be null before a
	 * player is made, which musicOn guards against.
	 */
	private MediaPlayer music() throws Exception {
		Field f = GameActivity.class.getDeclaredField("music");
		f.setAccessible(true);
		return (MediaPlayer) f.get(d.game);
	}

	/**
	 * A null player counts as not playing.
	 */
	private boolean musicOn() throws Exception {
		return music() != null && music().isPlaying();
	}

	private void assertMusic(String name) throws Exception {
		try (AssetFileDescriptor fd = d.game.getAssets().openFd("music/" + name + ".wav")) {
			assertEquals(DataSource.toDataSource("@" + fd.getStartOffset()), shadowOf(music()).getDataSource());
		}
		assertTrue(musicOn());
	}

	/**
	 * Pops the next started intent, or null if none; each call consumes one, so consecutive calls
	 * see consecutive starts.
	 */
	private Intent started() {
		return shadowOf(d.game).getNextStartedActivity();
	}

	/**
	 * Only the action and data string are compared; extras and flags are not.
	 */
	private void assertView(String uri, Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(uri, i.getDataString());
	}

	/**
	 * The relaunched activity has new screen objects, so references taken before the call must be
	 * fetched again.
	 */
	private void restartToMenu() {
		d.restart();
		d.toMenu();
	}

	/** Menu Play, the Tap choice on the first-start screen, then a tap starts the run. */
	private void startRun() {
		d.tap(768, 1010);
		d.tap(992, 895);
		d.tap(768, 1500);
		// Later steps such as Back pausing the loop rely on the run having started here.
		assertTrue(d.game.gameLoop.isStarted);
	}

	/** Start and load: splash, ad shown, a tap removes it to the menu, shop, run. */
	@Test
	public void startAndLoadReachesMenuShopAndRun() {
		d = new GameDriver();
		assertEquals(EGMODE.GMODE_SPLASHSCREEN, d.game.GameMode);
		// loadTime must rise after a single frame, so loading advances frame by frame.
		int loaded = d.game.loadTime;
		d.frame();
		assertTrue(d.game.loadTime > loaded);
		// At most 100 frames of 22 ms, about 2.2 s, so a stuck load fails the next assertion
		// instead of hanging.
		for (int i = 0; i < 100 && !d.game.showFullScreenadButton; i++)
			d.frame();
		assertTrue(d.game.showFullScreenadButton);
		assertEquals(10, d.game.loadTime);
		assertEquals(View.VISIBLE, d.game.rectView.getVisibility());
		// While the ad shows, rectView is attached; the tap must both detach it and switch to the
		// menu.
		assertNotNull(d.game.rectView.getParent());
		d.tap(768, 1000);
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		assertNull(d.game.rectView.getParent());
		d.tap(768, 1250);
		assertEquals(EGMODE.GMODE_SHOP, d.game.GameMode);
		d.tap(190, 110);
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		d.tap(768, 1010);
		assertEquals(EGMODE.GMODE_GAME, d.game.GameMode);
	}

	/** Locked world 2 falls back to world 1 (music "1"); unlocked world 2 plays with music "2". */
	@Test
	public void playWorldFallsBackWhenLockedAndPlaysUnlockedWorld2() throws Exception {
		d = new GameDriver();
		d.toMenu();
		// The next-world button moves to world 2 even while world 2 is locked.
		d.tap(1088, 600);
		assertEquals(2, d.game.world);
		// Starting with a locked world 2 falls back to world 1 and to thumbnail texture 0.
		d.tap(768, 1010);
		assertEquals(EGMODE.GMODE_GAME, d.game.GameMode);
		assertEquals(1, d.game.world);
		assertSame(d.game.menuScreen.levelThumbTextures[0], d.game.menuScreen.levelThumb.image);
		assertMusic("1");
		d.back();
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		// Setting the flag directly skips paying; the next switch then shows texture 1, the
		// unlocked image, instead of texture 2, the locked one.
		d.game.menuScreen.world2Purchased = true;
		d.tap(1088, 600);
		assertSame(d.game.menuScreen.levelThumbTextures[1], d.game.menuScreen.levelThumb.image);
		d.tap(768, 1010);
		assertEquals(EGMODE.GMODE_GAME, d.game.GameMode);
		assertEquals(2, d.game.world);
		assertMusic("2");
	}

	/** Next-world button cycles 1 -> 2 (locked image) -> 1, saved in the config. */
	@Test
	public void switchWorldCyclesShowsLockedImageAndIsSaved() {
		d = new GameDriver();
		d.toMenu();
		CMenuScreen m = d.game.menuScreen;
		d.tap(1088, 600);
		assertEquals(2, d.game.world);
		assertSame(m.levelThumbTextures[2], m.levelThumb.image);
		restartToMenu();
		assertEquals(2, d.game.world);
		// The relaunch made a new menu screen, so the old reference would point at the destroyed
		// activity's object.
		m = d.game.menuScreen;
		// A second press wraps from 2 back to 1.
		d.tap(1088, 600);
		assertEquals(1, d.game.world);
		assertSame(m.levelThumbTextures[0], m.levelThumb.image);
		restartToMenu();
		assertEquals(1, d.game.world);
	}

	/** A saved world 2 shows its (locked) thumbnail after a restart. */
	@Test
	public void unlockWorld2TakesCoinsOrOffersCoinPurchase() {
		d = new GameDriver();
		d.toMenu();
		d.tap(1088, 600);
		// 4999 coins is one short of the unlock price, so the tap opens the coin-purchase panel
		// and leaves world 2 locked.
		d.game.shopScreen.coins = 4999;
		d.tap(618, 600);
		assertTrue(d.game.bshowPurchaseCoins);
		assertFalse(d.game.menuScreen.world2Purchased);
		d.back();
		assertFalse(d.game.bshowPurchaseCoins);
		// 6000 coins minus the price leaves 1000, so the unlock costs 5000.
		d.game.shopScreen.coins = 6000;
		d.tap(618, 600);
		assertTrue(d.game.menuScreen.world2Purchased);
		assertEquals(1000, d.game.shopScreen.coins);
		assertSame(d.game.menuScreen.levelThumbTextures[1], d.game.menuScreen.levelThumb.image);
		restartToMenu();
		assertTrue(d.game.menuScreen.world2Purchased);
		assertEquals(1000, d.game.shopScreen.coins);
	}

	/** Sound button cycles all on -> music off -> all off -> all on, music follows, saved. */
	@Test
	public void soundSettingCyclesStopsMusicAndIsSaved() throws Exception {
		d = new GameDriver();
		d.toMenu();
		CMenuScreen m = d.game.menuScreen;
		assertTrue(m.buttonSoundOn.visible);
		// Default settings play music at the menu.
		assertTrue(musicOn());
		d.tap(192, 1690);
		assertTrue(d.game.noMusic);
		assertFalse(d.game.noSound);
		assertTrue(m.buttonSoundFx.visible && !m.buttonSoundOn.visible);
		// Turning music off stops the player at once.
		assertFalse(musicOn());
		d.tap(192, 1690);
		assertTrue(d.game.noMusic && d.game.noSound);
		assertTrue(m.buttonSoundOff.visible && !m.buttonSoundFx.visible);
		restartToMenu();
		m = d.game.menuScreen;
		assertTrue(d.game.noMusic && d.game.noSound);
		assertTrue(m.buttonSoundOff.visible);
		// With both off after a relaunch, the menu does not start music.
		assertFalse(musicOn());
		// A third press wraps back to all on and restarts music.
		d.tap(192, 1690);
		assertFalse(d.game.noMusic || d.game.noSound);
		assertTrue(m.buttonSoundOn.visible && !m.buttonSoundOff.visible);
		assertTrue(musicOn());
	}

	/** Control button toggles tilt/tap and the shown button; saved. */
	@Test
	public void controlSettingTogglesAndIsSaved() {
		d = new GameDriver();
		d.toMenu();
		// Tilt is the default on a fresh install.
		assertTrue(d.game.tiltControl);
		d.tap(480, 1690);
		assertFalse(d.game.tiltControl);
		assertTrue(d.game.menuScreen.buttonControlTap.visible);
		assertFalse(d.game.menuScreen.buttonControlTilt.visible);
		restartToMenu();
		assertFalse(d.game.tiltControl);
		assertTrue(d.game.menuScreen.buttonControlTap.visible);
		d.tap(480, 1690);
		assertTrue(d.game.tiltControl);
		assertTrue(d.game.menuScreen.buttonControlTilt.visible);
	}

	/** Scores opens the leaderboard screen for the app's leaderboard id. */
	@Test
	public void leaderboardButtonOpensLeaderboard() {
		d = new GameDriver();
		d.toMenu();
		d.tap(768, 1690);
		Intent i = started();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", i.getAction());
		// The leaderboard id extra must equal the app's string resource.
		assertEquals(d.game.getString(R.string.leaderboard), i.getStringExtra("leaderboardId"));
	}

	/** Page and More buttons open the studio page and the market search. */
	@Test
	public void linksOpenStudioPageAndMoreGames() {
		d = new GameDriver();
		d.toMenu();
		d.tap(1056, 1690);
		// Each button starts exactly one ACTION_VIEW intent, taken in order by started().
		assertView(d.game.FaceBookLink, started());
		d.tap(1344, 1690);
		assertView("market://search?q=pub:SampleStudio", started());
	}

	/** Back shows the end screen; more games, menu, exit. */
	@Test
	public void leaveShowsEndScreenWithMoreGamesMenuAndExit() {
		d = new GameDriver();
		d.toMenu();
		d.back();
		assertEquals(EGMODE.GMODE_ENDSCREEN, d.game.GameMode);
		d.tap(768, 800);
		assertView(d.game.MoreGamesLink, started());
		d.tap(1064, 1705);
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		d.back();
		assertEquals(EGMODE.GMODE_ENDSCREEN, d.game.GameMode);
		// The end screen alone does not finish the activity; only its exit button does.
		assertFalse(d.game.isFinishing());
		d.tap(480, 1705);
		assertTrue(d.game.isFinishing());
	}

	/** First game shows the control choice; Back returns to the menu; Tap sets tap steering, saved. */
	@Test
	public void firstStartChoosesControlOrReturnsOnBack() {
		d = new GameDriver();
		d.toMenu();
		d.tap(768, 1010);
		assertTrue(d.game.fistStart);
		// Back from the control choice returns to the menu and leaves fistStart set.
		d.back();
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		d.tap(768, 1010);
		assertEquals(EGMODE.GMODE_GAME, d.game.GameMode);
		assertTrue(d.game.fistStart);
		// Choosing Tap clears fistStart, turns tilt off and switches the menu's control button.
		d.tap(992, 895);
		assertFalse(d.game.fistStart);
		assertFalse(d.game.tiltControl);
		assertTrue(d.game.menuScreen.buttonControlTap.visible);
		restartToMenu();
		assertFalse(d.game.fistStart);
		assertFalse(d.game.tiltControl);
	}

	/** Rate dialog on the first menu; Rate opens the market page, No Thanks also remembers it. */
	@Test
	public void rateDialogOpensMarketAndIsNotAskedAgain() {
		d = new GameDriver();
		d.toMenu();
		// Reaching the menu the first time shows the rate dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		d.dialog(DialogInterface.BUTTON_POSITIVE);
		assertView("market://details?id=" + d.game.getPackageName(), started());
		// The buyDialog file marks the dialog as answered; while it exists no later launch shows
		// it.
		assertTrue(d.game.getFileStreamPath("buyDialog").exists());
		restartToMenu();
		// The same latest dialog after relaunch means no new one was created.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// Deleting the marker brings the dialog back on the next launch.
		d.game.deleteFile("buyDialog");
		restartToMenu();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		// Declining starts no intent but still writes the marker.
		d.dialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started());
		assertTrue(d.game.getFileStreamPath("buyDialog").exists());
	}

	/** The ad after a run: pause, home shows the ad; a tap removes it to the menu. */
	@Test
	public void fullScreenAdAfterRunClosesToMenu() {
		d = new GameDriver();
		d.toMenu();
		startRun();
		d.back();
		// Back during a run pauses the loop rather than leaving it.
		assertTrue(d.game.gameLoop.pause);
		// Home in the pause panel shows the full-screen ad before the menu.
		d.tap(467, 1239);
		assertTrue(d.game.showFullScreenadButton);
		assertEquals(View.VISIBLE, d.game.rectView.getVisibility());
		assertNotNull(d.game.rectView.getParent());
		d.tap(768, 1000);
		assertFalse(d.game.showFullScreenadButton);
		assertNull(d.game.rectView.getParent());
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
	}

	/** Focus loss pauses the run and stops music, regain resumes music; stop/start disconnects/connects Play Games. */
	@Test
	public void focusAndLifecyclePauseMusicAndPlayGames() throws Exception {
		d = new GameDriver();
		d.toMenu();
		startRun();
		assertTrue(musicOn());
		// Losing focus during a run both pauses the loop and stops music; regaining it restarts
		// music.
		d.game.onWindowFocusChanged(false);
		d.frame();
		assertTrue(d.game.gameLoop.pause);
		assertFalse(musicOn());
		d.game.onWindowFocusChanged(true);
		d.frame();
		assertTrue(musicOn());
		// Regaining focus also leaves the flag that hides the navigation bar set.
		assertTrue((d.game.glSurface.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		assertTrue(d.game.mGamesClient.isConnected());
		// Stopping disconnects the games client and starting reconnects it.
		d.controller.pause().stop();
		assertFalse(d.game.mGamesClient.isConnected());
		d.controller.start().resume();
		assertTrue(d.game.mGamesClient.isConnected());
	}

	/** The first start with a network writes firstStart, the news GET fails quietly; a restart is no first start. */
	@Test
	public void firstStartNewsPingOnceAndQuiet() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The news request runs on a background thread, where an exception would not fail the
		// test; this handler collects such exceptions instead.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// Threads alive before launch are remembered so only threads started by the launch are
			// joined.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			d = new GameDriver();
			assertTrue(d.game.firstAppStart);
			assertTrue(d.game.getFileStreamPath("firstStart").exists());
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && t.getName().startsWith("Thread-"))
					t.join(10000);
			// The crash list is the failure message, so a failure shows what was thrown.
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			// Restored in finally so other tests keep the previous handler.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The firstStart file written above makes the relaunch no first start.
		d.restart();
		assertFalse(d.game.firstAppStart);
	}

	/** Settings, coins, an upgrade, an owned and equipped item and the high score survive a restart. */
	@Test
	public void savedStateSurvivesRestart() {
		d = new GameDriver();
		d.toMenu();
		startRun();
		d.back();
		// A score set while paused is taken as the run's result when home is tapped, making 1234
		// the high score.
		d.game.gameLoop.score = 1234;
		d.tap(467, 1239);
		d.tap(768, 1000);
		// Menu taps: sound to music off, next world to 2.
		d.tap(192, 1690);
		d.tap(1088, 600);
		// Of 3000 coins, two 500-coin buys leave 2000: the first special raised to level 1 and the
		// second head item, which the third tap at (768, 880) equips, making headNum 2.
		d.game.shopScreen.coins = 3000;
		d.tap(768, 1250);
		d.tap(266, 880);
		d.tap(266, 880);
		d.tap(345, 545);
		d.tap(768, 880);
		d.tap(768, 880);
		d.tap(768, 880);
		d.tap(190, 110);
		assertEquals(EGMODE.GMODE_MENU, d.game.GameMode);
		restartToMenu();
		// Choosing Tap in startRun is what turned tilt off and cleared fistStart.
		assertFalse(d.game.tiltControl);
		assertFalse(d.game.fistStart);
		assertTrue(d.game.noMusic);
		assertFalse(d.game.noSound);
		assertEquals(2, d.game.world);
		CShopScreen s = d.game.shopScreen;
		assertEquals(2000, s.coins);
		assertEquals(1, s.specialButtons[0].upgrade);
		assertFalse(s.headButtons[1].buttonBuy.visible);
		assertEquals(2, s.headNum);
		assertEquals(1234, d.game.highscore);
		assertEquals("1234", d.game.menuScreen.textHighScore.text);
	}

	/** A new view size only makes the back buffer anew: nothing throws before loading, the loaded labels stay put. */
	@Test
	public void newViewSizeKeepsLoadedTexts() {
		// A throwaway activity is resized right after setup, before loading finishes, and must not
		// throw; it is destroyed before the real driver starts.
		org.robolectric.android.controller.ActivityController<MainActivity> early = org.robolectric.Robolectric
				.buildActivity(MainActivity.class).setup();
		early.get().glSurface.layout(0, 0, 760, 1000);
		early.pause().stop().destroy();
		d = new GameDriver();
		d.toMenu();
		// After loading, a resize away and back must leave the label x positions exactly
		// unchanged.
		float tap = d.game.buttonControlBigTapTextPos.X, tilt = d.game.buttonControlBigTiltTextPos.X;
		d.game.glSurface.layout(0, 0, 760, 1000);
		d.game.glSurface.layout(0, 0, 768, 1024);
		assertEquals(tap, d.game.buttonControlBigTapTextPos.X, 0);
		assertEquals(tilt, d.game.buttonControlBigTiltTextPos.X, 0);
	}
}
