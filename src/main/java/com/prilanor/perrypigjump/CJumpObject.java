/*
 * Manages the platforms, items, specials and enemies of the jump level in three static layers:
 * last back, back and front. Each object is built from a CJumpObjectType, which supplies its
 * texture, clip rectangle offset, animation and scoring values. update runs over all three lists
 * each time it is called: it moves platforms and enemies, animates objects near the screen, pulls
 * items toward the player under a magnet and queues objects that have fallen far below the screen
 * for removal. draw then paints the layers from back to front using the shared scroll offsets, and
 * reset empties every list and zeroes the offsets.
 */
package com.prilanor.perrypigjump;

import android.util.FloatMath;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.Vector;

public class CJumpObject {
	/**
	 * This must be set before any object with an animation is constructed, because the constructor
	 * reads gameLoop.mainGame.
	 */
	static CGameLoopScreen gameLoop;
	/**
	 * Camera scroll shared by all objects; an object's screen position is pos plus these offsets
	 * multiplied by its own xMoveScale and yMoveScale.
	 */
	public static float xOffset = 0;
	public static float yOffset = 0;
	int xMaxMove;
	int xMinMove;
	int yMaxMove;
	int yMinMove;

	/**
	 * Scratch vectors reused by update and draw; their contents only matter within the step for
	 * one object.
	 */
	static Vector2 tmpVec = new Vector2();
	static Vector2 tmpVec2 = new Vector2();
	float angle = 0;

	/**
	 * Each layer has a live list and a removal queue: objects are queued during iteration and
	 * removed after the loop, since removing from a Vector while a for-each walks it throws
	 * ConcurrentModificationException.
	 */
	public static Vector<CJumpObject> jumpObjects = new Vector<CJumpObject>();
	public static Vector<CJumpObject> removeJumpObjects = new Vector<CJumpObject>();

	public static Vector<CJumpObject> jumpObjectsBack = new Vector<CJumpObject>();
	public static Vector<CJumpObject> removeJumpObjectsBack = new Vector<CJumpObject>();

	public static Vector<CJumpObject> jumpObjectsLastBack = new Vector<CJumpObject>();
	public static Vector<CJumpObject> removeJumpObjectsLastBack = new Vector<CJumpObject>();

	Vector2 jumpStartPos = new Vector2();
	int specialType = 0;
	int platformType = 0;

	/**
	 * A value of -1 means the object is not dipping; any other value is the current phase of a
	 * short dip that update advances and draw applies.
	 */
	float downAngle = -1.0f;
	/**
	 * For specials, 0 means not collected yet; for the checkpoint platform, draw prints this value
	 * as a whole number.
	 */
	float userData = 0;

	
	class PlatformType {
		final static int normal = 1;
		final static int oneJump = 2;
		final static int noJump = 3;
	}

	class JumpType {
		final static int none = 0;
		final static int platform = 1;
		final static int platformfull = 2;
		final static int platformleft = 3;
		final static int platformright = 4;
		final static int platformleftcollision = 5;
		final static int platformrightcollision = 6;
		final static int special = 7;
		final static int spring = 8;
		final static int peak = 9;
		final static int item1 = 10;
		final static int item2 = 11;
		final static int enemy1 = 12;
		final static int enemy2 = 13;

	}

	static class SpecialType {
		final static int doubleScore = 1;
		final static int flight = 2;
		final static int magnet = 3;
		final static int shield = 4;
		final static int superSpeed = 5;
		final static int specialEnd = superSpeed;
	}

	
	public int score = 0;
	public float jumpSpeed = 1.0f;
	boolean isThere = true;
	boolean isVisible = true;

	Vector2 addPos = new Vector2();
	Vector2 pos = new Vector2();
	Rectangle clipRect = new Rectangle();

	boolean moveXUp = true;
	boolean moveYUp = true;
	public CJumpObjectType type;
	Texture2D image;
	CAnimObject anim;

	Texture2D  wirlTexture = null;
	float rotation = 0;

	/**
	 * Set during update when an uncollected special of that kind is in any list, and cleared at
	 * the start of every update.
	 */
	static boolean isDoubleScoreSpecialInList = false;

	static boolean isShieldSpecialInList = false;

	static boolean isMagnetSpecialInList = false;

	static boolean isFlightSpecialInList = false;

	static boolean isSuperSpeedSpecialInList = false;

	float nextAnimTime = 0.0f;

	public float xMoveScale = 1;
	public float yMoveScale = 1;
	/**
	 * Platform this item rides on; while it is set, the item's position is addPos relative to that
	 * platform.
	 */
	CJumpObject platform = null;

