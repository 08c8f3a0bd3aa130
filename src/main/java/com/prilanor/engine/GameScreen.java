/*
 * A game screen: loads content, updates by elapsed time, draws with a scene colour.
 */
package com.prilanor.engine;

public interface GameScreen {
	void draw(Color defaultSceneColor);

	void update(float time);

	void LoadContent(ContentManager Content);
}
