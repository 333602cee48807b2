/*
 * Holds one integer kept in the range 0 to 255, set directly, or parsed from text with anything
 * unparsable read as 0, and copied through Object.clone; isEnabled reports false for every
 * instance.
 */
package app.layout;

public final class AlignmentProp implements Duplicable, Cloneable {
    public int value;

    @Override
    public final Duplicable copy() {
        // The copy is a field-by-field clone, and the only field is a primitive, so the copy
        // shares nothing with this object.
        return (Duplicable) this.cloneSafe();
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    public final Object cloneSafe() {
        // The class implements Cloneable, so Object.clone does not throw here; the checked
        // exception is wrapped only to satisfy the compiler.
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setValue(final int n) {
        int value = n;
        // Out-of-range input is clamped, not rejected: 300 stores 255 and -5 stores 0.
        if (n > 255) {
            value = 255;
        } else if (n < 0) {
            value = 0;
        }
        this.value = value;
    }

    /**
     * Sets the value from its text (RTF): the number the text holds, clamped as setValue does; a
     * text that holds no number gives 0.
     */
    public final void setText(final String text) {
        int n = 0;
        if (text != null) {
            String digits = text.trim();
            try {
                n = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            } catch (NumberFormatException ex) {
                n = 0;
            }
        }
        setValue(n);
    }

    public final boolean isZero() {
        return this.value == 0;
    }
}
