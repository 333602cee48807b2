/*
 * Pairs a rendered chart's bytes with its width and height stored as a Range; the array is kept
 * and returned as given.
 */
package app.layout;

public final class ChartImage {

    public Range dimension;
    public byte[] bytes;

    public ChartImage(int width, int height, byte[] bytes) {
        this.dimension = new Range(width, height);
        this.bytes = bytes;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final Range getDimension() {
        return this.dimension;
    }
}
