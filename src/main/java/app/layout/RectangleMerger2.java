/*
 * Grows a rectangle toward another by adjusting its top first, then feeding that result into the
 * left adjustment.
 */
package app.layout;

import app.core.Rect2;

/**
 * Rectangle arbiter.
 */
public final class RectangleMerger2 extends GrowDirection {

	@Override
	public final Rect2 grow(Rect2 rect, Rect2 other) {
		rect = adjustTop(rect, other);
		return adjustLeft(rect, other);
	}
}
