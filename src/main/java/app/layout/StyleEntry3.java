/*
 * Represents one style entry keyed by id, carrying depth, mode, a style id, a lazily created
 * attribute map and a collection of entries. duplicate gives a copy whose attributes can be edited
 * apart from the original. removeDefaults prunes attributes that hold default values. hasEntry
 * asks whether the collection holds an entry whose styleId points back at this id.
 */
package app.layout;

import app.core.ObjectUtils;

public final class StyleEntry3 implements Cloneable {
	/**
	 * Attribute keys that removeDefaults drops when their value is 0.
	 */
	public static int[] zeroDefaultKeys = {1592, 1593, 1594, 1595};
	public int id;
	public int depth;
	public StyleProperties2 attributes;
	public ShapeCollection entries;
	public int styleId;
	public int mode = 0;

	public final int getId() {
		return id;
	}

	public final Object cloneSelf() {
		try {
			return clone();
		} catch (CloneNotSupportedException exception) {
			throw new IllegalStateException(exception);
		}
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public final void setEntries(ShapeCollection entries) {
		this.entries = entries;
	}

	public StyleEntry3(int i) {
		id = i;
	}

	public final StyleEntry3 duplicate() {
		// Object.clone is shallow, so the copy shares entries with this one; only attributes is
		// replaced, with the result of cloneDetached.
		StyleEntry3 entry = (StyleEntry3)cloneSelf();
		if (attributes != null) {
			entry.attributes = (StyleProperties2)attributes.cloneDetached();
		}
		return entry;
	}

	public final void removeDefaults() {
		for (int n : zeroDefaultKeys) {
			// The value read for each of these keys must be an Integer, or the cast throws
			// ClassCastException; getAttributes creates an empty map first if none exists.
			if (((Integer)getAttributes().getOrDefault(n)).intValue() == 0) {
				getAttributes().removeKey(n);
			}
		}
		for (int n : StyleProperties2.typeMap.keyList()) {
			if (ObjectUtils.equalsSafe(getAttributes().getLocal(n), BorderSpec2.DEFAULT)) {
				getAttributes().removeKey(n);
			}
		}
	}

	public final int getMode() {
		return mode;
	}

	public final StyleProperties2 getAttributes() {
		if (attributes == null) {
			attributes = new StyleProperties2();
		}
		return attributes;
	}

	public final int getDepth() {
		return depth;
	}

	/**
	 * A null entries collection gives false, as does a collection in which no item's styleId
	 * equals this id.
	 */
	public final boolean hasEntry() {
		if (entries == null) {
			return false;
		}
		for (int i = 0; i < entries.size(); i++) {
			StyleEntry3 entry = entries.getItem(i);
			if (entry.styleId == id) {
				return true;
			}
		}
		return false;
	}

	public final int getStyleId() {
		return styleId;
	}
}
