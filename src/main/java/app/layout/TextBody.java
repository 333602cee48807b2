package app.layout;

/**
 * The text body of a DrawingML shape: its paragraphs with the body and list-style properties,
 * and whether the text uses the shape's own rectangle (a:useSpRect) when written as a:txSp.
 */
public final class TextBody implements Cloneable {
    public TextBodyProps2 tableProperties = new TextBodyProps2();
    public boolean flagged;

    public final TextBodyProps2 getTableProperties() {
        return this.tableProperties;
    }

    public final void setTableProperties(TextBodyProps2 value) {
        this.tableProperties = value;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setFlagged(boolean value) {
        this.flagged = value;
    }
}
