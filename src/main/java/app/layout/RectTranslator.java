/*
 * Positions a rectangle inside a container, measuring x1 from its left edge and y up from its
 * bottom edge.
 */
package app.layout;

import app.core.Rect2;

public final class RectTranslator extends AlignedLayoutBox {

	@Override
	public final Rect2 adjustBounds(
			float y,
			float x1,
			float height,
			float width,
			Rect2 container) {
		// Example: container left 10, bottom 100, with x1 5, y 20 and height 30, gives a rect at
		// (15, 50).
		return new Rect2(
				container.getLeft() + x1,
				container.getBottom() - y - height,
				width, height);
	}
	
}
