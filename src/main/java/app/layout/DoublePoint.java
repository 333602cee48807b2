/*
 * Mutable pair of doubles held in two public fields.
 */
package app.layout;

public final class DoublePoint {
    public double first;
    public double second;

    public DoublePoint(double first, double second) {
        this.first = first;
        this.second = second;
    }
}
