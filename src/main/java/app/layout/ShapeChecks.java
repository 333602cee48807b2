/*
 * Two static predicates on a DrawingShape. isPlainRect requires state 1 or 202, fill kind 3, no
 * text content, ratio and opacity exactly 1.0, an invisible fill, and raw fill data that
 * ImageFormats reports as a simple format. isSpecialType matches state -2, 75 or 201.
 */
package app.layout;

import app.core.ImageFormats;

public final class ShapeChecks
{
    public static boolean isPlainRect(DrawingShape shape)
            throws Exception
    {
        int state = shape.getState();
        // The ratio and opacity checks use exact floating-point equality, so a ratio of 0.999
        // fails the test.
        return (state == 1 || state == 202) &&
            shape.getFillFormat().getKind() == 3 && !(shape.hasTextContent()) &&

            shape.getFillFormat().getRatio() == 1.0 &&
            shape.getFillFormat().getOpacity() == 1.0 &&
            !(shape.getFillFormat().isVisible()) &&
            ImageFormats.isSimpleFormat(shape.getFillFormat().getRawData());
    }

    public static boolean isSpecialType(DrawingShape shape)
    {
        int state = shape.getState();
        return state == -2 ||
            state == 75 ||
            state == 201;
    }
}
