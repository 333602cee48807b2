/*
 * Typed access to integer-keyed slots of a SlotStore: each setter writes one slot id and each
 * getter casts the stored object back, so a getter throws if get returns null or another type.
 */
package app.layout;

import app.core.Color2;
import app.core.ArgChecks;

public final class StyleAccessor {
    public SlotStore props;

    public StyleAccessor(SlotStore props2) {
        this.props = props2;
    }

    /**
     * setPercent and setSlicingPercent differ only in the flag passed to ArgChecks.clamp.
     */
    public final void setPercent(double percent) {
        applyPercent(percent, false);
    }

    public final void setSlicingPercent(double percent) {
        applyPercent(percent, true);
    }

    // Stored in tenths of a percent
    public final void applyPercent(double percent, boolean slicing) {
        set(915, (int) (ArgChecks.clamp(percent, 100.0d, 100.0d, slicing, "percent") * 10.0d));
    }

    /**
     * The int cast truncates, so a clamped 12.34 is stored as 123 and read back as 12.3.
     */
    public final double getPercent() {
        return ((double) ((Integer) get(915)).intValue()) / 10.0d;
    }

    public final void setUnits(int units) {
        set(916, units);
    }

    /**
     * Slot 916 holds whatever int setUnits stored, unconverted.
     */
    public final int getUnits() {
        return ((Integer) get(916)).intValue();
    }

    /**
     * Slots 946 to 948 are boolean flags that this class only ever sets to TRUE; 946 has no getter
     * here.
     */
    public final boolean isThirdOptionEnabled() {
        return ((Boolean) get(948)).booleanValue();
    }

    public final void enableSecondOption() {
        set(947, Boolean.TRUE);
    }

    public final boolean isSecondOptionEnabled() {
        return ((Boolean) get(947)).booleanValue();
    }

    public final void enableThirdOption() {
        set(948, Boolean.TRUE);
    }

    public final void enableFirstOption() {
        set(946, Boolean.TRUE);
    }

    public final void set(int id, Object value) {
        this.props.set(id, value);
    }

    public final Object get(int id) {
        return this.props.get(id);
    }
    public static Color2 defaultValue = Color2.DEFAULT;
}
