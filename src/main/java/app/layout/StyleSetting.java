package app.layout;

/**
 * Plain style record; copies are made with clone.
 */
public final class StyleSetting implements Cloneable {

	/**
	 * The level.
	 */
	public int level;

	/**
	 * The name.
	 */
	public String name;

	/**
	 * The int value.
	 */
	public int intValue;

	/**
	 * The label.
	 */
	public String label;

	/**
	 * Creates new instance of style setting.
	 * 
	 */
	public StyleSetting() {
		// Defaults are an empty name and label, level 1 and intValue 0.
		super();
		this.name = "";
		this.level = 1;
		this.label = "";
	}

	/**
	 * Gets independent object duplicate.
	 * 
	 * @return independent object duplicate.
	 * @see #copy()
	 *
	 */
	public final StyleSetting duplicate() {
		return (StyleSetting) copy();
	}

	/**
	 * Returns copy of this object.
	 */
	public final Object copy() {
		StyleSetting rv;
		try {
			// The clone copies field by field, and every field is a primitive or an immutable
			// string, so the copy shares no mutable state.
			rv = (StyleSetting) clone();
		} catch (CloneNotSupportedException ex) {
			// Cannot happen, since the class implements Cloneable; the wrapping exists only
			// because clone declares the checked exception.
			throw new IllegalStateException(ex);
		}
		return rv;
	}

	/**
	 * Gets style level.
	 * 
	 * @return style level.
	 *
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * Gets style name.
	 * 
	 * @return style name.
	 *
	 */
	public final String getName() {
		// A null set through setName is replaced here, so getName never returns null; getLabel
		// does the same.
		if (name == null) {
			name = "";
		}
		return name;
	}

	/**
	 * Gets integer value.
	 * 
	 * @return integer value.
	 *
	 */
	public final int getIntValue() {
		return intValue;
	}

	/**
	 * Gets label.
	 * 
	 * @return label.
	 *
	 */
	public final String getLabel() {
		if (label == null) {
			label = "";
		}
		return label;
	}

    /**
     * Sets style level.
     * 
     *  @param value
     *               the new style level.
     *  
     *
     */
public final void setLevel(int value) {
        this.level = value;
    }
    /**
     * Sets integer value.
     * 
     *  @param value
     *               the new integer value.
     *  
     *
     */
public final void setIntValue(int value) {
        this.intValue = value;
    }
    /**
     * Sets style name.
     * 
     *  @param value
     *               the new style name.
     *  
     *
     */
public final void setName(String value) {
        this.name = value;
    }
    /**
     * Sets label.
     * 
     *  @param value
     *               the new label.
     *  
     *
     */
public final void setLabel(String value) {
        this.label = value;
    }

}
