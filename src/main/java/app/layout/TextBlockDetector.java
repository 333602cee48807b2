package app.layout;

import app.core.ByteTextReader;

/**
 * Last step of format detection: decides whether the input is plain text, format 62. The chars
 * within the reader's budget are scanned; a control char other than tab, line feed, form feed and
 * carriage return, or a NUL before the input ends, marks binary content.
 */
public final class TextBlockDetector {
    /**
     * Returns a state of format 62 carrying the reader's decoder as the text's charset, or null
     * when the input is not text.
     */
    public static RenderState3 detectTextBlock(ByteTextReader reader) throws Exception {
        while (reader.hasMoreChars()) {
            char c = reader.nextChar();
            if (c < ' ' && c != '\t' && c != '\n' && c != '\f' && c != '\r') {
                return null;
            }
        }

        RenderState3 state = new RenderState3();
        state.setAlpha(62);
        state.setFillStyle(reader.getDecoder());
        return state;
    }
}
