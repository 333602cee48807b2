/*
 * Merges style lists from several sources into one entry per style name and writes the winners to
 * a StyleSink. merge settles conflicts by a priority built from the source index and the style's
 * flagged state, and breaks ties on the parent version. writeTo emits each entry with its stored
 * depth and marks entries from source index 2 as flagged.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import java.util.HashMap;

/**
 * Collects style entries by name, keeping the one with the highest priority.
 */
public final class ResultCache {
	public HashMap<String, StyleEntry> entries = new HashMap<String, StyleEntry>();
	
	public final void clear() {
		this.entries.clear();
	}
	
	public final void writeTo(StyleSink styles) {
		StyledRunKey run_style;
		for (StyleEntry entry : this.entries.values()) {
			styles.put(entry.style);
			run_style = entry.style;
			String name = run_style.getName();
			styles.setFlags(name, entry.depth);
			if (entry.styleIndex == 2) {
				styles.setFlagged(name);
			}
		}
	}
	
	public final void merge(PropertyList entries, int styleIndex, VersionTriple parentStyleName) {
		StyleEntry entry;
		boolean overwrite = false;
		for (StyledRunKey style : entries) {
			entry = CacheUtil.find(this.entries, style.getName());
			overwrite = false;
			if (entry == null) {
				entry = new StyleEntry();
				// A name seen for the first time is always taken.
				DictionaryUtil.addUnique(this.entries, style.getName(), entry);
				overwrite = true;
			} else {
				int existingPriority = ResultCache.priorityFor(entry.styleIndex, entry.style.isFlagged());
				int addingPriority = ResultCache.priorityFor(styleIndex, style.isFlagged());
				// On equal priority, a parent version that compares equal or greater wins, so a
				// later merge of the same version replaces the earlier one.
				if (addingPriority > existingPriority || addingPriority == existingPriority && parentStyleName.compareVersion(entry.parentStyle) >= 0) {
					overwrite = true;
				}
			}
			if (overwrite) {
				entry.style = style;
				entry.styleIndex = styleIndex;
				entry.parentStyle = parentStyleName;
				// The depth comes from the incoming list's flags for that name, not from the
				// cache.
				entry.depth = entries.getFlags(style.getName());
			}
		}
	}
	
	/**
	 * Unflagged styles rank index 0 above 1 above 2 (30, 20, 10), while flagged ones rank the
	 * reverse (40, 50, 60), so every flagged style outranks every unflagged one. Any other index
	 * gives 0. For example, a flagged index-1 style (50) replaces an unflagged index-0 style (30).
	 */
	public static int priorityFor(int index, boolean flagged) {
		int priority = 0;
		switch (index) {
			case 0:
				if (flagged) {
					priority = 40;
				} else {
					priority = 30;
				}
				break;
			case 1:
				if (flagged) {
					priority = 50;
				} else {
					priority = 20;
				}
				break;
			case 2:
				if (flagged) {
					priority = 60;
				} else {
					priority = 10;
				}
				break;
		}
		return priority;
	}

}
