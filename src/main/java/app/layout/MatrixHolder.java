package app.layout;

/**
 * The four borders of a frame, indexed by side: 0 bottom, 1 left, 2 right, 3 top. A side never set
 * holds an empty border.
 */
public final class MatrixHolder {
    public BorderSpec2[] borders = new BorderSpec2[4];

    public MatrixHolder() {
        for (int i = 0; i < this.borders.length; i++) {
            this.borders[i] = new BorderSpec2();
        }
    }

    public final BorderSpec2 getBorderAt(int side) {
        return this.borders[side];
    }

    public final void setBorderAt(int side, BorderSpec2 border) {
        this.borders[side] = border;
    }
}
