/*
 * Computes table column widths from per-cell width data held in a ColumnLayout2. assignPreferred
 * scans each column's single-column cells for top, right and fill values and queues cells that
 * span several columns. shrinkToFit spreads each spanning cell's widths and percentage over the
 * columns it covers, and finalizeSizes sums the columns into rowHeight and totalWidth. The passes
 * must run in that order. calculate then passes the results to ColumnSizer and stores each cell's
 * final width in its count field.
 */
package app.layout;

import app.core.ListUtils;
import app.core.IntHolder;
import java.util.ArrayList;
import java.util.Collections;

public final class TableSizer
{
	public ColumnLayout2 grid;

	public TableSizer(DocObject blocks) throws Exception
	{
		this.grid = new ColumnLayout2(blocks);
	}

	/**
	 * Sums bottom into rowHeight and gap into totalWidth, keeps the larger of that sum and the
	 * floor left by shrinkToFit, and adds endIndex to both. A positive twips setting lifts
	 * rowHeight to at least its value and copies rowHeight into totalWidth. For example, bottoms
	 * summing to 900 with endIndex 100 and a setting of 2000 give 2000 for both.
	 */
	public static void finalizeSizes(ColumnLayout2 build)
	{
		int totalWidth = build.totalWidth;
		build.totalWidth = 0;
		build.rowHeight = 0;
		for (int i = 0; i < build.columnCount(); i++)
		{
			ShapeStyle4 profile = build.getColumn(i);
			build.rowHeight += profile.bottom;
			build.totalWidth += profile.gap;
		}
		build.totalWidth = Math.max(build.totalWidth, totalWidth);
		build.rowHeight += build.endIndex;
		build.totalWidth += build.endIndex;
		PreferredWidth settings = build.settings;
		if (settings.isTwips() && settings.hasPositiveValue())
		{
			build.rowHeight = Math.max(build.rowHeight, settings.getRawValue());
			build.totalWidth = build.rowHeight;
		}
	}

