/*
 * Holds one jump-object kind: platform and jump type codes, its own copy of the clip rectangle, a
 * texture, a coin animation, and a minimum X derived from the clip width.
 */
package com.prilanor.perrypigjump;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture2D;

public class CJumpObjectType {
	int specialType;
	Texture2D textureFrames[]; 
	float jumpSpeed;
	int platformType;
	int jumpType;
	Rectangle clipRect;
	public int minX;
	int score;
	CAnimObject anim;
	Texture2D texture;
	
	public CJumpObjectType(int platType,int jType, Rectangle cliprect, Texture2D tex, CAnimObject coinAnim) {
		jumpSpeed=1.0f;
		platformType = platType;
		jumpType=jType;
		clipRect = new Rectangle(cliprect.X,cliprect.Y,cliprect.Width,cliprect.Height);
		texture =tex;
		// A clip width of 128 gives 192, and a width of 200 gives 120.
		minX = 192-(cliprect.Width-128);
		anim = coinAnim;
	}
}
