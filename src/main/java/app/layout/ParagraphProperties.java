/*
 * Typed view of paragraph formatting kept in a Copyable store under integer keys. Getters read the
 * effective value with store.get and cast it; lengths are stored as integer twentieths of a point
 * and divided by 20 when read. getTabs, getInheritableAttributes and getOrCreateProperty first put
 * an object of this paragraph's own into the store, so later edits change only this store. Style
 * lookups go through the StyleCollection passed in.
 */
package app.layout;

import app.core.SortedArrayMap;
import app.core.UnitConverter2;
import java.util.Objects;

public class ParagraphProperties implements IndexedValues2, IndexedStore {
	public Copyable store;
	public StyleCollection document;
	public BorderCollection cache;

	public ParagraphProperties(Copyable parent, StyleCollection document) {
		store = parent;
		this.document = document;
	}

	public void clear() {
		store.clear();
	}

	public int getIndentLevel() {
		return getStyle().getStyleKind();
	}

	public void setIndentLeft(double value) {
		// Removing 1155 before writing 1150 leaves only the value set here; the right, hanging and
		// spacing setters pair their keys in the same way.
		store.remove(1155);
		store.setProperty(1150, UnitConverter2.toTwentieths(value));
	}

	public void setIndentRight(double value) {
		store.remove(1225);
		store.setProperty(1220, UnitConverter2.toTwentieths(value));
	}

	public final int getIndentOutline() {
		return ((Integer) store.get(1120));
	}

	public boolean hasIndentOutline() {
		return getIndentOutline() != 0;
	}

	public void setIndentHanging(double value) {
		store.remove(1205);
		store.setProperty(1200, UnitConverter2.toTwentieths(value));
	}

	public int getIndentFirstLine() {
		return (Integer) store.get(1020);
	}

	public void setIndentFirstLine(int value) {
		store.setProperty(1020, value);
	}

	public final void resetBorder() {
		((LevelPair) getOrCreateProperty(1430)).setValue(UnitConverter2.toTwentieths(0.0));
	}

	public final void resetSpacing() {
		// Writes zero twentieths directly, unlike resetBorder, which edits a copied LevelPair
		// through getOrCreateProperty.
		store.setProperty(1310, UnitConverter2.toTwentieths(0.0));
	}

	public boolean isSuppressed() {
		return getStyle().isHeadingKind();
	}

	public boolean isKeepTogether() {
		return (Boolean) store.get(1470);
	}

	/**
	 * The similar names write different keys: this one writes 1470, read by isKeepTogether, and
	 * setKeepTogetherFlag writes 1210, read by isKeepTogetherFlag.
	 */
	public void setKeepTogetherFlagValue(boolean value) {
		store.setProperty(1470, value);
	}

	public void setKeepTogetherFlag(boolean value) {
		store.setProperty(1210, value);
	}

	public boolean isKeepTogetherFlag() {
		return (Boolean) store.get(1210);
	}

	public TabStopList getTabs() {
		// Created on first use and stored under 1140, so edits to the returned list stay in this
		// store.
		var internal = (TabStopList) store.get(1140);

		if (internal == null) {
			internal = new TabStopList();
			store.setProperty(1140, internal);
		}

		return internal;
	}

	public double getSpaceAfter()
	//value in points for "Spacing After".
	{
		// An integer count of twentieths: 240 reads as 12.0 points.
		return ((Integer) store.get(1160)).intValue() / 20.0;
	}

	public void setSpaceAfter(double value) {
		store.remove(1165);
		store.setProperty(1160, UnitConverter2.toTwentieths(value));
	}

	public double getSpaceBefore()
	//value in points for "Spacing Before".
	{
		return ((Integer) store.get(1170)).intValue() / 20.0;
	}

	public void setSpaceBefore(double value) {
		store.remove(1175);
		store.setProperty(1170, UnitConverter2.toTwentieths(value));
	}

	public double getLineSpacing()
	//value in points for "Line Spacing".
	{
		// The LineSpacing value is in twentieths as well; a value of 360 reads as 18.0.
		return ((LineSpacing) store.get(1650)).getValue() / 20.0;
	}

	public void setLineSpacing(double value) {
		// Rule and value share one LineSpacing object. It is copied from the inherited or default
		// value first, so setting the value keeps the current rule.
		var lineSpacing = (LineSpacing) getOrCreateProperty(1650);
		lineSpacing.setValue(UnitConverter2.toTwentieths(value));
	}

	public int getLineSpacingRule() {
		return ((LineSpacing) store.get(1650)).getRule();
	}

	public void setLineSpacingRule(int value) {
		var lineSpacing = (LineSpacing) getOrCreateProperty(1650);
		lineSpacing.setRule(value);
	}

	public boolean isWidowControl() {
		return (Boolean) store.get(1040);
	}

	public void setWidowControl(boolean value) {
		store.setProperty(1040, value);
	}

	public final int getLineCount() {
		return ((LevelPair) store.get(1430)).getType();
	}

	public final int getOutlineState() {
		return ((Integer) store.get(1480));
	}

