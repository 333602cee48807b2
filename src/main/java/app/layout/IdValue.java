/*
 * Wraps an int id as a value whose equality and hash code come from the id alone; equals accepts
 * only objects whose class is exactly IdValue, so subclass instances never compare equal.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ObjectUtils;

public class IdValue extends BaseValue {
	public int id;

	public IdValue(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.sameRef(null, obj)) {
			return false;
		} else if (ObjectUtils.sameRef(this, obj)) {
			return true;
		} else if (obj.getClass() != IdValue.class) {
			return false;
		}

		IdValue value = (IdValue) obj;
		return id == value.id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return CharUtil.describe(id);
	}
}
