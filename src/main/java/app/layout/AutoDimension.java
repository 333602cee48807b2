/*
 * Holds a length that is either automatic or a fixed double value, and builds equality, hashing
 * and display text on that flag. The no-argument constructor gives an automatic value with value
 * left at 0.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.DoubleHash;
import app.core.ObjectUtils;

public final class AutoDimension {

	public static DateTimeValue DEFAULT_SIZE = new DateTimeValue(100, 1, 1);
	public static DateTimeValue ZERO_SIZE = DateTimeValue.ZERO;
	public static AutoDimension AUTO = new AutoDimension();

	public double value;
	public boolean auto;

	public AutoDimension() {
		auto = true;
	}
	public AutoDimension(final double value) {
		this.value = value;
	}
	public double getValue() {   return value;
    }

	public boolean isAuto() {
		return auto;
	}
	@Override
	public boolean equals(final Object other) {
		if (ObjectUtils.sameRef(null, other))
			return false;
		if (ObjectUtils.sameRef(this, other))
			return true;
		if (other.getClass() != AutoDimension.class)
			return false;
		final AutoDimension val = (AutoDimension) other;
		// Two automatic values are equal whatever numbers they hold, while fixed values must match
		// exactly, e.g. 5.0 equals 5.0 but never equals AUTO.
		return auto == val.auto && (auto || value == val.value);
	}
	@Override
	public int hashCode() {
		int result = DoubleHash.hashBoolean(auto);
		result = 397 * result ^ DoubleHash.hashDouble(value);
		return result;
	}
	@Override
	public String toString() {
		// Values strictly inside this range also show their date conversion, e.g. 1.0 prints as
		// "1.0 (" plus the date and ")"; values outside it use only the formatted double.
		return auto? "Auto" : ((value > -657435.0 && value < 2958466.0)? value + " (" + DateTimeValue.fromOleDate(value) + ")" : CharUtil.formatDouble(value));
	}
}
