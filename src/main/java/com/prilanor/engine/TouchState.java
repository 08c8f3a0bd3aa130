/*
 * Holds up to four touches of one frame as parallel flags and positions; states are copied with
 * set, so each one keeps its own Vector2 objects.
 */
package com.prilanor.engine;

/**
 * The touches of one frame, by pointer index, in native coordinates.
 */
public class TouchState {
	/**
	 * GameActivity.touch ignores pointers beyond this count.
	 */
	static final int MAX_TOUCHES = 4;

	public boolean[] isTouched = new boolean[MAX_TOUCHES];
	Vector2[] positions = new Vector2[MAX_TOUCHES];

	public TouchState() {
		for (int i = 0; i < MAX_TOUCHES; i++)
			positions[i] = new Vector2();
	}

	public boolean AnyTouch() {
		for (boolean touched : isTouched) {
			if (touched)
				return true;
		}
		return false;
	}

	public Vector2 Position(int i) {
		return positions[i];
	}

	/**
	 * Copies values rather than vectors, so later changes to other do not show here.
	 */
	void set(TouchState other) {
		for (int i = 0; i < MAX_TOUCHES; i++) {
			isTouched[i] = other.isTouched[i];
			positions[i].X = other.positions[i].X;
			positions[i].Y = other.positions[i].Y;
		}
	}
}
