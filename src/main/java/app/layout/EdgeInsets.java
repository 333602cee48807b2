package app.layout;

/**
 * Distances, in points, from each edge of a box inwards to its content.
 */
public final class EdgeInsets {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public EdgeInsets(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
