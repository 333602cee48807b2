/*
 * Pairs a text with a range and an optional style. withRange and withStyle return new objects that
 * keep the text and the other field, leaving this one unchanged.
 */
package app.layout;

public class StyledText {

    public StyledText(NodeRange3 range, String sourceText, MathTextRun style) {
        this.range = range;
        this.text = sourceText;
        this.style = style;
    }

    public final String getText() { return text; }

    public final StyledText withRange(NodeRange3 range) {
        return new StyledText(range, text, style);
    }

    public final StyledText withStyle(MathTextRun style) {
        return new StyledText(range, text, style);
    }

    public final boolean hasStyle() { return style != null; }

    public final MathTextRun getStyle() { return style; }

    public final NodeRange3 getRange() { return range; }

    public NodeRange3 range;
    public String text;
    public MathTextRun style;
}
