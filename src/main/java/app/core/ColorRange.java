/*
 * Represents an inclusive RGB box between a low and a high color and tests colors against it. It
 * can be built from two corner colors or from a center and a tolerance. Null or transparent colors
 * are rejected with NullPointerException.
 */
package app.core;

public final class ColorRange {
    public Color2 lowColor;
    public Color2 highColor;

    // range of colors within the tolerance around the center, clamped to 0..255
    public ColorRange(Color2 center, int tolerance) {
        if (center == null || (center).isTransparent()) throw new NullPointerException("center");
        // Each channel is moved by the tolerance and clamped; for red 250 and tolerance 10, low
        // red is 240 and high red is min(260, 255) = 255.
        lowColor = new Color2(Math.max(center.red() - tolerance, 0), Math.max(center.green() - tolerance, 0), Math.max(center.blue() - tolerance, 0));
        highColor = new Color2(Math.min(center.red() + tolerance, 255), Math.min(center.green() + tolerance, 255), Math.min(center.blue() + tolerance, 255));
    }

    public final boolean contains(Color2 color) {
        return containsRgb(color.red(), color.green(), color.blue());
    }

    public final Color2 getHighColor() {
        return highColor;
    }

    public final Color2 getLowColor() {
        return lowColor;
    }

    public ColorRange(Color2 lowColor, Color2 highColor) {
        if (lowColor == null || (lowColor).isTransparent()) throw new NullPointerException("lowColor");
        if (highColor == null || (highColor).isTransparent()) throw new NullPointerException("highColor");
        this.lowColor = lowColor;
        this.highColor = highColor;
    }

    public final boolean containsRgb(int r, int g, int b) {
        // Both bounds are inclusive and each of red, green and blue must be in range; alpha is not
        // checked.
        return (((((r >= lowColor.red()) && (r <= highColor.red())) &&
                (g >= lowColor.green())) && (g <= highColor.green())) &&
                (b >= lowColor.blue())) && (b <= highColor.blue());
    }

    @Override
    public final boolean equals(Object other) {
        if (ObjectUtils.sameRef(null, other)) return false;
        if (ObjectUtils.sameRef(this, other)) return true;
        if (!(other instanceof ColorRange)) return false;

        ColorRange o = (ColorRange) other;
        return (
                Color2.sameColor(lowColor, o.lowColor) &&
                        Color2.sameColor(highColor, o.highColor));
    }

    @Override
    public final int hashCode() {
        // Combines the two color hashes with the multiplier 397 and XOR.
        return lowColor.hashCode() * 397 ^ highColor.hashCode();
    }
}
