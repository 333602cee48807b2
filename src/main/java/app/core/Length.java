/*
 * Holds two floats packed into one long, plus an int unit and a pinned flag. getWidth reads the
 * high half and getValue the low half. The pixel getters scale each of them by 96/72, so 36
 * becomes 48.
 */
package app.core;

public final class Length extends CompositeNode2 {

	public int unit = 0;
	public long packed = 0;
	public boolean pinned;

	public final boolean isPinned() { return pinned; }

	@Override
	public final void visitChildren(DocumentVisitor2 visitor) throws Exception {
		visitor.enterPage(this);
		super.visitChildren(visitor);
		visitor.exitPage(this);
	}

	public final float getWidth() { return FloatBits.unpackHighFloat(packed); }

	public final int getPixelSize() {
		return MathUtil.roundToInt((FloatBits.unpackHighFloat(packed) / 72.0) * 96.0);
	}

	public final int getUnit() { return unit; }

	public final long getPacked() { return packed; }

	public final int getPixels() { return MathUtil.roundToInt((getValue() / 72.0) * 96.0); }

	public final float getValue() { return Float.intBitsToFloat((int) packed); }

	/**
	 * The float unit is packed together with width, while the int unit field is set to 0 and
	 * pinned to false.
	 */
	public Length(float width, float unit) { this(FloatBits.packFloats(width, unit), 0, false); }

	public Length(long packed, int unit, boolean pinned) {
		this.packed = packed;
		this.unit = unit;
		this.pinned = pinned;
	}
}
