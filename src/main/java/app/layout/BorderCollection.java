package app.layout;

/**
 * The borders of a paragraph, cell, row or shape, read through the store that holds them. Sides
 * are addressed by the side codes used throughout: 0 bottom, 1 left, 2 right, 3 top (4 and 5 for
 * the inner borders where the store has them). The store's bounds map each side code to the key
 * its border is stored under.
 */
public final class BorderCollection {
    public IndexedStore source;

    public BorderCollection(IndexedStore source) {
        this.source = source;
    }

    /**
     * The border of the given side, taken from the store so that it can be changed in place. A
     * side the store has no key for gives null.
     */
    public final BorderSpec2 getBorder(int side) {
        Integer key = this.source.getBounds().get(side);
        if (key == null) {
            return null;
        }

        try {
            return (BorderSpec2) this.source.getDirectValue(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final BorderSpec2 getTop() {
        return getBorder(3);
    }

    public final BorderSpec2 getRight() {
        return getBorder(2);
    }

    public final BorderSpec2 getBottom() {
        return getBorder(0);
    }

    public final BorderSpec2 getLeft() {
        return getBorder(1);
    }

    /**
     * The border of the lowest side code the store has (the bottom one where all sides are kept).
     */
    public final BorderSpec2 getFirstBorder() {
        return getBorder(this.source.getBounds().keyAt(0));
    }

    /**
     * Gives each of the four outer sides the store keeps a border without style, so none of them
     * is drawn.
     */
    public final void clear() {
        for (int side = 0; side < 4; side++) {
            Integer key = this.source.getBounds().get(side);
            if (key != null) {
                try {
                    this.source.setValue(key, new BorderSpec2());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * True when at least one of the four outer sides has a border style.
     */
    public final boolean hasAnyVisible() {
        for (int side = 0; side < 4; side++) {
            BorderSpec2 border = getBorder(side);
            if (border != null && border.hasStyle()) {
                return true;
            }
        }
        return false;
    }
}
