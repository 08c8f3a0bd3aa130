package com.prilanor.engine;

public interface GameListener {
	void Update(float time);

	void Draw();

	void LoadContent(ContentManager Content);

	/**
	 * Called when the back buffer is made anew after LoadContent, e.g. on a new view size.
	 */
	void newSufaceCreated();
}
