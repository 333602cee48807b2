/*
 * Fill settings stored as a typed value with type code 4, delegating colour, width and on/off to
 * an inner ShadowEffect. copy, equals and hashCode each take that inner object into account
 * alongside the base state.
 */
package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;

public final class FillProperties2 extends TypedValue3 implements Cloneable {

	public ShadowEffect properties;

	/**
	 * The inner effect starts hidden, so a new fill is off until a caller enables or changes it.
	 */
	public FillProperties2() {
		properties = new ShadowEffect();
		properties.hide();
	}

	@Override
	public final TypedValue3 copy() {
		// clone gives a shallow copy first; duplicating properties afterwards keeps the copy from
		// sharing, and mutating, the original's effect.
		FillProperties2 tk = (FillProperties2) this.cloneObject();

		if (properties != null) {
			tk.properties = (ShadowEffect) properties.duplicate();
		}

		return tk;
	}

	public final Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException exc) {
			throw new IllegalStateException(exc);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		// The cast below is only reached after super.equals has accepted obj.
		if (!super.equals(obj)) {
			return false;
		}
		FillProperties2 other = (FillProperties2) obj;
		return ObjectUtils.equalsSafe(other.properties, properties);
	}

	public final ShadowEffect getProperties() {
		return properties;
	}

	public final void setColor(Color2 value) {
		properties.setColor(value);
	}

	public final void setEnabled(boolean value) {
		// Enabling the fill is stored as the effect's filled flag.
		properties.setFilled(value);
	}

	@Override
	public final int hashCode() {
		return super.hashCode() ^ properties.hashCode();
	}

	public final void setWidth(double value) {
		properties.setWidth(value);
	}

	@Override
	public final int getTypeCode() {
		return 4;
	}
}