	// Distributes the widths of spanning cells over the columns they cover.
	public static void shrinkToFit(ColumnLayout2 build)
	{
		int num = build.columnCount();
		// stroke, bottom and gap start as copies of fill, top and right, so the passes below work
		// on these copies.
		for (int i = 0; i < num; i++)
		{
			ShapeStyle4 profile = build.getColumn(i);
			profile.stroke = profile.fill;
			profile.bottom = profile.top;
			profile.gap = profile.right;
		}
		// Spanning cells are handled in SortKey order, and each one sees the column changes made
		// by the spans before it.
		Collections.sort(build.columnWidths);
		FlexState state = new FlexState();
		int minTableWidth = 0;
		for (int j = 0; j < build.columnWidths.size(); j++)
		{
			SortKey key = build.columnWidths.get(j);
			if (key.kind.getRawValue() == 0)
			{
				key.kind = PreferredWidth.AUTO;
			}
			int index = key.index;
			// endColumn is one past the last covered column. The inner loop still stops at the grid's
			// last column.
			int endColumn = key.index + key.layer;
			state.sumWidth = 0;
			state.sumGap = 0;
			state.remainWidth = 0;
			state.remainGap = 0;
			state.sumPreferred = 0;
			state.sumPercent = 0;
			state.allFixed = true;
			state.noPreferred = true;
			state.hasAuto = false;
			// remainWidth and remainGap start as the span's lineSpan and depth, the amounts to
			// share out. sumWidth and sumGap collect what the covered columns already hold.
			state.remainWidth += key.lineSpan;
			state.remainGap += key.depth;
			int num4 = build.columnCount();
			int num5 = key.index;
			int num6 = key.layer;
			// Sorts each covered column by fill type. Type 1 and unmatched types go through
			// applyFlexible, type 2 adds to sumPercent, and type 3 with a positive value adds to
			// sumPreferred. Every type except a positive type 3 clears allFixed.
			for (; num5 < num4 && num6 > 0; num5++)
			{
				ShapeStyle4 profile2 = build.getColumn(num5);
				int type = profile2.fill.getType();
				if (type == 1)
				{
					state.hasAuto = true;
					applyFlexible(profile2, state);
				}
				else if (type == 2)
				{
					state.sumPercent += profile2.fill.getRawValue();
					state.allFixed = false;
				}
				else if (type == 3 && profile2.fill.hasPositiveValue())
				{
					state.sumPreferred += profile2.fill.getRawValue();
					state.noPreferred = false;
				}
				else
				{
					applyFlexible(profile2, state);
				}
				num6--;
				state.sumWidth += profile2.bottom;
				state.sumGap += profile2.gap;
				state.remainWidth -= 0;
				state.remainGap -= 0;
			}
			if (key.kind.isPercent())
			{
				IntHolder cell = new IntHolder(minTableWidth);
				int remainGap = state.remainGap;
				int sumGap = state.sumGap;
				boolean noPreferred = state.noPreferred;
				int sumPercent = state.sumPercent;
				// The span's percentage is dropped when the covered columns already ask for more
				// or when noPreferred is still set. Otherwise the remainder goes to the
				// non-percent columns in proportion to their gap.
				if (sumPercent > key.kind.getRawValue() || noPreferred)
				{
					key.kind = PreferredWidth.AUTO;
				}
				else
				{
					int val = Math.max(sumGap, remainGap);
					// Raises the minimum table width so that the larger gap figure fits within the
					// span's percentage. For example, val 1000 with raw value 5000 gives
					// 100*1000*50/5000 = 1000.
					cell.set(Math.max(cell.get(), (int)Math.ceil(100f * val * 50f / key.kind.getRawValue())));
					int num7 = key.kind.getRawValue() - sumPercent;
					int num8 = 0;
					for (int k = index; k < endColumn; k++)
					{
						ShapeStyle4 profile3 = build.getColumn(k);
						if (!profile3.stroke.isPercent())
						{
							num8 += profile3.gap;
						}
					}
					// Both totals shrink as the loop goes, so truncation leftovers pass to later
					// columns. For example, 30 over gaps 100 and 200 gives 10, then 20. A column
					// whose share is 0 becomes AUTO.
					for (int l = index; l < endColumn; l++)
					{
						if (num8 <= 0)
						{
							break;
						}
						ShapeStyle4 profile4 = build.getColumn(l);
						if (!profile4.stroke.isPercent())
						{
							int gap = profile4.gap;
							int num9 = (int)((float)num7 * gap / num8);
							num8 -= gap;
							num7 -= num9;
							if (num9 > 0)
							{
								profile4.stroke = PreferredWidth.of(2, num9);
							}
							else
							{
								profile4.stroke = PreferredWidth.AUTO;
							}
						}
					}
				}
				minTableWidth = cell.get();
			}
			// When every covered column is a positive type 3 and the span needs more than they
			// hold, each column gets at least its share of remainWidth by preferred width. For
			// example, 900 over preferred widths 100 and 200 gives 300, then 600, unless a bottom
			// is already larger.
			if (state.allFixed)
			{
				int sumWidth = state.sumWidth;
				int remainWidth = state.remainWidth;
				int sumPreferred = state.sumPreferred;
				if (remainWidth > sumWidth)
				{
					for (int m = index; m < endColumn && sumPreferred > 0; m++)
					{
						ShapeStyle4 profile5 = build.getColumn(m);
						int val2 = Math.max(profile5.bottom, profile5.fill.getRawValue() * remainWidth / sumPreferred);
						remainWidth -= val2;
						sumPreferred -= profile5.fill.getRawValue();
						profile5.bottom = val2;
					}
				}
			}
			else if (state.hasAuto)
			{
				int sumWidth = state.sumWidth;
				int sumGap = state.sumGap;
				int remainWidth = state.remainWidth;
				int sumPreferred = state.sumPreferred;
				if (remainWidth > sumWidth)
				{
					for (int n = index; sumGap >= 0 && n < endColumn; n++)
					{
						ShapeStyle4 profile6 = build.getColumn(n);
						if (profile6.fill.isTwips())
						{
							if (sumPreferred > remainWidth)
							{
								break;
							}
							int val3 = Math.max(profile6.bottom, profile6.fill.getRawValue());
							sumWidth -= profile6.bottom;
							remainWidth -= val3;
							sumPreferred -= profile6.fill.getRawValue();
							sumGap -= profile6.gap;
							profile6.bottom = val3;
						}
					}
					for (int column = index; sumGap >= 0 && column < endColumn; column++)
					{
						if (sumWidth >= remainWidth)
						{
							break;
						}
						ShapeStyle4 profile7 = build.getColumn(column);
						if (!profile7.fill.isTwips())
						{
							if (remainWidth < sumPreferred)
							{
								break;
							}
							float widthShare = remainWidth;
							if (sumGap != 0)
							{
								widthShare = widthShare * profile7.gap / sumGap;
							}
							int val4 = Math.max(profile7.bottom, (int)widthShare);
							// Caps growth at the remaining shortfall: with bottom 200 and
							// remainWidth exceeding sumWidth by 50, the column can reach at most
							// 250.
							val4 = Math.min(profile7.bottom + (remainWidth - sumWidth), val4);
							sumGap -= profile7.gap;
							sumWidth -= profile7.bottom;
							remainWidth -= val4;
							profile7.bottom = val4;
						}
					}
				}
			}
			// For a percentage span, each covered column's right is raised to at least its top.
			// For any other span, depth is spread over gap in proportion to each column's current
			// gap.
			if (key.kind.isPercent())
			{
				for (int column = index; column < endColumn; column++)
				{
					ShapeStyle4 profile8 = build.getColumn(column);
					profile8.right = Math.max(profile8.right, profile8.top);
				}
			}
			else
			{
				int remainGap2 = state.remainGap;
				int sumGap2 = state.sumGap;
				if (remainGap2 > sumGap2)
				{
					for (int column = index; sumGap2 >= 0 && column < endColumn; column++)
					{
						ShapeStyle4 profile9 = build.getColumn(column);
						int gap2 = profile9.gap;
						// A zero sumGap2 gives the column all of remainGap2. For example, 600 over
						// gaps 100 and 200 gives 200, then 400.
						int val5 = Math.max(gap2, (int)((sumGap2 != 0) ? ((float)remainGap2 * gap2 / sumGap2) : remainGap2));
						sumGap2 -= profile9.gap;
						remainGap2 -= val5;
						profile9.gap = val5;
					}
				}
			}
		}
		// totalWidth becomes the largest minimum required by any percentage span, capped at 31680.
		// finalizeSizes uses it as a floor.
		build.totalWidth = Math.min(minTableWidth, 31680);
	}

