package app.layout;

/**
 * A typed view over the plot area's chart properties (style:chart-properties, read by
 * ChartPropertiesParser). Each getter unboxes the value at a fixed key, so a value of another type
 * throws ClassCastException.
 */
public final class PropertyReader extends ValueSource2 {

    public PropertyReader(DefaultValueTable table) {
        super(table);
    }

    /** chart:three-dimensional (key 57). */
    public final boolean isLocked() {
        return (Boolean) getValue(57);
    }

    /** chart:vertical (key 64): bars run horizontally. */
    public final boolean isVisible() {
        return (Boolean) getValue(64);
    }

    /** chart:deep (key 10): series are placed one behind the other. */
    public final boolean isRepeated() {
        return (Boolean) getValue(10);
    }

    /** chart:stacked (key 51). */
    public final boolean isStacked() {
        return (Boolean) getValue(51);
    }

    /** chart:percentage (key 41). */
    public final boolean isPercent() {
        return (Boolean) getValue(41);
    }

    /** chart:symbol-type (key 54): 0 none, 1 automatic, 2 named symbol, 3 image. */
    public final int getFlag() {
        return (Integer) getValue(54);
    }
}
