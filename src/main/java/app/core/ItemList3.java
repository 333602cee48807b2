package app.core;

import java.util.Vector;

public final class ItemList3
{
	public Vector 벡터;

	public ItemList3() {
		this.벡터 = new Vector();
	}

	public final void add(final TypeProvider typeProvider) {
		this.벡터.addElement(typeProvider);
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
	 */
	public final int size() {
		return this.벡터.size();
	}

	public final TypeProvider get(final int n) {
		return (TypeProvider)this.벡터.elementAt(n);
	}
}
