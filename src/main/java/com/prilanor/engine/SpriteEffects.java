/*
 * Sprite mirroring: FlipHorizontally mirrors the image within its drawn width.
 */
package com.prilanor.engine;

public enum SpriteEffects {
	None, FlipHorizontally
}
