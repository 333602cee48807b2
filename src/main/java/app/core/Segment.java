package app.core;

/**
 * A word cut from a text run. Its width is measured through the run's cost function, which adds
 * the run's tracking to the font's advances; line breaks take no width.
 */
public abstract class Segment extends Word {
    public DocumentContext provider;
    public Layout font;
    public TextUnit style;
    public int kind;
    /** The number of characters of the run the segment stands for. */
    public int length;

    /**
     * A stretchable space (kind 1) of the run, standing for length characters of its text, laid
     * out in the given document context.
     */
    public Segment(DocumentContext provider, TextUnit run, int length) {
        this.provider = provider;
        this.style = run;
        this.font = run.getFontSize();
        this.length = length;
        this.kind = 1;
    }

    /** A segment with its own text, in the font and run of another word. */
    public Segment(Layout font, TextUnit style, int kind, int length) {
        this.font = font;
        this.style = style;
        this.kind = kind;
        this.length = length;
    }

    @Override
    public int getKind() {
        return kind;
    }

    @Override
    public final Layout getFont() {
        return font;
    }

    @Override
    public final TextUnit getStyle() {
        return style;
    }

    @Override
    public final double getSpacing() throws Exception {
        return kind == 2 ? 0.0 : style.getCache().kerningCost(this);
    }

    /** The width as the run's cost function measures it; a line break is 0 wide. */
    public final double measure() throws Exception {
        return kind == 2 ? 0.0 : style.getCache().advance(this);
    }
}
