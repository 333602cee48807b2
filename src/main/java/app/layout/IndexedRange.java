/*
 * Pairs a NodeRange3 with an int index, both set by the constructor and exposed by getters.
 */
package app.layout;

public final class IndexedRange
{
    public NodeRange3 range;
    public int index;

    public IndexedRange(final NodeRange3 range, final int index) {
        this.range = range;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final NodeRange3 getRange() {
        return this.range;
    }
}
