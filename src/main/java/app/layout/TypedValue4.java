/*
 * Base for values identified by an integer type: copy and duplicate go through clone, and equality
 * needs the same class and hash and an equal type.
 */
package app.layout;

import app.core.ArgChecks;

public abstract class TypedValue4 implements Cloneable {

	abstract public int getType();

	public Object copy() {
		Object rv;
		try {
			rv = clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
		return rv;
	}

	public TypedValue4 duplicate() {
		return (TypedValue4) copy();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!ArgChecks.haveSameClassAndHash(this, obj)) {
			return false;
		}
		TypedValue4 r = (TypedValue4) obj;
		return r.getType() == getType();
	}

	@Override
	public int hashCode() {
		// Returning getType keeps hash codes equal for objects that equals accepts.
		return getType();
	}
}