	// Collects the preferred widths of single-column cells and queues spanning cells.
	public static void assignPreferred(ColumnLayout2 build)
	{
		build.columnWidths = new ArrayList<SortKey>();
		boolean flag = true;
		for (int i = 0; i < build.columnCount(); i++)
		{
			ShapeStyle4 profile = build.getColumn(i);
			SortKey key = null;
			SortKey key2 = null;
			for (int j = 0; j < build.rowCount(); j++)
			{
				SortKey cell = build.getCell(j, -i);
				// Null and linked cells are skipped; every other cell raises top and right to at
				// least 20.
				if (cell != null && !cell.linked)
				{
					profile.top = Math.max(profile.top, 20);
					profile.right = Math.max(profile.right, 20);
					// Only cells with layer 1 or less feed this column directly; wider cells are
					// queued in columnWidths for shrinkToFit.
					if (1 >= cell.layer)
					{
						profile.top = Math.max(cell.lineSpan, profile.top);
						int width = cell.depth;
						if (width > profile.right)
						{
							profile.right = width;
							key2 = cell;
						}
						// Preferred values above 31680 are clamped to 31680 twips, and negative
						// ones become AUTO.
						PreferredWidth kind = cell.kind;
						if (kind.getRawValue() > 31680)
						{
							kind = PreferredWidth.fromTwips(31680);
						}
						if (kind.getRawValue() < 0)
						{
							kind = PreferredWidth.AUTO;
						}
						switch (kind.getType())
						{
						// A percentage keeps the largest percent seen in the column and sets the
						// grid's hasSpan.
						case 2:
						{
							build.hasSpan = true;
							if (kind.getRawValue() > 0 && (!profile.fill.isPercent() || kind.getRawValue() > profile.fill.getRawValue()))
							{
								profile.fill = kind;
							}
							break;
						}
						case 3:
						{
							if (kind.getRawValue() > 0 && !profile.fill.isPercent())
							{
								int num = kind.getRawValue();
								// Raises a twips preferred width to at least the larger of
								// halfWidth/2 and x, plus the larger of halfHeight/2 and y. It
								// replaces a non-twips or smaller fill. On a tie it replaces the
								// fill only when this same cell also set right.
								int num2 = Math.max(cell.halfWidth / 2, cell.x) + Math.max(cell.halfHeight / 2, cell.y);
								num = Math.max(num, num2);
								if (!profile.fill.isTwips() || num > profile.fill.getRawValue() || (num == profile.fill.getRawValue() && key2 == cell))
								{
									profile.fill = PreferredWidth.fromTwips(num);
									key = cell;
								}
							}
							break;
						}
						}
					}
					else
					{
						ListUtils.addAndGetIndex(build.columnWidths, cell);
					}
				}
			}
			// A twips preferred width below right falls back to AUTO, unless one cell set both the
			// width and right.
			if (profile.fill.isTwips() && profile.fill.getRawValue() < profile.right && key != key2)
			{
				profile.fill = PreferredWidth.AUTO;
			}
			profile.right = Math.max(profile.right, profile.top);
			if (profile.fill.isTwips() && profile.fill.getRawValue() > profile.right)
			{
				profile.right = profile.fill.getRawValue();
			}
			// flag stays true only while every column ends with a positive twips fill. When it
			// does, each right is raised to fill.getValue and top.
			flag = (flag && profile.fill.isTwips() && profile.fill.getRawValue() > 0);
		}
		if (flag)
		{
			for (int k = 0; k < build.columnCount(); k++)
			{
				ShapeStyle4 profile2 = build.getColumn(k);
				profile2.right = Math.max(profile2.right, profile2.fill.getValue());
				profile2.right = Math.max(profile2.right, profile2.top);
			}
		}
	}

