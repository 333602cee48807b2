package app.layout;

/**
 * The colour of a standard chart text format: a theme colour index (12 text, 0 background, 1
 * light text, as the chart style tables use them) and an optional measure, the percentage the
 * colour is scaled to (null for the plain colour).
 */
public final class NumberStyle {
    public final int colorIndex;
    public final Measures measure;

    public NumberStyle(int colorIndex, Measures measure) {
        this.colorIndex = colorIndex;
        this.measure = measure;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final Measures getMeasure() {
        return this.measure;
    }
}
