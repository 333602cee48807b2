/*
 * Keeps CodeRange entries keyed by integer. The constructor puts a range 0 to 65535 with first
 * argument 0 under key 0. addRange stores entries with first argument 2, and addSingle stores
 * single values with first argument 1.
 */
package app.core;

public final class RangeSet {

    public IntMap<CodeRange> ranges;

    public RangeSet() {
        ranges = new IntMap<CodeRange>();
        ranges.put(0, new CodeRange(0, 0, 65535));
    }

    public final IntMap<CodeRange> getRanges() {
        return ranges;
    }

    public final void addRange(int key, int from, int to) {
        ranges.put(key, new CodeRange(2, from, to));
    }

    public final void addSingle(int key, int value) {
        ranges.put(key, new CodeRange(1, value, 0));
    }
}
