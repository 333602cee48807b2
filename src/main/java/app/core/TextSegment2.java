package app.core;

/**
 * A segment holding its own text: a word of a run, or a part of one the line wrapper cut off.
 * The width is measured once, when the segment is made.
 */
public final class TextSegment2 extends Segment {
    public String text;
    public double width;

    public TextSegment2(Layout font, TextUnit style, String text, int kind) throws Exception {
        super(font, style, kind, text.length());
        this.text = text;
        this.width = measure();
    }

    @Override
    public final double getWidth() {
        return width;
    }

    @Override
    public final String getText() {
        return text;
    }
}
