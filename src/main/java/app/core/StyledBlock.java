package app.core;

/**
 * The document context of one EMF+ DrawString record: the layout rectangle with the packed
 * available width and height, the string format and the font source. Its canvas (getStyles) is
 * made once, so every paragraph is placed on the same one.
 */
public final class StyledBlock implements DocumentContext {
    public EdgeGlyph canvas;
    public FilterStream fontSource;

    public StyledBlock(long dimensions, Rect2 rect, StringFormat format, FilterStream fontSource) {
        this.canvas = new EdgeGlyph(dimensions, rect, format);
        this.fontSource = fontSource;
    }

    @Override
    public final TextCanvas getStyles() {
        return canvas;
    }

    /** Lines break where the next block no longer fits the width. */
    @Override
    public final SegmentSource getFonts() {
        return new LineWrapper();
    }

    @Override
    public final FilterStream getResources() {
        return fontSource;
    }
}
