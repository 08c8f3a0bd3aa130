package com.prilanor.engine;

/**
 * Sprites are drawn at once in call order, whatever the mode.
 */
public enum SpriteSortMode {
	Immediate, BackToFront, Texture
}
