package app.layout;

import app.core.Color2;

public final class ValueNode extends Paint2 {
    public Paint2 child;

    @Override
    public final boolean isNone() {
        return child == null;
    }

    @Override
    public final Paint2 copy() {
        ValueNode copy = new ValueNode();
        if (child != null) {
            copy.child = child.copy();
        }
        copyInto(copy);
        return copy;
    }

    /**
     * Sets the child paint; may be null.
     */
    @Override
    public final void inherit(Paint2 baseFill) {
        this.child = baseFill;
    }

    /**
     * Returns the child's color for the given lookup, or none without a child.
     */
    @Override
    public final Color2 evaluate(TableLookup shape) {
        if (child != null) {
            Color2 max = child.resolve(shape, null);
            return max;
        }
        return Color2.NONE;
    }

    @Override
    public final int getType() {
        return 3;
    }
}
