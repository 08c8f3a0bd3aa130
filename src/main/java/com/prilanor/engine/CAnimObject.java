package com.prilanor.engine;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Frames played at a frame rate. loops is how many times the frames run; -1 runs them forever. A
 * finished or stopped animation rests on its first frame.
 */
public class CAnimObject {
	public Texture2D[] texture;
	int count;
	float fps;
	int loops;

	int loopsLeft;
	float time;
	int frame;
	boolean playing;
	boolean end;
	GameActivity game;

	public CAnimObject(GameActivity game) {
		this.game = game;
	}

	/**
	 * Shares the frames of anim and starts from its playback state, then plays on its own.
	 */
	public CAnimObject(CAnimObject anim, GameActivity game) {
		this.game = game;
		texture = anim.texture;
		count = anim.count;
		fps = anim.fps;
		loops = anim.loops;
		loopsLeft = anim.loopsLeft;
		time = anim.time;
		frame = anim.frame;
		playing = anim.playing;
		end = anim.end;
	}

	public void init(Texture2D[] frames, int count, float fps, int loops) {
		texture = frames;
		this.count = count;
		this.fps = fps;
		this.loops = loops;
		play(loops);
	}

	/**
	 * Loads every PNG in the assets folder, in the order of their names (numbers by value).
	 */
	public void init(String folder, float fps, int loops) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			for (String file : game.getAssets().list(folder)) {
				if (file.endsWith(".png"))
					names.add(file.substring(0, file.length() - 4));
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot list " + folder, e);
		}
		Collections.sort(names, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
		Texture2D[] frames = new Texture2D[names.size()];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = game.Content.LoadManagedTexture2D(folder + "/" + names.get(i));
		}
		init(frames, frames.length, fps, loops);
	}

	public Texture2D getTexture() {
		return texture[frame];
	}

	public void update(float dt) {
		if (!playing)
			return;
		time += dt;
		while (playing && time >= 1 / fps) {
			time -= 1 / fps;
			frame++;
			if (frame >= count) {
				frame = 0;
				if (loopsLeft > 0 && --loopsLeft == 0) {
					playing = false;
					end = true;
				}
			}
		}
	}

	/**
	 * Plays from the first frame, times runs through the frames (-1 forever).
	 */
	public void play(int times) {
		loopsLeft = times;
		frame = 0;
		time = 0;
		playing = true;
		end = false;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
		frame = 0;
		time = 0;
	}

	public boolean isEnd() {
		return end;
	}
}
