/*
 * Loads a WAV sound effect from the assets into a SoundPool that every CSound shares, and plays it
 * unless sound is switched off.
 */
package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * A sound effect from the assets (path + ".wav"), played through one SoundPool for all sounds.
 */
public class CSound {
	/**
	 * The first CSound builds it and later ones reuse it; up to eight streams play at once.
	 */
	static SoundPool pool;

	GameActivity game;
	int soundId;

	public CSound(GameActivity game, String path) {
		this.game = game;
		if (pool == null) {
			pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(
					new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		}
		// A missing or unreadable file ends construction with a RuntimeException.
		try (AssetFileDescriptor fd = game.getAssets().openFd(path + ".wav")) {
			soundId = pool.load(fd, 1);
		} catch (Exception e) {
			throw new RuntimeException("cannot load sound " + path, e);
		}
	}

	public void play() {
		// noSound is checked at each call; the sound plays once at full volume and normal rate.
		if (!game.noSound)
			pool.play(soundId, 1, 1, 1, 0, 1);
	}
}
