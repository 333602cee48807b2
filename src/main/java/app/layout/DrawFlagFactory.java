/*
 * Builds one flag pair per item, either from a drawing shape's text boxes or from an array of
 * longs. Both methods return null when the row and column counts are both zero.
 */
package app.layout;

public final class DrawFlagFactory {
    public static ComparisonResult[] buildFlags(DrawingShape shape) {
        if (shape.getRowCount() == 0 && shape.getColumnCount() == 0) {
            // buildFlags also returns null for a shape without text boxes.
            return null;
        }

        Point[] boxes = shape.getTextBoxes();
        if (boxes.length == 0) {
            return null;
        }

        ComparisonResult[] result = new ComparisonResult[boxes.length];
        int rows = shape.getRowCount();
        int cols = shape.getColumnCount();

        for(int i2 = 0; i2 < boxes.length; ++i2) {
            Point box = boxes[i2];
            // A coordinate counts as shown only when present and above the count: with rows 3, an
            // x of 3 is hidden, an x of 4 shown, and an empty x always hidden.
            boolean hiddenX = box.getX().isEmpty() || box.getX().getValue() <= rows;
            boolean hiddenY = box.getY().isEmpty() || box.getY().getValue() <= cols;
            result[i2] = new ComparisonResult(!hiddenX, !hiddenY);
        }

        return result;
    }

    public static ComparisonResult[] buildFlagsFromLongs(long[] ls, int i, int i1) {
        if (i == 0 && i1 == 0) {
            return null;
        }

        int length = ls.length;
        ComparisonResult[] result = new ComparisonResult[length];

        for (int i2 = 0; i2 < length; i2++) {
            // Each long is turned into a flag pair by ComparisonResult.of with the two counts.
            result[i2] = ComparisonResult.of(ls[i2], i, i1);
        }

        return result;
    }
}
