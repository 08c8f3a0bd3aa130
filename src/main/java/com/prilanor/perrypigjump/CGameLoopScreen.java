/*
 * Runs the in-game screen of a vertical jumping game. It builds an opening stretch, then spawns
 * platforms, enemies, pickups and parallax scenery ahead of the climbing player, scrolls the view,
 * and handles touch, tilt and back-key input. It draws the world, the HUD and the pause and
 * game-over overlays. LoadContent and loadWorld must both have run before reset builds a round
 * from the types they load; update and draw then run every frame. Generated objects go into static
 * lists on CJumpObject, and yOffset is copied into CJumpObject.yOffset so those objects scroll
 * with the view. Score and all spawn cursors advance from the same per-frame upward scroll step.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.CSound;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MiscHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.Iterator;
import java.util.Vector;

/**
 * All round state lives in fields that reset reinitialises, while LoadContent and loadWorld fill
 * the type and texture fields that reset and calculateNextPlatform read.
 */
public class CGameLoopScreen implements GameScreen
{
   /**
    * Taken from mainGame in LoadContent. Its pos is in world units where a smaller Y is higher up.
    * Adding xOffset and yOffset gives the screen position that draw uses and that update uses for
    * the scroll and fall checks.
    */
   CPlayer player;
   ////////////////////
   class warningArrow
   {
       /**
        * Set from the enemy's position plus 100 on X. draw uses only X, because the arrow sits at
        * a fixed screen Y of 100. update uses Y to drop the arrow once the enemy comes within 100
        * units of the top edge.
        */
       Vector2 pos = new Vector2();
       /**
        * update counts this down and sets it back to 1 when it drops below 0. draw shows the arrow
        * only while it is under 0.5, so starting at 0.5 gives half a unit of time visible, then
        * half hidden, repeating.
        */
       float blinkTime = 0.5f;
       /**
        * Takes ints because callers pass the enemy's float position cast to int.
        */
       warningArrow(int xpos, int ypos)
       {
           pos.X = xpos;
           pos.Y = ypos;
       }
   }
   
   ////////////////////
   Texture2D backGround;
   /**
    * Far backdrop drawn over backGround and moved by only 1% of yOffset. loadWorld sets its Y so
    * its bottom edge sits at 2048.
    */
   Texture2D backGround2;
   Vector2 background2Pos = new Vector2(0,0);
   
   /**
    * Platform kinds of the current world, rebuilt by loadWorld. The number in each name matches
    * the clip width it is created with (128, 256 or 384), and calculateNextPlatform compares that
    * width to decide on enemies, springs and decoration.
    */
   CJumpObjectType platformGround1;
   CJumpObjectType platform1_128;
   CJumpObjectType platform1_256;
   CJumpObjectType platform1_384;
   
   /**
    * Marker 1536 wide, loaded once in LoadContent. reset places one at each bonusHigh height, with
    * the score value of that height in userData.
    */
   CJumpObjectType platformCheckPoint;
   
   /**
    * Each l/r pair shares one texture and differs only in the second constructor argument.
    * getRandomPlatform3 picks either one with equal odds.
    */
   CJumpObjectType platform3_128l;
   CJumpObjectType platform3_128r;
   CJumpObjectType platform3_256l;
   CJumpObjectType platform3_256r;
   CJumpObjectType platform3_384l;
   CJumpObjectType platform3_384r;
   /**
    * The plain and no variants share the same three textureFrames but start on different frames.
    * calculateNextPlatform never picks a type-2 platform directly after one whose platformType is
    * noJump.
    */
   CJumpObjectType platform2_128, platform2_128no;
   CJumpObjectType platform2_256, platform2_256no;
   CJumpObjectType platform2_384, platform2_384no;
   
   /**
    * Parallax scenery types. In world 2 the _4 entries are null, and calculateParalax1 and
    * calculateParalax2 replace a null pick with the _1 type.
    */
   CJumpObjectType paralax1_1, paralax1_2, paralax1_3, paralax1_4;
   CJumpObjectType paralax2_1, paralax2_2,  paralax2_3,  paralax2_4;
   CJumpObjectType spring;
   CJumpObjectType enemy1,enemy2;
   CJumpObjectType peak;
   
   /**
    * Coin pickups, worth 1 and 10 through their score fields. Wherever coins are placed, item1 is
    * used when randomNext(100) exceeds 30 and item2 otherwise.
    */
   CJumpObjectType item1, item2;
   
   
   /**
    * Five power-up pickups: 0 double score, 1 flight, 2 magnet, 3 shield, 4 super speed. Each
    * specialType is its index plus 1, and calculateNextPlatform maps a shop button's num to index
    * num-1.
    */
   CJumpObjectType[] specialJumpType;
    
   
   
   /**
    * Owner of the services used here: content, sprite batch, random numbers, touch state, config
    * and save calls, and the shop's coin balance.
    */
   MainActivity mainGame;
   /**
    * Public particle textures that loadWorld reloads, so any reader sees the set of the current
    * world.
    */
   public Texture2D oneJumpParticle;
   public Texture2D platformOneJumpParticle;
   public Texture2D platformNormalParticle;
   public Texture2D platformMoveParticle;
   Texture2D itemTakeParticle;
   Texture2D rocketTailParticle;
   Texture2D specialTakeParticle;
   Texture2D whirl1Texture;
   /**
    * Centre of the whirl texture, so draw rotates the shield whirl about its middle.
    */
   Vector2 whirl1Origin;
   Texture2D whirl2Texture;
   Vector2 whirl2Origin;
   Texture2D warningArrowTexture;
   
   
   CAnimObject flightAnim;
   CAnimObject superSpeedAnim;
   CAnimObject doubleScoreItemAnim;
   CAnimObject flightItemAnim;
   CAnimObject magnetItemAnim;
   CAnimObject shieldItemAnim;
   CAnimObject superSpeedItemAnim;
   
   
   
   Texture2D pauseButton, pauseButtonPlay, pauseButtonHome, pauseButtonControlTap, pauseButtonControlTilt;
   Texture2D pauseButtonSoundOn,pauseButtonSoundOff,pauseButtonSoundFx;
   Texture2D hudIconCoin, hudIconDistance;
   Texture2D controlArrowLeft, controlArrowRight;
   /**
    * Opacity of the tap-mode hint arrows. It stays 1 until the score passes 50, update then lowers
    * it by the frame time down to 0, and reset sets it back to 1.
    */
   float controlArrowAlpha = 1f;
   /**
    * Screen positions of the two tap hints. Tap steering itself splits the screen at X 768, not at
    * these images.
    */
   Vector2 controlArrowLeftPos = new Vector2(320,1452);
   Vector2 controlArrowRightPos = new Vector2(1100,1452);
   Texture2D buttonControlBigTap, buttonControlBigTilt;
   /**
    * Glow image, with its centre point set to half its size in LoadContent.
    */
   Texture2D itemGlow;
   Vector2 itemGlowOrigin = new Vector2();
   
   
   
   /**
    * Negative height of the highest upward scroll so far. update lowers it by each upward scroll
    * step, so it equals minus yOffset, and score is derived from it.
    */
   float fscore = 0;
   /**
    * Distance score, kept as -fscore/100 truncated: a yOffset of 12,345 gives 123. It also gates
    * which platforms, enemies, pickups and revive costs apply.
    */
   int score;

   /**
    * Horizontal view shift added to every drawn world position; reset sets it to 0.
    */
   float xOffset;
   /**
    * Vertical view shift: screen Y equals world Y plus yOffset. It grows as the player climbs and
    * shrinks while the camera follows a fall, and each change is copied to CJumpObject.yOffset.
    */
   float yOffset;
   
   /**
    * HUD layout in screen units; each text position sits to the right of its icon.
    */
   Vector2 scorePos = new Vector2(241, 80);
   Vector2 coinsPos = new Vector2(241, 210);
   Vector2 scoreTextPos = new Vector2(380, 90);
   Vector2 coinsTextPos = new Vector2(380, 210);
   Vector2 pauseButtonPlayPos = new Vector2(624,723);
   /**
    * Hit areas take x, y, width and height. The play area starts 20 left of and 20 above where its
    * image is drawn; the other areas start at their draw positions.
    */
   Rectangle pauseButtonPlayRect = new Rectangle(604,703,327,345);
   Vector2 pauseButtonHomePos = new Vector2(387,1152);
   Rectangle pauseButtonHomeRect = new Rectangle(387,1152,161,175);
   Vector2 pauseButtonControlPos = new Vector2(788,1152);
   Rectangle pauseButtonControlRect = new Rectangle(788,1152,161,175);
   Vector2 pauseButtonSoundPos = new Vector2(987,1152);
   Rectangle pauseButtonSoundRect = new Rectangle(987,1152,161,175);
   Vector2 pauseButtonPos = new Vector2(1195,43);
   Rectangle pauseButtonRect = new Rectangle(1195,43,76,92);
   Vector2 buttonControlBigTapPos = new Vector2(854,746);
   Rectangle buttonControlBigTapRect = new Rectangle(854,746,277,299);
   Vector2 buttonControlBigTiltPos = new Vector2(406,746);
   Rectangle buttonControlBigTiltRect = new Rectangle(406,746,277,299);
   /**
    * Centre X (768) of the row of active power-up icons. draw copies it into currentItemActivePos
    * each frame and shifts it left by half the row's width.
    */
   Vector2 itemActivePos = new Vector2(768,1900);
   Vector2 currentItemActivePos = new Vector2(768,1900);
   /**
    * Scratch values, overwritten at each use; they carry no state from one call to the next.
    */
   Vector2 tmpVector = new Vector2();
   Vector2 tmpVector2 = new Vector2();
   Color tmpColor = new Color();
   
   
   
   // Emitters in use; they come from the pool below.
   Vector<CParticleEmitter> particleEmmitter = new Vector<>();
   /**
    * update collects emitters that have finished here and removes them after its loop, because
    * removing from a Vector inside its for-each loop throws ConcurrentModificationException.
    */
   Vector<CParticleEmitter> removeParticleEmmitter = new Vector<>();
   /**
    * Pool of particleEmitterCount emitters built once in LoadContent. An emitter's isThere flag
    * marks it as taken.
    */
   CParticleEmitter[] particleEmitterArray;
   int particleEmitterCount = 100;
   
   
   
   
   /**
    * Revive offer drawn at buyNewLifeOverlay while gameOver is set. buyNewLifeButtonRect and
    * homeButtonRect are its two tap areas.
    */
   Texture2D secondLifeOverlay;
   Vector2 buyNewLifeOverlay = new Vector2(427, 694);
   Vector2 shopCoinsText = new Vector2(494, 742);
   Vector2 buyNewLifeButtonText = new Vector2(534, 1223);
   Rectangle buyNewLifeButtonRect = new Rectangle(474, 1182, 355, 162);
   Rectangle homeButtonRect = new Rectangle(882, 1180, 174, 163);
   /**
    * Coins a revive costs. It is set when the player falls out of view: 100, 500 above score 500,
    * or 1000 above score 1000.
    */
   int gameOverCost = 0;
   
