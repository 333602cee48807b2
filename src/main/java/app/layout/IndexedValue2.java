/*
 * Pairs an int index with a Vector3 value, held in public mutable fields and also readable through
 * getters.
 */
package app.layout;

import app.core.Vector3;

public final class IndexedValue2 {

	public int index;
	public Vector3 value;

	public IndexedValue2(int key, Vector3 value) {
		this.index = key;
		this.value = value;
	}

	public final int getIndex() {
		return index;
	}

	public final Vector3 getValue() {
		return value;
	}

}
