/*
 * Keeps running numbering counters for one list, one counter per level, as paragraphs at different
 * levels are visited in order. Each counter starts one below its level's start value from the list
 * instance. advanceTo increments the counter at the target level and the levels it jumps over, and
 * restarts deeper levels when moving back up. The mask records which levels are open along the
 * current path. copy takes a snapshot of the whole state, including the set of lists whose start
 * overrides were already applied.
 */
package app.layout;

import app.core.BitUtil;
import app.core.IdentitySet;

public final class ListCursor
{
	public ListInstance source;

	/**
	 * Level reached by the last advance made with restart true; other advances leave it alone.
	 */
	public int anchor;

	/**
	 * Level visited last, or -1 after reset before any advance.
	 */
	public int current;

	public int floor;

	/**
	 * Bit n set means level n is open on the current path; advanceTo clears every bit above the
	 * level it lands on.
	 */
	public int mask;

	public int[] counts;

	/**
	 * Per-level amounts that remainingAt subtracts from counts; each constructor and reset
	 * allocates them zeroed.
	 */
	public int[] offsets;

	/**
	 * Indices of lists whose level-start override has already been applied, so a later advance
	 * into the same list keeps counting instead of restarting.
	 */
	public IdentitySet<Integer> visited;

	public ListDefinition state;

	public final int getFloor() { return floor; }

	public final int getMask() { return mask; }

	public final int getAnchor() { return anchor; }

	public final int getCurrent() { return current; }

	public final ListDefinition getState() { return state; }

	public final ListInstance getSource() { return source; }

	/**
	 * After the list was pointed at another definition: counts again from the new definition's
	 * level starts and marks the list seen.
	 */
	public final void update()
	{
		state = source.resolveList();
		reset();
		source.setChanged(false);
	}

	public final void setFloor(int value) { floor = value; }

	public final ListCursor copy() { return new ListCursor(this); }

	public final ParagraphProperties6 currentItem() { return itemAt(current); }

	public final ParagraphProperties6 itemAt(int index) { return source.findLevelStyle(index); }

	public final int getLevelAt(int level) { return source.getStyleProps().get(level).getLevel(); }

	public final int remainingAt(int level)
	{ level = source.getStyleProps().clampIndex(level);return counts[level] - offsets[level]; }

	public final void setCurrentCount(int newCount)
	{
		int level = source.getStyleProps().clampIndex(current);
		counts[level] = newCount;
	}

	public final void advance(ListInstance def, int level) { advanceTo(def, level, true); }

	public final void advanceTo(ListInstance def, int level, boolean restart)
	{
		def.resolveList();
		this.source = def;

		level = source.getStyleProps().clampIndex(level);

		// Apply any level overrides for lists we have not yet observed.
		if (!visited.contains(def.getListIndex()))
		{
			if (def.hasOverride(level))
			{
				visited.add(def.getListIndex());
				// Storing start minus one lets the increment below produce the override start
				// itself, e.g. start 5 stores 4, then becomes 5.
				counts[level] = def.getLevelStart(level) - 1;
			}
		}

		counts[level]++;

		// Levels skipped when going deeper also move along, e.g. current 0 to level 3 touches
		// levels 1 and 2; right after reset (mask 0) every skipped level is incremented.
		for (int i = current + 1; i < level; i++)
		{
			if (getLevelAt(i) != -1 || mask == 0)
				counts[i]++;
		}

		// Moving back up restarts deeper levels whose style level is at least the new level, so
		// their next item begins again from its start value.
		if (level < current)
		{
			for (int i = level + 1; i < counts.length; i++)
			{
				if (getLevelAt(i) >= level)
					counts[i] = def.getLevelStart(i) - 1;
			}
		}

		current = level;
		if (restart)
			anchor = current;
		// Sets this level's bit, then keeps only bits 0 through level, e.g. mask 0b1011 at level 1
		// becomes 0b11.
		mask = BitUtil.setBits(mask, 1 << level, true);

		mask &= (1 << (level + 1)) - 1;
	}

	public final int remaining() { return remainingAt(current); }

	public ListCursor(ListCursor original)
	{
		source = original.source;
		state = original.state;
		anchor = original.anchor;
		floor = original.floor;
		// The set and both arrays are rebuilt, so advancing the copy leaves the original's
		// counters unchanged.
		visited = new IdentitySet<>(original.visited);

		current = original.current;

		counts = new int[original.counts.length];
		System.arraycopy(original.counts, 0, counts, 0, original.counts.length);

		offsets = new int[original.offsets.length];
		System.arraycopy(original.offsets, 0, offsets, 0, original.offsets.length);

		mask = original.mask;
	}

	public ListCursor(ListInstance list)
	{
		state = list.resolveList();

		source = list;
		visited = new IdentitySet<>();
		reset();
	}

	public ListCursor(ListInstance list, int depth, int[] counters)
	{
		this.source = list;
		this.current = depth;
		// The counters array is kept by reference, not copied, and state, anchor and mask keep
		// their defaults.
		this.counts = counters;
		offsets = new int[list.getStyleProps().getCount()];
		visited = new IdentitySet<>();
	}

	public final void reset()
	{
		current = -1;
		// Both arrays are sized to the source's level count.
		counts = new int[source.getStyleProps().getCount()];
		offsets = new int[source.getStyleProps().getCount()];
		mask = 0;

		for (int i = 0; i < counts.length; i++)
			counts[i] = source.getLevelStart(i) - 1;
	}
}
