package app.core;

/**
 * One set of a font's vertical metrics in font units: ascent, descent (positive below the
 * baseline) and the line spacing they give with the line gap. The font code reads them as
 * getRight (ascent), getBottom (descent) and getLeft or getWidth (line spacing).
 */
public class FontMetric3 {
    public final int ascent;
    public final int descent;
    public final int lineSpacing;

    public FontMetric3(int ascent, int descent, int lineSpacing) {
        this.ascent = ascent;
        this.descent = descent;
        this.lineSpacing = lineSpacing;
    }

    public final int getAscent() {
        return ascent;
    }

    public final int getDescent() {
        return descent;
    }

    public final int getLineSpacing() {
        return lineSpacing;
    }

    public final int getLeft() {
        return lineSpacing;
    }

    public final int getBottom() {
        return descent;
    }

    public final int getRight() {
        return ascent;
    }

    public final int getWidth() {
        return lineSpacing;
    }

    public final int getValue() {
        return lineSpacing;
    }
}
