package app.layout;

/**
 * The property keys of a line format (DrawingShape2): 0 width, 1 scale, 2 orientation, 3 fill
 * style, 4 hidden, 5 fill, 6 placement, 7 line, 8 shadow and effects, 9 geometry and 10
 * extensions.
 */
public final class LineFormatKeys {
    private static final int[] ALL = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

    private LineFormatKeys() {
    }

    /**
     * Every key, in ascending order. The array is a copy, so callers may change it.
     */
    public static int[] getAll() {
        return ALL.clone();
    }
}
