package app.core;

/**
 * The kinds of ChartElement a 3D shape is built from: front faces (1), back faces (2), side faces
 * of an extrusion (8), rounded corners (12), and the first (5) and last (6) edge spans that lie on
 * a side face.
 */
public final class ElementTypes {
    public static final int FRONT = 1;
    public static final int BACK = 2;
    public static final int FIRST_SPAN = 5;
    public static final int LAST_SPAN = 6;
    public static final int SIDE = 8;
    public static final int CORNER = 12;

    /** Faces cover the shape; the edge spans lie on faces and add nothing to its bounds. */
    public static boolean affectsBounds(int type) {
        switch (type) {
            case FRONT:
            case BACK:
            case SIDE:
            case CORNER:
                return true;
            default:
                return false;
        }
    }
}
