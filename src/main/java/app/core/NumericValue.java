/*
 * Implements LineBlock as a block of type 2 with no source or target and a zero offset. setValue
 * keeps its argument in the public value field, and setOffset ignores its argument.
 */
package app.core;

/**
 * Line block holding a numeric value.
 *
 */
public final class NumericValue implements LineBlock {
    public double value;

    @Override
    public LineSource getSource() {
        return null;
    }

    @Override
    public GraphicsState6 getTarget() {
        return null;
    }

    @Override
    public double getOffset() {
        return 0;
    }

    @Override
    public void setOffset(double offset) {

    }

    @Override
    public double getValue() {
        return 0;
    }

    @Override
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 2;
    }
}
