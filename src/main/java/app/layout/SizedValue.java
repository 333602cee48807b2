/*
 * Abstract Bounds5 value holding an EdgeLayout unit and an int scale, whose end equals its
 * subclass-computed start.
 */
package app.layout;

public abstract class SizedValue implements Bounds5 {
    public EdgeLayout unit;
    public int scale;

    public SizedValue(EdgeLayout unit, int value) {
        this.unit = unit;
        this.scale = value;
    }

    @Override
    public final float getEnd() {
        return this.getStart();
    }

    @Override
    public abstract float getStart();
}
