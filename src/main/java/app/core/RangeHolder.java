/*
 * Holds a count together with a DateTimeValue buffer built from the three size arguments.
 */
package app.core;

public final class RangeHolder {

    public int count;
    public DateTimeValue buffer;

    public RangeHolder(int count, int bufferSize, int chunkSize, int suffixLength) {
        this.count = count;
        this.buffer = new DateTimeValue(bufferSize, chunkSize, suffixLength);
    }
}
