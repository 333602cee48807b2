/*
 * Keeps a font name, charset and priority for each id, and adds every new font to the shared
 * FontTable3 as well. getName falls back from the id to defaultId, then to id 0. If none of those
 * has a name, it registers the default ASCII font under the requested id.
 */
package app.layout;

import app.core.IntMap;
import app.core.StringUtils;

public final class FontTable2 {

	public FontTable3 source;

	public IntMap<String> names;

	public IntMap<Integer> ids;

	public IntMap<Integer> sizes;

	public int defaultId;

	public FontTable2(FontTable3 tables, int defaultId) {
		this.names = new IntMap<String>();
		this.ids = new IntMap<Integer>();
		this.sizes = new IntMap<Integer>();
		this.source = tables;
		this.defaultId = defaultId;
	}

	public final void setDefaultId(int value) {
		this.defaultId = value;
	}

	/**
	 * Returns the charset stored by putEntry, or Integer.MIN_VALUE when the id was never added.
	 */
	public final int getSize(int id) {
		return this.ids.getOrDefault(id, Integer.MIN_VALUE);
	}

	/**
	 * A stored priority of 0 counts as unset and falls back to defaultId's value; when both are 0
	 * the result is 0.
	 */
	public final int getDefaultSize(int id) {
		int val = this.sizes.getOrDefault(id, 0);
		if (val == 0) {
			val = this.sizes.getOrDefault(this.defaultId, 0);
		}

		return val;
	}

	public final String getName(int id) {
		String name = this.names.get(id);
		if (name == null) {
			name = this.names.get(this.defaultId);
		}

		if (name == null) {
			name = this.names.get(0);
		}

		if (name == null) {
			this.putEntry(id, new RunProperties4(TextProperties2.getDefaultAsciiFontName()), 0);
			name = this.names.get(id);
		}

		return name;
	}

	/**
	 * A later call for the same id overwrites all three maps. name must not be null, because
	 * getName is called on it unconditionally.
	 */
	public final void putEntry(int id, RunProperties4 name, int priority) {
		if (id >= 0 && name != null) {
			StringUtils.hasText(name.getName());
		}

		this.source.addFont(name);
		this.names.put(id, name.getName());
		this.ids.put(id, name.getCharset());
		this.sizes.put(id, priority);
	}
}
