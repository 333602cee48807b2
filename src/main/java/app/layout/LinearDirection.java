/*
 * Abstract strategy chosen by a direction keyword. forDirection looks the name up in
 * directionNames and returns a new RectTranslator, OffsetRectTransform, RectShiftOp or
 * RotatedPointMapper for fromB, fromL, fromR and fromT. Any other name throws
 * IllegalStateException. Subclasses turn a start and end float into a long through pack, and
 * unpackPosition, setEnd and computeOffset take that long back.
 */
package app.layout;

import app.core.Rect2;
import app.core.StringIndexMap;

public abstract class LinearDirection {
    public static final StringIndexMap directionNames = new StringIndexMap("fromB", "fromL", "fromR", "fromT");

    public static LinearDirection forDirection(String name) {
        switch(directionNames.indexOf(name)){
            case 0:
                return new RectTranslator();
            case 1:
                return new OffsetRectTransform();
            case 2:
                return new RectShiftOp();
            case 3:
                return new RotatedPointMapper();
            default:
                throw new IllegalStateException("Unexpected linear direction parameter.");
        }
    }

    public abstract long pack(float start, float end);

    public abstract float unpackPosition(long packed);

    public abstract float getStart(LayoutNode11 node);

    public abstract float getEnd(LayoutNode11 node);

    public abstract void setStart(LayoutNode11 node, float value);

    public abstract void setEnd(LayoutNode11 node, long packed);

    public abstract float computeOffset(float value, long packed, int first, int second);

    public abstract Rect2 adjustBounds(float left, float top, float right, float bottom, Rect2 result);
}
