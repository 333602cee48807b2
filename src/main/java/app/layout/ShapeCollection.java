/*
 * Keeps StyleEntry3 objects in an IntMap keyed by id, reachable both by id and by position. add
 * ignores an id that is already present and links each stored entry back to this collection.
 * getProperties resolves an entry's attributes and can merge in its base style chain. copy
 * duplicates every entry into a new collection.
 */
package app.layout;

import app.core.IntMap;

public final class ShapeCollection {
	public IntMap<StyleEntry3> entries = new IntMap<>();

	public final int size() {
		return entries.size();
	}

	public final int indexOf(int id) {
		return entries.indexOfKey(id);
	}

	public final StyleEntry3 getItem(int _off) {
		return entries.valueAt(_off);
	}

	public final StyleEntry3 findItem(int id) {
		return entries.get(id);
	}

	/**
	 * The highest id collected so far (the keys are kept in ascending order), or 0 when there
	 * are none yet.
	 */
	public final int getLastId() {
		return entries.size() == 0 ? 0 : entries.keyList().get(entries.size() - 1);
	}

	public final void applyProperties(StyleProperties2 base, StyleProperties2 values, boolean _bln) {
		// Property 1585 carries the style id; without it values is left untouched.
		Object idobj = base.getLocal(1585);
		if (idobj != null) {
			getProperties((Integer)idobj, _bln).copyAttributesTo(values);
		}
	}

	public final void add(StyleEntry3 style) {
		// The first entry added for an id wins; a later entry with the same id is dropped and not
		// linked to this collection.
		if (entries.get(style.getId()) != null) {
			return;
		}
		entries.put(style.getId(), style);
		style.setEntries(this);
	}

	public final ShapeCollection copy() {
		ShapeCollection result = new ShapeCollection();
		for (int i=0; i<entries.size(); i++) {
			StyleEntry3 entry = getItem(i);
			StyleEntry3 entryCopy = entry.duplicate();
			result.add(entryCopy);
		}
		return result;
	}

	/**
	 * An unknown id yields a new empty StyleProperties2, which is also where a base chain ends.
	 * Without _bln, the entry's own attribute object is returned directly.
	 */
	public final StyleProperties2 getProperties(int id, boolean _bln) {
		StyleEntry3 style = findItem(id);
		if (style == null) {
			return new StyleProperties2();
		}
		if (_bln) {
			// Resolve the base style chain first, then layer this entry's attributes on top
			final StyleProperties2 props = getProperties(style.getStyleId(), true);
			final StyleProperties2 base = style.getAttributes();
			base.copyAttributesTo(props);
			return props;
		}
		return style.getAttributes();
	}
}
