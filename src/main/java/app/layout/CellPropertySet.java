/*
 * Stores cell properties under numeric ids in ElementNode4's storage, with one static DEFAULT set
 * that getDefaults returns as the defaults layer. Typed getters read either through getOrDefault,
 * which consults that layer, or through getLocal, which sees only values set on this instance.
 * Every setter writes locally through setLocal. The Storage methods forward to the same inherited
 * calls. Revision state lives in the context's revision properties, which setStyleValue, unshare
 * and getParentProperties use.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.SortedArrayMap;

/**
 * Paragraph properties keyed by numeric ids.
 * <p>
 * This class implements {@link Storage}.
 */
public final class CellPropertySet extends ElementNode4 implements Storage {
	/**
	 * Maps a border index to its property id, filled in the static block: index 0 gives 3130 and
	 * index 3 gives 3110. Indexes 4 and 5 have no entry.
	 */
	public static SortedArrayMap<Integer, Integer> borderIdsByIndex = new SortedArrayMap<>();

	/**
	 * The eight border ids in a fixed order, which is not their numeric order.
	 */
	public static int[] orderedIds = { 3120, 3140, 3110, 3130, 3210, 3200, 3150, 3160 };

	/**
	 * getDefaults hands this same instance to every CellPropertySet, so it must be filled before
	 * any lookup.
	 */
	public static CellPropertySet DEFAULT;

	/** {@inheritDoc} */
	@Override
	public LayeredAttributes getDefaults() {
		return DEFAULT;
	}

	static {
		DEFAULT = new CellPropertySet();
		// One boxed zero serves every integer default and key 0 of borderIdsByIndex.
		final Integer zero = Integer.valueOf(0);
		DEFAULT.put(3010, zero);
		DEFAULT.put(3020, PreferredWidth.AUTO);
		DEFAULT.put(3030, zero);
		DEFAULT.put(3040, zero);
		DEFAULT.put(3050, zero);
		DEFAULT.put(3060, zero);
		DEFAULT.put(3070, zero);
		DEFAULT.put(3080, zero);
		DEFAULT.put(3090, zero);
		DEFAULT.put(3100, zero);
		DEFAULT.put(3180, Boolean.TRUE);
		DEFAULT.put(3220, Boolean.FALSE);
		DEFAULT.put(3190, Boolean.FALSE);
		// Each border id gets its own BorderSpec2 object rather than a shared one.
		DEFAULT.put(3110, new BorderSpec2());
		DEFAULT.put(3120, new BorderSpec2());
		DEFAULT.put(3130, new BorderSpec2());
		DEFAULT.put(3140, new BorderSpec2());
		DEFAULT.put(3150, new BorderSpec2());
		DEFAULT.put(3160, new BorderSpec2());
		DEFAULT.put(3200, new BorderSpec2());
		DEFAULT.put(3210, new BorderSpec2());
		DEFAULT.put(3170, new InheritableAttributes());
		final Integer one = 1;
		DEFAULT.put(3900, one);
		DEFAULT.put(3999, one);
		borderIdsByIndex.put(3, 3110);
		borderIdsByIndex.put(one, 3120);
		borderIdsByIndex.put(zero, 3130);
		borderIdsByIndex.put(2, 3140);
		borderIdsByIndex.put(6, 3150);
		borderIdsByIndex.put(7, 3160);
	}

	/** Returns the default value for an id. */
	public static Object getDefaultValue3(int id) {
		return DEFAULT.getOrDefault(id);
	}

	public void setColumnCount(final int count) {
		setLocal(3010, count);
	}

	/**
	 * Sets the spacing and, when it is given in twips, also the column count.
	 */
	public void applySpacing(PreferredWidth g) {
		setSpacing(g);
		// A twips spacing of 720 also sets the column count to 720. Any other unit leaves the
		// count unchanged.
		if (g.isTwips()) {
			setColumnCount(g.getValue());
		}
	}

	public int getDepth() {
		return (Integer) getOrDefault(3900);
	}

	public void setDepth(int depth) {
		setLocal(3900, depth);
	}

	/** Returns a detached copy when child values exist, otherwise this instance. */
	public CellPropertySet unshare() {
		if (!hasChildValues()) {
			return this;
		}
		// The clone is reset before it is returned, while this instance keeps its state.
		CellPropertySet copy = (CellPropertySet) cloneDetached();
		copy.reset();
		return copy;
	}

	public CellPropertySet getParentProperties() {
		// With child values present, the context is dereferenced, so it must be set.
		return hasChildValues() ? (CellPropertySet) getContext().getRevisionProperties() : this;
	}

	public boolean isCompact() {
		return getPrecedence() == 2 || getStyle() == 2;
	}

