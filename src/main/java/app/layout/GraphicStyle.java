/*
 * Value object for a graphic style's scale, origin, pattern, three time-span points, level and
 * visibility. copy clones through copyObject and then gives the pattern its own copy, equals
 * compares the doubles with MathUtil.areClose, and hashCode mixes every field with XOR. The scale
 * checks tell a collapsed style from one with two positive factors.
 */
package app.layout;

import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.DoubleHash;

public class GraphicStyle extends TypedValue3 implements Cloneable {
    public TimeSpan controlPoint;
    public int level;
    public Paint2 pattern;
    public double originY;
    public TimeSpan startPoint;
    public double originX;
    public TimeSpan endPoint;
    public double scaleX;
    public double scaleY;
    public boolean visible;

    /**
     * Defaults are unit scale on both axes, visible, all three points at zero, level 7, zero
     * origin and no pattern.
     */
    public GraphicStyle() {
        controlPoint = new TimeSpan(0.0D);
        level = 7;
        startPoint = new TimeSpan(0.0D);
        endPoint = new TimeSpan(0.0D);
        scaleX = 1.0D;
        scaleY = 1.0D;
        visible = true;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final Paint2 getPattern() {
        return pattern;
    }

    /**
     * The clone from copyObject is kept as is except for the pattern, which gets its own copy when
     * present; the three TimeSpan fields are not re-copied here.
     */
    @Override
    public final TypedValue3 copy() {
        GraphicStyle result = (GraphicStyle) copyObject();

        if (pattern != null) {
            result.pattern = pattern.copy();
        }

        return result;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * The cast runs only after super.equals succeeds; the four doubles go through
     * MathUtil.areClose rather than ==, and pattern and points through ObjectUtils.equalsSafe.
     */
    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        } else {
            GraphicStyle style = (GraphicStyle) other;
            return style.visible == visible && style.level == level && MathUtil.areClose(style.originX, originX) && MathUtil.areClose(style.originY, originY) && MathUtil.areClose(style.scaleX, scaleX) && MathUtil.areClose(style.scaleY, scaleY) && ObjectUtils.equalsSafe(style.pattern, pattern) && ObjectUtils.equalsSafe(style.startPoint, startPoint) && ObjectUtils.equalsSafe(style.endPoint, endPoint) && ObjectUtils.equalsSafe(style.controlPoint, controlPoint);
        }
    }

    public final boolean isDegenerate() {
        // The shadow collapses when either scale factor is zero or not finite.
        return MathUtil.isDegenerate((float) scaleX) || MathUtil.isDegenerate((float) scaleY);
    }

    @Override
    public final int getTypeCode() {
        return 6;
    }

    /**
     * Turns the checked CloneNotSupportedException into an unchecked IllegalStateException so copy
     * needs no throws clause; the class implements Cloneable.
     */
    public final Object copyObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Combines the superclass hash with each field by XOR; the pattern is skipped when null, while
     * startPoint, endPoint and controlPoint must be non-null because getMillis is called on them.
     */
    @Override
    public int hashCode() {
        int hash = super.hashCode();

        if (pattern != null) {
            hash ^= pattern.hashCode();
        }

        return hash ^
                DoubleHash.hash(originX) ^
                DoubleHash.hash(startPoint.getMillis()) ^
                DoubleHash.hash(originY) ^
                level ^
                DoubleHash.hash(endPoint.getMillis()) ^
                DoubleHash.hash(controlPoint.getMillis()) ^
                DoubleHash.hash(scaleX) ^
                DoubleHash.hash(scaleY) ^
                DoubleHash.hash(visible);
    }

    /**
     * Both axes must pass MathUtil.isPositive; one failing factor makes the result false.
     */
    public final boolean hasPositiveScale() {
        return MathUtil.isPositive(scaleX) && MathUtil.isPositive(scaleY);
    }

    public final void setControlPoint(TimeSpan value) {
        controlPoint = value;
    }

    public final void setEndPoint(TimeSpan point) {
        endPoint = point;
    }

    public final void setStartPoint(TimeSpan value) {
        startPoint = value;
    }

    public final void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public final void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public final void setOriginY(double originY) {
        this.originY = originY;
    }

    public final void setOriginX(double originX) {
        this.originX = originX;
    }

    public final void setPattern(Paint2 pattern) {
        this.pattern = pattern;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final double getScaleY() {
        return scaleY;
    }

    public final double getScaleX() {
        return scaleX;
    }

    public final TimeSpan getControlPoint() {
        return controlPoint;
    }

    public final TimeSpan getEndPoint() {
        return endPoint;
    }

    public final double getOriginY() {
        return originY;
    }

    public final TimeSpan getStartPoint() {
        return startPoint;
    }

    public final double getOriginX() {
        return originX;
    }
}
