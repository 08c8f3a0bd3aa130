/*
 * Blend modes for SpriteBatch: AlphaBlend paints over, Additive adds colours.
 */
package com.prilanor.engine;

public enum BlendState {
	AlphaBlend, Additive
}
