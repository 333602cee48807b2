package app.core;

/**
 * An item placed on a text line: it reports its metrics, takes a horizontal position from the
 * line's alignment and a vertical one from the line builder, and builds its content once placed.
 * The default methods are the names the line builder and glyph code use for the same values.
 */
public interface LayoutItem {
    LineMetrics2 getBounds();

    /** Places the item for alignment mode between x and the right edge width. */
    void align(int mode, double x, double width);

    CloneableContent buildContent() throws Exception;

    /** The vertical position of the item's origin. */
    void setHeight(double value);

    double getHeight();

    void setVisible(boolean value);

    boolean isVisible();

    default LineMetrics2 getStyle() {
        return getBounds();
    }

    default double getY() {
        return getHeight();
    }

    default void setY(double y) {
        setHeight(y);
    }

    default void setPosition(int mode, double x, double width) {
        align(mode, x, width);
    }
}
