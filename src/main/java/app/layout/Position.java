package app.layout;

/**
 * Wrapping and anchoring of the drawing element behind a shape's value, read when the shape is
 * laid out. Without a drawing element (a math source) the shape sits in the line.
 */
public final class Position {
    public final DrawingElement element;

    public Position(DrawingElement element) {
        this.element = element;
    }

    /** Only a floating element is positioned apart from the line. */
    public boolean isSelectable() {
        return this.element != null && !this.element.isInline();
    }

    /** Wrap type: 0 in line, 4 tight, 5 through (DrawingElement key 4098). */
    public int getWrapCode() {
        return this.element == null ? 0 : this.element.getStyleType2();
    }

    /** Horizontal anchor: 0 margin, 1 page, 2 text column, 3 character (PositionParser). */
    public int getRelative() {
        return this.element == null ? 0 : this.element.getRowIndex();
    }
}
