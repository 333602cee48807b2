/*
 * ShapeFormat2 is a view over one DrawingElement that holds no property values of its own: each
 * getter and setter reads or writes one numeric key on that shape, converting units on the way.
 * Keys read with shape.get are converted from 16.16 fixed point by dividing by 65536, or from EMUs
 * by dividing by 12700, the number of EMUs per point. Setters apply the reverse conversions
 * through UnitConverter2 and PictureHolder. Three helper objects for fill, text flow and frame are
 * built on first request and cached in fields, so later calls return the same instance.
 */
package app.layout;

import app.core.UnitConverter2;

/**
 * Exposes the format properties of a drawing element.
 */
public final class ShapeFormat2 extends LayoutProperties {
	/**
	 * Built by getFillPaint the first time it runs on a special shape, then returned again on
	 * later calls.
	 */
	public ShapeWrapper2 pictureFormat;

	/**
	 * Built lazily by getTextFlow and reused afterwards.
	 */
	public StyleAccessor textFrame;

	/**
	 * Built lazily by getFrame and reused afterwards.
	 */
	public CharacterProperties fillFormat;

	/**
	 * Every property access in this class goes to this shape, so changes made here show up through
	 * any other view of the same element.
	 */
	public DrawingElement shape;

	/**
	 * Initializes a new instance of the ShapeFormat2 class.
	 * @param drawingElement the underlying shape this format represents
	 */
	public ShapeFormat2(DrawingElement drawingElement) {
		this.shape = drawingElement;
	}

	@Override
	public final void setIndentLevel(int row) {
		shape.set(4125, row);
	}

	@Override
	public final double getBottomMargin() {
		// The stored 16.16 fixed-point value is scaled first (32768 becomes 0.5) and then
		// converted to a percentage by PictureHolder.
		return PictureHolder.escherContrastToPercent(((Integer) shape.get(0x108)).intValue() / 65536.0);
	}

	@Override
	public final void setBorderIndex(int border) {
		shape.set(135, border);
	}

	@Override
	public final double getRightMargin() {
		// The value is stored as 16.16 fixed point, so 65536 reads as 1.0 and 98304 reads as 1.5.
		return ((Integer) shape.get(257)).intValue() / 65536.0;
	}

	@Override
	public final void setColorIndex(int column) {
		// This goes through setProperty, so a negative column stores the shape's fallback for this
		// key instead of the negative number.
		setProperty(0x1020, column);
	}

	@Override
	public final double getTopMargin() {
		return ((Integer) shape.get(258)).intValue() / 65536.0;
	}

	@Override
	public final void setDashIndex(int pDepth) {
		setProperty(0x101F, pDepth);
	}

	@Override
	public final double getLeftMargin() {
		return ((Integer) shape.get(259)).intValue() / 65536.0;
	}

	@Override
	public final void setHeightValue(double anchor, boolean pIntegral) {
		DrawingElement element = this.shape;
		// validateShape checks and converts the anchor before it is stored. The "height" label is
		// passed along so it can name the dimension.
		element.set(0x1024, BoundsCalculator3.validateShape(element, anchor, pIntegral, "height"));
	}

	@Override
	public final double getVerticalOffset() {
		return ((Integer) shape.get(256)).intValue() / 65536.0;
	}

	@Override
	public final void setWidthValue(double anchor, boolean pIntegral) {
		DrawingElement element = this.shape;
		element.set(0x1023, BoundsCalculator3.validateShape(element, anchor, pIntegral, "width"));
	}

	@Override
	public final boolean isGrouped() {
		return (Boolean) shape.get(0x02BC);
	}

	/**
	 * Sets the property; a negative value is replaced by the fallback value
	 */
	public final void setProperty(int key, int value) {
		// For example, setDashIndex(-1) stores the fallback for key 0x101F, while 0 and positive
		// values are stored unchanged.
		int resolved = value < 0 ? ((Integer) shape.getFallbackValue(key)).intValue() : value;
		shape.set(key, resolved);
	}

	@Override
	public final boolean isLocked() {
		return (Boolean) shape.get(0xBE);
	}

	@Override
	public final int getOrientation() {
		return (Integer) shape.get(0x1000);
	}

	@Override
	public final boolean isActive() {
		return (Boolean) shape.get(0x13D);
	}

	@Override
	public final boolean isEnabled() {
		// This reads through the attribute collection with getOrDefault, unlike most getters here,
		// which call shape.get directly.
		return (Boolean) shape.getAttributes().getOrDefault(0x03BE);
	}

	@Override
	public final double getWidth() {
		// The raw value is divided by 12700, so a stored 25400 reads as 2.0.
		return ((Integer) shape.get(0x84)).intValue() / 12700.0;
	}

	@Override
	public final double getHeight() {
		return ((Integer) shape.get(0x81)).intValue() / 12700.0;
	}

	@Override
	public final double getRotation() {
		return ((Integer) shape.get(0x83)).intValue() / 12700.0;
	}

	@Override
	public final double getScaleX() {
		return ((Integer) shape.get(0x82)).intValue() / 12700.0;
	}

