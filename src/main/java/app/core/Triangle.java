/*
 * Holds three short vertex indices; fromArray reads the triple that starts at index * 3, so index
 * 2 reads values[6..8]. The two-int constructor narrows both values to short and sets third to 0.
 */
package app.core;

public final class Triangle {
    public short first;
    public short second;
    public short third;

    public Triangle(short first, short second, short third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static Triangle fromArray(short[] values, int index) {
        int offset = index * 3;
        return new Triangle(values[offset], values[offset + 1], values[offset + 2]);
    }

    public Triangle(int first, int second) {
        this((short) first, (short) second, (short) 0);
    }
}
