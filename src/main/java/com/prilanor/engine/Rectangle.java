package com.prilanor.engine;

/**
 * An area in native units. Right and bottom edges are outside it.
 */
public class Rectangle {
	public int X;
	public int Y;
	public int Width;
	public int Height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}

	public boolean Intersects(Rectangle r) {
		return r.X < X + Width && X < r.X + r.Width && r.Y < Y + Height && Y < r.Y + r.Height;
	}

	public boolean Intersects(Vector2 v) {
		return Intersects(v.X, v.Y);
	}

	public boolean Intersects(float x, float y) {
		return x >= X && x < X + Width && y >= Y && y < Y + Height;
	}
}
