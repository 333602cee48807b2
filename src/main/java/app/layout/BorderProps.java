/*
 * Holds top and bottom border check-box symbols and an enabled flag. copy() takes a shallow clone
 * through cloneObject and then gives the clone the results of each symbol's own copy().
 */
package app.layout;

public final class BorderProps extends Prototype {

    /**
     * Top starts checked and bottom unchecked; enabled starts false.
     */
    public CheckBoxSymbol topBorder = CheckBoxSymbol.checkedBox;
    public CheckBoxSymbol bottomBorder = CheckBoxSymbol.uncheckedBox;
    public boolean enabled;

    public BorderProps() {
    }

    @Override
    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public final Prototype copy() {
        // Without the two symbol copies below, the clone would hold the same symbol references as
        // this object.
        BorderProps b = (BorderProps)cloneObject();
        b.topBorder = topBorder.copy();
        b.bottomBorder = bottomBorder.copy();
        return b;
    }
    
    // region Public Properties

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final void setBottomBorder(CheckBoxSymbol value) {
        bottomBorder = value;
    }

    public final void setTopBorder(CheckBoxSymbol topBorder) {
        this.topBorder = topBorder;
    }

    public final CheckBoxSymbol getBottomBorder() {
        return bottomBorder;
    }

    public final CheckBoxSymbol getTopBorder() {
        return topBorder;
    }

    @Override
    public final int getType() {
        return 13;
    }

    // endregion
}
