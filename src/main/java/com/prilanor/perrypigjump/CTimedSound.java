package com.prilanor.perrypigjump;

import com.prilanor.engine.CSound;

/**
 * A sound that plays again only when minTime seconds have passed since it last played.
 */
public class CTimedSound {
	CSound sound;
	float minTime;
	float time = Float.MAX_VALUE;

	public CTimedSound(CSound snd) {
		sound = snd;
	}

	void play() {
		if (time >= minTime) {
			sound.play();
			time = 0;
		}
	}

	void update(float dt) {
		time += dt;
	}
}
