package app.core;

/**
 * A run of text in a paragraph: its characters, the font they are drawn with, the measure that
 * spaces them (tracking) and their colours.
 */
public interface TextUnit extends RootProvider {
    String getText();

    Layout getFontSize();

    boolean isVertical();

    /** Measures the run's words for line breaking. */
    CostFunction getCache();

    /** The outline colour of the glyphs. */
    Color2 getKind();

    /** The fill colour of the glyphs. */
    Color2 getType();
}
