/*
 * Wraps a ClassId and takes its equality, hash code and text from it. inner must therefore be
 * non-null for these methods to work.
 */
package app.layout;

import app.core.ClassId;
import app.core.ObjectUtils;

public class ValueWrapper extends BaseValue {
	public ClassId inner;

	public ValueWrapper(ClassId inner) {
		this.inner = inner;
	}
	
	@Override
	public boolean equals(Object other) {
		if (ObjectUtils.sameRef(null, other)) {
			return false;
		}
		if (ObjectUtils.sameRef(this,other)) {
			return true;
		}
		
		// An exact class match is required, so a subclass instance never equals a ValueWrapper
		// even when the inner values are equal.
		if (other.getClass()!=ValueWrapper.class) {
			return false;
		}
		ValueWrapper wrapper = (ValueWrapper)other;
		return inner.equals(wrapper.inner);
	}
	
	@Override
	public int hashCode() {
		// Matches equals, since equal wrappers hold equal inner values.
		return inner.hashCode();
	}
	
	@Override
	public String toString() {
		return inner.toString();
	}
}
