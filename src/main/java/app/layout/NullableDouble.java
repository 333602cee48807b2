/*
 * Wraps a double with a presence flag. An absent value equals only null, hashes to 0 and prints as
 * an empty string, and requireValue throws for it. getValue returns the stored value, which is 0.0
 * after the no-argument constructor.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DoubleHash;

public final class NullableDouble {

	public double value;

	public boolean present;

	public final double requireValue() {
		if (!present)
			throw new IllegalStateException("NullableDouble doesn't have a value.");
		return value;
	}

	public final boolean isPresent() {
		return present;
	}

	public final double getValue() {
		return value;
	}

	public final boolean equals(Object obj) {
		if (!present)
			return (obj == null);
		if (obj == null)
			return false;
		return DoubleHash.equalsValue(value, obj);
	}

	public final int hashCode() {
		if (!present)
			return 0;
		return DoubleHash.hashOf(value);
	}

	public final String toString() {
		if (!present)
			return "";
		return CharUtil.formatDouble(value);
	}

	public NullableDouble() {
	}

	public NullableDouble(double value) {
		this.value = value;
		present = true;
	}
}
