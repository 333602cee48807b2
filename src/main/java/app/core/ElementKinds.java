package app.core;

/**
 * The kinds of the faces of a 3-D shape, by element type: 1 and 2 are the front and back faces;
 * 8 are the side walls of the extrusion, 12 the faces rounding its corners, and 5 and 6 the first
 * and last spans drawn along a side wall.
 */
public final class ElementKinds {
    private ElementKinds() {
    }

    /** The front and back faces. */
    public static boolean isPrimaryKind(int type) {
        return type == 1 || type == 2;
    }

    /** The parts of the extrusion: side walls, corner faces and their spans. */
    public static boolean isSecondaryKind(int type) {
        return type == 5 || type == 6 || type == 8 || type == 12;
    }

    /** Faces that take the shape's own fill rather than a computed shade. */
    public static boolean isFillKind(int type) {
        return isPrimaryKind(type);
    }
}
