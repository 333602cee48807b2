package app.core;

/**
 * A polygon as the list of its vertices, in order; the last vertex joins the first.
 */
public final class Unit extends ObjectList2<LongPair> {
    public final int getCount() {
        return size();
    }
}
