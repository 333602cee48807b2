/*
 * Abstract contract for a layout object's properties: margins, size, scale, rotation, opacity,
 * row, column and line counts, style indices and state flags. Every member is abstract and the
 * class holds no state, so subclasses supply all storage and behaviour. Some values are read-only
 * here, with a getter and no setter.
 */
package app.layout;

public abstract class LayoutProperties {
	public abstract boolean isVisible();

	public abstract double getRightMargin();

	public abstract int getOrientation();

	public abstract String getTitle();

	public abstract double getTopMargin();

	public abstract double getScaleX();

	public abstract void setName(String p0);

	public abstract int getSpanCount();

	public abstract void setIndentLevel(int p0);

	public abstract int getColumnCount();

	public abstract void setScaleX(double p0);

	public abstract CharacterProperties getFrame();

	public abstract void setBottomMargin(double p0);

	/**
	 * Width has two setters: this one takes an extra boolean whose meaning each implementation
	 * defines, while setWidth takes only the value.
	 */
	public abstract void setWidthValue(double p0, boolean p1);

	public abstract void setStyleIndex(int p0);

	public abstract int getDepth();

	/**
	 * isPrinted, isVisible, isEnabled, isActive and isLocked are separate flags; nothing in this
	 * contract ties one to another.
	 */
	public abstract boolean isPrinted();

	public abstract StyleAccessor getTextFlow();

	public abstract String getDescription();

	public abstract String getName();

	public abstract boolean isGrouped();

	public abstract void setDashed(boolean p0);

	public abstract boolean isEnabled();

	public abstract boolean isActive();

	public abstract void setBorderIndex(int p0);

	public abstract void setTitle(String p0);

	public abstract double getHeight();

	public abstract void setDepth(int p0);

	public abstract int getRowCount();

	/**
	 * Rotation is a plain double; this contract fixes no unit or range for it.
	 */
	public abstract double getRotation();

	public abstract boolean isDashed();

	public abstract boolean isFixed();

	public abstract void setOpacity(double p0);

	public abstract boolean isSelected();

	public abstract double getLeftMargin();

	public abstract int getShapeType();

	public abstract double getOpacity();

	public abstract void setRotation(double p0);

	public abstract ShapeWrapper2 getFillPaint();

	public abstract int getStyleIndex();

	public abstract void setWidth(double p0);

	public abstract void setHeight(double p0);

	public abstract void setLeftMargin(double p0);

	public abstract void setDashIndex(int p0);

	public abstract int getLineCount();

	public abstract void setColorIndex(int p0);

	public abstract void setFixed(boolean p0);

	public abstract boolean isLocked();

	public abstract double getBottomMargin();

	public abstract void setLineCount(int p0);

	public abstract double getCenterY();

	public abstract void setColumnCount(int p0);

	/**
	 * The z-index can only be read here, unlike depth, which also has setDepth.
	 */
	public abstract int getZIndex();

	/**
	 * Takes a boolean after the value, like setWidthValue.
	 */
	public abstract void setHeightValue(double p0, boolean p1);

	/**
	 * No setVerticalOffset exists.
	 */
	public abstract double getVerticalOffset();

	public abstract double getWidth();
}
