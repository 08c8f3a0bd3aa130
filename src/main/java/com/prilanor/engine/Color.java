package com.prilanor.engine;

/**
 * A colour with premultiplied alpha, 0..255 a channel: (128, 128, 128, 128) draws at half strength.
 */
public class Color {
	public static final Color White = new Color(255, 255, 255, 255);

	public int R;
	public int G;
	public int B;
	public int A;

	public Color() {
	}

	public Color(Color c) {
		this(c.R, c.G, c.B, c.A);
	}

	public Color(int r, int g, int b, int a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}
}
