/*
 * Shows the loading screen. LoadContent requests the full-screen ad and loads the background.
 * While no ad button is shown, each update calls loadGameData and draw shows the background with a
 * progress figure.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CSplashScreen implements GameScreen {
	
	MainActivity mainGame;
	SpriteBatch spriteBatch;
	Texture2D backGround;
	Vector2 loadingPos = new Vector2(650,1500);
	
	public CSplashScreen(MainActivity mGame) {
		mainGame = mGame;
		spriteBatch=mainGame.spriteBatch;
	}

	public void draw(Color defaultSceneColor) {

		// When showFullScreenadButton is true, nothing is drawn here and update does no loading.
		if(mainGame.showFullScreenadButton==false){
			spriteBatch.Begin();
			spriteBatch.Draw(backGround, Vector2.Zero, defaultSceneColor);
			
			// The figure shown is loadTime times ten, so a loadTime of 7 reads "Loading: 70".
			spriteBatch.DrawString(mainGame.stdFont, "Loading: " + Integer.toString(mainGame.loadTime*10), loadingPos, 
					defaultSceneColor);
			
			spriteBatch.End();
		}
	}
	
	public void update(float time) {
		if(mainGame.showFullScreenadButton==false)
			mainGame.loadGameData();
	}
	
	public void LoadContent(ContentManager Content) {
		mainGame.loadFullScreenAd();
		backGround = Content.LoadTexture2D("gfx/splashScreen");

	}

}
