package app.core;

/**
 * One block of a laid-out line: a run of words (type 0), a run of stretchable spaces (type 1) or
 * a break (type 2). LineLayout places blocks end to end: it sets each block's width (getValue,
 * setValue) from its natural width, stretching type 1 blocks when a line is justified, and its
 * offset from the line's start.
 */
public interface LineBlock {
    int getType();

    /** The width the block takes in the line. */
    double getValue();

    void setValue(double value);

    double getOffset();

    void setOffset(double offset);

    /** Where the block's content comes from, or null when it has none of its own. */
    LineSource getSource();

    /** The block's content placed at its offset, or null when it draws nothing. */
    GraphicsState6 getTarget() throws Exception;

    /** The natural width of the content; blocks without content have their set width. */
    default double getBaseWidth() {
        return getValue();
    }

    /** The vertical metrics of the content, or null when it has none (the line ignores null). */
    default LineMetrics2 getMetrics() {
        return null;
    }
}
