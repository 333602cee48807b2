/*
 * A series descriptor with an extra weight. Every constructor ends in the last one, which passes
 * 0, the range and the items to the superclass; all the others give weight 0.0 and wrap a single
 * index or item in a one-element array.
 */
package app.layout;

public final class WeightedGroup
extends SeriesDescriptor {
    public double weight;

    public WeightedGroup(int index, RenderContext4 items) {
        this(new int[]{index}, new RenderContext4[]{items}, 0.0);
    }

    public WeightedGroup(int[] range, RenderContext4 items) {
        this(range, new RenderContext4[]{items}, 0.0);
    }

    public final double getWeight() {
        return this.weight;
    }

    public WeightedGroup(int[] range, RenderContext4[] items) {
        this(range, items, 0.0);
    }

    public WeightedGroup(int index, RenderContext4 items, byte flag) {
        this(new int[]{index}, new RenderContext4[]{items}, 0.0);
    }

    public WeightedGroup(int[] range, RenderContext4[] items, double weight) {
        super(0, range, items);
        this.weight = weight;
    }
}
