package app.layout;

/**
 * One table cell seen through its table style: which conditional formats of the style apply to
 * the cell, and the format of each type (1/3 odd/even row bands, 2/4 odd/even column bands, 5 first
 * column, 6 first row, 7 last column, 8 last row, 9 to 12 the corner cells). NumberFormatVisitor
 * emits the types that apply, in the order they are laid over each other.
 */
public final class LayoutPass {
	public ListStyleDefinition style;
	public ContentNode4 cell;

	public LayoutPass(ListStyleDefinition style, ContentNode4 cell) {
		this.style = style;
		this.cell = cell;
	}

	/**
	 * The style's format of the given type merged with the formats its base styles give that type.
	 */
	public final ShapeAttributes getAttributesAt(int type) {
		return this.style.mergeOverride(type);
	}

	/**
	 * True when the cell's position and its row's style options select the given type.
	 */
	public final boolean matches(int type) {
		return this.style.matchesOverride(this.cell, getAttributesAt(type));
	}

	/** The cell lies in a row band (odd or even). */
	public final boolean isInnerBlank() {
		return matches(1) || matches(3);
	}

	public final int computeStartType() {
		return matches(1) ? 1 : 3;
	}

	/** The cell lies in a column band (odd or even). */
	public final boolean isOuterBlank() {
		return matches(2) || matches(4);
	}

	public final int computeEndType() {
		return matches(2) ? 2 : 4;
	}

	public final boolean isLeadingEdge() {
		return matches(5);
	}

	public final boolean isTrailingEdge() {
		return matches(7);
	}

	public final boolean hasPreceding() {
		return matches(6);
	}

	public final boolean isRoundingEdge() {
		return matches(8);
	}

	public final boolean matchesType1() {
		return matches(10);
	}

	public final boolean matchesType2() {
		return matches(9);
	}

	public final boolean matchesType3() {
		return matches(12);
	}

	public final boolean matchesType4() {
		return matches(11);
	}
}
