package app.layout;

import app.core.DateTimeValue;

public final class LayoutState extends NamedType implements Duplicable, Cloneable {
	
	public boolean dirty;

	/** Further integer values of the state. */
	public int[] otherValues;

	/** The values of the state represented as integers. */
	public int[] values;

	/** The byte flags of the state. */
	public byte[] flags;

	/** The text of the state. */
	public String text;

	/** When set, values different from 23 count as non-default. */
	public boolean enabled;

	public LayoutState() {
		super("", DateTimeValue.EMPTY);
		// Each of the three arrays holds nine entries, all zero at the start.
		flags=new byte[9];
		values=new int[9];
		otherValues=new int[9];
		text="";
	}

	public Object copy2() {
		try {
			// The class implements Cloneable, so CloneNotSupportedException is not expected here;
			// it is rethrown unchecked if it occurs.
			LayoutState c = (LayoutState) clone();
			if (flags != null) c.flags = flags.clone();
			if (values != null) c.values = values.clone();
			if (otherValues != null) c.otherValues = otherValues.clone();
			return c;
		} catch(CloneNotSupportedException cne) {
			throw new IllegalStateException(cne);
		}
	}

	public Duplicable copy() {
		return (LayoutState) copy2();
	}

	/** Sets the text. */
	public void setText2(String txt) {
		text=txt;
	}

	/** Returns the text. */
	public String getText3() {
		return text;
	}

	@Override
	@Deprecated
   public boolean isEnabled() {
		// Always false, whatever setEnabled was given. The enabled flag is read through
		// isEnabled2.
		return false;  
	}

	public void setEnabled(boolean e) {
		enabled=e;
	}

	public void setDirty(boolean d) {
		dirty=d;
	}

	/** True if the state has been marked dirty. */
	public boolean isDirty() {
		return dirty;
	}

	/** Returns the further values of the state. */
	public int[] getOtherValues() {
		return otherValues;
	}

	/** Returns the values of the state. */
	public int[] getValues() {
		return values;
	}

	/** Returns the flags of the state. */
	public byte[] getFlags() {
		return flags;
	}

	public boolean isEnabled2() {
		return enabled;
	}

	/** Does this state have any non-default values? */
	public boolean hasNonDefaultValue() {
		// While enabled is false the values are never inspected, so the state counts as default.
		// Any value other than 23 makes it non-default.
		if (isEnabled2())
			for(int v: values)
				if (v!=23)
					return true;
		return false;
	}

	/** True if the state is dirty or has non-default values. */
	public boolean needsUpdate() {
		return isDirty() || hasNonDefaultValue();
	}
}
