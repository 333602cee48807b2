/*
 * Span holding a string of text; its width is measured with its format's layout, except for runs
 * that start with a directional control.
 */
package app.layout;

public final class TextRun4 extends Span2 {
    public String text;

    @Override
    public final String getText() {
        return this.text;
    }

    @Override
    public final Span2 createCopy() throws Exception {
        TextRun4 result = new TextRun4(getText());
        copyStyleTo(result);
        return result;
    }

    @Override
    public final int getType() {
        return 9754;
    }

    @Override
    public final int getExtent2() {
        // Bidirectional control characters take no space
        switch (this.text.charAt(0)) {
            case '\u202a':
            case '\u202b':
            case '\u202c':
            case '\u202d':
            case '\u202e':
            case '\u061c':
            case '\u200e':
            case '\u200f':
                return 0;
        }
        SvgStyle item = getFormatRef();
        return item.getLayout().getStringWidthPx(this.text);
    }

    @Override
    public final int getWeight() {
        return 1;
    }

    public TextRun4(String text) {
        this.text = text;
    }
}
