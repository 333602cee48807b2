/*
 * Line and fill settings that tell explicit values from defaults: foreground and background stay
 * null until set and read back as AutoDimension.AUTO, and setting a miter limit marks type as 1.
 * copy gives a field-by-field clone, and copyDeep also gives the copy its own spacing and
 * extensions.
 */
package app.layout;

import app.core.ArgChecks;
import app.core.StringKeyMap;

public class FillProperties implements ExtensibleElement, Cloneable {
	/**
	 * Defaults to 10 while type stays 0 until setMiterLimit runs.
	 */
	public double miterLimit = 10;
	public int type = 0;
	public AutoDimension foreground;
	public AutoDimension background;

	public final boolean hasForeground() {
		return foreground != null;
	}

	public final boolean hasBackground() {
		return background != null;
	}

	public AutoDimension getForeground() {
		if (foreground != null) {
			return foreground;
		}

		return AutoDimension.AUTO;
	}

	public void setForeground(AutoDimension value) {
		// Null is rejected, so once a value is set it cannot be cleared back to AUTO through this
		// setter.
		ArgChecks.checkNotNull(value, "value");
		foreground = value;
	}

	public AutoDimension getBackground() {
		if (background != null) {
			return background;
		}

		return AutoDimension.AUTO;
	}

	public void setBackground(AutoDimension value) {
		ArgChecks.checkNotNull(value, "value");
		background = value;
	}

	public int getType() {
		return type;
	}

	public int flag = 1;

	public final int getFlag() {
		return flag;
	}

	public final void setFlag(int value) {
		flag = value;
	}

	public double getMiterLimit() {
		return miterLimit;
	}

	public final void setMiterLimit(double value) {
		miterLimit = value;
		type = 1;
	}

	public FlaggedValue spacing = FlaggedValue.create(0.0);

	public final FlaggedValue getSpacing() {
		return spacing;
	}

	public StringKeyMap<ObjectState> extensions;

	@Override
	@Deprecated
	public StringKeyMap<ObjectState> getExtensions() {
		return extensions;
	}

	@Override
	@Deprecated
	public void setExtensions(StringKeyMap<ObjectState> value) {
		extensions = value;
	}

	// Shallow copy.
	public Object copy() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public final FillProperties copyDeep() {
		FillProperties copy = (FillProperties) copy();
		// Foreground and background references are still shared with the original after this.
		copy.spacing = spacing.copy();
		copy.extensions = ExtendableElement.copyMap(extensions);
		return copy;
	}
}
