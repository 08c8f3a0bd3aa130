/*
 * Drives the player character of a vertical jumping game, with Y growing downward: jumping
 * subtracts from pos.Y and falling adds to it. update runs once per frame. It counts down power-up
 * timers, then moves the player along a sine jump arc, an upward flight or a free fall. It then
 * tests the body and feet boxes against every CJumpObject to land, bounce on springs, stomp or hit
 * enemies, die on peaks and collect items. load must run before update, because landing reads
 * image[0] and plays sounds. reset restores a run, jump() starts a new arc from the current
 * position, and coins are mirrored into mainGame.shopScreen.coins.
 */
package com.prilanor.perrypigjump;

import android.util.FloatMath;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CSound;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CPlayer {
	
	/**
	 * True while rising (angle at or below π/2), false while descending. Landing is only tested
	 * when it is false, so objects are never landed on from below.
	 */
	boolean bJump=false;
	
	/**
	 * Both are cleared at the start of every collision pass in update.
	 */
	public boolean dontAddX;
	public boolean dontSubX;
	
	/**
	 * The body box is 100 by 250, starting at pos.X-50 and pos.Y+6. updateClipRect moves it but
	 * never resizes it.
	 */
	Rectangle clipRect;
	/**
	 * The feet box is a 92 by 20 strip starting at pos.X-52 and pos.Y+236, near the bottom of the
	 * body box; landing requires the object to touch it.
	 */
	Rectangle clipRectFeet;
	
	/**
	 * Random velocity range for one-jump platform debris, moving downward at 100 to 1000 on Y.
	 */
	Vector2 minVelDirthFallSpeed = new Vector2(-10,100);
	Vector2 maxVelDirthFallSpeed = new Vector2(10,1000);
	
	/**
	 * The left foot puff drifts up and to the left; the right one below mirrors it up and to the
	 * right.
	 */
	Vector2 minLeftFeetSmokeSpeedSpeed = new Vector2(-100,-100);
	Vector2 maxLeftFeetSmokeSpeedSpeed = new Vector2(0,-50);
	
	Vector2 minRightFeetSmokeSpeedSpeed = new Vector2(0,-100);
	Vector2 maxRightFeetSmokeSpeedSpeed = new Vector2(100,-50);
	
	/**
	 * Base of the current arc, captured by jump(); while arcing, pos.Y = jumpPos.Y -
	 * sin(angle)*700*jumpSpeed.
	 */
	Vector2 jumpPos = new Vector2();
	
	public float fallSpeed = 0;
	
	/**
	 * Index into image: jump() sets 0, the band within 0.2 rad of the apex sets 1, and the later
	 * descent sets 2.
	 */
	public int curImageIndx;
	/**
	 * Phase of the arc in radians; from 0 to π the player follows the sine arc, and above π the
	 * player falls freely. The constructor's 5 exceeds π, so a new player starts in free fall.
	 */
	float angle;
	/**
	 * Multiplies the arc height: with 1 the apex is 700 above jumpPos, and a spring with jumpSpeed
	 * 2 gives 1400.
	 */
	public float jumpSpeed;
	/**
	 * Seconds of flight left. While positive, pos.Y rises by flySpeed per second, and landing and
	 * enemy tests are skipped.
	 */
	float flyTime;
	float flySpeed;
	float specialRotate;
	
	/**
	 * Power-up timers in seconds, decremented each frame while positive, so they can end slightly
	 * below zero; readers test > 0.
	 */
	float doubleScoreTime;
	float magnedTime;
	float magnedStrenght;
	float shieldTime;
	
	/**
	 * Scratch vectors overwritten before each particle emitter init in update.
	 */
	Vector2 tmpVector;
	Vector2 tmpVector2;
	
	Vector2 playerSize = new Vector2(512,512);
	Vector2 playerOrigin = new Vector2(512/2,512/2);
	
	int startPosX = 768;
	int startPosY = 1500;
	
	Vector2 pos = new Vector2(startPosX,startPosY);
	
	/**
	 * Each change also updates mainGame.shopScreen.coins by the same amount.
	 */
	int coins;
	
	/**
	 * When set, update skips movement and collisions and plays the death arc, based at deathJump
	 * (the position at death).
	 */
	boolean isDeath;
	Vector2 deathJump;
	
	/**
	 * Upward speeds in units per second. update compares flySpeed to SUPERFLYSPEED to decide
	 * whether to emit a rocket tail.
	 */
	float SUPERFLYSPEED = 5000;
	float FLYSPEED = 1000;
	
	/**
	 * Countdown between rocket tail particles, reset to 0.1 s after each emission attempt.
	 */
	float tailTime;
	
	MainActivity mainGame;
	
	CSound[] itemSnd;
	CSound jumpSnd;
	CSound springSnd;
	CSound enemyDeath;
	CSound speedSnd;
	
	Texture2D[] image;
	
	/**
	 * Places both clip boxes at the start position; textures and sounds come later from load.
	 */
	CPlayer(MainActivity mGame)
	{
		jumpSpeed = 1;
		
		mainGame = mGame;
		
		int hWidth = 50;
		int hHeight = 125;
		
		clipRectFeet = new Rectangle(startPosX-hWidth-2,startPosY+6+230,(hWidth-4)*2,20);
		clipRect = new Rectangle(startPosX-hWidth,startPosY+6,hWidth*2,hHeight*2);
		
		curImageIndx = 1;
		
		specialRotate = 0;
		angle = 5;
		
		flyTime = 0;
		flySpeed = 0;
		
		tmpVector = new Vector2();
		tmpVector2 = new Vector2();
		
		doubleScoreTime=0;
		magnedTime =0;
		magnedStrenght = 4.0f;
		shieldTime=0;
		isDeath=false;
		
		deathJump = new Vector2();
		
		coins = 0;
	}
	

	/**
	 * The game-over sound plays only on the first call. Later calls still recapture deathJump and
	 * zero angle, which restarts the death arc from the current position.
	 */
	void die() {
		if(!isDeath)
		{
			mainGame.gameLoop.gameOverSnd.play();
		}
		
		deathJump.X = pos.X;
		deathJump.Y = pos.Y;
		
		angle = 0;
		isDeath=true;
	}
	
	/**
	 * updateClipRect runs here so the boxes match the start position before the first update;
	 * angle 5 makes the new run begin in free fall.
	 */
	void reset() {
		magnedTime =0;
		flySpeed = 0;
		flyTime = 0;
		doubleScoreTime=0;
		shieldTime=0;
		
		pos.X = startPosX;
		pos.Y = startPosY;
		updateClipRect();
		
		isDeath = false;
		bJump = false;
		
		angle = 5;
		
		coins=0;
	}

	/**
	 * The three frames are selected by curImageIndx; one of the three item sounds is picked at
	 * random per pickup.
	 */
	void load(ContentManager Content) {
		image = new Texture2D[3];
		
		image[0] = Content.LoadManagedTexture2D("gfx/player/jump1");
		image[1] = Content.LoadManagedTexture2D("gfx/player/jump2");
		image[2] = Content.LoadManagedTexture2D("gfx/player/jump3");
		
		itemSnd = new CSound[3];
		
		itemSnd[0] = new CSound(mainGame,"snd/item1");
		itemSnd[1] = new CSound(mainGame,"snd/item2");
		itemSnd[2] = new CSound(mainGame,"snd/item3");
		
		jumpSnd = new CSound(mainGame,"snd/jump");
		springSnd = new CSound(mainGame,"snd/spring");
		enemyDeath = new CSound(mainGame,"snd/enemyDeath");
		
		speedSnd = new CSound(mainGame,"snd/speed");
	}
	
	/**
	 * Must follow every change to pos before an Intersects test, which is why update calls it
	 * again after each landing snap.
	 */
	void updateClipRect() {
		clipRect.X = (int)(pos.X-50);
		clipRect.Y = (int)(pos.Y+6);
		clipRectFeet.X = clipRect.X-2;
		clipRectFeet.Y = (int)(pos.Y+230+6);
	}
	
	/**
	 * Pickup bursts scatter within ±100 on both axes.
	 */
	Vector2 velMinSpeed = new Vector2(-100,-100);
	Vector2 velMaxSpeed = new Vector2(100,100);
	
	/**
	 * Rocket tail particles move downward at 500 to 1000.
	 */
	Vector2 velMinSpeed2 = new Vector2(-10,500);
	Vector2 velMaxSpeed2 = new Vector2(10,1000);
	
	/**
	 * Min and max are equal, so score popups rise at exactly 500 per second.
	 */
	Vector2 velScoreSpeed = new Vector2(0,-500);
	
	/**
	 * Order per frame: rotation and timers, then movement, then the collision pass. The pass
	 * returns after the first object that causes a landing, so later objects wait for the next
	 * frame.
	 */
	void update(float time) {
		// Spins at 5 rad/s, wrapped back by 2π once it reaches -2π.
		specialRotate-=(time*5);
		if(specialRotate<=-(float)(Math.PI*2))
		specialRotate+=(float)(Math.PI*2);
		
		if(doubleScoreTime>0)
		doubleScoreTime -= time;
		
		if(magnedTime>0)
		magnedTime -= time;
		
		if(shieldTime>0)
		shieldTime -= time;
		
		if(!isDeath)
		{
			if(flyTime>0)
			{
				// Exact float equality holds because flySpeed is only ever assigned 0, FLYSPEED or
				// SUPERFLYSPEED in this class.
				if(flySpeed==SUPERFLYSPEED)
				{
					tailTime -=time;
					
					if(tailTime<=0)
					{
						// The emitter is null when none is free; the tail is then skipped, but
						// tailTime is still reset.
						CParticleEmitter e = mainGame.gameLoop.getFreeParticleEmitter();
						if(e!=null)
						{
							// The spawn point adds gameLoop.xOffset and yOffset, 250 below pos,
							// with noOffset set on the emitter.
							tmpVector.X = pos.X+mainGame.gameLoop.xOffset;
							tmpVector.Y = pos.Y+mainGame.gameLoop.yOffset+250;
							e.init(mainGame.gameLoop.rocketTailParticle, tmpVector, tmpVector, velMinSpeed2, velMaxSpeed2, 1, 1, 1, 0.2f, 0.2f);
							e.noOffset = true;
							e.emitt(1);
							mainGame.gameLoop.particleEmmitter.add(e);
						}
						
						tailTime=0.1f;
					}
				}
				
				flyTime -= time;
				pos.Y -= flySpeed*time;
				// Ending flight resumes the arc at angle π/4 with jumpPos chosen so that pos stays
				// continuous. With jumpSpeed 1, jumpPos.Y = pos.Y + 495, leaving about 205 more to
				// rise before the apex.
				if(flyTime<=0)
				{
					angle = (float)(Math.PI/4);
					jumpPos.Y = pos.Y + FloatMath.sin(angle)*700.0f*jumpSpeed;
					flyTime=0;
				}
			}
			else
			{
				// angle grows 2.5 rad/s, so a full arc from 0 to π takes about 1.26 s and ends
				// back at jumpPos.Y; after that the fall is 2000 per second.
				if(angle<=(float)Math.PI)
				{
					if(angle<=(float)(Math.PI/2))
					{
						// Only the image change is guarded: bJump = true runs for the whole rising
						// half.
						if(angle>=(float)(Math.PI/2)-0.2)
						curImageIndx = 1;
						bJump = true;
					}
					else
					{
						if(angle<=(float)(Math.PI/2)+0.2)
						curImageIndx = 1;
						else
						curImageIndx = 2;
						bJump = false;
					}
					pos.Y = jumpPos.Y - FloatMath.sin(angle)*700.0f*jumpSpeed;
					angle+= time*2.5f;
				}
				else
				{
					bJump = false;
					pos.Y += time*2000.0f;
				}	
			}
			
			updateClipRect();
			
			// isJump marks a landing in this pass, and fJumpSpeed is the next arc's multiplier, 1
			// unless a spring is hit.
			boolean isJump = false;
			float fJumpSpeed  = 1;
			
			dontAddX = false; //right
			dontSubX = false; //left
			
			// Collected objects are queued in removeJumpObjects instead of being removed from the
			// list this loop is iterating.
			for (CJumpObject o : CJumpObject.jumpObjects) {
				if(o.clipRect.Intersects(clipRect)){
					// Landing and enemy tests need flyTime exactly 0; the pickup test at the end
					// of the loop body runs even while flying.
					if(flyTime==0)
					{
						if(!bJump)
						{
							if(o.clipRect.Intersects(clipRectFeet))
							{
								
								// continue skips the rest of the loop body for a vanished object,
								// its pickup test included.
								if(!o.isThere)
									continue;
								else if((angle>=(float)(Math.PI/2)+0.2&&o.type.jumpType==CJumpObject.JumpType.platform)||o.type.jumpType==CJumpObject.JumpType.platformleft||o.type.jumpType==CJumpObject.JumpType.platformright)
								{
									// A oneJump platform bounces the player once, then switches to
									// frame 1 and becomes noJump; the next foot contact with it
									// hides it (frame 2) without a bounce.
									if(o.platformType==CJumpObject.PlatformType.oneJump)
									{
										if(o.isThere)
										{
											isJump = true;
											// Snapping makes clipRect.Y + Height equal the
											// platform top. For example, a top of 1000 gives pos.Y
											// 744, clipRect.Y 750 and a bottom of 1000.
											pos.Y = o.clipRect.Y-clipRect.Height-6;
											updateClipRect();
											
											o.image = o.type.textureFrames[1];
											o.platformType =CJumpObject.PlatformType.noJump;
											o.downAngle = 0;
											
											CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
											if(pa!=null)
											{
												// Debris spawns along a line spanning 70% of the
												// platform's half width on each side of its centre.
												tmpVector2.X = tmpVector.X = (o.pos.X+o.type.texture.halfWidth);
												tmpVector2.Y = tmpVector.Y = (o.pos.Y+o.type.texture.halfHeight);
												
												tmpVector.X-=o.type.texture.halfWidth*0.7f;
												tmpVector2.X+=o.type.texture.halfWidth*0.7f;
												
												pa.init(mainGame.gameLoop.oneJumpParticle, tmpVector, tmpVector2, minVelDirthFallSpeed, maxVelDirthFallSpeed, 
													1, 1, 1,0,0);
												
												pa.vspeed.Y = 1;
												pa.blend = BlendState.AlphaBlend;
												pa.emittAll();
												mainGame.gameLoop.particleEmmitter.add(pa);
											}
											
											// Foot puffs start at the player's bottom, offset 20%
											// of half the image width to each side.
											tmpVector2.X = tmpVector.X = pos.X;
											tmpVector2.Y = tmpVector.Y = pos.Y+image[0].halfHeight;
											

											tmpVector.X-=image[0].halfWidth*0.2f;
											tmpVector2.X+=image[0].halfWidth*0.2f;
											
											// Each puff spawns only if its point lies within the
											// platform's horizontal extent, so no smoke appears
											// past the platform ends.
											if(tmpVector.X>o.pos.X)
											{
												pa = mainGame.gameLoop.getFreeParticleEmitter();
												if(pa!=null)
												{
													pa.init(mainGame.gameLoop.platformOneJumpParticle, tmpVector, tmpVector, minLeftFeetSmokeSpeedSpeed,	maxLeftFeetSmokeSpeedSpeed, 1, 1, 0.7f,0,0);
													pa.blend =  BlendState.AlphaBlend;
													pa.vrotation = 1;
													pa.vscale = 2;
													pa.emittAll();
													mainGame.gameLoop.particleEmmitter.add(pa);
												}
											}
											
											if(tmpVector2.X<o.pos.X + o.type.texture.Width)
											{
												pa = mainGame.gameLoop.getFreeParticleEmitter();
												if(pa!=null)
												{
													pa.init(mainGame.gameLoop.platformOneJumpParticle, tmpVector2, tmpVector2, minRightFeetSmokeSpeedSpeed,	maxRightFeetSmokeSpeedSpeed, 1, 1, 0.7f,0,0);
							
													pa.blend =  BlendState.AlphaBlend;
													pa.vrotation = 1;
													pa.vscale = 2;
													pa.emittAll();
													mainGame.gameLoop.particleEmmitter.add(pa);
												}
											}
											
										}
									}
									else if(o.platformType==CJumpObject.PlatformType.noJump)
									{
										o.isThere = false;
										o.image = o.type.textureFrames[2];
									}
									else
									{
										isJump = true;
										pos.Y = o.clipRect.Y-clipRect.Height-6;
										updateClipRect();
										
										// platformGround1 is the only type whose downAngle is not
										// reset on landing.
										if(o.type!=mainGame.gameLoop.platformGround1)
										o.downAngle = 0;
										
										tmpVector2.X = tmpVector.X = pos.X;
										tmpVector2.Y = tmpVector.Y = pos.Y+image[0].halfHeight;//bottom
										

										tmpVector.X -= image[0].halfWidth*0.2f;
										tmpVector2.X += image[0].halfWidth*0.2f;
										
										CParticleEmitter pa;
										
										Texture2D particleTxt = mainGame.gameLoop.platformNormalParticle;
										
										// Moving platforms use platformMoveParticle instead of the
										// normal smoke texture.
										if(o.type.jumpType==CJumpObject.JumpType.platformleft || o.type.jumpType==CJumpObject.JumpType.platformright)
										particleTxt = mainGame.gameLoop.platformMoveParticle;
									
										if(tmpVector.X>o.pos.X)
										{
											pa = mainGame.gameLoop.getFreeParticleEmitter();
											if(pa!=null)
											{
												pa.init(particleTxt, tmpVector, tmpVector, minLeftFeetSmokeSpeedSpeed,	maxLeftFeetSmokeSpeedSpeed, 1, 1, 0.7f,0,0);
												pa.blend =  BlendState.AlphaBlend;
												pa.vrotation = 1;
												pa.vscale = 2;
												pa.emittAll();
												mainGame.gameLoop.particleEmmitter.add(pa);
											}
										}
										
										if(tmpVector2.X<o.pos.X + o.type.texture.Width)
										{
											pa = mainGame.gameLoop.getFreeParticleEmitter();
											if(pa!=null)
											{
												pa.init(particleTxt, tmpVector2, tmpVector2, minRightFeetSmokeSpeedSpeed,	maxRightFeetSmokeSpeedSpeed, 1, 1, 0.7f,0,0);
												pa.blend =  BlendState.AlphaBlend;
												pa.vrotation = 1;
												pa.vscale = 2;
												pa.emittAll();
												mainGame.gameLoop.particleEmmitter.add(pa);
											}
										}
										
										
									}
								}	
								else
								{
									// Stomping an enemy bounces the player, disables and pauses
									// the enemy, records its jumpStartPos and adds its score,
									// twice while doubleScoreTime is positive.
									if((o.type.jumpType==CJumpObject.JumpType.enemy1||o.type.jumpType==CJumpObject.JumpType.enemy2)&&o.isThere)
									{
										isJump = true;
										pos.Y = o.clipRect.Y-clipRect.Height-6;
										updateClipRect();
										
										o.isThere = false;
										o.anim.pause();
										
										o.jumpStartPos.X = o.pos.X;
										o.jumpStartPos.Y = o.pos.Y;
										
										coins += o.score;
										mainGame.shopScreen.coins += o.score;
										
										enemyDeath.play();
										
										if(doubleScoreTime>0)
										{
											coins += o.score;
											mainGame.shopScreen.coins += o.score;	
										}
										
										CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
										if(pa!=null)
										{
											tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
											tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
											pa.init(doubleScoreTime>0?mainGame.Score40:mainGame.Score20, tmpVector, tmpVector, velScoreSpeed, velScoreSpeed, 1, 1, 1, 0, 0);
											pa.vscale = 1.5f;
											pa.blend = BlendState.AlphaBlend;
											pa.emitt(1);
											mainGame.gameLoop.particleEmmitter.add(pa);
										}
									}
									else if(o.type.jumpType==CJumpObject.JumpType.peak&&o.isThere)
									{
										if(!(shieldTime>0)&&!(flyTime>0))
											die();
										else
										{
											if(flyTime<=0)
												shieldTime=0;
											
											o.isThere = false;
										}
									}
									else
									{
										
										// Only spring objects with jumpSpeed above 1 bounce; the
										// player takes the spring's multiplier, and its animation
										// plays.
										if(o.jumpSpeed>1)
										{
											if(o.type.jumpType==CJumpObject.JumpType.spring)
											{
												if(o.clipRect.Y <= clipRect.Y + clipRect.Height)
												{
													pos.Y = o.clipRect.Y-clipRect.Height-6;
													updateClipRect();
													fJumpSpeed = o.jumpSpeed;
													o.anim.play(1);
													isJump = true;
												}
											}
										}
									}
								}
							}
						}
						
						// This test runs even while rising. A hit counts when the body's vertical
						// midpoint is below the enemy's top and the same object was not just
						// stomped; a landing on an earlier object would already have returned.
						if(((o.type.jumpType==CJumpObject.JumpType.enemy1||o.type.jumpType==CJumpObject.JumpType.enemy2)&&o.isThere))
						{
							if((clipRect.Y+clipRect.Height/2>o.clipRect.Y)&&(!isJump))
							{
								// A shield absorbs the hit and is set to 0, since flyTime is 0
								// here. The enemy is then defeated and scored just like a stomp.
								if(!(shieldTime>0)&&!(flyTime>0))
									die();
								else
								{
									updateClipRect();
									o.isThere = false;
									o.anim.pause();
									o.jumpStartPos.X = o.pos.X;
									o.jumpStartPos.Y = o.pos.Y;
									
									if(flyTime<=0)
									shieldTime=0;
									
									coins += o.score;
									mainGame.shopScreen.coins += o.score;
									
									if(doubleScoreTime>0)
									{
										coins += o.score;
										mainGame.shopScreen.coins += o.score;
									}
									
									CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
									if(pa!=null)
									{
										tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
										tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
										pa.init(doubleScoreTime>0?mainGame.Score40:mainGame.Score20, tmpVector, tmpVector, velScoreSpeed, velScoreSpeed, 1, 1, 1, 0, 0);
										pa.vscale = 1.5f;
										pa.blend = BlendState.AlphaBlend;
										pa.emitt(1);
										mainGame.gameLoop.particleEmmitter.add(pa);
									}
								}
							}
						}
					}
					// Items and any object with a nonzero specialType are collected on body
					// contact, even during flight.
					if((o.type.jumpType==CJumpObject.JumpType.item1||o.type.jumpType==CJumpObject.JumpType.item2)||o.specialType!=0)
					{				
						if(o.specialType!=0)
						{
							switch(o.specialType)
							{
							// Each special's base duration grows 30% per upgrade level of its shop
							// button (indices 0 to 4 in case order); for example, doubleScore at
							// level 2 lasts 10 + 10*0.6 = 16 s.
							case CJumpObject.SpecialType.doubleScore:
								doubleScoreTime = 10;
								
								doubleScoreTime += doubleScoreTime*0.3f*mainGame.shopScreen.specialButtons[0].upgrade;
									
								break;
							case CJumpObject.SpecialType.flight:
								// Flight and superSpeed are ignored while gameLoop.bonusTime is
								// positive.
								if(mainGame.gameLoop.bonusTime<=0)
								{
									speedSnd.play();
									flySpeed = FLYSPEED;
									
									// With userData 0, the flight lasts 2 s plus upgrades.
									// Otherwise bonusTime becomes userData, flight lasts userData
									// + 3 s, and objects whose pos.Y + yOffset lies between -2000
									// and -100 are queued for removal.
									if(o.userData==0)
									{
										flyTime=2.0f;
										
										flyTime += flyTime*0.3f*mainGame.shopScreen.specialButtons[1].upgrade;
										
									}
									else
									{
										mainGame.gameLoop.bonusTime=o.userData;
										flyTime = o.userData+3.0f;
										
										for (CJumpObject o2 : CJumpObject.jumpObjects) {
											if(o2.pos.Y+mainGame.gameLoop.yOffset<-100.0f&&o2.pos.Y+mainGame.gameLoop.yOffset>-2000.0f)
											{
												CJumpObject.removeJumpObjects.add(o2);
											}
										}
									}
								}
								break;
							case CJumpObject.SpecialType.magnet:
								magnedTime = 5;
								
								magnedTime += magnedTime*0.3f*mainGame.shopScreen.specialButtons[2].upgrade;
									
								break;
							case CJumpObject.SpecialType.shield:
								shieldTime=10.0f;
								
								shieldTime += shieldTime*0.3f*mainGame.shopScreen.specialButtons[3].upgrade;
									
								break;
							// superSpeed flies at 5000 for a base of 1 s; at upgrade level 1, that
							// is 1.3 s.
							case CJumpObject.SpecialType.superSpeed:
								if(mainGame.gameLoop.bonusTime<=0)
								{
									flySpeed = SUPERFLYSPEED;
									speedSnd.play();
									flyTime = 1;
									
									flyTime += flyTime*0.3f*mainGame.shopScreen.specialButtons[4].upgrade;
								}
								break;
							}
							
							// A burst and a glow mark the pickup at the object's texture centre.
							CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
							if(pa!=null)
							{
								tmpVector.X = o.pos.X+o.type.texture.halfWidth;
								tmpVector.Y = o.pos.Y+o.type.texture.halfHeight;
								pa.init(mainGame.gameLoop.specialTakeParticle,tmpVector, tmpVector, velMinSpeed, velMaxSpeed,
										1,1,1, 1, 0.2f);
								pa.emittAll();
								mainGame.gameLoop.particleEmmitter.add(pa);
							}
							
							pa = mainGame.gameLoop.getFreeParticleEmitter();
							if(pa!=null)
							{
								tmpVector.X = o.pos.X+o.type.texture.halfWidth;
								tmpVector.Y = o.pos.Y+o.type.texture.halfHeight;
								pa.init(mainGame.gameLoop.itemGlow,tmpVector, tmpVector, Vector2.Zero, Vector2.Zero,
										1,1,0.4f, 0, 0);
								pa.vscale=1.5f;
								pa.emitt(1);
								mainGame.gameLoop.particleEmmitter.add(pa);
							}
						}
						
						if(o.type.jumpType==CJumpObject.JumpType.item1||o.type.jumpType==CJumpObject.JumpType.item2)
						{
							CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
							if(pa!=null)
							{
								tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
								tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
								pa.init(mainGame.gameLoop.itemTakeParticle,tmpVector, tmpVector, velMinSpeed, velMaxSpeed,
										1,1,1, 1, 0.2f);
								pa.emittAll();
								mainGame.gameLoop.particleEmmitter.add(pa);
							}
							pa = mainGame.gameLoop.getFreeParticleEmitter();
							if(pa!=null)
							{
								tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
								tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
								pa.init(mainGame.gameLoop.itemGlow,tmpVector, tmpVector, Vector2.Zero, Vector2.Zero,
										1,1,0.4f, 0, 0);
								pa.vscale=1.5f;
								pa.emitt(1);
								mainGame.gameLoop.particleEmmitter.add(pa);
							}
						}
						// The switch above runs first, so a doubleScore pickup already doubles its
						// own score.
						coins += o.score;
						mainGame.shopScreen.coins += o.score;
						
						if(doubleScoreTime>0)
						{
							coins += o.score;
							mainGame.shopScreen.coins += o.score;
						}
						
						// Scores of 10 and 1 show a matching popup (doubled texture while
						// doubleScore is active); other scores show none but still play a random
						// item sound.
						if(o.score==10)
						{
							CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
							if(pa!=null)
							{
								tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
								tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
								
								pa.init(doubleScoreTime>0?mainGame.Score20:mainGame.Score10, tmpVector, tmpVector, velScoreSpeed, velScoreSpeed, 1, 1, 1, 0, 0);
								pa.vscale = 1.5f;
								pa.blend = BlendState.AlphaBlend;
								pa.emitt(1);
								mainGame.gameLoop.particleEmmitter.add(pa);
							}
							itemSnd[mainGame.randomNext(3)].play();
						}
						else {
							if(o.score==1)
							{
								CParticleEmitter pa = mainGame.gameLoop.getFreeParticleEmitter();
								if(pa!=null)
								{
									tmpVector.X = o.pos.X+o.type.anim.getTexture().halfWidth;
									tmpVector.Y = o.pos.Y+o.type.anim.getTexture().halfHeight;
									pa.init(doubleScoreTime>0? mainGame.Score2:mainGame.Score1, tmpVector, tmpVector, velScoreSpeed, velScoreSpeed, 1, 1, 1, 0, 0);
									pa.vscale = 1.5f;
									pa.emitt(1);
									pa.blend = BlendState.AlphaBlend;
									mainGame.gameLoop.particleEmmitter.add(pa);
								}
							}
							
							itemSnd[mainGame.randomNext(3)].play();
						}
						
						CJumpObject.removeJumpObjects.add(o);
					}
				}
				
				// the first landing starts the jump and ends the collision pass
				if(!bJump&&isJump)
				{
					// jump() sets bJump, so no second landing can occur until the descent;
					// jumpSpeed is applied afterwards, and any value other than 1 plays the spring
					// sound.
					jump();
					jumpSpeed = fJumpSpeed;
					
					if(jumpSpeed!=1)
						springSnd.play();
					else 
						jumpSnd.play();
					return;
				}
			}
		}
		else
		{
			// No collisions are tested while dead: the player rises up to 500 above deathJump at 5
			// rad/s (about 0.63 s to reach π), then falls at 1800 per second.
			if(angle<=(float)Math.PI)
			{
				pos.Y = deathJump.Y - FloatMath.sin(angle)*500.0f;
				angle+= 5.0f*time;
			}
			else
				pos.Y +=time*1800.0f;	
		}
	}
	
	
	/**
	 * Starts a new arc at the current position: with angle 0, sin is 0, so pos.Y equals jumpPos.Y
	 * until angle grows.
	 */
	void jump()
	{
		curImageIndx = 0;
		bJump = true;
		angle = 0;
		
		jumpPos.X = pos.X;
		jumpPos.Y = pos.Y;
	}
	
	

}
