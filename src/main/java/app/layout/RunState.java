/*
 * Holds the position, span, merge role and text of one table cell; minRepeat and spanCount start
 * at 1 and every other field is plain state set by callers.
 */
package app.layout;

import app.core.*;

public final class RunState {
    public int rowIndex;
    public int columnIndex;
    public ContentNode4 parentNode;
    public String text;
    public int minRepeat = 1;
    public int spanCount = 1;
    /**
     * Vertical merge role: 0 for a plain cell, 1 for the first cell of a span, 2 for a placeholder
     * in a later row.
     */
    public int kind;

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final ContentNode4 getParentNode() {
        return this.parentNode;
    }

    public final int getColumnIndex() {
        return this.columnIndex;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final int getMinRepeat() {
        return this.minRepeat;
    }

    public final String getText() throws Exception {
        // Text exported from the parent's start marker, stripped of whitespace, wins; the stored
        // text is used only when there is no start marker, and parentNode must be set first.
        return getParentNode().getStartMarker() != null ? Text2.stripWhitespace(getParentNode().getStartMarker().exportToFormat(70)) : this.text;
    }

    public final void setRowIndex(int i) {
        this.rowIndex = i;
    }

    public final void setColumnIndex(int i) {
        this.columnIndex = i;
    }

    public final void setSpanCount(int i) {
        this.spanCount = i;
    }

    public final void setText(String str) {
        this.text = str;
    }

    public final void setParentNode(ContentNode4 contentNode4) {
        this.parentNode = contentNode4;
    }

    public final void setMinRepeat(int i) {
        this.minRepeat = i;
    }
}
