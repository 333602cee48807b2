package app.core;

/**
 * One word of a text run as the line breaker sees it. Kinds: 0 text, 1 a stretchable space,
 * 2 a line break, 3 other content that stays with the text around it. The word is drawn with its
 * run's font and colours, its origin on the baseline.
 */
public abstract class Word {
    public abstract int getKind();

    /** The width the word takes on a line. */
    public abstract double getWidth();

    public abstract String getText();

    public abstract Layout getFont();

    /** The run the word comes from. */
    public abstract TextUnit getStyle();

    /** The extra width the run's measure puts after each code point. */
    public abstract double getSpacing() throws Exception;

    /** The font's ascent, descent and leading. */
    public LineMetrics2 getMetrics() {
        MutableLineMetrics metrics = new MutableLineMetrics();
        Layout font = getFont();
        metrics.setAscent(font.getAscent());
        metrics.setDescent(font.getDescent());
        metrics.setLeading(font.getLeading());
        return metrics;
    }

    /** The word's text at the origin, in the run's font and colours. */
    public CloneableContent createContent() throws Exception {
        TextUnit run = getStyle();
        return new TextItem(getFont(), run.getType(), run.getKind(), 0L, getText(), (float) getSpacing());
    }

    @Override
    public String toString() {
        return getText();
    }
}