	/**
	 * Names here do not match the getters: key 1480 is read back by getOutlineState, and 1120,
	 * written by setColumnSpan, by getIndentOutline.
	 */
	public final void setTabCount(int value) {
		store.setProperty(1480, value);
	}

	public final void setColumnSpan(int value) {
		store.setProperty(1120, value);
	}

	public final void setRowSpan(int value) {
		store.setProperty(1110, value);
	}

	public boolean isPageBreakBefore() {
		return (Boolean) store.get(1050);
	}

	public void setPageBreakBefore(boolean value) {
		store.setProperty(1050, value);
	}

	public boolean isKeepLines() {
		return (Boolean) store.get(1560);
	}

	public void setKeepLines(boolean value) {
		store.setProperty(1560, value);
	}

	public boolean isFirstLineIndentFlag() {
		return (Boolean) store.get(1022);
	}

	/**
	 * The paragraph uses the default paragraph style (istd 0, Normal).
	 */
	public boolean isDefault() {
		return getStyleId() == 0;
	}

	public final int getStyleId() {
		// When the store gives nothing, the StyleProperties2 default for key 1000 supplies the id.
		var value = store.get(1000);

		if (value == null) {
			value = StyleProperties2.getDefault(1000);
		}

		return (Integer) value;
	}

	public void setStyle(Style2 value) {
		Objects.requireNonNull(value, "value");

		// The style must belong to the document that owns this collection and be of type 1; only
		// its istd is stored, not the Style2 object.
		if (value.getDocument() != document.getOwner()) {
			throw new IllegalArgumentException("This style belongs to a different document.");
		} else if (value.getType() != 1) {
			throw new IllegalArgumentException("This style is not a paragraph style.");
		}

		var istd = value.getIstd();
		store.setProperty(1000, istd);
	}

	public void setStyleIndex(int value) {
		// Resolves the index through getRequiredStyle, then applies the same checks as setStyle.
		var style = document.getRequiredStyle(value);
		setStyle(style);
	}

	public int getOutlineLevel() {
		return ((Integer) store.get(1280));
	}

	public void setOutlineLevel(int value) {
		// Levels 0 through 9 are accepted; 10 or -1 throws.
		if (value < 0 || value > 9) {
			throw new IllegalArgumentException("Parameter name: value");
		}

		store.setProperty(1280, value);
	}

	public boolean isSuppressLineNumbers() {
		return (Boolean) store.get(1230);
	}

	public void setSuppressLineNumbers(boolean value) {
		store.setProperty(1230, value);
	}

	public double getIndentHanging() {
		return ((Integer) store.get(1200)).intValue() / 20.0;
	}

	public double getIndentLeft() {
		return ((Integer) store.get(1150)).intValue() / 20.0;
	}

	public double getIndentRight() {
		return ((Integer) store.get(1220)).intValue() / 20.0;
	}

	public BorderCollection getBorders() {
		// Created on first use and kept for this instance, so repeated calls return the same
		// collection.
		if (cache == null) {
			cache = new BorderCollection(this);
		}

		return cache;
	}

	public boolean isHyphenate() {
		return (Boolean) store.get(1060);
	}

	public void setHyphenate(boolean value) {
		store.setProperty(1060, value);
	}

	public InheritableAttributes getInheritableAttributes() {
		var internal = (InheritableAttributes) store.get(1460);

		if (internal == null) {
			// Built with this object and its key, then stored, so the next call finds it in the
			// store.
			internal = new InheritableAttributes(this, 1460);
			store.setProperty(1460, internal);
		}

		return internal;
	}

	public Style2 getStyle() {
		// Looks up the style by istd with 0 as the second argument; without a StyleCollection the
		// result is null.
		if (document != null) {
			return document.getStyleByIstd(getStyleId(), 0);
		}

		return null;
	}

	@Override
	@Deprecated
	public void setValue(int key, Object value) {
		store.setProperty(key, value);
	}

	@Override
	@Deprecated
	public Object get(int key) {
		// Both get and getValue give the effective value. getDirectValue uses
		// store.getDirect, which returns only this object's own value.
		return store.get(key);
	}

	@Override
	@Deprecated
	public Object getValue(int key) {
		return store.get(key);
	}

	@Override
	@Deprecated
	public Object getDirectValue(int key) {
		return store.getDirect(key);
	}

	@Override
	@Deprecated
	public SortedArrayMap<Integer, Integer> getBounds() {
		// Returns the shared static type map from StyleProperties2, the same for every instance.
		return StyleProperties2.typeMap;
	}

	/*
	  Gets a property by its ID; if this object does not specify it yet,
	  a copy of the inherited or default value is stored here and returned.
	 */
	public final Object getOrCreateProperty(int key) {
		// A value this store already holds is returned as is, so repeated calls edit the same
		// object.
		var value = store.getDirect(key);

		if (value != null) {
			return value;
		}

		value = store.get(key);

		// When store.get finds nothing, the StyleProperties2 default for the key is copied
		// instead.
		if (value == null) {
			value = StyleProperties2.getDefault(key);
		}

		// The inherited or default value is copied before it is stored, so later edits to the
		// returned object change only this store.
		value = ((Duplicable) value).copy();
		store.setProperty(key, value);
		return value;
	}
}
