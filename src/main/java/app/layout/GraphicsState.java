/*
 * Holds a mutable set of layout and text settings: margins, origin, size, spacing, indents, font
 * flags, fill and stroke colors, three border points and two long values. Each getter and setter
 * reads or writes its public field directly, with no checks. duplicate() copies through
 * Object.clone, which is shallow. The copy gets its own primitives, but the colors and border
 * points stay the same objects as in the original.
 */
package app.layout;

import app.core.Color2;
import app.core.Point3D;

/**
 * Cloneable is what lets Object.clone succeed inside cloneObject; without it every cloneObject and
 * duplicate call would throw IllegalStateException.
 */
public final class GraphicsState implements Cloneable {
    /**
     * These margins, like every other number and flag here, start at zero or false because the
     * constructor leaves them at their Java defaults.
     */
    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public float originX;
    public int alignment;
    public float originY;
    public float width;
    public float height;
    public float spacing;
    public float lineHeight;
    public float indentLeft;
    public float indentRight;
    public float spaceBefore;
    public float spaceAfter;
    public float offsetX;
    /**
     * Reads as 0 on a newly constructed state until setFontSize is called.
     */
    public float fontSize;
    public boolean enabled;
    public boolean visible;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /**
     * The setters store reference fields exactly as passed, including null or an object shared
     * with another state; the constructor is the only place here that creates new instances.
     */
    public Color2 fillColor;
    public Color2 strokeColor;
    public Point3D leftBorder;
    public Point3D rightBorder;
    public Point3D topBorder;
    public long timestamp;
    public long duration;

    /**
     * Gives each border point and both colors their own new object (colors built from 0), so two
     * newly constructed states never share them.
     */
    public GraphicsState() {
        timestamp = 0L;
        duration = 0L;
        leftBorder = new Point3D();
        fillColor = new Color2(0);
        strokeColor = new Color2(0);
        topBorder = new Point3D();
        rightBorder = new Point3D();
    }

    /**
     * Object.clone copies each field value: primitives become independent, while fillColor,
     * strokeColor and the three border points are shared with the original. The checked exception
     * cannot arise while the class is Cloneable, and it is rethrown unchecked so callers need not
     * declare it.
     */
    public final Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ignore) {
            throw new IllegalStateException(ignore);
        }
    }

    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float value) {
        fontSize = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    public final float getSpaceBefore() {
        return spaceBefore;
    }

    public final void setSpaceBefore(float value) {
        spaceBefore = value;
    }

    public final float getSpaceAfter() {
        return spaceAfter;
    }

    public final void setSpaceAfter(float value) {
        spaceAfter = value;
    }

    public final float getIndentLeft() {
        return indentLeft;
    }

    public final void setIndentLeft(float value) {
        indentLeft = value;
    }

    public final float getIndentRight() {
        return indentRight;
    }

    public final void setIndentRight(float value) {
        indentRight = value;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    public final float getOriginX() {
        return originX;
    }

    public final void setOriginX(float value) {
        originX = value;
    }

    public final float getOriginY() {
        return originY;
    }

    public final void setOriginY(float value) {
        originY = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    /**
     * Returns the stored object itself, not a copy, so a change made through it is seen by this
     * state and by any duplicate that shares it.
     */
    public final Color2 getStrokeColor() {
        return strokeColor;
    }

    public final void setStrokeColor(Color2 value) {
        strokeColor = value;
    }

    public final Color2 getFillColor() {
        return fillColor;
    }

    public final void setFillColor(Color2 value) {
        fillColor = value;
    }

    public final float getSpacing() {
        return spacing;
    }

    public final void setSpacing(float value) {
        spacing = value;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(float value) {
        lineHeight = value;
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean flag) {
        bold = flag;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean flag) {
        italic = flag;
    }

    public final boolean isUnderline() {
        return underline;
    }

    public final void setUnderline(boolean flag) {
        underline = flag;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean flag) {
        visible = flag;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * Like the color getters, returns the live border object that duplicates made by duplicate()
     * also hold.
     */
    public final Point3D getLeftBorder() {
        return leftBorder;
    }

    public final void setLeftBorder(Point3D value) {
        leftBorder = value;
    }

    public final Point3D getTopBorder() {
        return topBorder;
    }

    public final void setTopBorder(Point3D value) {
        topBorder = value;
    }

    public final Point3D getRightBorder() {
        return rightBorder;
    }

    public final void setRightBorder(Point3D value) {
        rightBorder = value;
    }

    public final float getMarginLeft() {
        return marginLeft;
    }

    public final void setMarginLeft(float value) {
        marginLeft = value;
    }

    public final float getMarginTop() {
        return marginTop;
    }

    public final void setMarginTop(float value) {
        marginTop = value;
    }

    public final float getMarginRight() {
        return marginRight;
    }

    public final void setMarginRight(float value) {
        marginRight = value;
    }

    public final float getMarginBottom() {
        return marginBottom;
    }

    public final void setMarginBottom(float value) {
        marginBottom = value;
    }

    /**
     * timestamp and duration are plain long values with no unit enforced here; the constructor
     * sets both to 0.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long value) {
        duration = value;
    }

    /**
     * Typed wrapper over cloneObject. Because the copy is shallow, give it new Color2 or Point3D
     * objects through the setters before changing them in place if the original must stay as it
     * was.
     */
    public final GraphicsState duplicate() {
        return ((GraphicsState) this.cloneObject());
    }
}
