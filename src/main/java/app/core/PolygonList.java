package app.core;

/**
 * The polygons a clipping produces, each a closed ring of points.
 */
public final class PolygonList extends ObjectList2<Unit> {
    public final int getCount() {
        return size();
    }
}
