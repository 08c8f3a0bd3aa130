package com.prilanor.engine;

public interface GameListener {
	void Update(float time);

	void Draw();

	void LoadContent(ContentManager Content);

	/**
	 * For an engine whose surface loses the loaded textures. A Canvas back buffer loses none, so a
	 * new view size only makes the back buffer anew and this is not called.
	 */
	void newSufaceCreated();
}