	@Override
	public final int getStyleIndex() {
		return (Integer) shape.get(0x88);
	}

	@Override
	public final String getName() {
		return (String) shape.getAttributes().getOrDefault(0x0380);
	}

	/**
	 * Returns the fill paint, or null when the shape does not support one
	 */
	@Override
	public final ShapeWrapper2 getFillPaint() {
		// A non-special shape returns null and caches nothing, so a later call on the same shape
		// checks again.
		if (!shape.isSpecial()) {
			return null;
		}

		if (pictureFormat == null) {
			pictureFormat = new ShapeWrapper2(shape);
		}

		return pictureFormat;
	}

	@Override
	public final double getOpacity() {
		return ((Integer) shape.get(0x04)).intValue() / 65536.0;
	}

	@Override
	public final boolean isDashed() {
		return (Boolean) shape.get(0x23E);
	}

	@Override
	public final int getLineCount() {
		return (Integer) shape.getAttributes().getOrDefault(4155);
	}

	@Override
	public final int getColumnCount() {
		return (Integer) shape.get(0x85);
	}

	@Override
	public final CharacterProperties getFrame() {
		if (fillFormat == null) {
			fillFormat = new CharacterProperties(shape);
		}

		return fillFormat;
	}

	@Override
	public final String getTitle() {
		return (String) shape.getAttributes().getOrDefault(4157);
	}

	@Override
	public final boolean isVisible() {
		return (Boolean) shape.get(0x03B4);
	}

	@Override
	public final boolean isFixed() {
		// The result comes from combining the line count with the boolean stored at key 0xF1,
		// using CssUtil.isSupportedId.
		return CssUtil.isSupportedId(getLineCount(), (Boolean) shape.get(0xF1));
	}

	@Override
	public final void setTitle(String value) {
		shape.getAttributes().setLocal(897, value);
	}

	@Override
	public final void setFixed(boolean value) {
		shape.set(0x78, value);
	}

	@Override
	public final void setOpacity(double value) {
		// The percentage is converted by PictureHolder and then stored as 16.16 fixed point.
		shape.set(0x109, UnitConverter2.toFixed16(PictureHolder.percentToOffset(value)));
	}

	@Override
	public final void setRotation(double value) {
		shape.set(0x108, UnitConverter2.toFixed16(PictureHolder.percentToScale(value)));
	}

	@Override
	public final void setDashed(boolean value) {
		// Key 0xBE is the one isLocked reads.
		shape.set(0xBE, value);
	}

	@Override
	public final void setLineCount(int value) {
		shape.set(0x1000, value);
	}

	@Override
	public final void setWidth(double value) {
		// The value is converted by UnitConverter2.toEmu before it is stored at the key that
		// getWidth reads.
		shape.set(0x84, UnitConverter2.toEmu(value));
	}

	@Override
	public final void setHeight(double value) {
		shape.set(0x81, UnitConverter2.toEmu(value));
	}

	@Override
	public final void setLeftMargin(double value) {
		shape.set(0x83, UnitConverter2.toEmu(value));
	}

	@Override
	public final void setScaleX(double value) {
		shape.set(0x82, UnitConverter2.toEmu(value));
	}

	@Override
	public final void setStyleIndex(int value) {
		shape.set(0x88, value);
	}

	@Override
	public final void setName(String value) {
		shape.getAttributes().setLocal(0x0380, value);
	}

	@Override
	public final void setBottomMargin(double margin) {
		// toFixed16 stores the margin as 16.16 fixed point.
		shape.set(4, UnitConverter2.toFixed16(margin));
	}

	@Override
	public final void setColumnCount(int value) {
		shape.set(0x85, value);
	}

	@Override
	public final StyleAccessor getTextFlow() {
		if (textFrame == null) {
			textFrame = new StyleAccessor(shape);
		}

		return textFrame;
	}

	@Override
	public final int getShapeType() {
		return (Integer) shape.get(4126);
	}

	@Override
	public final int getRowCount() {
		return (Integer) shape.get(4125);
	}

	@Override
	public final String getDescription() {
		return (String) shape.getAttributes().getOrDefault(897);
	}

	@Override
	public final int getSpanCount() {
		return (Integer) shape.get(0x1020);
	}

	@Override
	public final boolean isSelected() {
		// The flag is read from the root ancestor, not from this shape, so every shape under the
		// same root reports the same value.
		return (Boolean) shape.findRootAncestor().get(0x78);
	}

	@Override
	public final int getDepth() {
		return (Integer) shape.get(0x101F);
	}

	@Override
	public final boolean isPrinted() {
		return (Boolean) shape.get(0x13E);
	}

	@Override
	public final int getZIndex() {
		return (Integer) shape.get(135);
	}

	@Override
	public final double getCenterY() {
		// The 16.16 value at key 0x109 is scaled to a double and then passed to
		// PictureHolder.brightnessToUnit.
		return PictureHolder.brightnessToUnit(((Integer) shape.get(0x109)).intValue() / 65536.0);
	}

	@Override
	public final void setDepth(int value) {
		shape.set(4126, value);
	}
}