   /**
    * False while waiting for the tap that begins or resumes play. Until it turns true, update
    * returns before any gameplay step.
    */
   boolean isStarted = false;
   /**
    * Pause menu shown. While it is set, update handles only menu taps and the back key.
    */
   boolean pause = false;
 
   /**
    * Generation cursors in world Y. nextplatform is where the next platform goes and
    * lastplatformHeight follows minus yOffset. A platform is placed while nextplatform is less
    * than 1000 above lastplatformHeight.
    */
   float nextplatform = 0;
   float nextplatformCursor = 0;
   float lastplatformHeight = 0;
   
   /**
    * The same kind of cursors for the two parallax layers, advanced by calculateParalax1 and
    * calculateParalax2.
    */
   float nextparalax1 = 0;
   float nextparalax1Cursor = 0;
   float lastparalax1Height = 0;
   float nextparalax2 = 0;
   float nextparalax2Cursor = 0;
   float lastparalax2Height = 0;
   
   
   
   /**
    * Last generated platform type. calculateNextPlatform reads its platformType to avoid a type-2
    * platform right after a noJump one, and reset seeds it with platform2_128no so it is never
    * null there.
    */
   CJumpObjectType lastType = null;

   
   
   
   
   
   /**
    * Blinking markers for enemies placed above the view. update drops each one once its enemy is
    * within 100 units of the top edge, and reset clears them all.
    */
   Vector<warningArrow> warningArrows = new Vector<>();
   Vector<warningArrow> removeWarningArrows = new Vector<>();

   SpriteBatch spriteBatch;

   /**
    * While positive, calculateNextPlatform places only coins. update counts it down by the frame
    * time.
    */
   float bonusTime = 0;
   
   /**
    * Score thresholds that unlock content. For example, type-2 platforms come after 150, type-3
    * after 400, enemy1 after 600, and more frequent enemies after 800.
    */
   int Platform1_128Begin = 200;
   int Platform2_Begin = 150;
   int Platform2_128Begin = 300;
   int Platform2_BeginNoJump = 250;
   int Platform3_Begin = 400;
   int Platform3_128Begin = 550;
   int Platform3_256Begin = 300;
   int Enemy1_Begin = 600;
   int Enemy2_Begin = 300;
   int Enemy_BeginMore = 800;
   int Peak_Begin = 100;
   
   
   
   /**
    * Power-ups upgraded in the shop, rebuilt on each reset. Their count sets the slots of the
    * weighted pick in calculateNextPlatform.
    */
   Vector<CShopScreen.categoryButton.itemButton> specialButton = new Vector<>();
   
   /**
    * World heights of the bonus platforms. LoadContent fills them at 50,000 above the start and
    * then every 100,000 up to 1,000,000.
    */
   Vector<Integer> bonusHigh  = new Vector<>();
   
   /**
    * Only stores references; LoadContent and loadWorld set the textures, types and player later.
    */
   CGameLoopScreen(MainActivity mGame)
   {
        mainGame = mGame;
        spriteBatch = mainGame.spriteBatch;
   }
   
   /**
    * Scans the pool in a line and returns the first emitter whose isThere is false. When all
    * particleEmitterCount emitters are taken it returns null, so callers have to handle null.
    */
   CParticleEmitter getFreeParticleEmitter()
   {
       for (int i = 0; i < particleEmitterCount; i++)
       {
           if (particleEmitterArray[i].isThere == false)
               return particleEmitterArray[i];
       }
       return null;
   }
   
   /**
    * Set when the player falls below screen Y 2200. update then handles only revive, home and
    * back, and draw adds the revive overlay.
    */
   boolean gameOver = false;
   
   /**
    * Draws the revive box with its cost and the shop's coin balance, the balance at 1.2 scale.
    */
   void drawGameOver(Color defaultSceneColor)
   {
        spriteBatch.Draw(secondLifeOverlay, buyNewLifeOverlay, defaultSceneColor);
        spriteBatch.DrawString(mainGame.stdFont, Integer.toString(gameOverCost), buyNewLifeButtonText, defaultSceneColor);
        spriteBatch.DrawString(mainGame.stdFont, Integer.toString(mainGame.shopScreen.coins), shopCoinsText, defaultSceneColor,0,Vector2.Zero,1.2f,SpriteEffects.None,0);
   }
   
    /**
     * Draws one frame in three batches: the world in default blending, the shield whirl in an
     * additive batch sorted by texture, then the player, icons, particles, arrows and HUD in a
     * default batch. It needs LoadContent, loadWorld and reset to have run, because it reads
     * player and the loaded textures.
     */
    @Override
public void draw(Color defaultSceneColor)
    {
        spriteBatch.Begin();
        
        spriteBatch.Draw(backGround, Vector2.Zero,defaultSceneColor);
        // The far backdrop moves down at 1% of yOffset, so a yOffset of 10,000 shifts it by 100.
        // It is skipped once its top passes the screen height.
        if (background2Pos.Y + yOffset * 0.01f < mainGame.screenSize.Height ) 
        {
            tmpVector.X = background2Pos.X;
            tmpVector.Y = background2Pos.Y + yOffset * 0.01f;
            spriteBatch.Draw(backGround2, tmpVector,defaultSceneColor);
        }
        
        // Draws the shared jump-object lists at CJumpObject.yOffset, which update keeps equal to
        // yOffset.
        CJumpObject.draw(defaultSceneColor);
        
        // tmpVector is the player's screen position. tmpVector2 is 100 units lower and anchors the
        // shield whirl.
        tmpVector.X = player.pos.X + xOffset;
        tmpVector.Y = player.pos.Y + yOffset;
        tmpVector2.X = tmpVector.X;
        tmpVector2.Y = tmpVector.Y + 100;
        
        spriteBatch.End();
        // The whirl needs additive blending, so the batch is ended and reopened around it, then
        // reopened with default settings.
        spriteBatch.Begin(SpriteSortMode.Texture,BlendState.Additive);
        if (player.shieldTime > 0) spriteBatch.Draw(whirl1Texture, tmpVector2, null, defaultSceneColor, player.specialRotate, whirl1Origin, 1f, SpriteEffects.None, 0);
        spriteBatch.End();
        spriteBatch.Begin();
        // While flying, the plain sprite and the cloth layer are hidden; the flight or super speed
        // animation drawn below takes their place.
        if (!(player.flyTime>0))
        {
            spriteBatch.Draw(player.image[player.curImageIndx], tmpVector,null, defaultSceneColor, 0f, player.playerOrigin, 1f, SpriteEffects.None, 0);
            mainGame.playerClothDraw.draw(player.curImageIndx, tmpVector,defaultSceneColor);
        }
////////// Item Active //////////////////////////////////////////////
        int numActive = 0;
        // Counts the active power-ups so their icon row can be centred.
        if (player.flyTime>0) numActive++;
        if (player.shieldTime>0) numActive++;
        if (player.magnedTime>0) numActive++;
        if (player.doubleScoreTime>0) numActive++;
        currentItemActivePos.X = itemActivePos.X;
        // Each icon is 128 wide, so the row starts half its width left of centre. With three
        // active, the row starts at 768 - 192 = 576, then goes to 704 and 832.
        currentItemActivePos.X-= (numActive*128)/2 ;
        if (player.flyTime>0)
        {
            
            
            // Super speed shares flyTime with flight and is told apart by flySpeed, so it gets its
            // own animation and the icon at index 4.
            if (player.flySpeed==player.SUPERFLYSPEED)
            { 
                spriteBatch.Draw(superSpeedAnim.getTexture(), tmpVector,null, defaultSceneColor, 0f, player.playerOrigin, 1f, SpriteEffects.None, 0);
                // The icon shows steadily while more than 1 unit of time is left. Below that it is
                // drawn only between 0.8-0.9, 0.6-0.7, 0.4-0.5, 0.2-0.3 and 0-0.1, so it flickers
                // every 0.1 before the power-up runs out.
                if  ((player.flyTime<0.9f && player.flyTime>0.8f)||
                        (player.flyTime<0.7f && player.flyTime>0.6f)||
                        (player.flyTime<0.5f && player.flyTime>0.4f)||
                        (player.flyTime<0.3f && player.flyTime>0.2f)||
                        (player.flyTime<0.1f && player.flyTime>0.0f)||
                        (player.flyTime>1f))
                    spriteBatch.Draw(specialJumpType[4].texture, currentItemActivePos,defaultSceneColor);
            }
            else
            {
                spriteBatch.Draw(flightAnim.getTexture(), tmpVector,null, defaultSceneColor, 0f, player.playerOrigin, 1f, SpriteEffects.None, 0);
                if  ((player.flyTime<0.9f && player.flyTime>0.8f)||
                        (player.flyTime<0.7f && player.flyTime>0.6f)||
                        (player.flyTime<0.5f && player.flyTime>0.4f)||
                        (player.flyTime<0.3f && player.flyTime>0.2f)||
                        (player.flyTime<0.1f && player.flyTime>0.0f)||
                        (player.flyTime>1f))
                    spriteBatch.Draw(specialJumpType[1].texture, currentItemActivePos,defaultSceneColor);
            }
            // Moves to the next slot only after a used one, so the row has no gaps.
            currentItemActivePos.X+=128;
        }
        if (player.shieldTime>0)
        {
            if  ((player.shieldTime<0.9f && player.shieldTime>0.8f)||
                        (player.shieldTime<0.7f && player.shieldTime>0.6f)||
                        (player.shieldTime<0.5f && player.shieldTime>0.4f)||
                        (player.shieldTime<0.3f && player.shieldTime>0.2f)||
                        (player.shieldTime<0.1f && player.shieldTime>0.0f)||
                        (player.shieldTime>1f))
                    spriteBatch.Draw(specialJumpType[3].texture, currentItemActivePos,defaultSceneColor);
            currentItemActivePos.X+=128;
            
        }
        if (player.magnedTime>0)
        {
            if  ((player.magnedTime<0.9f && player.magnedTime>0.8f)||
                        (player.magnedTime<0.7f && player.magnedTime>0.6f)||
                        (player.magnedTime<0.5f && player.magnedTime>0.4f)||
                        (player.magnedTime<0.3f && player.magnedTime>0.2f)||
                        (player.magnedTime<0.1f && player.magnedTime>0.0f)||
                        (player.magnedTime>1f))
                    spriteBatch.Draw(specialJumpType[2].texture, currentItemActivePos,defaultSceneColor);
            currentItemActivePos.X+=128;
        }
        // Double score takes the last slot, so the position is not advanced after it.
        if (player.doubleScoreTime>0)
        {
            if  ((player.doubleScoreTime<0.9f && player.doubleScoreTime>0.8f)||
                        (player.doubleScoreTime<0.7f && player.doubleScoreTime>0.6f)||
                        (player.doubleScoreTime<0.5f && player.doubleScoreTime>0.4f)||
                        (player.doubleScoreTime<0.3f && player.doubleScoreTime>0.2f)||
                        (player.doubleScoreTime<0.1f && player.doubleScoreTime>0.0f)||
                        (player.doubleScoreTime>1f))
                    spriteBatch.Draw(specialJumpType[0].texture, currentItemActivePos,defaultSceneColor);
        }
        
////////////////////////////////////////////////////////////////////////////////
        
        for (CParticleEmitter emitter : particleEmmitter) 
        {
            // Emitters keep world positions, so they get the current view shift before drawing.
            emitter.offsetX = xOffset;
            emitter.offsetY = yOffset;
            emitter.draw(defaultSceneColor);
        }
        for (warningArrow arrow : warningArrows)
        {
            // Arrows stay at screen Y 100 whatever the enemy's height; only X follows the enemy.
            tmpVector.X = arrow.pos.X +xOffset;
            tmpVector.Y = 100;
            if (arrow.blinkTime<0.5f) spriteBatch.Draw(warningArrowTexture, tmpVector, defaultSceneColor);
        }
       
        
        
        // On the first run the control-choice screen replaces the tap-to-start text, and update
        // handles its two buttons.
        if (mainGame.fistStart)
        {
            spriteBatch.Draw(mainGame.firstStartText, mainGame.firstStartTextPos, defaultSceneColor);
            spriteBatch.Draw(buttonControlBigTap, buttonControlBigTapPos, defaultSceneColor);
            spriteBatch.Draw(mainGame.buttonControlBigTapText, mainGame.buttonControlBigTapTextPos, defaultSceneColor);
            spriteBatch.Draw(buttonControlBigTilt, buttonControlBigTiltPos, defaultSceneColor);
            spriteBatch.Draw(mainGame.buttonControlBigTiltText, mainGame.buttonControlBigTiltTextPos, defaultSceneColor);
        }
        else if (isStarted == false)
        {
            spriteBatch.Draw(mainGame.tapToPlayString, mainGame.tapToStartPos, defaultSceneColor);
            spriteBatch.Draw(mainGame.tapToPlayString2, mainGame.tapToStartPos2, defaultSceneColor);
        }
            
        // The pause button is drawn in every state, but update reacts to it only once play has
        // started and no menu is open.
        spriteBatch.Draw(pauseButton, pauseButtonPos, defaultSceneColor);
        if (pause)
        {
            spriteBatch.Draw(pauseButtonPlay, pauseButtonPlayPos, defaultSceneColor);
            spriteBatch.Draw(pauseButtonHome, pauseButtonHomePos, defaultSceneColor);
            // Three sound states: music and effects on, effects only, or all off. The sound button
            // in update steps through them in the same order.
            if (mainGame.noSound==false && mainGame.noMusic==false) spriteBatch.Draw(pauseButtonSoundOn, pauseButtonSoundPos, defaultSceneColor);
            else if (mainGame.noSound==false)spriteBatch.Draw(pauseButtonSoundFx, pauseButtonSoundPos, defaultSceneColor);
            else spriteBatch.Draw(pauseButtonSoundOff, pauseButtonSoundPos, defaultSceneColor);
            
            if (mainGame.tiltControl) spriteBatch.Draw(pauseButtonControlTilt, pauseButtonControlPos, defaultSceneColor); 
            else spriteBatch.Draw(pauseButtonControlTap, pauseButtonControlPos, defaultSceneColor);
        }
            
            
        spriteBatch.Draw(hudIconCoin, coinsPos, defaultSceneColor);
        spriteBatch.Draw(hudIconDistance, scorePos, defaultSceneColor);
        
        // Shows the distance score and the coins picked up in this run. The shop balance is shown
        // separately, in the game-over box.
        spriteBatch.DrawString(mainGame.stdFont, Integer.toString(score), scoreTextPos, defaultSceneColor);
        spriteBatch.DrawString(mainGame.stdFont, Integer.toString(player.coins), coinsTextPos, defaultSceneColor);
            
        // Hint arrows show only in tap mode. They are faded by controlArrowAlpha through a colour
        // written into tmpColor.
        if (mainGame.tiltControl==false && controlArrowAlpha>0)
        {
            MiscHelper.getNewColorFromAlpha(defaultSceneColor, tmpColor, controlArrowAlpha);
            spriteBatch.Draw(controlArrowLeft, controlArrowLeftPos, tmpColor);
            spriteBatch.Draw(controlArrowRight, controlArrowRightPos,tmpColor);
        }
        // The revive box is drawn after everything else, so it lies over the HUD.
        if (gameOver) drawGameOver(defaultSceneColor);
        
         spriteBatch.End();
    }
    
