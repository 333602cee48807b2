package app.layout;

/**
 * Node of one of a fixed set of kinds, with a clamped shift amount.
 */
public final class PositionedNode extends PropertyDefaults {
	/**
	 * Gets the kind of the node.
	 *
	 * @return the kind
	 */
	@Override
	public final int getKind() {
		return this.elementKind;
	}

	/**
	 * The kind of the node.
	 */
	public int elementKind;

	/**
	 * Gets whether the node is selectable.
	 * @param node the node
	 * @return whether the node is selectable
	 */
	@Override
	public final boolean isSelectable(final Node5 node) {
		return PropertyDefaults.isInlineKind(node);
	}

	/**
	 * Constructs the PositionedNode with the given kind.
	 * @param type the kind
	 */
	public PositionedNode(final int type) {
		// Only kinds 7, 8, 11, 12, 14, 16, 24 and 25 are accepted; any other kind throws
		// IllegalStateException.
		switch (type) {
			case 7:
			case 8:
			case 11:
			case 12:
			case 14:
			case 16:
			case 24:
			case 25:
				this.elementKind = type;
				break;

			default:
				throw new IllegalStateException("Please report exception");
		}
	}

	/**
	 * The default value is 0 (no shift).
	 */
	public int shiftAmount = 0;

	/**
	 * Gets the shift amount of the node.
	 *
	 * @return the shift amount
	 * @see #setShiftAmount
	 */
	public final int getShiftAmount() {
		return this.shiftAmount;
	}

	/**
	 * Sets the shift amount, clamped to -2..2; zero leaves the value unchanged.
	 * @param shiftAmount the shift amount
	 * @see #getShiftAmount
	 */
	public final void setShiftAmount(final int shiftAmount) {
		// Out-of-range input is clamped; for example, -5 stores -2 and 7 stores 2.
		int shift = shiftAmount;
		if (shift < -2) {
			shift = -2;
		}
		else if (shift > 2) {
			shift = 2;
		}

		// Zero is ignored, so once a shift is set, this setter can never return it to 0.
		if (shift != 0) {
			this.shiftAmount = shift;
		}
	}

	/**
	 * @return always {@code false}
	 */
	@Override
	public final boolean allowsChildren() {
		return false;
	}

	/**
	 * @return always {@code false}
	 */
	@Override
	public final boolean usesKindCheck() {
		return false;
	}
}
