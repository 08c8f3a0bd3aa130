package com.prilanor.perrypigjump;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

/**
 * A decoration for a platform: a type like the back-layer ones, nothing to touch, and its offset
 * from the platform's position.
 */
public class CStuff {
	CJumpObjectType type;
	Vector2 pos;

	public CStuff(Texture2D tex, int x, int y) {
		type = new CJumpObjectType(1, 0, new Rectangle(0, 0, 0, 0), tex, null);
		pos = new Vector2(x, y);
	}
}
