package app.core;

/**
 * Vertical metrics of a line item: ascent above the baseline, descent below it and the leading
 * added after the line.
 */
public interface LineMetrics2 {
    double getAscent();

    double getDescent();

    double getLeading();

    /** Ascent plus descent. */
    double getHeight();

    /** How far the line builder moves down past the item: its height plus the leading. */
    default double getAdvance() {
        return getHeight() + getLeading();
    }

    /** Where the baseline sits below the item's top: the ascent. */
    default double getOffset() {
        return getAscent();
    }
}
