/*
 * Builds a label by letting a content model call back into a builder. resolveName runs the model
 * against a fresh builder and keeps the text only if ParagraphProperties6 accepts it; otherwise it
 * returns the top state's index char followed by a dot. The callbacks append index values as
 * chars, and warn and error share one counter.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Collects a text label from the message callbacks of a content model,
 * using the cursor's current element and ancestor names.
 */
public final class TextBuilder2 implements MessageSink {
    public StringBuilder buffer;
    public ElementStack cursor;
    /**
     * Counter shared by warn and error; each warn and each digit run handled in error advances it.
     */
    public int index;

    public TextBuilder2(ElementStack cursor) {
        this.cursor = cursor;
        buffer = new StringBuilder();
        index = 0;
    }

    @Override
    public final void report(String template, String separator) {
        // Appends the index char of every stack entry whose title equals the top entry's, the top
        // included, with separator only between matches.
        LayoutState2 self = cursor.peek();
        boolean sawSibling = false;
        for (LayoutState2 state : cursor) {
            if (!Text2.equalsNullSafe(state.getTitle(), self.getTitle())) continue;
            if (sawSibling) Formatter.appendNonNull(buffer, separator);
            else sawSibling = true;
            buffer.append((char) state.getIndex());
        }
    }

    @Override
    public final void warn(String x) {
        buffer.append((char) index);
        index++;
    }

    @Override
    public final void error(String message) {
        String[] names = cursor.getAncestorNames();
        int pos = 0;
        // Digit runs are matched to ancestor names by position. The loop stops once either the
        // message or the names run out, and any remaining text is copied unchanged afterwards.
        while (pos < message.length() && index < names.length) {
            int run = pos;
            while (run < message.length() && StringUtils.isDigitCode(message.charAt(run))) run++;
            if (run > pos) {
                // A digit run becomes the current index char only if it equals the start of the
                // ancestor name at index and index is at or past the top state's width; otherwise
                // its digits are copied.
                if (Text2.compareRegionRaw(message, pos, names[index], run - pos) == 0
                        && index >= cursor.peek().getWidth()) {
                    buffer.append((char) index);
                } else {
                    buffer.append(message, pos, run - pos + pos);
                }
                index++;
            }
            pos = run;
            while (pos < message.length() && !StringUtils.isDigitCode(message.charAt(pos))) {
                buffer.append(message.charAt(pos));
                pos++;
            }
        }
        if (pos < message.length()) buffer.append(message, pos, message.length() - pos + pos);
    }

    @Override
    public final void info(String template) {
    }

    public static String formatPrefix(LayoutState2 fe) {
        return Text2.format("{0}.", (char) fe.getIndex());
    }

    public static String resolveName(ContentItemList content, ElementStack cursor) {
        cursor.peek();
        LayoutState2 fe = cursor.peek();
        // Without a title or without content, the result is just the index char and a dot.
        if (fe.hasTitle() && content != null) {
            TextBuilder2 builder = new TextBuilder2(cursor);
            content.applyTo(builder);
            String result = builder.buffer.toString();
            return ParagraphProperties6.isValidFontName(result) ? result : formatPrefix(fe);
        }
        return formatPrefix(fe);
    }
}
