/*
 * Holds lines as StringBuilders, with a limit index that names the current line. currentLine adds
 * empty lines until that index exists and then returns that line, so lines never shrink.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

/** Text line accumulator with a current-line cursor. */
public final class TextLineBuffer {
    public int limit;
    public ArrayList<StringBuilder> lines;

    public TextLineBuffer() {
        this.lines = new ArrayList<StringBuilder>();
    }

    public final int lineCount() {
        return this.lines.size();
    }

    public final int getLimit() {
        return this.limit;
    }

    public final StringBuilder currentLine() {
        // For example, limit 3 with one line adds three lines, making index 3 valid. When enough
        // lines already exist, needed is zero or negative and nothing is added.
        int needed = this.limit - this.lines.size() + 1;
        for (int i = 0; i < needed; ++i) {
            ListUtils.addAndGetIndex(this.lines, new StringBuilder());
        }
        return this.lineAt(this.limit);
    }

    public final StringBuilder lineAt(int idx) {
        return this.lines.get(idx);
    }

    public final void setLimit(int newLimit) {
        this.limit = newLimit;
    }
}
