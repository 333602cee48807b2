/*
 * Pairs a number read by name from a PropertyList with a BorderSpec2 built from that list's side
 * style at index i. The number reaches another border only while it is defined, and the style only
 * while the built border is dotted.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.MathUtil;

public final class DefaultedDouble {
    public double value;
    public BorderSpec2 target;

    /**
     * str must pass ArgChecks.checkNotEmpty before anything is read.
     */
    public DefaultedDouble(PropertyList c, int i, String str) {
        ArgChecks.checkNotEmpty(str, "str");
        this.target = new BorderSpec2();
        BorderSpec3 spacing = BorderSpec3.sideStyle(c, i);
        // An unspecified side style leaves target as a freshly constructed BorderSpec2.
        if (!spacing.isUnspecified()) {
            spacing.applyTo(this.target);
        }
        this.value = c.getNumberValue(str);
    }

    public final int getTargetLevel() {
        return this.target.getStyle();
    }

    public final boolean isSet() {
        return this.target.isDotted();
    }

    /**
     * Writes value as the border's distance only when it is defined; otherwise the border is
     * untouched.
     */
    public final void copyFrom(BorderSpec2 border) {
        if (isValid()) {
            border.setDistanceStrict(this.value);
        }
    }

    /**
     * Copies style, width and kind only when target is dotted, the same test isSet reports.
     */
    public final void copyStateTo(BorderSpec2 border) {
        if (this.target.isDotted()) {
            border.setStyle(this.target.getStyle());
            border.setWidthStrict(this.target.getWidthValue());
            border.setKind(this.target.getKind());
        }
    }

    public final double getValue() {
        if (isValid()) {
            return this.value;
        }
        return 0.0d;
    }

    /**
     * An undefined value makes getValue return 0 and makes copyFrom do nothing.
     */
    public final boolean isValid() {
        return !MathUtil.isUndefined(this.value);
    }
}
