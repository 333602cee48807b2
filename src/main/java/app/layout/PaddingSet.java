/*
 * Reads the four padding sides from a style list, pairing each name with a side index: top 3,
 * right 2, bottom 0 and left 1. applyValues copies each side's state to the matching side of a
 * border collection. isSet is true if any side is set, and isChanged is also true if any side
 * reports isValid.
 */
package app.layout;

public final class PaddingSet {
	public DefaultedDouble top;
    public DefaultedDouble right;
    public DefaultedDouble bottom;
    public DefaultedDouble left;

	// Reads padding values for each side
	public PaddingSet(PropertyList styleSource) {
        top    = new DefaultedDouble(
            	styleSource, 3, "padding-top");
        right  = new DefaultedDouble(
            	styleSource, 2, "padding-right");
        bottom = new DefaultedDouble(
            	styleSource, 0, "padding-bottom");
        left   = new DefaultedDouble(
            	styleSource, 1, "padding-left");
	}

	public final boolean isSet() {
        return this.top.isSet() || this.right.isSet() ||
            		this.bottom.isSet() || this.left.isSet();
	}

	public final void applyValues(BorderCollection paddingTarget) throws Exception
    {
        this.top.copyStateTo(paddingTarget.getTop());
        this.right.copyStateTo(paddingTarget.getRight());
        this.bottom.copyStateTo(paddingTarget.getBottom());
        this.left.copyStateTo(paddingTarget.getLeft());
	}

	/**
	 * Returns true whenever isSet does, and also when any side is valid without being set.
	 */
	public final boolean isChanged() {
		return this.isSet() || this.top.isValid() ||
            	this.right.isValid() || this.bottom.isValid() ||
				this.left.isValid();
	}
}
