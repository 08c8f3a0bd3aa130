/*
 * A mutable 2D float vector; operations change it or an out argument in place.
 */
package com.prilanor.engine;

public class Vector2 {
	/**
	 * SpriteBatch uses it as the default origin, so changing its fields would shift every such
	 * draw.
	 */
	public static final Vector2 Zero = new Vector2();

	public float X;
	public float Y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		X = x;
		Y = y;
	}

	public float Length() {
		return (float) Math.sqrt(X * X + Y * Y);
	}

	/**
	 * A zero vector stays zero.
	 */
	public void Normalize() {
		float length = Length();
		if (length > 0) {
			X /= length;
			Y /= length;
		}
	}

	public void Mul(float f) {
		X *= f;
		Y *= f;
	}

	/**
	 * out = a - b.
	 */
	public static void Sub(Vector2 a, Vector2 b, Vector2 out) {
		out.X = a.X - b.X;
		out.Y = a.Y - b.Y;
	}

	/**
	 * a -= b.
	 */
	public static void Sub(Vector2 a, Vector2 b) {
		a.X -= b.X;
		a.Y -= b.Y;
	}
}
