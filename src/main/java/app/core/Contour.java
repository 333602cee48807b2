package app.core;

/**
 * One outline of a face of a three-dimensional chart shape: its points in order, and whether the
 * last joins back to the first.
 */
public class Contour extends ElementList<Point3D> {
    public boolean closed;

    public Contour() {
        this(true);
    }

    public Contour(boolean closed) {
        this.closed = closed;
    }

    public final boolean isClosed() {
        return closed;
    }

    /** The last point joins back to the first. */
    public final void setClosed() {
        closed = true;
    }

    /** The outline ends at its last point. */
    public final void setOpen() {
        closed = false;
    }
}
