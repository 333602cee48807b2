/*
 * Holds a two-axis point as a pair of IntBoolPair values. The int constructor goes through
 * LongBits.pack and then the long constructor, which takes x from the low 32 bits and y from the
 * high 32 bits, each with a false flag. The no-argument constructor gives 0, 0.
 */
package app.layout;

import app.core.LongBits;
import app.core.Text2;

public final class Point {
    public IntBoolPair xAxis;
    public IntBoolPair yAxis;

    public Point() {
        this(0L);
    }

    public final IntBoolPair getY() {
        return this.yAxis;
    }

    public final IntBoolPair getX() {
        return this.xAxis;
    }

    @Override
    public final String toString() {
        return Text2.format(
                "X:{0}, Y:{1}",
                this.xAxis.toString(),
                this.yAxis.toString()
        );
    }

    public Point(int xAxis, int yAxis) {
        this(LongBits.pack(xAxis, yAxis));
    }

    public Point(long bits) {
        this(
                new IntBoolPair(
                        (int) bits,
                        false
                ),
                new IntBoolPair(
                        (int) (bits >> 32),
                        false
                )
        );
    }

    public Point(IntBoolPair xAxis, IntBoolPair yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }
}
