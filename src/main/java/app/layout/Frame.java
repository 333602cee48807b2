/*
 * Holds a group, a series descriptor and a symbol; each one-argument constructor fills one and
 * leaves the others null.
 */
package app.layout;

public final class Frame {
	public Frame(WeightedGroup group) {
		this(group, null,null);
	}

	public Frame(SeriesDescriptor info2) {
		this(null, info2, null);
	}

	public Frame(WeightedGroup group, SeriesDescriptor info2,
				  IndexedSymbol symbol) {
		this.group = group;
		this.descriptor = info2;
		this.symbol = symbol;
	}

	public IndexedSymbol getSymbol() {
		return symbol;
	}

	public SeriesDescriptor getDescriptor() {
		return descriptor;
	}

	public WeightedGroup getGroup() {
		return group;
	}

	/**
	 * Public and mutable; any of the three may be null.
	 */
	public WeightedGroup group;
	public SeriesDescriptor descriptor;
	public IndexedSymbol symbol;
}