    /**
     * Picks a type-1 platform width from randomNext(300). A roll above 250 gives 128 once score
     * passes 200; a roll above 100 gives 256, or 128 past score 7000; 100 or less gives 384. At
     * score 200 or below, a roll above 250 falls through to the 256 case.
     */
    CJumpObjectType getRandomPlatform1()
    {
        int rnd = mainGame.randomNext(300);
        if (rnd>250 && score >  Platform1_128Begin) return platform1_128;
        else if (rnd>100) return score > 7000 ? platform1_128 : platform1_256;
        else return platform1_384;
    }
    /**
     * && binds tighter than ||, so past score 5000 every pick is 128 wide. Below
     * Platform2_BeginNoJump (250) only the plain variants come out. Beyond it, the 128 and 256
     * sizes use the no variant when a second roll is 150 or less, and the 384 size only when it is
     * 50 or less.
     */
    CJumpObjectType getRandomPlatform2()
    {
        int rnd = mainGame.randomNext(300);
        if (rnd>250  && score > Platform2_128Begin ||score > 5000 ) return score < Platform2_BeginNoJump ? platform2_128 : (mainGame.randomNext(300)>150 ? platform2_128 : platform2_128no);
        else if (rnd>100)   return score < Platform2_BeginNoJump ? platform2_256 : (mainGame.randomNext(300)>150? platform2_256 : platform2_256no);
        else  return score < Platform2_BeginNoJump ? platform2_384 : (mainGame.randomNext(300)>50? platform2_384 : platform2_384no);
    }
    /**
     * Same shape as getRandomPlatform2: past score 8000 the pick is always 128, and the 256 size
     * comes only past score 300. Each size takes its r form on a second roll above 150 and its l
     * form otherwise.
     */
    CJumpObjectType getRandomPlatform3()
    {
        int rnd = mainGame.randomNext(300);
        if (rnd>250  && score > Platform3_128Begin || score > 8000) return mainGame.randomNext(300)>150? platform3_128r : platform3_128l;
        else if (rnd>100  && score > Platform3_256Begin) return mainGame.randomNext(300)>150? platform3_256r : platform3_256l;
        else return mainGame.randomNext(300)>150? platform3_384r : platform3_384l;
    }
    
    
    
/**
 * Adds one scenery object to CJumpObject.jumpObjectsBack when nextparalax1 is less than 1000 above
 * lastparalax1Height, or always at height forcePos when forcePos is not 0. A forced call leaves
 * the cursor alone, so reset can seed the layer before it sets the cursor.
 */
void calculateParalax1 (int forcePos)
    {
        if (lastparalax1Height - 1000 < nextparalax1 || forcePos!= 0)
        {
            float speed = 0.7f;
            
            CJumpObjectType nextType;
            
            int nextrnd = mainGame.randomNext(400);
            
            if (nextrnd>300) nextType = paralax1_1;
            else if (nextrnd>200) nextType = paralax1_2;
            else if (nextrnd>100) nextType = paralax1_3;
            else nextType = paralax1_4;
            // In world 2 paralax1_4 is null, so a roll of 100 or less falls back to the first type
            // there.
            if (nextType == null) nextType = paralax1_1;
            
            
                // X comes from randomNext(1216). Y is divided by the factor stored in yMoveScale,
                // so forcePos 300 gives (int)(300 / 0.7) = 428.
                CJumpObject newObject = new CJumpObject(nextType, mainGame.randomNext(1280-64),(int)((forcePos==0? nextparalax1 : forcePos)/speed));
                newObject.yMoveScale = speed;
                CJumpObject.jumpObjectsBack .add(newObject);
                // Only unforced calls move the cursor, 1000 to 2000 further up, so each call
                // places at most one object.
                if (forcePos==0) nextparalax1 -= mainGame.randomNext(1000,2000) ;
        }
    }
    
/**
 * Mirror of calculateParalax1 for the layer in CJumpObject.jumpObjectsLastBack, with a factor of
 * 0.6. The forcePos of 700 from reset gives Y = (int)(700 / 0.6) = 1166.
 */
void calculateParalax2 (int forcePos)
    {
        if (lastparalax2Height - 1000 < nextparalax2 || forcePos!= 0)
        {
            
            float speed = 0.6f;
            CJumpObjectType nextType;
            
            int nextrnd = mainGame.randomNext(400);
            
            if (nextrnd>300) nextType = paralax2_1;
            else if (nextrnd>200) nextType = paralax2_2;
            else if (nextrnd>100) nextType = paralax2_3;
            else nextType = paralax2_4;
            if (nextType == null) nextType = paralax2_1;
            
                CJumpObject newObject = new CJumpObject(nextType, mainGame.randomNext(1280-64),(int)((forcePos==0? nextparalax2 : forcePos)/speed));
                newObject.yMoveScale = speed;
                CJumpObject.jumpObjectsLastBack .add(newObject);
                if (forcePos==0) nextparalax2 -= mainGame.randomNext(1000,2000) ;
        }
    }
    

    
    /**
     * update calls this after each upward scroll. Each call places at most one platform with its
     * extras, or one bonus coin, at nextplatform and then moves nextplatform further up. Extras
     * come from randomNext rolls gated by score, and every object goes into
     * CJumpObject.jumpObjects.
     */
    void calculateNextPlatform ()
    {
        // During bonus time only coins are placed, 100 to 200 apart, while nextplatform is less
        // than 300 above lastplatformHeight. No platforms appear until bonus time ends.
        if (bonusTime>0)
        {
            if (lastplatformHeight - 300 < nextplatform)
            {
                CJumpObjectType newt = mainGame.randomNext(100)>30 ? item1 : item2;
                
                // X comes from randomNext(300, 1236). The same X and the Y lift are also kept in
                // addPos, but no platform is linked.
                int xpos = mainGame.randomNext(300,1280-44);
                // The lift is the negative clip height, minus clip Y, minus 20.
                int ypos = -newt.clipRect.Height - newt.clipRect.Y-20;
                CJumpObject newItem = new CJumpObject(newt,xpos,(int) nextplatform);
                newItem.addPos.X = xpos;
                newItem.addPos.Y = ypos;
                CJumpObject.jumpObjects.add(newItem);
                
                // Calculate next Item
                nextplatform -= mainGame.randomNext(100,200);
            }
        }
        else if (lastplatformHeight - 1000 < nextplatform)
        {    
            boolean nextIsBonus = false;
            // A platform closer than 300 to any bonusHigh height is skipped, because reset has
            // already put a bonus platform there.
            for (Integer bonusH : bonusHigh)
            {
                if (bonusH<nextplatform + 300 && bonusH>nextplatform-300) nextIsBonus = true;
            }
            
            // Leave room for the bonus platform placed in reset()
            if (nextIsBonus)
            {
                // Skipping still moves the cursor by 200 to 530, so later calls step across the
                // gap.
                nextplatform -= mainGame.randomNext(200,530);
            }
            else
            {    
                int rnd = mainGame.randomNext(300);
                int maxX = 1280-64;
                CJumpObjectType nextType;
                // A roll above 250 picks type 2, which is blocked right after a noJump platform
                // and until score passes 150. A roll of 101 to 250 picks type 1. A roll of 100 or
                // less picks type 3 once score passes 400, and type 1 before that.
                if (rnd>250 && lastType.platformType != CJumpObject.PlatformType.noJump && score > Platform2_Begin) nextType = getRandomPlatform2();
                else if (rnd>100) nextType = getRandomPlatform1();
                else  if (score > Platform3_Begin) nextType = getRandomPlatform3();
                else nextType = getRandomPlatform1();
                
                
                // Kept for the noJump check of the next call.
                lastType = nextType;
                
                
                
                // X lies between the type's minX and 1216, so the platform stays inside the range
                // used for placement.
                CJumpObject newObject = new CJumpObject(nextType,mainGame.randomNext(maxX- nextType.minX) + nextType.minX,(int) nextplatform);
                CJumpObject newEnemy = null;
                CJumpObject newSpring = null;
                boolean isEnemyOnPlatform = false;
                boolean isSpringOnPlatform = false;
                
                // Moving types get the range minX to 1216 and a start flag: moveXUp false for
                // platformleft, true for platformright. They never get enemies, springs or
                // decoration.
                if (newObject.type.jumpType == CJumpObject.JumpType.platformleft)
                {
                    newObject.xMaxMove = maxX;
                    newObject.xMinMove = newObject.type.minX;
                    newObject.moveXUp = false;
                }
                else if (newObject.type.jumpType == CJumpObject.JumpType.platformright)
                {
                    newObject.xMaxMove = maxX;
                    newObject.xMinMove = newObject.type.minX;
                    newObject.moveXUp = true;
                }
                else if (newObject.type.platformType==CJumpObject.PlatformType.normal)
                {
                    // Only normal platforms wider than 256 (the 384 ones) can carry an enemy. The
                    // enemy roll must exceed 80, or 50 once score passes Enemy_BeginMore (800).
                    if (newObject.clipRect.Width > 256)
                    {
                        int max = 80;
                        if (score>Enemy_BeginMore) max = 50;
                        if (mainGame.randomNext(100)>max)
                        {
                            int enemyRnd = mainGame.randomNext(300);
                            // enemyRnd above 200 places a peak once score passes 100. 101 to 200
                            // places a patrolling enemy2 once score passes 300. Otherwise enemy1
                            // is placed once score passes 600. Each is tied to the platform
                            // through its platform field.
                            if (enemyRnd>200 && score > Peak_Begin)
                            {
                                newEnemy = new CJumpObject(peak,newObject.clipRect.X+mainGame.randomNext(200),
                                            newObject.clipRect.Y - peak.clipRect.Height-peak.clipRect.Y);
                                            newEnemy.platform = newObject;
                            }
                            else if (enemyRnd>100  && score > Enemy2_Begin)
                            {
                                // enemy2 starts 40 left of the platform and patrols X from there
                                // to 220 short of the platform's right edge. A 384 platform at X
                                // 500 gives 460 to 664.
                                newEnemy = new CJumpObject(enemy2,newObject.clipRect.X-40,
                                            newObject.clipRect.Y - enemy2.clipRect.Height-enemy2.clipRect.Y + 10);
                                            newEnemy.xMaxMove = newObject.clipRect.X+newObject.clipRect.Width - 220;
                                            newEnemy.xMinMove = newObject.clipRect.X - 40;
                                            newEnemy.platform = newObject;
                                            // enemy2 and enemy1 get a warning arrow 100 right of
                                            // their start; peaks get none.
                                            warningArrows.add(new warningArrow((int)newEnemy.pos.X +100,(int)newEnemy.pos.Y));
                            }
                            else  if (score > Enemy1_Begin)
                            {    
                                // Centred by matching the half widths of the platform image and
                                // the first enemy frame, and lowered 10 into the platform top.
                                newEnemy = new CJumpObject(enemy1,
                                        (int) (newObject.pos.X + (newObject.image.halfWidth - enemy1.anim.texture[0].halfWidth) ),
                                        newObject.clipRect.Y - enemy1.clipRect.Height-enemy1.clipRect.Y + 10);
                                newEnemy.platform = newObject;
                                warningArrows.add(new warningArrow((int)newEnemy.pos.X +100,(int)newEnemy.pos.Y));
                            }
                            // Set whenever the enemy roll passes, even when no score gate allowed
                            // an enemy; that platform then gets no spring, decoration or pickup.
                            isEnemyOnPlatform = true;
                        }
                        else if (mainGame.randomNext(100)>70)
                        {
                            // Without an enemy, a 384 platform gets a spring on a roll above 70.
                            // The spring is placed up to 200 right of the platform's left edge,
                            // standing on its top.
                            newSpring = new CJumpObject(spring,newObject.clipRect.X+mainGame.randomNext(200),
                                            newObject.clipRect.Y - spring.clipRect.Height-spring.clipRect.Y);
                            newSpring.platform = newObject;
                            isSpringOnPlatform = true;
                        }
                        
                    }
                    else if (newObject.clipRect.Width > 128)
                    {
                      // 256-wide platforms can get only a spring, on a roll above 90 and within
                      // 100 of the left edge. 128-wide ones get nothing here.
                      if (mainGame.randomNext(100)>90)
                        {
                            newSpring = new CJumpObject(spring,newObject.clipRect.X+mainGame.randomNext(100),
                                            newObject.clipRect.Y - spring.clipRect.Height-spring.clipRect.Y);
                            newSpring.platform = newObject;
                            isSpringOnPlatform = true;
                        }
                    }
                }
                
                // Decoration goes only on normal platforms of jumpType platform with no enemy or
                // spring, and only on a roll above 50. The CStuff offset from loadWorld places it
                // relative to the platform position, and 128-wide platforms get none.
                if (isEnemyOnPlatform==false && isSpringOnPlatform==false && newObject.type.platformType == CJumpObject.PlatformType.normal && newObject.type.jumpType==CJumpObject.JumpType.platform && mainGame.randomNext(100)>50)
                {
                    if (newObject.clipRect.Width==256)
                    {
                        int itm = mainGame.randomNext(stuffCount256);
                        CStuff stuff = stuff256[itm];
                        CJumpObject decorOject = new CJumpObject(stuff.type,(int)(newObject.pos.X+stuff.pos.X),(int)(newObject.pos.Y+stuff.pos.Y) );
                        decorOject.platform = newObject;
                        CJumpObject.jumpObjects.add(decorOject);
                    }
                    else if (newObject.clipRect.Width == 384)
                    {
                        int itm = mainGame.randomNext(stuffCount384);
                        CStuff stuff = stuff384[itm];
                        CJumpObject decorOject = new CJumpObject(stuff.type,(int)(newObject.pos.X+stuff.pos.X),(int)(newObject.pos.Y+stuff.pos.Y) );
                        decorOject.platform = newObject;
                        CJumpObject.jumpObjects.add(decorOject);
                    }
                }
                // The platform is added after its decoration but before its enemy or spring.
                CJumpObject.jumpObjects.add(newObject);
                
                if (newEnemy != null) CJumpObject.jumpObjects.add(newEnemy);
                if (newSpring != null) CJumpObject.jumpObjects.add(newSpring);
                
                
                // Pickups go only on platforms that are not noJump and hold no enemy or spring: a
                // special if the roll allows one, otherwise possibly coins.
                if (newObject.type.platformType != CJumpObject.PlatformType.noJump && isEnemyOnPlatform == false && isSpringOnPlatform == false)
                {
                    // A special is offered only when no power-up is running, at least one was
                    // bought, and a roll exceeds 90.
                    if (player.shieldTime<=0 && player.magnedTime<=0 && player.flyTime<=0 && player.doubleScoreTime<=0 && mainGame.randomNext(100)>90 && specialButton.size() > 0)
                    {
                        {
                            // Weighted pick: each bought power-up owns a slot 100 wide, counted
                            // down from the top. With three bought, maxRnd is 300. A roll of 250
                            // hits i = 200 and takes the first button, 150 takes the second, 50
                            // takes the third, and a roll of 0 matches no slot.
                            int maxRnd = specialButton.size()*100;
                            int i = maxRnd-100;
                            int n = 0;
                            CJumpObjectType specialType = null;
                            while (true)
                            {
                                int specialRnd = mainGame.randomNext(maxRnd);
                                i = maxRnd-100;
                                n = 0;
                                while (i>=0)
                                {
                                    if (specialRnd>i) 
                                    {
                                        specialType = specialJumpType[specialButton.elementAt(n).num-1];
                                        break;
                                    }

                                    i-=100;
                                    n++;
                                }
                                // Drops the pick when CJumpObject reports that kind already in the
                                // world list, so this path never adds a second one of a kind.
                                if ( ( CJumpObject.isDoubleScoreSpecialInList  && specialType == specialJumpType[0]) ||
                                     ( CJumpObject.isShieldSpecialInList  && specialType == specialJumpType[3]) ||
                                     ( CJumpObject.isFlightSpecialInList  && specialType == specialJumpType[1]) ||
                                     ( CJumpObject.isSuperSpeedSpecialInList  && specialType == specialJumpType[4]) ||
                                     ( CJumpObject.isMagnetSpecialInList  && specialType == specialJumpType[2])    )
                                    specialType = null;
                                // Before score 400 no shield is placed. The pick is rolled again,
                                // unless shield is the only bought power-up, in which case nothing
                                // is placed.
                                if (score < 400 && specialType == specialJumpType[3])
                                {
                                    if (specialButton.size()==1)
                                    specialType = null;
                                    else continue;
                                }
                                break;
                                
                                
                            }
                            if (specialType != null)
                            {
                                // X is random within the left half of the platform, and Y puts the
                                // pickup's clip area right on the platform top. The same offsets
                                // go into addPos, next to the platform link.
                                int xpos = mainGame.randomNext(newObject.clipRect.Width / 2);
                                int ypos = -specialType.clipRect.Height-specialType.clipRect.Y;
                                CJumpObject newSpecial = new CJumpObject(specialType,(int)(newObject.pos.X + xpos),newObject.clipRect.Y + ypos);
                                newSpecial.addPos.X = xpos;
                                newSpecial.addPos.Y = ypos;
                                newSpecial.platform = newObject;
                                CJumpObject.jumpObjects.add(newSpecial);
                            }
                        }
                    }
                    else if (mainGame.randomNext(100)>60)
                    {
                        // Otherwise coins appear on a roll above 60, placed 20 higher above the
                        // platform than a special would be.
                        CJumpObjectType newt = mainGame.randomNext(100)>30 ? item1 : item2;
                        int xpos = mainGame.randomNext(newObject.clipRect.Width / 2);
                        int ypos = -newt.clipRect.Height-newt.clipRect.Y-20;
                        CJumpObject newItem = new CJumpObject(newt, (int) (newObject.pos.X + xpos),newObject.clipRect.Y + ypos);
                        newItem.addPos.X = xpos;
                        newItem.addPos.Y = ypos;
                        newItem.platform = newObject;
                        CJumpObject.jumpObjects.add(newItem);
                    }
                }
                
                // The gap to the next platform is 100 to 200 after a noJump platform and 200 to
                // 530 after any other.
                if (newObject.type.platformType == CJumpObject.PlatformType.noJump ) nextplatform -= mainGame.randomNext(100,200);
                else nextplatform -= mainGame.randomNext(200,530);
            }
        }
    }
    
    
    /**
     * Decoration sets of the current world for 256 and 384 platforms. loadWorld sets the counts (2
     * and 4, or 3 and 5) together with the arrays.
     */
    CStuff[] stuff256, stuff384;
    int stuffCount256 ;
    int stuffCount384 ;
   /**
    * Starts a new round. It rebuilds the list of bought power-ups, calls CJumpObject.reset, lays
    * out a fixed opening stretch and seeds both parallax layers. It then places every bonus
    * platform and checkpoint at once, and resets the cursors, view, player, particles and arrows.
    * LoadContent and loadWorld must have run first.
    */
   void reset ()
    {
       
       gameOver = false;
       controlArrowAlpha = 1;
       
            // Only shop buttons with an upgrade above 0 can spawn as pickups.
            specialButton.clear();
            for (int i=0;i < mainGame.numSpecialButtons; i++) 
            { 
                if (mainGame.shopScreen.specialButtons[i].upgrade > 0) specialButton.add(mainGame.shopScreen.specialButtons[i]); 
            }
            
            score = 0;
            fscore = 0;
            pause = false;
            lastType = platform2_128no;
            CJumpObject.reset();
            
            
            // Fixed opening stretch, from the bottom up: ground at 1644, a spring standing at
            // 1900, a platform2_384no at 1400, a decorated 384 platform at 800 and a decorated 256
            // platform at 300. Generation then continues from -100.
            CJumpObject newObject = new CJumpObject(platformGround1, 0, 1644);
            CJumpObject.jumpObjects.add(newObject);
            
            // Subtracting the clip height and clip Y puts the bottom of the spring's clip area at
            // 1900.
            CJumpObject springObject = new CJumpObject(spring, 300, 1900-spring.clipRect.Height-spring.clipRect.Y);
            CJumpObject.jumpObjects.add(springObject);
            
            CJumpObject platform2Object = new CJumpObject(platform2_384no, 900, 1400);
            CJumpObject.jumpObjects.add(platform2Object);
            
            // Platform
            CJumpObject platform384Object = new CJumpObject(platform1_384, 500, 800);
            // The decoration is added before its platform, the same order calculateNextPlatform
            // uses.
            int itm = mainGame.randomNext(stuffCount384);
            CStuff stuff = stuff384[itm];
            CJumpObject decorOject = new CJumpObject(stuff.type, 
                        (int)(platform384Object.pos.X+stuff.pos.X),  (int)(platform384Object.pos.Y+stuff.pos.Y));
            CJumpObject.jumpObjects.add(decorOject);
            decorOject.platform = platform384Object;
            CJumpObject.jumpObjects.add(platform384Object);
            
            CJumpObject platform256Object = new CJumpObject(platform1_256, 200, 300);
            itm = mainGame.randomNext(stuffCount256);
                                            stuff = stuff256[itm];
                                            CJumpObject decorOject256 = new CJumpObject(stuff.type, 
                                                        (int)(platform256Object.pos.X+stuff.pos.X),  
                                                        (int)(platform256Object.pos.Y+stuff.pos.Y));
                                            decorOject256.platform = platform256Object;
                                            
                                            CJumpObject.jumpObjects.add(decorOject256);
                                            
                                            CJumpObject.jumpObjects.add(platform256Object);
            
            
            
            
            
            

            // The forced calls place one object per layer at 300 and 700 and leave the cursors
            // alone; the cursors are set further down.
            calculateParalax1(300);
            calculateParalax2(700);
            
            // Every bonus platform is created here, up to 1,000,000 above the start. Each is a 256
            // platform at X 640 carrying a flight pickup, with a checkpoint at its height, and
            // calculateNextPlatform keeps a gap around each.
            for (Integer bonusH : bonusHigh)
            {
                CJumpObject bonusObject = new CJumpObject(platform1_256, 640, bonusH+39);

                CJumpObjectType specialType = specialJumpType[1];

                // 256 / 2 - 64 = 64, which centres the 128-wide pickup on the platform.
                int xpos = bonusObject.clipRect.Width/2-64;
                int ypos = -specialType.clipRect.Height-specialType.clipRect.Y;
                CJumpObject newSpecial = new CJumpObject(specialType,(int)(bonusObject.pos.X + xpos),bonusObject.clipRect.Y + ypos);
                newSpecial.addPos.X = xpos;
                newSpecial.addPos.Y = ypos;
                newSpecial.platform = bonusObject;
                if (score < 1000) newSpecial.userData = 5f;
                else newSpecial.userData = 10f;
                                    
                                    
                CJumpObject.jumpObjects.add(bonusObject);
                CJumpObject.jumpObjects.add(newSpecial);
                
                // The checkpoint's userData is the score of its height. For -50,000 + startPosY,
                // bh is -50,000 / 100 = -500, giving userData 500, on the same hundredths scale as
                // score.
                int bh = bonusH - player.startPosY;
                bh /= 100;
                CJumpObject check = new CJumpObject(platformCheckPoint,0, bonusH);
                check.userData = -bh;
                CJumpObject.jumpObjects.add(check);
            }
            
            
            
            
            // Platforms start at -100 and scenery at -500, while the tracked heights start at 0 to
            // match yOffset 0.
            lastplatformHeight = 0;
            nextplatform = -100;
            nextparalax1 = -500;
            lastparalax1Height = 0;
            nextparalax2 = -500;
            lastparalax2Height = 0;
        isStarted = false;
        
        xOffset = 0;
        yOffset = 0;
        // player.reset comes after the layout; the bonus positions above read player.startPosY.
        player.reset();
        
        // Clearing isThere returns the active emitters to the pool before the active list is
        // emptied.
        for (CParticleEmitter emitter : particleEmmitter) emitter.isThere = false;
        particleEmmitter.clear();
        removeParticleEmmitter.clear();
        
        warningArrows.clear();
        removeWarningArrows.clear();
        
    }
   
    
   
