/*
 * End screen that shows one full texture and turns a released tap into an action: more games, back
 * to the menu, or exiting. LoadContent must run before draw so that the texture is set.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CEndScreen implements GameScreen {
	MainActivity mainGame;
	SpriteBatch spriteBatch;

	/**
	 * Hit areas in screen coordinates; moreGames covers the area above the two buttons.
	 */
	Rectangle exitGame = new Rectangle(378, 1616, 204, 178);
	Rectangle menu = new Rectangle(962, 1616, 204, 178);
	Rectangle moreGames = new Rectangle(0, 0, 2048, 1600);

	Texture2D texture;
	Vector2 endBannerPos = new Vector2(0, 0);
	
	CEndScreen(MainActivity mGame) {
		mainGame = mGame;
		spriteBatch = mGame.spriteBatch;
	}



	public void draw(Color defaultSceneColor) {
		
		spriteBatch.Draw(texture, endBannerPos, defaultSceneColor);
	
	}

	
	
	
	@Override
	public void update(float time) {
		// The back key returns to the menu.
		if (mainGame.isPressedBack())
		{
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		
		}

		// A tap counts when the finger lifts: no touch now but a touch in the previous frame. Its
		// position is read from that previous frame, since the current state has none.
		if (!mainGame.currentToucheState.AnyTouch())
		{
			if (mainGame.previouseToucheState.AnyTouch())
			{
				Vector2 tPos = mainGame.previouseToucheState.Position(0);
				

				//check more games
				if (moreGames.Intersects(tPos))
				{
					mainGame.showMoreGames();
					return;
				}
				//check menu
				if (menu.Intersects(tPos))
				{
					mainGame.switchGameMode(EGMODE.GMODE_MENU);
					
					return;
				}
				//check exit
				if (exitGame.Intersects(tPos))
				{
					mainGame.Exit();
					return;
				}
				
				
			}
		}
		
	}

	@Override
	public void LoadContent(ContentManager Content) {
		texture = Content.LoadTexture2D("gfx/endScreen");
		
	}

	
}
