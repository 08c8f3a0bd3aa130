/*
 * A single reusable particle. An init overload resets its position, velocity, scale and age and
 * may attach an animation, and update advances it each frame and returns false once it is
 * finished. A positive maxLifeTime ends it by age; otherwise it lasts until its animation ends.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CParticle {

	float lifeTime;
	float maxLifeTime;
	float scale;
	float rotation;

	float vrotation;
	float vscale;

	Vector2 velocity;
	Vector2 vspeed;

	float fadeinTime;
	float curfadeinTime;

	Vector2 pos;
	Vector2 origin;

	Texture2D mTexture;
	Color sceneColor;
	/**
	 * init sets it true and update sets it false when the particle ends; the emitter fills slots
	 * where it is false.
	 */
	public boolean isThere;
	CAnimObject anim;

	GameActivity mGame;

	public CParticle(GameActivity game) {
		scale = 0.0f;
		vscale = 0.0f;
		vspeed = new Vector2(0, 0);
		isThere = false;
		pos = new Vector2();
		origin = new Vector2();
		velocity = new Vector2();
		sceneColor = new Color(Color.White);
		mGame = game;
	}

	public void init(Texture2D tex, Vector2 ipos, Vector2 vel) {
		init(tex, ipos, vel, 1.0f, 0.0f);
	}

	/**
	 * Initialises with the animation's current texture, then attaches the animation, because the
	 * texture overload clears anim.
	 */
	public void init(CAnimObject an,Vector2 ipos, Vector2 vel ) {
		init(an.getTexture(), ipos, vel, 1.0f, 0.0f);
		anim = an;
	}
	
	public void init(CAnimObject an,Vector2 ipos, Vector2 vel,float iscale, float imaxLifeTime) {
		init(an.getTexture(), ipos, vel, iscale, imaxLifeTime);
		anim = an;
	}

	public void init(Texture2D tex, Vector2 ipos, Vector2 vel, float iscale, float imaxLifeTime) {
		anim = null;
		mTexture = tex;
		pos.X = ipos.X;
		pos.Y = ipos.Y;
		origin.X = tex.halfWidth;
		origin.Y = tex.halfHeight;

		velocity.X = vel.X;
		velocity.Y = vel.Y;
		isThere = true;
		scale = iscale;
		lifeTime = 0;
		maxLifeTime = imaxLifeTime;
		rotation = 0;
	}

	public boolean update(float time) {

		lifeTime += time;
		if (curfadeinTime > 0)
			curfadeinTime -= time;

		if (anim != null) {
			anim.update(time);
		}

		// With no positive lifetime and no animation, update returns false before any movement
		// happens.
		if (maxLifeTime > 0) {
			if (lifeTime > maxLifeTime) {
				isThere = false;
				anim = null;
				return false;
			}
		} else {

			if (anim != null) {
				if (anim.isEnd()) {
					anim = null;
					isThere = false;
					return false;
				}
			} else {
				return false;
			}
		}

		if (vrotation != 0) {
			rotation += vrotation * time;

			// wrap rotation into [0, 2*PI)
			if (rotation >= 6.2831855f) {
				rotation = 0f;
			} else {
				if (rotation < 0f) {
					rotation = 6.2831855f;
				}
			}
		}

		if (vspeed.X != 0 || vspeed.Y != 0) {
			// Each step scales the velocity by 1 + vspeed*time; a vspeed.X of -1 at time 0.1 cuts
			// the X velocity by 10%.
			velocity.X += velocity.X * (vspeed.X * time);
			velocity.Y += velocity.Y * (vspeed.Y * time);
		}

		if (vscale != 0) {
			scale += vscale * time;
		}

		if (maxLifeTime > 0) {
			pos.X += velocity.X * time;
			pos.Y += velocity.Y * time;
		} else {
			// Without a lifetime, each step's movement is multiplied by age, so the particle
			// speeds up as it gets older.
			pos.X += velocity.X * lifeTime * time;
			pos.Y += velocity.Y * lifeTime * time;
		}

		return true;
	}

}