	/**
	 * A column without a percent stroke gets an AUTO stroke and clears noPreferred; a percent
	 * stroke adds to sumPercent instead. Either way the span is no longer allFixed.
	 */
	public static void applyFlexible(ShapeStyle4 profile, FlexState state)
	{
		if (!profile.stroke.isPercent())
		{
			profile.stroke = PreferredWidth.AUTO;
			state.noPreferred = false;
		}
		else
		{
			state.sumPercent += profile.stroke.getRawValue();
		}
		state.allFixed = false;
	}

	public final int getCount()
	{
		return this.grid.columnCount();
	}

	public final int getSize()
	{
		return this.grid.totalWidth;
	}

	public final int getTotal()
	{
		return this.grid.rowHeight;
	}

	public final ShapeStyle4 getChild(int index)
	{
		return this.grid.getColumn(index);
	}

	/**
	 * Runs the three passes without the ColumnSizer distribution and per-cell widths that
	 * calculate adds.
	 */
	public final void runAll()
	{
		TableSizer.assignPreferred(this.grid);
		TableSizer.shrinkToFit(this.grid);
		TableSizer.finalizeSizes(this.grid);
	}

	public final void calculate() throws Exception
	{
		TableSizer.assignPreferred(this.grid);
		TableSizer.shrinkToFit(this.grid);
		TableSizer.finalizeSizes(this.grid);
		// computeColumnWidth receives rowHeight and totalWidth from finalizeSizes. hasSpan is set
		// when any single-column cell had a percentage.
		new ColumnSizer().distribute(this.grid, this.grid.hasSpan, this.grid.computeColumnWidth(this.grid.rowHeight, this.grid.totalWidth));
		for (int i = 0; i < this.grid.rowCount(); i++)
		{
			for (int j = 0; j < this.grid.columnCount(); j++)
			{
				SortKey cell = this.grid.getCell(i, -j);
				if (cell != null)
				{
					int num = 0;
					// A cell's width is its own column's left, or for layer above 1 the sum of
					// left over layer columns starting at index. For example, lefts 300 and 450
					// give 750, which is then capped at 31680.
					if (1 >= cell.layer)
					{
						num = this.grid.getColumn(cell.index).left;
					}
					else
					{
						for (int k = 0; k < cell.layer; k++)
						{
							num += this.grid.getColumn(cell.index + k).left;
						}
					}
					cell.count = Math.min(num, 31680);
				}
			}
		}
	}
}
