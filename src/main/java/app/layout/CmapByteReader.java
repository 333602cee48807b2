package app.layout;

import app.core.MathUtil;

/**
 * The manual layout of a chart element (c:manualLayout): position x and y, size width and height,
 * each read as a factor of the chart or as an edge according to its mode, and the layout target
 * (0 inner, 1 outer). Unset values hold MathUtil.UNSET. Modes default to 1 (factor) and the target
 * to 1 (outer), as in the file format.
 */
public final class CmapByteReader extends ExtendableElement implements Cloneable {
    public double x = MathUtil.UNSET;
    public double y = MathUtil.UNSET;
    public double width = MathUtil.UNSET;
    public double height = MathUtil.UNSET;
    public int xMode = 1;
    public int yMode = 1;
    public int widthMode = 1;
    public int heightMode = 1;
    public int layoutTarget = 1;

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y = value;
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
    }

    public final int getXMode() {
        return this.xMode;
    }

    public final void setXMode(int value) {
        this.xMode = value;
    }

    public final int getYMode() {
        return this.yMode;
    }

    public final void setYMode(int value) {
        this.yMode = value;
    }

    public final int getWidthMode() {
        return this.widthMode;
    }

    public final void setWidthMode(int value) {
        this.widthMode = value;
    }

    public final int getHeightMode() {
        return this.heightMode;
    }

    public final void setHeightMode(int value) {
        this.heightMode = value;
    }

    public final int getLayoutTarget() {
        return this.layoutTarget;
    }

    public final void setLayoutTarget(int value) {
        this.layoutTarget = value;
    }

    /**
     * True while none of x, y, width and height is set; such a layout leaves the element where
     * automatic layout puts it.
     */
    public final boolean isEmpty() {
        return MathUtil.isUnset(this.x) && MathUtil.isUnset(this.y)
                && MathUtil.isUnset(this.width) && MathUtil.isUnset(this.height);
    }

    public final CmapByteReader copy() {
        CmapByteReader result;
        try {
            result = (CmapByteReader) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

        // The extensions are copied so the copy never shares them with this layout.
        result.setExtensions(copyExtensions());
        return result;
    }
}
