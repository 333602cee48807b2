/*
 * Key that combines a style, a format, a brush, a size and a position, with equality and hashing
 * over all seven fields. The fields are public and mutable, so changing one after the key is
 * stored in a hash container changes its hash.
 */
package app.core;

/**
 * Composite key combining style, format, brush, dimension and position into a single hashable key.
 */
public final class CompositeKey {
    public ByteArrayKey4 style;
    public CodePointMask format;
    public FlagSet brush;
    public int width;
    public int height;
    public int x;
    public int y;

    public CompositeKey(ByteArrayKey4 style, CodePointMask format, FlagSet brush, int width, int height, int x, int y) {
        this.style = style;
        this.format = format;
        this.brush = brush;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getY() {
        return this.y;
    }

    public final FlagSet getBrush() {
        return this.brush;
    }

    public final CodePointMask getFormat() {
        return this.format;
    }

    public final ByteArrayKey4 getStyle() {
        return this.style;
    }

    @Override
    public final boolean equals(Object other) {
        // Null is checked first, then identity, then the exact class, so only another CompositeKey
        // can compare equal.
        if (ObjectUtils.sameRef(null, other)) {
            return false;
        } else if (ObjectUtils.sameRef(this, other)) {
            return true;
        } else if (other.getClass() != CompositeKey.class) {
            return false;
        } else {
            CompositeKey key = (CompositeKey)other;
            // The object fields are compared with equals and the int fields with ==, so both keys
            // must match field by field.
            return this.style.equals(key.style) && this.format.equals(key.format) && this.brush.equals(key.brush) && this.width == key.width && this.height == key.height && this.x == key.x && this.y == key.y;
        }
    }

    @Override
    public final int hashCode() {
        // Folds each field in order as hash * 397 ^ next. For example, a style hash of 1 and a
        // format hash of 2 give 397 ^ 2 = 399 before the brush is folded in.
        int hash = this.style.hashCode() * 397 ^ this.format.hashCode();
        hash = hash * 397 ^ this.brush.hashCode();
        hash = hash * 397 ^ this.width;
        hash = hash * 397 ^ this.height;
        hash = hash * 397 ^ this.x;
        hash = hash * 397 ^ this.y;
        return hash;
    }
}
