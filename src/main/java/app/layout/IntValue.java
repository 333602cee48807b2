/*
 * A type-5 Paint2 that stores an int and resolves it to a color through the TableLookup entry at
 * that value.
 */
package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;

public final class IntValue extends Paint2 {
    public int value;

    @Override
    public final Paint2 copy() {
        IntValue copy = new IntValue();
        copy.value = this.value;
        copyInto(copy);
        return copy;
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ this.value;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (!super.equals(object))
            return false;
        // The cast is reached only after super.equals has returned true.
        IntValue other = (IntValue) object;
        return ObjectUtils.equalsSafe(other.value, this.value);
    }

    @Override
    public final Color2 evaluate(TableLookup visitor) {
        // Without a lookup the default color is returned; with one, the entry from getWidth(value)
        // is resolved against the same visitor.
        return (visitor == null) ? Color2.DEFAULT : visitor.getWidth(this.value).resolve(visitor, null);
    }

    @Override
    public final int getType() {
        return 5;
    }
}
