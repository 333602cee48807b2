/*
 * Mutable holder of four layout values, hidden, active (true), offset (0) and length (360), copied
 * through Object.clone.
 */
package app.layout;

public class LayoutSettings implements Cloneable {
	public boolean hidden;
	public boolean active = true;
	public int offset = 0;
	public int length = 360;

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean value) {
		this.hidden = value;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	public int getLength() {
		return this.length;
	}

	public final void setLength(int value) {
		this.length = value;
	}

	public int getOffset() {
		return this.offset;
	}

	/** A hyphenation zone (length, w:hyphenationZone) of 0 means no zone limits where words are hyphenated. */
	public final boolean ignoresHyphenationZone() {
		return this.length == 0;
	}
	public final void setOffset(int value) {
		this.offset = value;
	}

	/**
	 * All fields are primitives, so the copy shares no state with the source.
	 */
	public final LayoutSettings copy() {
		return (LayoutSettings) duplicate();
	}

	public Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
