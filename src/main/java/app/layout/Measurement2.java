package app.layout;

/**
 * One measured extent along a line: where it starts, how long it is, and whether it belongs to
 * the leading side.
 */
public final class Measurement2 {
    public int start;
    public int length;
    public boolean leading;

    public Measurement2(int start, int length, boolean leading) {
        this.start = start;
        this.length = length;
        this.leading = leading;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getLength() {
        return this.length;
    }

    public final boolean isLeading() {
        return this.leading;
    }
}
