package app.core;

/**
 * What a shape is filled or stroked with. The type code tells the kinds apart: 0 a solid colour,
 * 1 an image, 2 a texture, 3 a pattern, 4 a gradient. Copies are shallow.
 */
public abstract class Brush implements Cloneable {
    public final int type;

    public Brush(int type) {
        this.type = type;
    }

    /** The type code of the brush. */
    public final int getValue() {
        return this.type;
    }

    /**
     * Whether the brush lets everything behind it show. Textures, patterns and gradients always
     * paint; a solid colour brush answers by its alpha.
     */
    public boolean isTransparent() {
        return false;
    }

    /** Whether filling with the brush leaves no mark, as a transparent brush does. */
    public boolean isEmpty() {
        return isTransparent();
    }

    public Brush copy() {
        try {
            return (Brush) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
