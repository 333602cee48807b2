package app.layout;

import app.core.ObjectUtils;

/**
 * The duotone effect of a blip: a pair of colors, the first read into left and the second into
 * right. It reports type 11.
 */
public final class BorderPair2 extends TypedValue4 {

	public Paint2 left;

	public Paint2 right;

	public final Paint2 getLeft() {
		return this.left;
	}

	public final void setLeft(Paint2 left) {
		this.left = left;
	}

	public final Paint2 getRight() {
		return this.right;
	}

	public final void setRight(Paint2 right) {
		this.right = right;
	}

	@Override
	public final int getType() {
		return 11;
	}

	@Override
	public final boolean equals(Object other) {
		if (!super.equals(other)) {
			return false;
		}
		BorderPair2 pair = (BorderPair2) other;
		return ObjectUtils.equalsSafe(this.left, pair.left) && ObjectUtils.equalsSafe(this.right, pair.right);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}
}