	public CJumpObject(CJumpObjectType type, int posx, int posy) {

		this.type = type;

		pos.X = posx;
		pos.Y = posy;

		// The collision rectangle is the type's rectangle shifted by the position; every move in
		// update keeps this relation by recomputing clipRect from pos.
		clipRect.X = type.clipRect.X + posx;
		clipRect.Y = type.clipRect.Y + posy;
		clipRect.Width = type.clipRect.Width;
		clipRect.Height = type.clipRect.Height;

		this.image = type.texture;
		this.platformType = type.platformType;
		this.jumpSpeed = type.jumpSpeed;
		this.score = type.score;
		this.specialType = type.specialType;
		// Each object gets its own animation instance, so objects of the same type can be at
		// different frames.
		if (type.anim != null) {
			anim = new CAnimObject(type.anim, gameLoop.mainGame);
		}

	}

	/**
	 * Drops the animation references before clearing the lists and puts the scroll back to zero.
	 */
	static void reset() {
		xOffset = 0.0f;
		yOffset = 0.0f;

		for (CJumpObject object : jumpObjects) {
			object.anim = null;
		}
		for (CJumpObject object : jumpObjectsBack) {
			object.anim = null;
		}
		for (CJumpObject object : jumpObjectsLastBack) {
			object.anim = null;
		}
		jumpObjects.clear();
		removeJumpObjects.clear();
		jumpObjectsBack.clear();
		removeJumpObjectsBack.clear();
		jumpObjectsLastBack.clear();
		removeJumpObjectsLastBack.clear();

	}

