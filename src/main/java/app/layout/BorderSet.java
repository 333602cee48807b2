package app.layout;

/**
 * The four CSS borders of an HTML element, read from its computed style.
 */
public final class BorderSet {
    public BorderSpec3 top;
    public BorderSpec3 right;
    public BorderSpec3 bottom;
    public BorderSpec3 left;

    public BorderSet(BorderSpec3 top, BorderSpec3 right, BorderSpec3 bottom, BorderSpec3 left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    /**
     * Reads border-top, -right, -bottom and -left (style, width and colour) from the style.
     */
    public static BorderSet fromStyle(PropertyList style) {
        return new BorderSet(BorderSpec3.sideStyle(style, 3), BorderSpec3.sideStyle(style, 2),
                BorderSpec3.sideStyle(style, 0), BorderSpec3.sideStyle(style, 1));
    }

    /**
     * Four unspecified borders.
     */
    public static BorderSet empty() {
        return new BorderSet(BorderSpec3.none(), BorderSpec3.none(), BorderSpec3.none(), BorderSpec3.none());
    }

    public final BorderSpec3 getTop() {
        return this.top;
    }

    public final BorderSpec3 getRight() {
        return this.right;
    }

    public final BorderSpec3 getBottom() {
        return this.bottom;
    }

    public final BorderSpec3 getLeft() {
        return this.left;
    }

    /**
     * The border of a side code: 0 bottom, 1 left, 2 right, 3 top; other codes give null.
     */
    public final BorderSpec3 borderAt(int side) {
        switch (side) {
            case 0:
                return this.bottom;
            case 1:
                return this.left;
            case 2:
                return this.right;
            case 3:
                return this.top;
            default:
                return null;
        }
    }

    /**
     * Writes each side that has a border onto the same side of the document borders; sides
     * without one leave the target unchanged.
     */
    public final void applyTo(BorderCollection borders) {
        if (this.top.isNoBorder()) {
            this.top.applyTo(borders.getTop());
        }
        if (this.right.isNoBorder()) {
            this.right.applyTo(borders.getRight());
        }
        if (this.bottom.isNoBorder()) {
            this.bottom.applyTo(borders.getBottom());
        }
        if (this.left.isNoBorder()) {
            this.left.applyTo(borders.getLeft());
        }
    }
}
