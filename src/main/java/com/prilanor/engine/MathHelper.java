/*
 * Float clamp, min and max; Clamp gives min below the range and max above it.
 */
package com.prilanor.engine;

public class MathHelper {
	public static float Clamp(float value, float min, float max) {
		return value < min ? min : (value > max ? max : value);
	}

	public static float Min(float a, float b) {
		return Math.min(a, b);
	}

	public static float Max(float a, float b) {
		return Math.max(a, b);
	}
}
