/*
 * Reads and writes paragraph properties in a Storage keyed by integers, converting indent and
 * spacing between stored twentieths and doubles. Typed getters read through getValue3, which
 * prefers the direct value and falls back to getEntry, while the legacy accessors expose each path
 * on its own. The border collection and the font spec are created on first access and then reused.
 */
package app.layout;

import app.core.SortedArrayMap;
import app.core.UnitConverter2;

/**
 * Typed access to the paragraph property values held in a {@link Storage}.
 */
public class ParagraphProperties5 implements IndexedValues2, IndexedStore {
	public BorderCollection borders;
	public Storage store;

	/**
	 * Checks the direct value first, then getEntry; the result is null only when both are null.
	 */
	public final Object getValue3(int key) {
		Object value = store.getValue4(key);
		if (value != null)
			return value;
		else
			return store.getEntry(key);
	}
	public ParagraphProperties5(Storage store) {
		this.store = store;

	}

	public final void clearCache() {
		// Delegates to store.clear(); the borders field is left as it is.
		store.clear();
	}

	
	// --------------------------------------------------------------------------------------------
	
	// Legacy Accessors
	@Override
	@Deprecated
	public Object getValue(int key) {
		return store.getEntry(key);
	}
	@Override
	@Deprecated 
	public Object get(int key) {
		return store.getEntry(key);
	}
	@Override
	@Deprecated 
	public void setValue(int key, Object value) {
		store.setValue(key, value);
	}
	@Override
	@Deprecated 
	public Object getDirectValue(int key) {
		return store.getValue4(key);
	}

	@Override
	@Deprecated 
	public SortedArrayMap<Integer, Integer> getBounds() {
		// Returns a static map shared through CellPropertySet rather than one held by this
		// instance.
		return CellPropertySet.borderIdsByIndex;
	}
	
	/**
	 * Returns the border collection of these paragraph properties, creating it on first use.
	 * 
	 * @return Border collection.
	 */
	public BorderCollection getBorders() {
		if (borders == null) {
			borders = new BorderCollection(this);
		}
		
		return borders;
	}
	
	public double getLeftIndent() {
		// The stored value is divided by 20, so 240 reads as 12.0; unboxing throws if nothing is
		// stored or the value is not an Integer.
		return ((Integer)getValue3(3080)).intValue()  / 20d;
	}

	public int getAlignment() {
		return (Integer)getValue3(3040);
	}
	
	public double getRightIndent() {
		return ((Integer)getValue3(3090)).intValue()  / 20d;
	}
	
	
	
	public PreferredWidth getTabs() {
		return (PreferredWidth)getValue3(3020);
	}

    
	public double getFirstLineIndent() {
		return ((Integer)getValue3(3100)).intValue()  / 20d;
	}

	/**
	 * The cell width (3010) less the left (3090) and right (3100) padding, in points.
	 */
	public double getContentWidth() {
		// Subtracts the values read for keys 3090 and 3100 from the value read for key 3010; for
		// example, 200, 20 and 30 twentieths give 10 - 1 - 1.5 = 7.5.
		return getSpaceBefore() - getRightIndent() - getFirstLineIndent();
	}

	public InheritableAttributes getFontSpec() {
		// Only the direct value is checked, so the object created here is stored under 3170 and
		// returned again on later calls.
		InheritableAttributes attributes = (InheritableAttributes)store.getValue4(3170);
		if (attributes == null) {
			attributes = new InheritableAttributes(this, 3170);
			store.setValue(3170, attributes);
		}
		return attributes;
	}
	
	public double getSpaceAfter() {
		return ((Integer)getValue3(3070)).intValue()  / 20d;
	}
	public int getOutlineLevel() {
		return (Integer)getValue3(3060);
	}

	public int getKeepLines() {
		// Unboxing throws if no Integer is found under 3030.
		Integer i = (Integer)getValue3(3030);
		return i.intValue();
	}
	public double getSpaceBefore() {
		return ((Integer)getValue3(3010)).intValue()  / 20d;
	}
	

	// --------------------------------------------------------------------------------------------
	// Setters
	public void setLeftIndent(double value) {
		// Indent and spacing setters convert through UnitConverter2.toTwentieths before storing,
		// matching the getters' division by 20.
		store.setValue(3080, UnitConverter2.toTwentieths(value));
	}
	public void setAlignment(int value) {
		store.setValue(3040, value);
	}
	public void setRightIndent(double value) {
		store.setValue(3090, UnitConverter2.toTwentieths(value));
	}
	public void setSpacingRule(int value) {
		store.setValue(3050, value);
	}
	
	public void setTabs(PreferredWidth value) {
		store.setValue(3020, value);
	}
	public void setFirstLineIndent(double value) {
		store.setValue(3100, UnitConverter2.toTwentieths(value));
	}
	public void setSpaceAfter(double value) {
		store.setValue(3070, UnitConverter2.toTwentieths(value));
	}
	public void setOutlineLevel(int value) {
		store.setValue(3060, value);
	}

	public void setKeepLines(int value) {
		store.setValue(3030, value);
	}

	public void setKeepNext(boolean value) {
		store.setValue(3180, value);		
	}
}
