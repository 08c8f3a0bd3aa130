/*
 * Spawns and draws a fixed pool of ten particles with random velocity, position and scale between
 * configured bounds. init sets the ranges and clears the pool. The emitt overloads fill free
 * slots, gated until lastEmitt reaches deltaEmitt. update moves those timers forward and advances
 * live particles, and draw fades and renders them with the emitter's blend state. Because update
 * turns the emitter off when no particle is live, something must be emitted after init and before
 * the first update.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CParticleEmitter {
	static int maxDrops = 10;

	public boolean isThere;

	float emittTime;
	float lastEmitt;
	float deltaEmitt;

	float maxLifeTime;
	float fadeinTime;

	Texture2D texture;
	CAnimObject anim;
	/**
	 * Additive by default, and init resets it to additive, so any other blend must be set after
	 * init.
	 */
	BlendState blend;

	CPlayer isOnPlayer;
	int hookId = 0;
	float offsetX = 0;
	float offsetY = 0;
	Vector2 aPosition = new Vector2(0, 0);
	Vector2 bPosition = new Vector2(0, 0);
	Vector2 aVelocity = new Vector2(0, 0);
	Vector2 bVelocity = new Vector2(0, 0);
	Vector2 tempVector1 = new Vector2(0, 0);
	Vector2 tempVector2 = new Vector2(0, 0);
	Vector2 vspeed = new Vector2(0, 0);

	float minScale;
	float maxScale;

	float vrotation;
	float vscale;

	boolean dontFade = false;
	boolean emittAllParticles = false;
	public boolean noOffset = false;

	GameActivity mGame;

	/**
	 * The particles are created once here and reused; emitting only reinitialises free slots.
	 */
	CParticle drops[] = new CParticle[maxDrops];

	public CParticleEmitter(GameActivity game) {
		for (int i = 0; i < maxDrops; i++) {
			drops[i] = new CParticle(game);
		}
		mGame = game;
		blend = BlendState.Additive;
	}

	/**
	 * The texture overload runs first and clears anim, then the animation is stored; each emitted
	 * particle gets a new CAnimObject built from it.
	 */
	public void init(CAnimObject an,Vector2 apos, Vector2 bpos, 
			Vector2 avel, Vector2 bvel,
			float minscale, float maxscale, float imaxLifeTime, float emittTime, float deltaEmitt) {

		init(an.getTexture(),apos,bpos,avel,bvel,minscale,maxscale,imaxLifeTime,emittTime,deltaEmitt);
		anim = an;
	}

	public void init(Texture2D tex, Vector2 apos, Vector2 bpos, Vector2 avel, Vector2 bvel, float minscale,
			float maxscale, float imaxLifeTime, float emittTime, float deltaEmitt) {
		dontFade =false;
		noOffset = false;
		anim = null;
		blend = BlendState.Additive;
		vrotation = 0;
		vscale = 0.0f;
		vspeed.X = 0;
		vspeed.Y = 0;
		isOnPlayer = null;
		for (int i = 0; i < maxDrops; i++) {
			drops[i].isThere = false;
			drops[i].origin.X = tex.halfWidth;
			drops[i].origin.Y = tex.halfHeight;

		}

		maxLifeTime = imaxLifeTime;

		texture = tex;
		offsetX = 0;
		offsetY = 0;
		aPosition.X = apos.X;
		aPosition.Y = apos.Y;
		bPosition.X = bpos.X;
		bPosition.Y = bpos.Y;
		aVelocity.X = avel.X;
		aVelocity.Y = avel.Y;
		bVelocity.X = bvel.X;
		bVelocity.Y = bvel.Y;
		minScale = minscale;
		maxScale = maxscale;
		isThere = true;
		// Starting lastEmitt at deltaEmitt lets the first emit pass the gate at once.
		lastEmitt = deltaEmitt;
		this.emittTime = emittTime;
		this.deltaEmitt = deltaEmitt;
		fadeinTime = 0.0f;
	}

	/**
	 * Spawns at most one particle, at pos, in the first free slot; does nothing if the gate is
	 * closed or the pool is full.
	 */
	public void emitt(Vector2 pos) {
		float scale;
		emittAllParticles = false;
		if (!isThere)
			return;
		if (lastEmitt < deltaEmitt)
			return;
		lastEmitt = 0f;
		for (int i = 0; i < maxDrops; i++) {
			if (drops[i].isThere == false) {

				// Velocity lies between the truncated aVelocity and bVelocity.
				tempVector1.X = mGame.randomNext( (int) aVelocity.X, (int) bVelocity.X);
				tempVector1.Y = mGame.randomNext((int) aVelocity.Y, (int) bVelocity.Y);

				// Scale works in thousandths between minScale and maxScale: min 0.5, max 1.0 gives
				// randomNext(500, 1000), divided back to 0.5 up to 1.0.
				scale = mGame.randomNext( (int) (minScale * 1000), (int) (maxScale * 1000));
				scale /= 1000.0f;
				
				if(anim!=null){
					drops[i].init(new CAnimObject(anim,mGame), pos, tempVector1, scale, maxLifeTime);
					drops[i].curfadeinTime = drops[i].fadeinTime = fadeinTime;
				}else{
					drops[i].init(texture, pos, tempVector1, scale, maxLifeTime);
					drops[i].curfadeinTime = drops[i].fadeinTime = fadeinTime;
				}
				drops[i].vscale = vscale;
				drops[i].vrotation = vrotation;
				drops[i].vspeed.X = vspeed.X;
				drops[i].vspeed.Y = vspeed.Y;

				return;
			}
		}
	}

	public void emitt(int count) {
		int i;
		if (!isThere)
			return;
		if (lastEmitt < deltaEmitt)
			return;

		lastEmitt = 0f;

		// The count is capped at the pool size; if fewer slots are free, the extra passes find
		// none and spawn nothing.
		if (count > maxDrops)
			count = maxDrops;

		for (int n = 0; n < count; n++) {
			for (i = 0; i < maxDrops; i++) {
				if (drops[i].isThere == false) {

					// Min and max make the order of the bounds irrelevant; equal bounds skip
					// randomNext and keep the exact, untruncated value.
					if (aVelocity.X != bVelocity.X) {
						tempVector2.X = mGame.randomNext((int) MathHelper.Min(aVelocity.X, bVelocity.X),
								(int) MathHelper.Max(aVelocity.X, bVelocity.X));


					} else {
						tempVector2.X = aVelocity.X;
					}
					if (aVelocity.Y != bVelocity.Y) {
						tempVector2.Y = mGame.randomNext((int) MathHelper.Min(aVelocity.Y, bVelocity.Y),
								(int) MathHelper.Max(aVelocity.Y, bVelocity.Y));
						
					} else {
						tempVector2.Y = aVelocity.Y;
					}
					if (aPosition.X != bPosition.X) {

						tempVector1.X = mGame.randomNext((int) MathHelper.Min(aPosition.X, bPosition.X),
								(int) MathHelper.Max(aPosition.X, bPosition.X));

					} else {
						tempVector1.X = aPosition.X;
					}
					if (aPosition.Y != bPosition.Y) {

						tempVector1.Y = mGame.randomNext((int) MathHelper.Min(aPosition.Y, bPosition.Y),
								(int) MathHelper.Max(aPosition.Y, bPosition.Y));

					} else {
						tempVector1.Y = aPosition.Y;
					}

					float scale;
					if (minScale != maxScale) {
						// For example, scales 1.5 and 0.5 give randomNext(500, 1500) / 1000.
						scale = mGame.randomNext((int) (MathHelper.Min(minScale, maxScale) * 1000.0f),
								(int) (MathHelper.Max(minScale, maxScale) * 1000.0f)) / 1000.0f;
						
					} else {
						scale = minScale;
					}

					if (anim != null) {
						drops[i].init(new CAnimObject(anim,mGame), tempVector1, tempVector2, scale, maxLifeTime);
						drops[i].curfadeinTime = drops[i].fadeinTime = fadeinTime;
					} else {
						drops[i].init(texture, tempVector1, tempVector2, scale, maxLifeTime);
						drops[i].curfadeinTime = drops[i].fadeinTime = fadeinTime;
					}
					drops[i].vscale = vscale;
					drops[i].vrotation = vrotation;
					drops[i].vspeed.X = vspeed.X;
					drops[i].vspeed.Y = vspeed.Y;

					break;
				}
			}
		}
		emittAllParticles = false;
	}

	/**
	 * emitt(int) clears the flag at its end, so it is set afterwards and timed emitt() keeps
	 * sending full bursts.
	 */
	public void emittAll() {
		emitt(maxDrops);
		emittAllParticles = true;
	}

	/**
	 * Timed emission runs only while emittTime is positive and deltaEmitt has passed since the
	 * last burst; it sends one particle normally, or the full pool after emittAll.
	 */
	public void emitt() {
		if (!isThere)
			return;
		if (emittTime <= 0)
			return;
		if (lastEmitt < deltaEmitt)
			return;

		if (!emittAllParticles) {
			emitt(1);
		} else
			emittAll();

		lastEmitt = 0f;
	}

	public void update(float time) {
		if (!isThere)
			return;
		// emittTime counts down and lastEmitt counts up by the frame time; the gates in the emitt
		// overloads read both.
		emittTime -= time;
		lastEmitt += time;

		boolean noParticle = true;
		for (int i = 0; i < maxDrops; i++) {
			if (drops[i].isThere) {
				isThere = true;
				drops[i].update(time);
				noParticle = false;
			}
		}
		// With no live particle the emitter turns off, which stops further updates, draws and
		// emissions until init runs again.
		if (noParticle) {
			isThere = false;
		}
	}

	public void draw(Color defaultSceneColor) {
		if (!isThere)
			return;
		
		// Must be called between Begin and End: it ends the caller's batch, draws with its own
		// sort mode and blend, then starts a default batch again.
		mGame.spriteBatch.End();
		mGame.spriteBatch.Begin(SpriteSortMode.BackToFront, blend);
		
		for (int i = 0; i < maxDrops; i++) {
			if (drops[i].isThere) {
				drops[i].sceneColor.A = defaultSceneColor.A;
				if (drops[i].curfadeinTime > 0) {
					// During fade-in, alpha is scaled by the fraction elapsed: a fadeinTime of 0.5
					// with 0.25 left halves it.
					drops[i].sceneColor.A *= 1 - (drops[i].curfadeinTime
							/ drops[i].fadeinTime);
				} else {
					drops[i].sceneColor.A = defaultSceneColor.A;
					if (!dontFade && maxLifeTime > 0) {
						// After fade-in, alpha falls linearly over the lifetime: A 255, lifeTime
						// 1.5, fadeinTime 0.5 and maxLifeTime 2 give 255 - 127 = 128.
						drops[i].sceneColor.A -= (int) (drops[i].sceneColor.A
								* ((drops[i].lifeTime - drops[i].fadeinTime) / maxLifeTime));
					}
				}

				// The colour channels are set equal to alpha, so fading also darkens the additive
				// sprite.
				drops[i].sceneColor.R = drops[i].sceneColor.G = drops[i].sceneColor.B = drops[i].sceneColor.A;

				// offsetX and offsetY shift only where particles are drawn, not their stored
				// positions; init resets both to 0.
				if (noOffset == false) {

					tempVector1.X = drops[i].pos.X + offsetX;
					tempVector1.Y = drops[i].pos.Y + offsetY;

				} else {
					tempVector1.X = drops[i].pos.X;
					tempVector1.Y = drops[i].pos.Y;
				}
				if (drops[i].anim != null) {

					mGame.spriteBatch.Draw(drops[i].anim.getTexture(), tempVector1, 
							null, drops[i].sceneColor, 
							drops[i].rotation, drops[i].origin, drops[i].scale, 
							SpriteEffects.None, 0);

				} else {
					mGame.spriteBatch.Draw(drops[i].mTexture, tempVector1, 
							null, drops[i].sceneColor, 
							drops[i].rotation, drops[i].origin, drops[i].scale, 
							SpriteEffects.None, 0);
				}

			}
		}

		mGame.spriteBatch.End();
		mGame.spriteBatch.Begin();
		
	}
}