	/**
	 * Drops a negative spacing and, when no column count is set and the
	 * properties are not compact, derives the column count from the spacing
	 * or falls back to 1440.
	 */
	public boolean resetSpacingIfNeeded() {
		PreferredWidth s = (PreferredWidth) getLocal(3020);
		// A local spacing of -5 is removed and treated as absent for the steps below.
		if ((s != null) && (s.getRawValue() < 0)) {
			removeKey(3020);
			s = null;
		}
		// Returns false and changes nothing when a positive column count already exists or
		// precedence or style is 2.
		if ((getColumnCount() > 0) || isCompact()) {
			return false;
		}
		// A twips spacing of 2880 gives a column count of 2880. A missing, negative, non-twips or
		// non-positive spacing gives 1440. Either way the method returns true.
		if (s != null && s.isTwips() && s.hasPositiveValue()) {
			setColumnCount(s.getValue());
		} else {
			setColumnCount(1440);
		}
		return true;
	}

	public BorderSpec2 getLeftIndent() {
		return (BorderSpec2) getLocal(3110);
	}

	public BorderSpec2 getRightIndent() {
		return (BorderSpec2) getLocal(3120);
	}

	public BorderSpec2 getFirstLineIndent() {
		return (BorderSpec2) getLocal(3130);
	}

	public BorderSpec2 getHangingIndent() {
		return (BorderSpec2) getLocal(3140);
	}

	public BorderSpec2 getTabs() {
		return (BorderSpec2) getLocal(3150);
	}

	public BorderSpec2 getBorders() {
		return (BorderSpec2) getLocal(3160);
	}

	public void setHangingIndent(BorderSpec2 border) {
		setLocal(3140, border);
	}

	public void setRightIndent(BorderSpec2 border) {
		setLocal(3120, border);
	}

	public void setFirstLineIndent(BorderSpec2 border) {
		setLocal(3130, border);
	}

	public void setLeftIndent(BorderSpec2 border) {
		setLocal(3110, border);
	}

	public int getFirstIndent() {
		return (Integer) getOrDefault(3090);
	}

	public int getSpacingAfter() {
		return (Integer) getOrDefault(3100);
	}

	public int getSpacingBefore() {
		return (Integer) getOrDefault(3080);
	}

	public int getLineHeight() {
		return (Integer) getOrDefault(3070);
	}

	public PreferredWidth getSpacing() {
		return (PreferredWidth) getOrDefault(3020);
	}

	public InheritableAttributes getTabStops() {
		return (InheritableAttributes) getLocal(3170);
	}

	public int getKeepLines() {
		return (Integer) getOrDefault(3050);
	}

	public int getPrecedence() {
		return (Integer) getOrDefault(3040);
	}

	public int getStyle() {
		return (Integer) getOrDefault(3030);
	}

	public int getColumnCount() {
		return (Integer) getOrDefault(3010);
	}

	public int getOutlineLevel() {
		return (Integer) getOrDefault(3060);
	}

	@Override
	public Object getEntry(int id) {
		// getEntry returns the default value for the id rather than the local or effective one.
		return super.getDefaultValue(id);
	}

	@Override
	public Object getItem(int id) {
		return super.getOrDefault(id);
	}

	@Override
	public void setValue(int id, Object value) {
		super.setLocal(id, value);
	}

	@Override
	public Object getValue4(int offset) {
		return super.getLocal(offset);
	}

	@Override
	public void clear() {
		super.commit();
	}

	public void setStyle(int style) {
		setLocal(3030, style);
	}

	/**
	 * With target 0 the style is set on these properties, keeping the previous
	 * value in the revision properties; otherwise it is set on the revision
	 * properties, which are created when missing.
	 */
	public void setStyleValue(Object value, int target) {
		if (target == 0) {
			// The old style is copied only when the revision properties lack 3030, so the first
			// recorded value survives later calls.
			if (getContext() != null && !getContext().getRevisionProperties().hasKey(3030)) {
				copyKeyTo(getContext().getRevisionProperties(), 3030);
			}
			setLocal(3030, value);
			return;
		}
		if (getContext() == null) {
			// With no context, one is created with empty properties, an empty author and the
			// current time before the style is written into it.
			setContext(new RevisionAuthor(new CellPropertySet(), "", DateTimeValue.now()));
		}
		getContext().getRevisionProperties().setLocal(3030, value);
	}

	public void setPrecedence(int precedence) {
		setLocal(3040, precedence);
	}

	public void setSpacing(PreferredWidth g) {
		setLocal(3020, g);
	}

	public void setOutlineLevel(int level) {
		setLocal(3060, level);
	}

	public void setTabStops(InheritableAttributes tabStops) {
		setLocal(3170, tabStops);
	}

	public void setVisible(boolean visible) {
		setLocal(3220, visible);
	}

	/** The cell's hideMark (3220), which setVisible writes. */
	public boolean isHideMark() {
		return (Boolean) getOrDefault(3220);
	}
}
