/*
 * Resolves int-keyed settings in layers. A lookup checks this table's own values, then each parent
 * in turn, and finally a static defaults map that is filled once per class load.
 */
package app.layout;

import app.core.IntMap;

public final class DefaultValueTable {
	/**
	 * Shared by every instance, so changing it changes the fallback for all tables.
	 */
	public static IntMap<Object> defaults = new IntMap<Object>();
	public DefaultValueTable parent;
	public IntMap<Object> values = new IntMap<Object>();
	static {
		defaults.set(0, 90d);
		defaults.set(1, true);
		defaults.set(2, true);
		defaults.set(3, 0);
		// This is -Double.MAX_VALUE.
		defaults.set(4, -1.7976931348623157E308);
		defaults.set(5, false);
		defaults.set(6, 0);
		defaults.set(7, false);
		defaults.set(8, false);
		defaults.set(10, false);
		defaults.set(11, false);
		defaults.set(12, 0);
		defaults.set(13, false);
		defaults.set(14, Double.NaN);
		defaults.set(15, "");
		defaults.set(16, Double.NaN);
		defaults.set(17, Double.NaN);
		defaults.set(18, false);
		defaults.set(19, Double.NaN);
		defaults.set(20, "");
		defaults.set(21, 100);
		defaults.set(22, false);
		defaults.set(23, 0.0d);
		defaults.set(24, true);
		defaults.set(25, 0);
		defaults.set(26, Double.NaN);
		defaults.set(27, -1);
		defaults.set(28, false);
		defaults.set(29, 0);
		defaults.set(30, 0);
		defaults.set(31, 12);
		defaults.set(32, false);
		defaults.set(33, false);
		defaults.set(34, false);
		defaults.set(35, Double.NaN);
		defaults.set(36, false);
		defaults.set(37, Double.NaN);
		defaults.set(38, Double.NaN);
		defaults.set(39, 0);
		defaults.set(40, 0);
		defaults.set(41, false);
		defaults.set(42, 0);
		defaults.set(43, false);
		defaults.set(44, false);
		defaults.set(45, false);
		defaults.set(46, 0);
		defaults.set(47, false);
		defaults.set(48, 0);
		defaults.set(49, 0);
		defaults.set(50, 0);
		defaults.set(51, false);
		defaults.set(52, Double.NaN);
		defaults.set(53, 0);
		defaults.set(54, 0);
		defaults.set(55, Double.NaN);
		defaults.set(56, false);
		defaults.set(57, false);
		defaults.set(58, false);
		defaults.set(59, true);
		defaults.set(60, false);
		defaults.set(61, false);
		defaults.set(62, 0);
		defaults.set(63, 0);
		defaults.set(64, false);
		defaults.set(65, true);
		defaults.set(66, 0.0d);
	}

	// Walks up the parent chain before falling back to the shared defaults.
	public final Object lookup(int i) {
		DefaultValueTable test = this;
		do {
			Object obj = test.values.get(i);
			// A null stored in a layer is skipped like an absent one, so put(i, null) does not
			// hide a parent's value.
			if (obj != null)
				return obj;
			// The parent chain must end, or this loop never stops.
			test = test.parent;
		} while (test != null);
		return defaults.get(i);
	}

	public final void put(int i, Object obj) {
		// Writes only to this layer. Parents and the shared defaults are untouched.
		values.set(i, obj);
	}

	public final void setParent(DefaultValueTable table) {
		parent = table;
	}
}
