/*
 * Returns rc shifted by dx and dy, with its size replaced by width and height.
 */
package app.layout;

import app.core.Rect2;

public final class OffsetRectTransform extends LayoutAlignment {
	@Override
	public final Rect2 adjustBounds(float dx, float dy, float width,
			float height, Rect2 rc) {
		return new Rect2(rc.getLeft() + dx, rc.getTop() + dy, width, height);
	}
}
