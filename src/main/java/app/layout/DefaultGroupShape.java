package app.layout;

/**
 * The table-cell properties the ODF writer collects for one cell: BoxEdges' paddings and borders
 * plus the cell's vertical alignment, background colour and writing mode.
 */
public final class DefaultGroupShape extends BoxEdges {
    public String verticalAlign;
    public String backgroundColor;
    public String writingMode;

    public final String getVerticalAlign() {
        return this.verticalAlign;
    }

    public final void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final String getWritingMode() {
        return this.writingMode;
    }

    public final void setWritingMode(String writingMode) {
        this.writingMode = writingMode;
    }
}
