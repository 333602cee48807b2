/*
 * Holds an amount and a unit code and resolves them to an int against a TextProperties2 height:
 * unit 1 doubles the hundredths value of the truncated amount, unit 2 scales the height by the
 * converted amount, and other units return the height.
 */
package app.layout;
import app.core.ColorValueFormat;

public final class LengthValue3 implements Cloneable {
    public int unit;
    public double amount;

    public LengthValue3(double amount, int unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public final double getAmount() {
        return amount;
    }

    public final Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final int resolve(TextProperties2 r) {
        switch (this.unit) {
            case 1:
                return (int) (new HundredthsValue((int) amount).toDouble() * 2.0d);
            case 2:
                return (int) (NumberConverter.fromRaw(amount) * ((double) r.getHeight()));
            default:
                return r.getHeight();
        }
    }

    public final int getUnit() {
        return unit;
    }

    public final LengthValue3 cloneValue() {
        return (LengthValue3) copy();
    }

    /**
     * Tests only the unit code, so a unit-0 value with amount 5 still reports true.
     */
    public final boolean isZero() {
        return unit == 0;
    }
}
