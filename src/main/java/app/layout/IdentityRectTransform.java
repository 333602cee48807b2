/*
 * A grow step that returns the first rectangle unchanged and ignores the second.
 */
package app.layout;

import app.core.Rect2;

public final class IdentityRectTransform extends GrowDirection {
	@Override
	public final Rect2 grow(Rect2 rc, Rect2 other) {
		return rc;
	}
}
