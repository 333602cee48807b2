package app.layout;

/**
 * The properties of a math equation array (eqArr): the base justification, whether the array
 * takes the full width (maxDist) or spreads its objects (objDist), and the row spacing with its
 * rule. Values equal to their defaults are removed rather than stored.
 */
public final class StyleSetter extends PropertyDefaults {
    @Override
    public final int getKind() {
        return 9;
    }

    /**
     * The vertical justification of the array against the baseline; 2 (center) is the default.
     */
    public final void setBaseJustification(int value) {
        this.setOrRemove(15230, value, value != 2);
    }

    public final void setMaxDistribution(boolean value) {
        this.setOrRemove(15240, value, value);
    }

    public final void setObjectDistribution(boolean value) {
        this.setOrRemove(15250, value, value);
    }

    /**
     * The spacing between rows, read according to the row spacing rule.
     */
    public final void setRowSpacing(int value) {
        this.setOrRemove(15260, value, value != 0);
    }

    public final void setRowSpacingRule(int value) {
        this.setOrRemove(15270, value, value != 0);
    }
}
