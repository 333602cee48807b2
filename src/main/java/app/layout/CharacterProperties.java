/*
 * Typed read-only view of character formatting in a SlotStore: each getter reads one integer key
 * through getProperty and casts the stored object to String, Integer or Boolean.
 */
package app.layout;

public class CharacterProperties {
	public SlotStore properties;

	public CharacterProperties(SlotStore properties) {
		this.properties = properties;
	}

	/**
	 * Final, so every getter below reaches the store through this one lookup, which subclasses
	 * cannot replace.
	 */
	public final Object getProperty(int key) {
		return properties.get(key);
	}

	public String getFontName() {
		return (String) (getProperty(197));
	}

	public String getFontFamily() {
		return (String) (getProperty(192));
	}

	public int getFontSize() {
		return (Integer) (getProperty(194));
	}

	public double getScaleX() {
		// The stored integer is a 16.16 fixed-point factor: 65536 gives 1.0 and 98304 gives 1.5.
		return ((Integer) getProperty(195)).intValue() / 65536.0;
	}

	public double getScaleY() {
		return ((Integer) getProperty(196)).intValue() / 65536.0;
	}

	public boolean isBoldComplex() {
		return (Boolean) (getProperty(246));
	}

	public boolean isItalic() {
		return (Boolean) (getProperty(245));
	}

	public boolean isStrikeDouble() {
		return (Boolean) (getProperty(252));
	}

	public boolean isAllCaps() {
		return (Boolean) (getProperty(241));
	}

	public boolean isSmallCaps() {
		return (Boolean) (getProperty(242));
	}

	public boolean isHidden() {
		return (Boolean) (getProperty(250));
	}

	public boolean isUnderlined() {
		return (Boolean) (getProperty(251));
	}

	/**
	 * Key 240: the rows are laid out in reverse order (last line first, characters right to left).
	 */
	public boolean getDirection() {
		return (Boolean) (getProperty(240));
	}
}
