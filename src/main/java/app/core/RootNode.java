package app.core;

/**
 * The root of a laid-out text: the formatting its paragraphs and runs share. The alignment is a
 * LineLayout mode (0 near, 1 center, 2 far); the margins are in points; the line spacing maps a
 * line's metrics, and the space before and after a paragraph is evaluated on the paragraph.
 */
public interface RootNode {
    /** The horizontal alignment of the lines. */
    int getDirection();

    /** The margin before the lines (left for left-to-right text). */
    double getAdvanceWidth();

    /** The margin after the lines (right for left-to-right text). */
    double getAscent();

    /** Maps the metrics of a line to the space it takes: the line spacing. */
    ValueMapper getUnitPoint();

    /** The space before a paragraph. */
    ValueMapper getZeroPoint();

    /** The space after a paragraph. */
    ValueMapper getZeroOffset();

    /** The font the text is measured with. */
    Layout getFontSize();
}
