package app.layout;

public final class ModeHolder implements Cloneable {
	public int mode = 2;

	public int getMode() {
		return this.mode;
	}

	public ModeHolder copy() {
		// Object.clone gives a field-for-field copy.
		return (ModeHolder) cloneInstance();
	}


	/**
	 * Creates a new object that is a copy of the current instance.
	 * 
	 * @return A new object that is a copy of this instance.
	 */
	public Object cloneInstance() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public void setMode(int value) {
		// Any value other than 1, 2 or 3 resets the mode to the default 2.
		if (value == 1 || value == 2 || value == 3) {
			this.mode = value;
		} else {
			this.mode = 2;
		}
	}
}
