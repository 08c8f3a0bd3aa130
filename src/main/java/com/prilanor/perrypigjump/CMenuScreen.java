/*
 * Runs the main menu. LoadContent loads the world thumbnails and the "mainMenu.xml" layout, looks
 * up its named objects and sets which icons show from the current sound and control settings, so
 * it must run before update or draw. update reacts to finished taps: it switches game modes,
 * toggles settings and saves them through saveConfig, cycles the selected world, and unlocks world
 * 2 for 5000 coins. draw renders the whole layout.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.CLayoutObjXNA;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CMenuScreen implements GameScreen {

	MainActivity mainGame;
	Texture2D levelThumbTextures[];

	SpriteBatch spriteBatch;

	CLayoutObjXNA mainLayout;
	CLayoutObjXNA buttonPlay;
	CLayoutObjXNA buttonShop;
	CLayoutObjXNA buttonSoundFx;
	CLayoutObjXNA buttonSoundOn;
	CLayoutObjXNA buttonSoundOff;
	CLayoutObjXNA buttonControlTap;
	CLayoutObjXNA buttonControlTilt;
	CLayoutObjXNA buttonSwitchLevel;
	CLayoutObjXNA textCredits;
	CLayoutObjXNA buttonMore;
	CLayoutObjXNA buttonFacebook;
	CLayoutObjXNA levelThumb;
	CLayoutObjXNA textHighScore;
	CLayoutObjXNA textLastScore;
	CLayoutObjXNA buttonHighscore;

	/**
	 * Starts false in the constructor, and only a 5000-coin tap on the world 2 thumbnail sets it.
	 */
	boolean world2Purchased;

	CMenuScreen(MainActivity mGame) {
		world2Purchased = false;
		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;
	}

	public void draw(Color defaultSceneColor) {

		spriteBatch.Begin();

		mainLayout.drawAll(defaultSceneColor);

		spriteBatch.End();

	}

	public void update(float time) {
		// The back press requests the end screen, but the rest of update still runs this frame.
		if (mainGame.isPressedBack()) {
			mainGame.switchGameMode(EGMODE.GMODE_ENDSCREEN);
		}

		mainLayout.update(time);

		// A tap counts on release: there was a touch last frame and none now, and the position
		// tested is the first touch from last frame.
		if (mainGame.previouseToucheState.AnyTouch()) {
			if (mainGame.currentToucheState.AnyTouch()) {

			} else {
				Vector2 pos = mainGame.previouseToucheState.Position(0);
				if (buttonPlay.pointInObj(pos.X, pos.Y)) {
					// An unpurchased world 2 falls back to world 1 before play starts, so music
					// track "1" is loaded.
					if (mainGame.world == 2 && !world2Purchased) {
						mainGame.world = 1;
						levelThumb.setImage(levelThumbTextures[mainGame.world - 1]);
					}
					if (mainGame.world == 1) {
						mainGame.loadMusic("1", 0.4f);
						mainGame.playMusic();
					} else {
						mainGame.loadMusic("2", 0.4f);
						mainGame.playMusic();
					}
					mainGame.switchGameMode(EGMODE.GMODE_GAME);
				} else if (buttonShop.pointInObj(pos.X, pos.Y)) {
					mainGame.switchGameMode(EGMODE.GMODE_SHOP);
				} else if (buttonControlTilt.pointInObj(pos.X, pos.Y)) {
					// Flips the setting, shows only the icon for the new mode, then saves it.
					mainGame.tiltControl = !mainGame.tiltControl;

					if (!mainGame.tiltControl) {
						buttonControlTap.visible = true;
						buttonControlTilt.visible = false;
					} else {
						buttonControlTap.visible = false;
						buttonControlTilt.visible = true;
					}

					mainGame.saveConfig();
				} else if (buttonSwitchLevel.pointInObj(pos.X, pos.Y)) {
					// Cycles through 1..maxWorlds; past the last world it wraps to 1.
					mainGame.world++;
					if (mainGame.world > mainGame.maxWorlds) {
						mainGame.world = 1;
					}
					// An unpurchased world 2 shows the texture at index world rather than world-1;
					// the extra slot filled in LoadContent sits at index maxWorlds.
					if (mainGame.world == 2 && !world2Purchased) {
						levelThumb.setImage(levelThumbTextures[mainGame.world]);
					} else {

						levelThumb.setImage(levelThumbTextures[mainGame.world - 1]);
					}
					mainGame.saveConfig();
				} else if (levelThumb.pointInObj(pos.X, pos.Y)) {
					// Only an unpurchased world 2 reacts: with 5000 or more coins they are
					// deducted and the shop state is saved, otherwise the coin purchase screen
					// opens.
					if (!world2Purchased && mainGame.world == 2) {
						if (mainGame.shopScreen.coins >= 5000) {

							world2Purchased = true;
							levelThumb.setImage(levelThumbTextures[mainGame.world - 1]);
							mainGame.shopScreen.coins -= 5000;
							mainGame.shopScreen.saveSaveState();

						}else{
							mainGame.showPurchaseCoins();
						}
					}
				} else if (buttonSoundOn.pointInObj(pos.X, pos.Y)) {

					// Cycles through three states: all on, then music off (fx icon), then
					// everything off (off icon), then all on again; exactly one icon ends up
					// visible.
					buttonSoundOn.visible = false;
					buttonSoundOff.visible = false;
					buttonSoundFx.visible = false;

					if (mainGame.noSound == false && mainGame.noMusic == false) {
						mainGame.noMusic = true;
						buttonSoundFx.visible = true;
						mainGame.stopMusic();
					} else if (mainGame.noSound == false && mainGame.noMusic == true) {
						mainGame.noSound = true;
						buttonSoundOff.visible = true;
					} else {
						mainGame.noSound = false;
						mainGame.noMusic = false;
						buttonSoundOn.visible = true;
						mainGame.playMusic();
					}

					mainGame.saveConfig();
				} else if (buttonHighscore.pointInObj(pos.X, pos.Y)) {
					mainGame.showHighscore();
				}

				else if (buttonFacebook.pointInObj(pos.X,
						pos.Y)) {
					mainGame.showFaceBookSite();
				} else if (buttonMore.pointInObj(pos.X, pos.Y)) {
					mainGame.showMoreGames();
				}
			}

		}

	}

	public void LoadContent(ContentManager Content) {
		// Holds one slot more than maxWorlds: slots 0..maxWorlds-1 get "gfx/levelThumb1" onward,
		// and the last slot gets the levelThumb2_0 image.
		levelThumbTextures = new Texture2D[mainGame.maxWorlds + 1];

		for (int i = 0; i < mainGame.maxWorlds; i++) {
			levelThumbTextures[i] = Content.LoadManagedTexture2D("gfx/levelThumb" + Integer.toString(i + 1));
		}
		levelThumbTextures[mainGame.maxWorlds] = Content.LoadManagedTexture2D("gfx/levelThumb2_0");

		mainLayout = new CLayoutObjXNA(mainGame);
		mainLayout.load("mainMenu.xml", 0, 0, 1.0f, 1.0f);

		textCredits = mainLayout.getObjByName("textCredits");

		buttonPlay = mainLayout.getObjByName("buttonPlay");

		buttonShop = mainLayout.getObjByName("buttonShop");

		levelThumb = mainLayout.getObjByName("levelThumb");

		buttonSwitchLevel = mainLayout.getObjByName("buttonSwitchLevel");

		textLastScore = mainLayout.getObjByName("textLastScore");
		textHighScore = mainLayout.getObjByName("textHighScore");

		// The score texts are set only here, so they show the values from when content loaded.
		textLastScore.setText(Integer.toString(mainGame.lastScore));
		textHighScore.setText(Integer.toString(mainGame.highscore));

		buttonSoundOn = mainLayout.getObjByName("buttonSoundOn");

		buttonSoundOff = mainLayout.getObjByName("buttonSoundOff");
		buttonSoundFx = mainLayout.getObjByName("buttonSoundFx");

		buttonControlTilt = mainLayout.getObjByName("buttonControlTilt");

		buttonControlTap = mainLayout.getObjByName("buttonControlTap");

		buttonHighscore = mainLayout.getObjByName("buttonHighscore");

		buttonFacebook = mainLayout.getObjByName("buttonFacebook");

		buttonMore = mainLayout.getObjByName("buttonMore");

		// Hides all three sound icons, then shows one: off if noSound, fx if only music is muted,
		// otherwise on.
		buttonSoundOn.visible = false;
		buttonSoundOff.visible = false;
		buttonSoundFx.visible = false;

		if (mainGame.noSound == true) {
			buttonSoundOff.visible = true;
		} else {
			if (mainGame.noMusic == true) {
				buttonSoundFx.visible = true;
			} else {
				buttonSoundOn.visible = true;
			}
		}

		if (mainGame.tiltControl) {
			buttonControlTilt.visible = true;
			buttonControlTap.visible = false;
		} else {
			buttonControlTilt.visible = false;
			buttonControlTap.visible = true;
		}

		levelThumb.setImage(levelThumbTextures[0]);
		

	}

}