    /**
     * Per-frame logic in a fixed order. First objects and the flight animation update and any
     * touch release is handled. Then the game-over, first-start, not-started, pause and back-key
     * states each return early. Only during play do the hint fade, particles, arrows, player
     * update, scrolling, steering, fall check and screen wrap run.
     */
    @Override
public void update(float time)
    {
        
        
        
        
        // Runs before every early return, so the shared objects keep updating while paused, before
        // start and after game over.
        CJumpObject.update(time);
        
        if (player.flyTime > 0)
        {
            if (player.flySpeed==player.SUPERFLYSPEED) superSpeedAnim.update(time);
            else flightAnim.update(time);
        }
        
         
        // A tap counts on release, when nothing is touched now but something was last frame, and
        // it uses the previous frame's first pointer position.
        if (mainGame.currentToucheState.AnyTouch()==false && mainGame.previouseToucheState.AnyTouch()==true)
        {
            Vector2 tPos = mainGame.previouseToucheState.Position(0);
            
            // The control choice is saved and also copied into the visibility of the menu's two
            // control buttons.
            if (mainGame.fistStart)
            {
                if (buttonControlBigTapRect.Intersects(tPos.X, tPos.Y))
                {
                    mainGame.tiltControl = false;
                    mainGame.fistStart = false;
                    mainGame.menuScreen.buttonControlTilt.visible = false;
                    mainGame.menuScreen.buttonControlTap.visible = true;
                    mainGame.saveConfig();
                    return;
                }
                else if (buttonControlBigTiltRect.Intersects(tPos.X, tPos.Y))
                {
                    mainGame.tiltControl = true;
                    mainGame.fistStart = false;
                    mainGame.menuScreen.buttonControlTilt.visible = true;
                    mainGame.menuScreen.buttonControlTap.visible = false;
                    mainGame.saveConfig();
                    return;
                }
            }
            else if (pause)
            {
                // Home saves the shop state and the highscore, then calls showFullScreenAd.
                if (pauseButtonHomeRect.Intersects(tPos.X, tPos.Y))
                {
                    mainGame.shopScreen.saveSaveState();
                    mainGame.saveHighscore();
                    mainGame.showFullScreenAd();
                    return;
                }
                else if (pauseButtonPlayRect.Intersects(tPos.X, tPos.Y))
                {
                    // Resume goes back to the tap-to-start state rather than straight into play.
                    isStarted = false;
                    pause = false;
                    return;
                }
                else if (pauseButtonControlRect.Intersects(tPos.X, tPos.Y))
                {
                    mainGame.tiltControl = !mainGame.tiltControl;
                    mainGame.saveConfig();
                    return;
                }
                else if (pauseButtonSoundRect.Intersects(tPos.X, tPos.Y))
                {
                    // Steps from on to effects only, then to off, then back to on. The last case
                    // also covers noSound set while noMusic is clear.
                    if (mainGame.noSound==false && mainGame.noMusic==false)
                    {
                        mainGame.noMusic = true;
                        mainGame.stopMusic();
                    }
                    else if (mainGame.noSound==false && mainGame.noMusic==true)
                    {
                        mainGame.noSound = true;
                    }
                    else
                    {
                        mainGame.noSound = false;
                        mainGame.noMusic = false;
                        mainGame.playMusic();
                    }
                    mainGame.saveConfig();
                    return;
                }
                
                
            }
            else
            {
                // The release that starts play ends here, so the same release cannot also hit the
                // pause button or the revive box.
                if (!isStarted)
                {
                    if ( mainGame.currentToucheState.AnyTouch()==false && mainGame.previouseToucheState.AnyTouch()==true)
                    isStarted = true;
                    return;
                }
                if (pauseButtonRect.Intersects(tPos.X, tPos.Y))
                {
                    pause = true;
                    return;
                }
                else if (gameOver)
                {
                    
                    // Revive: pays gameOverCost from the shop balance and saves it, resets the
                    // player while keeping this run's coins, and gives 3 units of flight at normal
                    // speed.
                    if (buyNewLifeButtonRect.Intersects(tPos.X, tPos.Y))
                    {    
                        if (mainGame.shopScreen.coins>= gameOverCost)
                        {
                        mainGame.shopScreen.coins -= gameOverCost;
                        mainGame.shopScreen.saveSaveState();
                        int c = player.coins;
                        player.reset();
                        player.coins = c;
                        player.flyTime = 3;
                        player.flySpeed = player.FLYSPEED;
                        // Puts the player at screen Y 2048, just above the fall line at 2200. With
                        // a yOffset of 30,000, the world Y is -27,952.
                        player.pos.Y = -(yOffset - 2048) ;
                        gameOver = false;
                        player.speedSnd.play();
                        return;
                        }
                        else
                        {
                            // With too few coins, the coin purchase flow opens and the round stays
                            // in the game-over state.
                            mainGame.showPurchaseCoins();
                        }
                    }
                    else if (homeButtonRect.Intersects(tPos.X, tPos.Y))
                    {
                                mainGame.shopScreen.saveSaveState();
                                mainGame.saveHighscore();
                                mainGame.showFullScreenAd();
                    }
                }
            }
        }
        
        // After game over no gameplay step runs. The back key leaves the same way the home button
        // does.
        if (gameOver)
        {
            if (mainGame.isPressedBack()) 
            {
                                mainGame.shopScreen.saveSaveState();
                                mainGame.saveHighscore();
                                mainGame.showFullScreenAd();
            }
            return;
        }
        
        
        // Back on the control-choice screen switches to the menu mode.
        if (mainGame.fistStart)
        {
            if (mainGame.isPressedBack())
            {
                mainGame.switchGameMode(EGMODE.GMODE_MENU);
            }
            return;
        }
        // Back while waiting to start begins play.
        if (!isStarted)
        {
            if ( mainGame.isPressedBack()) 
            {
                isStarted = true;
            }
            return;
        }
        
        // Back while paused returns to the tap-to-start state.
        if (pause)
        {
            if ( mainGame.isPressedBack()) 
            {
                isStarted = false;
                pause = false;
            }
            return;
        }
        
        // Back during play opens the pause menu.
        if ( mainGame.isPressedBack()) 
            {
                
                pause = true;
                return;
            }
        
        // While the arrows are fully opaque, nothing changes until score passes 50. The first step
        // below 1 then continues every frame at 1 per unit of time and is clamped at 0.
        if (mainGame.tiltControl==false && controlArrowAlpha>0)
        {
            // Fade out the control arrows
            if (controlArrowAlpha < 1)
            {
                controlArrowAlpha -= time;
                if (controlArrowAlpha<0) controlArrowAlpha = 0;
            }
            else if (score > 50) controlArrowAlpha -= time;
        }
        
        
        // Emitters whose isThere is false after update are queued for removal; the rest emit new
        // particles.
        for (CParticleEmitter emitter : particleEmmitter)
        {
            emitter.update(time);
            if (emitter.isThere==false)
            {
                removeParticleEmmitter.add(emitter);
            }
            else
            {
                emitter.emitt();
            }
        }
        for (CParticleEmitter emitter : removeParticleEmmitter) 
        {
                    particleEmmitter.remove(emitter);
        }
        removeParticleEmmitter.clear();
        
        for (warningArrow arrow : warningArrows)
        {
            arrow.blinkTime -= time;
            if (arrow.blinkTime < 0) arrow.blinkTime = 1;
            
            // An arrow is dropped once its enemy's screen Y is above -100, that is once the enemy
            // is nearly in view.
            if (arrow.pos.Y + yOffset > -100) removeWarningArrows.add(arrow);
        }
        for (warningArrow arrow : removeWarningArrows) warningArrows.remove(arrow);
        removeWarningArrows.clear();
        
        // The player updates after input handling and before scrolling, so the scroll uses this
        // frame's position.
        player.update(time);
        
        if (bonusTime>0)bonusTime-=time;
        
        
        
        
        // A dead player no longer scrolls the view or steers, but the fall check below still runs.
        if (player.isDeath==false)
        {
            


            // Keeps the player at screen Y 800. If the player reaches 720, yOffset grows by 80 and
            // div holds that 80, which then moves scenery, generation and score by the same
            // amount.
            if (player.pos.Y + yOffset < 800) {
                
                float off = player.pos.Y + yOffset;
                float div = yOffset;
                    yOffset +=  800- off;
                    div = yOffset-div;
                    CJumpObject.yOffset = yOffset;


                 

                    // Each tracked height follows -yOffset, so these tests pass on every upward
                    // step, and each call may place one object.
                    if (yOffset > -lastparalax1Height  )
                    {
                        lastparalax1Height-=div; 
                        calculateParalax1(0);   
                    }

                    if (yOffset > -lastparalax2Height   )
                    {
                        lastparalax2Height-=div;
                        calculateParalax2(0);    
                    }

                    if (yOffset > -lastplatformHeight )
                    {
                        lastplatformHeight-=div;
                        calculateNextPlatform();
                    }
                

                    // fscore follows -yOffset, so score is yOffset / 100 truncated. Only upward
                    // steps change it, so the score never drops while the camera moves down.
                    if (yOffset > -fscore)
                    {
                        fscore-=div;
                        
                        score = (int)(-fscore/100f);
                    }
                    
                
            }
            else if (player.pos.Y + yOffset > 1700)
            {
                // Below screen Y 1700 the camera follows down at 1500 per unit of time, which is
                // 24 for a frame time of 0.016. Moving down changes neither the cursors nor the
                // score.
                yOffset -= 1500f*time;
                CJumpObject.yOffset = yOffset;
            }

            
            if (mainGame.tiltControl)
            {
                // Tilt: X moves by -acceleration × 300 × time, and each direction is applied only
                // while the player's dontAddX or dontSubX flag is clear. An acceleration of -2
                // with a time of 0.016 adds 9.6.
                float value = (-mainGame.getAccelerationOnXAxis() * 300.0f) * time;
                if ((value > 0.0f && player.dontAddX == false) || (value <= 0.0f && player.dontSubX == false))
                {
                    player.pos.X += value;
                }
            }
            else
            {
                // Tap: uses pointer 0, or pointer 1 when pointer 0 is up. A touch in the right
                // part (X > 768) moves right at 800 per unit of time; any other touch moves left.
                if (mainGame.currentToucheState.AnyTouch())
                {
                    Vector2 tPos = null;
                    if (mainGame.currentToucheState.isTouched[0])
                    {
                        tPos = mainGame.currentToucheState.Position(0);
                        
                    }
                    else if (mainGame.currentToucheState.isTouched[1])
                    {
                        tPos = mainGame.currentToucheState.Position(1);
                    }
                    if (tPos != null)
                    {
                        if (tPos.X > 768) player.pos.X += 800f*time;
                        else player.pos.X -= 800f*time;
                    }
                }
                
            }
        }

            
        // Falling below screen Y 2200 ends the round. The early return on gameOver keeps this
        // block from running again until a revive or reset clears it. The sound plays only when
        // isDeath is false.
        if (player.pos.Y + yOffset > 2200)
        {
            
            gameOver = true;
            
            if (player.isDeath==false) gameOverSnd.play();
            // Cost tiers: a score of 1200 costs 1000, 700 costs 500, and 300 costs 100.
            if (score>1000) gameOverCost = 1000;
            else if (score>500) gameOverCost = 500;
            else gameOverCost = 100;
        }
        
        
        
        
        // Horizontal wrap inside the safe area: past the right limit the player reappears at the
        // left limit, and below the left limit at the right limit. The second test uses <, so a
        // player just moved to the left limit stays there.
        if (player.pos.X > mainGame.screenSize.Width - mainGame.tileSafeArea.X)
        {
            player.pos.X = mainGame.tileSafeArea.X;
        }
        if (player.pos.X < mainGame.tileSafeArea.X)
        {
            player.pos.X = mainGame.screenSize.Width - mainGame.tileSafeArea.X;
        }
    }
    
    
    
