/*
 * Typed view over a ValueSource2 built on a DefaultValueTable: each getter fetches one fixed
 * numeric key and casts the result to Boolean, Double or Integer before unboxing it.
 */
package app.layout;

public final class PropertyAccessor extends ValueSource2 {

    public PropertyAccessor(DefaultValueTable base) {
        super(base);
    }

    public final boolean isEnabled() {
        // Unboxing a null value throws NullPointerException, and a value of another type throws
        // ClassCastException, so each key must hold the type its getter expects.
        return (Boolean) getValue(61);
    }

    public final boolean isVisible() {
        return (Boolean) getValue(60);
    }

    public final boolean isLocked() {
        return (Boolean) getValue(59);
    }

    public final boolean isEmbedded() {
        return (Boolean) getValue(58);
    }

    public final boolean isBold() {
        return (Boolean) getValue(43);
    }

    public final double getScale() {
        return (Double) getValue(37);
    }

    public final double getOffset() {
        return (Double) getValue(35);
    }

    public final int getCount() {
        return (Integer) getValue(27);
    }

    public final double getWidth() {
        return (Double) getValue(26);
    }

    public final boolean isAutoFit() {
        return (Boolean) getValue(11);
    }

    public final double getMargin() {
        return (Double) getValue(4);
    }

    public final int getIndex() {
        return (Integer) getValue(3);
    }

    public final int getLevel() {
        return (Integer) getValue(39);
    }

    public final int getColumns() {
        return (Integer) getValue(21);
    }

    public final boolean isRepeating() {
        return (Boolean) getValue(65);
    }
}