	static void updateObjectList(float time, Vector<CJumpObject> jumplist,
			Vector<CJumpObject> removeJumplist) {

		for (CJumpObject object : jumplist) {

			// The dip phase grows by 10 rad per second and ends at pi, so a dip lasts about 0.31
			// s; draw adds 20 * sin(phase), moving the sprite down by up to 20 units at mid-dip
			// and back.
			if (object.downAngle != -1.0f) {
				object.downAngle += 10 * time;
				if (object.downAngle >= Math.PI) {
					object.downAngle = -1.0f;
				}
			}

			tmpVec.X = object.pos.X + xOffset * object.xMoveScale;
			tmpVec.Y = object.pos.Y + yOffset * object.yMoveScale;

			// Objects more than 500 units below the bottom of the screen are queued for removal
			// and skip the rest of the update.
			if (tmpVec.Y > gameLoop.mainGame.screenSize.Height + 500) {
				removeJumplist.add(object);
				continue;
			}

			if (object.anim != null) {

				// Animations only advance while the object lies within 256 units above or below
				// the visible area.
				if (tmpVec.Y < gameLoop.mainGame.screenSize.Height + 256
						&& (tmpVec.Y + object.anim.getTexture().Height) > -256) { 
	
					object.anim.update(time);
					if (object.type.jumpType == JumpType.item1
							|| object.type.jumpType == JumpType.item2) {

						// Items replay animation 1 every 0.7 s while they are near the screen.
						object.nextAnimTime -= time;
						if (object.nextAnimTime <= 0.0f) {
							object.anim.play(1);
							object.nextAnimTime = 0.7f;
						}
					}
			
				}
				 
			}

			if (object.specialType != 0) {

				// Specials spin their whirl at 5 rad per second in the negative direction.
				object.rotation += -5 * time;
				if (object.rotation >= (float) (Math.PI * 2)) {
					object.rotation -= (float) (Math.PI * 2);
				}
			}

			// moving
			if (object.type.jumpType == JumpType.platformleft
					|| object.type.jumpType == JumpType.platformright
					|| object.type.jumpType == JumpType.enemy2) {

				// Moving objects travel 100 units per second and reverse at xMaxMove and xMinMove,
				// snapping to the bound so they never pass it.
				if (object.moveXUp) {
					object.pos.X += time * 100;
					object.clipRect.X = (int) object.pos.X
							+ object.type.clipRect.X;
					if (object.pos.X >= object.xMaxMove) {
						object.pos.X = object.xMaxMove;
						object.clipRect.X = object.xMaxMove
								+ object.type.clipRect.X;
						object.moveXUp = false;
					}

				} else {
					object.pos.X -= time * 100;
					object.clipRect.X = (int) object.pos.X
							+ object.type.clipRect.X;
					if (object.pos.X <= object.xMinMove) {
						object.pos.X = object.xMinMove;
						object.clipRect.X = object.xMinMove
								+ object.type.clipRect.X; // move x
						object.moveXUp = true;
					}
				}
			}

			if (object.type.jumpType == JumpType.enemy1
					|| object.type.jumpType == JumpType.enemy2) {
				if (object.isThere) {
					// Do nothing
				} else {

					// hit enemy jumps up once, then falls down
					if (object.angle <= (float) Math.PI) {
						// With angle rising 10 rad per second, the enemy climbs to 80 units above
						// jumpStartPos at angle pi/2 and is back at that height at pi, about 0.31
						// s in; after that it falls at 1000 units per second.
						object.pos.Y = object.jumpStartPos.Y - 80
								* FloatMath.sin(object.angle);
						object.clipRect.Y = (int) object.pos.Y
								+ object.type.clipRect.Y;
						object.angle += time * 10;
					} else {
						object.pos.Y += time * 1000;
						object.clipRect.Y = (int) object.pos.Y
								+ object.type.clipRect.Y;

					}

				}
			} else if (object.platformType == PlatformType.noJump
					|| object.type.jumpType == JumpType.peak) {
				// Platforms that cannot be jumped on, and peaks, drop at 1000 units per second
				// once isThere is cleared.
				if (object.isThere) {
					// Do nothing
				} else {
					object.pos.Y += time * 1000;
					object.clipRect.Y = (int) object.pos.Y
							+ object.type.clipRect.Y;
				}
			}

			if (object.specialType != 0
					|| object.type.jumpType == JumpType.item1
					|| object.type.jumpType == JumpType.item2) {

				if (object.specialType != 0) {
					if (object.userData == 0) { // Not Collect yet
						
						switch (object.specialType) {
						case SpecialType.doubleScore:
							isDoubleScoreSpecialInList = true;
							break;
						case SpecialType.flight:
							isFlightSpecialInList = true;
							break;
						case SpecialType.magnet:
							isMagnetSpecialInList = true;
							break;
						case SpecialType.shield:
							isShieldSpecialInList = true;
							break;
						case SpecialType.superSpeed:
							isSuperSpeedSpecialInList = true;
							break;
						default:
							break;
						}
					}

				} else {

					// Magnet pull on items: with item-to-player distance d, the weight is 1000 - d
					// clamped to 100..1000, so at d = 300 the step is magnedStrenght * time * 700,
					// and from d = 900 onward it stays at 100; the scaled unit vector is then
					// taken off the item's position, moving it toward the player.
					if (gameLoop.player.magnedTime > 0) {

						Vector2.Sub(object.pos, gameLoop.player.pos, tmpVec);

						// Weight
						float lenght = tmpVec.Length();
						tmpVec.Normalize();
						lenght = MathHelper.Clamp(1000 - lenght, 100, 1000);
						tmpVec.Mul(gameLoop.player.magnedStrenght * time
								* lenght);

						Vector2.Sub(object.pos, tmpVec);

						object.clipRect.X = (int) object.pos.X
								+ object.type.clipRect.X;
						object.clipRect.Y = (int) object.pos.Y
								+ object.type.clipRect.Y;
						// detach from platform
						object.platform = null;
					}
				}

				// move with platform
				if (object.platform != null) {
					// Riding items follow their platform, so the platform's sideways movement and
					// falls carry them along.
					object.pos.X = object.addPos.X + object.platform.pos.X;
					object.pos.Y = object.addPos.Y + object.platform.pos.Y;

					object.clipRect.X = (int) (object.type.clipRect.X + object.pos.X);
					object.clipRect.Y = (int) (object.type.clipRect.Y + object.pos.Y);
				}

			}

		}

		// Remove objects
		for (CJumpObject object : removeJumplist) {
			object.anim = null;
			jumplist.remove(object);
		}
		removeJumplist.clear();

	}

	/**
	 * The flags are cleared first, so after this pass they report only specials still uncollected
	 * in the lists.
	 */
	final static void update(float time) {

		isDoubleScoreSpecialInList = false;
		isShieldSpecialInList = false;
		isMagnetSpecialInList = false;
		isFlightSpecialInList = false;
		isSuperSpeedSpecialInList = false;

		updateObjectList(time, jumpObjects, removeJumpObjects);
		updateObjectList(time, jumpObjectsBack, removeJumpObjectsBack);
		updateObjectList(time, jumpObjectsLastBack, removeJumpObjectsLastBack);
		
	}

	
	