    /**
     * Loads the asset set of one world into the shared type and texture fields: 2 selects the
     * second set, and any other value the first. Both branches set the same fields, except that
     * world 2 leaves paralax1_4 and paralax2_4 null and has fewer decorations. Must run before
     * reset.
     */
    void loadWorld (int i)
    {
        ContentManager Content = mainGame.Content;
        Texture2D[] tmpFrames;
        if (i == 2)
        {
            platformOneJumpParticle = Content.LoadManagedTexture2D("gfx/particle/blueDust");
            platformNormalParticle = Content.LoadManagedTexture2D("gfx/particle/blueDust");
            platformMoveParticle = Content.LoadManagedTexture2D("gfx/particle/greenDust");
            oneJumpParticle = Content.LoadManagedTexture2D("gfx/particle/blue");
            
            
// Peak
            peak = new CJumpObjectType(1,9,new Rectangle(6,3,95,81), Content.LoadManagedTexture2D("gfx/peak2"), null);
// Paralax1
            
            
            paralax1_1 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_5"), null);
            paralax1_2 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_6"), null);
            paralax1_3 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_7"), null);
            
            paralax1_4 = null; 
// Paralax2
            
            
            paralax2_1 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_5"), null);
            paralax2_2 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_6"), null);
            paralax2_3 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_7"), null);
            
            paralax2_4 = null; 
                    
// Enemy 1
            
            CAnimObject anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[2];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/enemy3/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/enemy3/2");
                    anim.init(tmpFrames,2, 3, -1);
                
                    
                    
            // Created with an animation and no texture. calculateNextPlatform uses its clip
            // rectangle to seat it on a platform top.
            enemy1 = new CJumpObjectType(1,12,new Rectangle(31,38,163,92), null, anim);
            enemy1.score=20;
            
            
            
// Enemy 2
            
            anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[2];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/enemy4/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/enemy4/2");
                    anim.init(tmpFrames,2, 3, -1);
                
            enemy2 = new CJumpObjectType(1,13,new Rectangle(37,81,183,112), null, anim);
            enemy2.score=20;
            
            
// Spring
            
            anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[3];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/spring2/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/spring2/2");
                    tmpFrames[2] = Content.LoadManagedTexture2D("gfx/spring2/3");
                    anim.init(tmpFrames,3, 15, -1);
                    anim.stop();
                
                    
            spring = new CJumpObjectType(1,8,new Rectangle(7,10,152,96), null, anim);
            spring.jumpSpeed = 1.5f;
            
            
            //Stuff
            stuffCount256 = 2;
            // These counts bound the randomNext index into stuff256 and stuff384, so they must
            // match what the arrays hold.
            stuffCount384 = 4;
            stuff256 = new CStuff[stuffCount256];
            stuff384 = new CStuff[stuffCount384];
            
            
            // Each CStuff pairs a decoration texture with its X and Y offset from the platform
            // position; a negative Y puts it higher than the platform.
            stuff256[0] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff2_4"),21,-128);
            stuff256[1] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff2_5"),-21,-174);
            
            stuff384[0] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_6"),196,-262);
            stuff384[1] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_7"),-46,-278);
            stuff384[2] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_8"),20,-196);
            stuff384[3] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_9"),162,-113);
            backGround = Content.LoadManagedTexture2D("gfx/background02_1");
            backGround2 = Content.LoadManagedTexture2D("gfx/background02_back");
            // Aligns the far backdrop's bottom with Y 2048; draw then shifts it by 1% of yOffset.
            background2Pos.Y = 2048 - backGround2.Height;
            
            platformGround1 = new CJumpObjectType(1,1,new Rectangle(0,256,1536,512),Content.LoadManagedTexture2D("gfx/ground2"), null);
            platform1_128 = new CJumpObjectType(1,1,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform4/128"), null);
            platform1_256 = new CJumpObjectType(1,1,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform4/256"), null);
            platform1_384 = new CJumpObjectType(1,1,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform4/384"), null);

            Texture2D platform128_one = Content.LoadManagedTexture2D("gfx/platform5/128");
            Texture2D platform256_one = Content.LoadManagedTexture2D("gfx/platform5/256");
            Texture2D platform384_one = Content.LoadManagedTexture2D("gfx/platform5/384");
            Texture2D platform128_no = Content.LoadManagedTexture2D("gfx/platform5/128_2");
            Texture2D platform256_no = Content.LoadManagedTexture2D("gfx/platform5/256_2");
            Texture2D platform384_no = Content.LoadManagedTexture2D("gfx/platform5/384_2");
            Texture2D platform128_off = Content.LoadManagedTexture2D("gfx/platform5/128_3");
            Texture2D platform256_off = Content.LoadManagedTexture2D("gfx/platform5/256_3");
            Texture2D platform384_off = Content.LoadManagedTexture2D("gfx/platform5/384_3");
            
            // Each type-2 kind gets all three frames of its width. The plain and no variants hold
            // the same frames and differ in their first constructor argument and starting texture.
            platform2_128 = new CJumpObjectType(2,1,new Rectangle(0,0,128,35),platform128_one, null);
            platform2_128.textureFrames = new Texture2D[3];
            platform2_128.textureFrames[0] = platform128_one;
            platform2_128.textureFrames[1] = platform128_no;
            platform2_128.textureFrames[2] = platform128_off;
            platform2_256 = new CJumpObjectType(2,1,new Rectangle(0,0,256,35),platform256_one, null);
            platform2_256.textureFrames = new Texture2D[3];
            platform2_256.textureFrames[0] = platform256_one;
            platform2_256.textureFrames[1] = platform256_no;
            platform2_256.textureFrames[2] = platform256_off;
            platform2_384 = new CJumpObjectType(2,1,new Rectangle(0,0,384,35),platform384_one, null);
            platform2_384.textureFrames = new Texture2D[3];
            platform2_384.textureFrames[0] = platform384_one;
            platform2_384.textureFrames[1] = platform384_no;
            platform2_384.textureFrames[2] = platform384_off;
            
            platform2_128no = new CJumpObjectType(3,1,new Rectangle(0,0,128,35),platform128_no, null);
            platform2_128no.textureFrames = new Texture2D[3];
            platform2_128no.textureFrames[0] = platform128_one;
            platform2_128no.textureFrames[1] = platform128_no;
            platform2_128no.textureFrames[2] = platform128_off;
            platform2_256no = new CJumpObjectType(3,1,new Rectangle(0,0,256,35),platform256_no, null);
            platform2_256no.textureFrames = new Texture2D[3];
            platform2_256no.textureFrames[0] = platform256_one;
            platform2_256no.textureFrames[1] = platform256_no;
            platform2_256no.textureFrames[2] = platform256_off;
            platform2_384no = new CJumpObjectType(3,1,new Rectangle(0,0,384,35),platform384_no, null);
            platform2_384no.textureFrames = new Texture2D[3];
            platform2_384no.textureFrames[0] = platform384_one;
            platform2_384no.textureFrames[1] = platform384_no;
            platform2_384no.textureFrames[2] = platform384_off;
            
            // The r and l types reuse one texture per width and differ only in the second
            // constructor argument.
            platform3_128r = new CJumpObjectType(1,4,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform6/128"), null);
            platform3_256r = new CJumpObjectType(1,4,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform6/256"), null);
            platform3_384r = new CJumpObjectType(1,4,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform6/384"), null);
            platform3_128l = new CJumpObjectType(1,3,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform6/128"), null);
            platform3_256l = new CJumpObjectType(1,3,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform6/256"), null);
            platform3_384l = new CJumpObjectType(1,3,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform6/384"), null);
        }
        else
        {
        
            // First world, used for any value other than 2.
            platformOneJumpParticle = Content.LoadManagedTexture2D("gfx/particle/brownDust");
            platformNormalParticle = Content.LoadManagedTexture2D("gfx/particle/greenDust");
            platformMoveParticle = Content.LoadManagedTexture2D("gfx/particle/greenDust");
            oneJumpParticle = Content.LoadManagedTexture2D("gfx/particle/gray");
            
            
// Peak

            peak = new CJumpObjectType(1,9,new Rectangle(6,3,95,81), Content.LoadManagedTexture2D("gfx/peak1"), null);
// Paralax1
            
            
            paralax1_1 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_1"), null);
            paralax1_2 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_2"), null);
            paralax1_3 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_3"), null);
            
            paralax1_4 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax1_4"), null); 
// Paralax2
            
            
            paralax2_1 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_1"), null);
            paralax2_2 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_2"), null);
            paralax2_3 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_3"), null);
            
            paralax2_4 = new CJumpObjectType(1,0,new Rectangle(0,0,0,0),Content.LoadManagedTexture2D("gfx/parallax2_4"), null); 
                    
// Enemy 1
            
            CAnimObject anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[2];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/enemy1/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/enemy1/2");
                    anim.init(tmpFrames,2, 3, -1);
                
                    
                    
            enemy1 = new CJumpObjectType(1,12,new Rectangle(104,78,201,98), null, anim);
            enemy1.score=20;
            
            
            
// Enemy 2
            
            anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[2];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/enemy2/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/enemy2/2");
                    anim.init(tmpFrames,2, 3, -1);
                
            enemy2 = new CJumpObjectType(1,13,new Rectangle(24,64,204,133), null, anim);
            enemy2.score=20;
            
            
            
// Spring
            
            anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[3];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/spring/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/spring/2");
                    tmpFrames[2] = Content.LoadManagedTexture2D("gfx/spring/3");
                    anim.init(tmpFrames,3, 15, -1);
                    anim.stop();
                
                    
            spring = new CJumpObjectType(1,8,new Rectangle(0,65,128,63), null, anim);
            spring.jumpSpeed = 1.5f;
            //Stuff
            stuffCount256 = 3;
            stuffCount384 = 5;
            stuff256 = new CStuff[stuffCount256];
            stuff384 = new CStuff[stuffCount384];
            
            
            stuff256[0] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff2_1"),57,-128);
            stuff256[1] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff2_2"),125,-128);
            stuff256[2] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff2_3"),-51,-85);
            
            stuff384[0] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_1"),-41,-340);
            stuff384[1] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_2"),-9,-116);
            stuff384[2] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_3"),181,-108);
            stuff384[3] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_4"),37,-71);
            stuff384[4] = new CStuff(Content.LoadManagedTexture2D("gfx/stuff3_5"),-134,-247);
            
            
            backGround = Content.LoadManagedTexture2D("gfx/background01_1");
            backGround2 = Content.LoadManagedTexture2D("gfx/background01_back");
            background2Pos.Y = 2048 - backGround2.Height;
            
            platformGround1 = new CJumpObjectType(1,1,new Rectangle(0,256,1536,512),Content.LoadManagedTexture2D("gfx/ground1"), null);
            platform1_128 = new CJumpObjectType(1,1,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform1/128"), null);
            platform1_256 = new CJumpObjectType(1,1,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform1/256"), null);
            platform1_384 = new CJumpObjectType(1,1,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform1/384"), null);
            Texture2D platform128_one = Content.LoadManagedTexture2D("gfx/platform2/128");
            Texture2D platform256_one = Content.LoadManagedTexture2D("gfx/platform2/256");
            Texture2D platform384_one = Content.LoadManagedTexture2D("gfx/platform2/384");
            Texture2D platform128_no = Content.LoadManagedTexture2D("gfx/platform2/128_2");
            Texture2D platform256_no = Content.LoadManagedTexture2D("gfx/platform2/256_2");
            Texture2D platform384_no = Content.LoadManagedTexture2D("gfx/platform2/384_2");
            Texture2D platform128_off = Content.LoadManagedTexture2D("gfx/platform2/128_3");
            Texture2D platform256_off = Content.LoadManagedTexture2D("gfx/platform2/256_3");
            Texture2D platform384_off = Content.LoadManagedTexture2D("gfx/platform2/384_3");
            
            platform2_128 = new CJumpObjectType(2,1,new Rectangle(0,0,128,35),platform128_one, null);
            platform2_128.textureFrames = new Texture2D[3];
            platform2_128.textureFrames[0] = platform128_one;
            platform2_128.textureFrames[1] = platform128_no;
            platform2_128.textureFrames[2] = platform128_off;
            platform2_256 = new CJumpObjectType(2,1,new Rectangle(0,0,256,35),platform256_one, null);
            platform2_256.textureFrames = new Texture2D[3];
            platform2_256.textureFrames[0] = platform256_one;
            platform2_256.textureFrames[1] = platform256_no;
            platform2_256.textureFrames[2] = platform256_off;
            platform2_384 = new CJumpObjectType(2,1,new Rectangle(0,0,384,35),platform384_one, null);
            platform2_384.textureFrames = new Texture2D[3];
            platform2_384.textureFrames[0] = platform384_one;
            platform2_384.textureFrames[1] = platform384_no;
            platform2_384.textureFrames[2] = platform384_off;
            
            platform2_128no = new CJumpObjectType(3,1,new Rectangle(0,0,128,35),platform128_no, null);
            platform2_128no.textureFrames = new Texture2D[3];
            platform2_128no.textureFrames[0] = platform128_one;
            platform2_128no.textureFrames[1] = platform128_no;
            platform2_128no.textureFrames[2] = platform128_off;
            platform2_256no = new CJumpObjectType(3,1,new Rectangle(0,0,256,35),platform256_no, null);
            platform2_256no.textureFrames = new Texture2D[3];
            platform2_256no.textureFrames[0] = platform256_one;
            platform2_256no.textureFrames[1] = platform256_no;
            platform2_256no.textureFrames[2] = platform256_off;
            platform2_384no = new CJumpObjectType(3,1,new Rectangle(0,0,384,35),platform384_no, null);
            platform2_384no.textureFrames = new Texture2D[3];
            platform2_384no.textureFrames[0] = platform384_one;
            platform2_384no.textureFrames[1] = platform384_no;
            platform2_384no.textureFrames[2] = platform384_off;
            
            platform3_128r = new CJumpObjectType(1,4,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform3/128"), null);
            platform3_256r = new CJumpObjectType(1,4,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform3/256"), null);
            platform3_384r = new CJumpObjectType(1,4,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform3/384"), null);
            platform3_128l = new CJumpObjectType(1,3,new Rectangle(0,0,128,35),Content.LoadManagedTexture2D("gfx/platform3/128"), null);
            platform3_256l = new CJumpObjectType(1,3,new Rectangle(0,0,256,35),Content.LoadManagedTexture2D("gfx/platform3/256"), null);
            platform3_384l = new CJumpObjectType(1,3,new Rectangle(0,0,384,35),Content.LoadManagedTexture2D("gfx/platform3/384"), null);
            
        }
    }
    /**
     * One-time setup. It registers this screen with CJumpObject, fills the emitter pool, loads the
     * types and textures shared by both worlds, takes the player and records the bonus heights.
     * Must run before reset, which uses player, specialJumpType and bonusHigh.
     */
    @Override
public void LoadContent(ContentManager Content)
    {
        // Static back-reference through which CJumpObject code can reach this screen.
        CJumpObject.gameLoop = this;
        // All 100 emitters are allocated up front, and getFreeParticleEmitter hands them out.
        particleEmitterArray = new CParticleEmitter[particleEmitterCount];
        for (int i = 0; i < particleEmitterCount; i++) 
        {
            particleEmitterArray[i] = new CParticleEmitter(mainGame);
            
        }
        itemGlow = Content.LoadManagedTexture2D("gfx/particle/itemGlow");
        itemGlowOrigin.X = itemGlow.halfWidth;
        itemGlowOrigin.Y = itemGlow.halfHeight;
        
        
        // The checkpoint is 1536 × 256 and shared by both worlds.
        platformCheckPoint = new CJumpObjectType(1,0,new Rectangle(0,0,1536,256),Content.LoadManagedTexture2D("gfx/checkpoint"), null);
        
        
// Item1

        
            CAnimObject anim = new CAnimObject(mainGame);
                    Texture2D[] tmpFrames = new Texture2D[6];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/item1/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/item1/2");
                    tmpFrames[2] = Content.LoadManagedTexture2D("gfx/item1/3");
                    tmpFrames[3] = Content.LoadManagedTexture2D("gfx/item1/4");
                    tmpFrames[4] = Content.LoadManagedTexture2D("gfx/item1/5");
                    tmpFrames[5] = Content.LoadManagedTexture2D("gfx/item1/6");
                    anim.init(tmpFrames,6, 15, -1);
                
            item1 = new CJumpObjectType(1,10,new Rectangle(15,7,95,110), null, anim);
            item1.score = 1;
            
// Item2
            
                    anim = new CAnimObject(mainGame);
                    tmpFrames = new Texture2D[5];
                    
                            
                    tmpFrames[0] = Content.LoadManagedTexture2D("gfx/item2/1");
                    tmpFrames[1] = Content.LoadManagedTexture2D("gfx/item2/2");
                    tmpFrames[2] = Content.LoadManagedTexture2D("gfx/item2/3");
                    tmpFrames[3] = Content.LoadManagedTexture2D("gfx/item2/4");
                    tmpFrames[4] = Content.LoadManagedTexture2D("gfx/item2/5");
                    anim.init(tmpFrames,5, 15, -1);
                
                    
                    
            item2 = new CJumpObjectType(1,11,new Rectangle(13,18,103,93), null, anim);
            item2.score = 10;
            
// Special 
        
        specialJumpType = new CJumpObjectType[5];
        // This index order defines what draw and calculateNextPlatform mean by slots 0 to 4.
        // specialType is the index plus 1, matching a shop button's num.
        specialJumpType[0] = new CJumpObjectType(1,8,new Rectangle(0,0,128,128),Content.LoadManagedTexture2D("gfx/specialItems/doubleScore"), null);
        specialJumpType[0].specialType = 1;
        specialJumpType[1] = new CJumpObjectType(1,8,new Rectangle(0,0,128,128),Content.LoadManagedTexture2D("gfx/specialItems/flight"), null);
        specialJumpType[1].specialType = 2;
        specialJumpType[2] = new CJumpObjectType(1,8,new Rectangle(0,0,128,128),Content.LoadManagedTexture2D("gfx/specialItems/magnet"), null);
        specialJumpType[2].specialType = 3;
        specialJumpType[3] = new CJumpObjectType(1,8,new Rectangle(0,0,128,128),Content.LoadManagedTexture2D("gfx/specialItems/shield"), null);
        specialJumpType[3].specialType = 4;
        specialJumpType[4] = new CJumpObjectType(1,8,new Rectangle(0,0,128,128),Content.LoadManagedTexture2D("gfx/specialItems/superSpeed"), null);
        specialJumpType[4].specialType = 5;
        
        
        itemTakeParticle = Content.LoadManagedTexture2D("gfx/particle/itemTake");
        rocketTailParticle = Content.LoadManagedTexture2D("gfx/particle/rocketTail");
        specialTakeParticle = Content.LoadManagedTexture2D("gfx/particle/specialTake");
        whirl1Texture = Content.LoadManagedTexture2D("gfx/particle/whirl1");
        whirl1Origin = new Vector2(whirl1Texture.halfWidth,whirl1Texture.halfHeight);
        whirl2Texture = Content.LoadManagedTexture2D("gfx/particle/whirl2");
        whirl2Origin = new Vector2(whirl2Texture.halfWidth,whirl2Texture.halfHeight);
        
        warningArrowTexture = Content.LoadManagedTexture2D("gfx/arrow");
        
        
        doubleScoreItemAnim = new CAnimObject(mainGame);
        flightItemAnim = new CAnimObject(mainGame);
        magnetItemAnim = new CAnimObject(mainGame);
        shieldItemAnim = new CAnimObject(mainGame);
        superSpeedItemAnim = new CAnimObject(mainGame);
        
        tmpFrames = new Texture2D[1];
        tmpFrames[0] = Content.LoadManagedTexture2D("gfx/specialItems/doubleScore");
        doubleScoreItemAnim.init(tmpFrames, 1, 1,-1);
        tmpFrames = new Texture2D[1];
        tmpFrames[0] = Content.LoadManagedTexture2D("gfx/specialItems/flight");
        flightItemAnim.init(tmpFrames, 1, 1,-1);
        tmpFrames = new Texture2D[1];
        tmpFrames[0] = Content.LoadManagedTexture2D("gfx/specialItems/magnet");
        magnetItemAnim.init(tmpFrames, 1, 1,-1);
        tmpFrames = new Texture2D[1];
        tmpFrames[0] = Content.LoadManagedTexture2D("gfx/specialItems/shield");
        shieldItemAnim.init(tmpFrames, 1, 1,-1);
        tmpFrames = new Texture2D[1];
        tmpFrames[0] = Content.LoadManagedTexture2D("gfx/specialItems/superSpeed");
        superSpeedItemAnim.init(tmpFrames, 1, 1,-1);
        
        
        
        flightAnim = new CAnimObject(mainGame);
        superSpeedAnim = new CAnimObject(mainGame);
        // Player flight animations loaded from a folder path. update advances the one that matches
        // flySpeed, and draw shows it in place of the player sprite.
        flightAnim.init("gfx/player/flight", 15,-1);
        superSpeedAnim.init("gfx/player/superSpeed", 15,-1);
        // Has to come before bonusHigh is filled below, because those values read
        // player.startPosY.
        player = mainGame.player;
        
        pauseButton = Content.LoadManagedTexture2D("gfx/buttonPause");
        buttonControlBigTap = Content.LoadManagedTexture2D("gfx/buttonControlBigTap1");
        buttonControlBigTilt = Content.LoadManagedTexture2D("gfx/buttonControlBigTilt1");
        
        pauseButtonPlay = Content.LoadManagedTexture2D("gfx/buttonPlay");
        pauseButtonHome = Content.LoadManagedTexture2D("gfx/buttonHome");
        pauseButtonControlTap = Content.LoadManagedTexture2D("gfx/buttonControlTap");
        pauseButtonControlTilt = Content.LoadManagedTexture2D("gfx/buttonControlTilt");
        pauseButtonSoundOn = Content.LoadManagedTexture2D("gfx/buttonSoundOn");
        pauseButtonSoundOff = Content.LoadManagedTexture2D("gfx/buttonSoundOff");
        pauseButtonSoundFx = Content.LoadManagedTexture2D("gfx/buttonSoundFx");
        hudIconCoin = Content.LoadManagedTexture2D("gfx/hudIconCoin");
        hudIconDistance = Content.LoadManagedTexture2D("gfx/hudIconDistance");
        controlArrowLeft = Content.LoadManagedTexture2D("gfx/controlArrowLeft");
        controlArrowRight = Content.LoadManagedTexture2D("gfx/controlArrowRight");
        
        secondLifeOverlay = Content.LoadManagedTexture2D("gfx/secondLive");
        
        // Bonus heights relative to the start: the first at 50,000, then every 100,000 up to
        // 1,000,000. The checkpoint at the first one carries 500.
        bonusHigh.add(-50000+player.startPosY);
        bonusHigh.add(-100000+player.startPosY);
        bonusHigh.add(-200000+player.startPosY);
        bonusHigh.add(-300000+player.startPosY);
        bonusHigh.add(-400000+player.startPosY);
        bonusHigh.add(-500000+player.startPosY);
        bonusHigh.add(-600000+player.startPosY);
        bonusHigh.add(-700000+player.startPosY);
        bonusHigh.add(-800000+player.startPosY);
        bonusHigh.add(-900000+player.startPosY);
        bonusHigh.add(-1000000+player.startPosY);
        
        
        gameOverSnd = new CSound(mainGame, "snd/gameover");
        
        
        
        
        
    }
    
    
    /**
     * Loaded at the end of LoadContent. update plays it when the player falls out of view while
     * isDeath is false.
     */
    CSound gameOverSnd;
}
