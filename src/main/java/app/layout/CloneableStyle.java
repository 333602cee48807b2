/*
 * Style record with an index, a fill context and font options that can make an independent copy.
 * copy() starts from a shallow Object.clone. It then replaces the fill and the font with their own
 * copies when they are set, and installs a copy of the extensions, so edits to the copy's nested
 * objects do not reach the source.
 */
package app.layout;

public final class CloneableStyle extends ExtendableElement implements Cloneable {

	public int index;
	public ParaContext fill;
	public Options font;
	
	public CloneableStyle() {
		
	}
	
	/**
	 * Wraps clone() so that callers do not have to handle the checked CloneNotSupportedException,
	 * which is rethrown unchecked.
	 */
	public final Object cloneRaw() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final CloneableStyle copy() {
		CloneableStyle settings = (CloneableStyle)cloneRaw();
		ParaContext rPropsLocal = fill;
		if (rPropsLocal != null) {
			settings.fill = rPropsLocal.copy();
		}
		Options oTextState = font;
		if (oTextState != null) {
			settings.font = oTextState.duplicate();
		}
		settings.setExtensions(copyExtensions());
		return settings;
	}
	
	public final void setIndex(int value) {
		index = value;
	}
	
	public final void setFont(Options value) {
		font = value;
	}
	
	public final Options getFont() {
		return font;
	}
	
	/**
	 * Creates the fill on first use; later calls return that same instance, which a shallow clone
	 * would share until copy() replaces it.
	 */
	public final ParaContext ensureFill() {
		if (fill == null) {
			fill = new ParaContext();
		}
		return fill;
	}
}