	static void drawObjectList(Color defaultSceneColor, Vector<CJumpObject> jumplist)
	{
		for (CJumpObject object : jumplist) {
			// visible ?
				if (object.isVisible) {

					tmpVec.X = object.pos.X + xOffset * object.xMoveScale;
					tmpVec.Y = object.pos.Y + yOffset * object.yMoveScale;

					// if is down
					if (object.downAngle != -1.0f) {
						tmpVec.Y += 20 * FloatMath.sin(object.downAngle);
					} else if (object.platform != null
							&& object.platform.downAngle != -1.0f) {
						// if parent plattform is down  
						tmpVec.Y += 20 * FloatMath.sin(object.platform.downAngle);
						
					}

					if (object.anim != null) {

						// Same 256-unit margin as in update; animated objects outside it are not
						// drawn.
						if (tmpVec.Y < gameLoop.mainGame.screenSize.Height + 256
								&& (tmpVec.Y + object.anim.getTexture().Height)  > -256) {

							if (object.type.jumpType == JumpType.enemy2) {
								// flip enemy by move direction
								if (object.moveXUp) {
									gameLoop.spriteBatch
											.Draw(object.anim.getTexture(),
													tmpVec,
													null,
													defaultSceneColor,
													0,
													Vector2.Zero,
													1,
													SpriteEffects.FlipHorizontally,
													0);
								} else {
									gameLoop.spriteBatch.Draw(
											object.anim.getTexture(), tmpVec,
											null, defaultSceneColor, 0, Vector2.Zero,
											1, SpriteEffects.None, 0);
								}

							} else {

								if (object.specialType != 0
										|| object.type.jumpType == JumpType.item1
										|| object.type.jumpType == JumpType.item2) {

									// The glow is centred on the sprite: its top-left corner plus
									// half the texture size.
									tmpVec2.X = tmpVec.X
											+ object.anim.getTexture().halfWidth;
									tmpVec2.Y = tmpVec.Y
											+ object.anim.getTexture().halfHeight;

									// The blend mode is chosen at Begin, so the batch is ended and
									// reopened as additive in immediate mode for the glow, then
									// ended and reopened with defaults before the sprite itself.
									gameLoop.spriteBatch.End();
									gameLoop.spriteBatch.Begin(
											SpriteSortMode.Immediate,
											BlendState.Additive);
									// Specials get the rotating whirl and items the fixed glow.
									if (object.specialType != 0) {
										gameLoop.spriteBatch
												.Draw(gameLoop.whirl2Texture,
														tmpVec2, null,
														defaultSceneColor,
																object.rotation,
																gameLoop.whirl2Origin,
																1,
																SpriteEffects.None,
																0);
									} else {
										gameLoop.spriteBatch.Draw(
												gameLoop.itemGlow, tmpVec2, null,
												defaultSceneColor, 0,
												gameLoop.itemGlowOrigin,
												1,
												SpriteEffects.None,
												0);
									}

									gameLoop.spriteBatch.End();
									gameLoop.spriteBatch.Begin();
								}

								gameLoop.spriteBatch.Draw(
										object.anim.getTexture(), tmpVec,defaultSceneColor);
								

							}
						}
					} else {

						// Here the screen-range test only decides whether the glow is drawn; the
						// base image below is drawn for every visible object.
						if (tmpVec.Y < gameLoop.mainGame.screenSize.Height + 256
								&& (tmpVec.Y + object.image.Height) > -256
								&& (object.specialType != 0
									|| object.type.jumpType == JumpType.item1
									|| object.type.jumpType == JumpType.item2)) {

							tmpVec2.X = tmpVec.X + object.image.halfWidth;
							tmpVec2.Y = tmpVec.Y + object.image.halfHeight;
							gameLoop.spriteBatch.End();
							gameLoop.spriteBatch.Begin(
									SpriteSortMode.Immediate,
									BlendState.Additive);
							if (object.specialType != 0) {
								gameLoop.spriteBatch
										.Draw(gameLoop.whirl2Texture,
												tmpVec2, null,
												defaultSceneColor, object.rotation,
												gameLoop.whirl2Origin, 1,
												SpriteEffects.None, 0);
							} else {
								gameLoop.spriteBatch.Draw(
										gameLoop.itemGlow, tmpVec2, null,
										defaultSceneColor, 0,
										gameLoop.itemGlowOrigin, 1,
										SpriteEffects.None, 0);
							}

							gameLoop.spriteBatch.End();
							gameLoop.spriteBatch.Begin();
						}

						gameLoop.spriteBatch.Draw(object.image, tmpVec,defaultSceneColor);
						// The checkpoint platform prints its userData 55 units below its top,
						// centred on x = 768 by subtracting half the measured text width.
						if (object.type == gameLoop.platformCheckPoint) {
							String m = Integer
									.toString((int) object.userData);
							tmpVec.Y += 55;
							tmpVec.X = 768 - gameLoop.mainGame.stdFont.MeasureString(m).X / 2;

							gameLoop.spriteBatch.DrawString(gameLoop.mainGame.stdFont,
									m, tmpVec,defaultSceneColor);
						}

					}

				}
			}
		
	}
	/**
	 * Layers are drawn from farthest to nearest, so front objects cover those behind them.
	 */
	static void draw(Color defaultSceneColor) {

		drawObjectList(defaultSceneColor, jumpObjectsLastBack);
		drawObjectList(defaultSceneColor,jumpObjectsBack);
		drawObjectList(defaultSceneColor,jumpObjects);
		
	}

}
