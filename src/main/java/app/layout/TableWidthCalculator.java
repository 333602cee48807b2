/*
 * Computes a table's column grid and writes it back to the table's properties. calculate first
 * decides whether auto-fitting applies at all, from the format version, explicit formatting, row
 * spacing and borders on header-row tables. It then builds a calculator that gathers the rows with
 * cells, the column widths and the preferred table width, and lets TableLayout5 produce the grid.
 * Percent and absolute columns are then fitted to the width with distributeRemainder,
 * shrinkColumns, expandColumns and applyAdjustments, which correct rounding using arrays of
 * rounding signs. The outcome is recorded as the kind of the table's Selection: 3, 4 or 5 after
 * success, 1 after an IllegalLayoutStateException.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IntList;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;

/**
 * Calculates the column grid of a table.
 */
public final class TableWidthCalculator 
{
	/**
	 * Widths taken from the table properties; may stay null when none are stored, and non-positive
	 * entries are replaced by fillZeroColumns.
	 */
	public IntList columnWidths;

	/**
	 * Only rows whose GridLayout has cells; the constructor throws rather than leave this empty.
	 */
	public ArrayList<GridLayout> rows;

	/**
	 * Preferred table width; 0 means no width was given, which isAutoLayout treats as auto layout.
	 */
	public int tableWidth;

	public ColumnList grid;

	/**
	 * Set when the layout reported a gutter width of 2, read before calculate overwrites the
	 * gutter with 3.
	 */
	public boolean autoFit;
	/**
	 * Set when the grid mixes percent and absolute columns; this blocks the per-cell write-back.
	 */
	public boolean hasPercentCells;

	public boolean rightToLeft;


	/**
	 * True when no row has an offset or raster width and the format version is not 30; only then,
	 * and without autoFit or mixed columns, does calculate write per-row and per-cell values.
	 */
	public boolean hasNoFixedWidth;

	public TableWidthCalculator (Row row, boolean isHtmlContent)
	{
		rightToLeft = row.getDocument ().getLists ().compatSettings.isOption49 ();

		rows = new ArrayList<GridLayout> ();
		
		for (ShapeNode6 r : row.getRows ())
		{
			GridLayout p = new GridLayout (r, isHtmlContent);
			if (p.getCells ().size () > 0)
				ListUtils.addAndGetIndex(rows,p);
		}

		// Throwing IllegalLayoutStateException lets calculate mark the table with kind 1 instead
		// of failing.
		if (rows.size () == 0)
			throw new IllegalLayoutStateException ("No rows with cells, grid calculation abandoned.");

		if (isHtmlContent)
		{
			ColumnWidthsWrapper csw = (ColumnWidthsWrapper)row.getProperties ().getLocal(5107);
			if (csw != null)
				columnWidths = csw.columnWidths;
		}
		else
		{
			Selection cx = row.getProperties ().getGeometry ();
			if (cx != null)
			{
				if (cx.getKind () != 5)
					row.isFitToContent ();
				columnWidths = cx.getData ();
			}
		}
		fillZeroColumns (columnWidths);

		boolean hasContent = hasCellContent(row);


		hasNoFixedWidth = !hasContent && (row.requireMainDocument().getFormatVersion() != 30);

		int w = 0;
		PreferredWidth tw = row.getFirstRow ().getProperties ().getColor ();
		if (tw != null)
		{
			// Types 1 and 3 take the raw value directly; type 2 uses the line width only when a
			// container can be found; any other type is an IllegalStateException, which calculate
			// does not catch.
			switch (tw.getType ())
			{
			case 1:
				w = tw.getRawValue ();
				break;
			case 3:
				w = tw.getRawValue ();
				break;
			case 2:
				boolean nested;
				if (row.isNested())
				{
					Row firstCellTable = (Row)row.getAncestorByType(5);
					firstCellTable.isFitToContent();
					row.isFitToContent();
					Selection firstTableSpec = firstCellTable.getProperties().getGeometry ();
					nested = row.isFitToContent() ? Selection.isSpecialKind (firstTableSpec) : Selection.isCompound (firstTableSpec);
				}
				else
				{
					nested = isNested (row);
				}
				if (!nested)
					throw new IllegalLayoutStateException ("Cannot determine container width for a table with table width in percents.");
				w = LayoutMetrics.getLineWidth (row);
				break;
			default:
				throw new IllegalStateException ("Unexpected preferred width type.");
			}
		}
		tableWidth = w;

		// The limit 31680 is also applied to each computed column in calculate.
		if (tableWidth > 31680)
			throw new IllegalLayoutStateException ("Table width value is out of bounds.");
	}

	public static boolean isSet (BorderSpec2 cb)
	{
		// A border counts as set only when it exists and has a non-zero style.
		return cb != null && cb.getStyle () != 0;
	}

	/**
	 * Helper for determining table width when it is specified in percents
	 */
	public static boolean isNested (Row row)
	{
		ParentNode rn = row;
		// Node type 19 as the non-transparent parent gives false at once. Otherwise the climb
		// repeats through enclosing type-5 rows with cells; a stop at a type-8 node with a type-18
		// ancestor gives false, and any other stop, including null, gives true.
		if (row.getNonTransparentParent ().getNodeType () != 19)
		{
			do
				rn = ((Row)rn).getFirstRow ().getParentShape ().getParent ();
			while (rn != null && rn.getNodeType () == 5 && ((Row)rn).hasCells ());

			DocumentElement shp = rn != null && rn.getNodeType () == 8 ? (DocumentElement)rn : null;
			boolean isTextbox = shp != null && shp.getAncestorByType (18) != null;

			return !isTextbox;
		}
		return false;
	}

	public static boolean hasCellContent (Row table)
	{
		for (ShapeNode6 tr : table.getRows ())
		{
			// Any row with a non-zero offset X or raster width counts; a table without rows gives
			// false.
			if (tr.getProperties ().getOffsetX () != 0 || tr.getProperties ().getRasterWidth () != 0)
				return true;
		}
		return false;
	}


	public static boolean hasAnyWidth (CellProperties rw)
	{
		return isSet(rw.getOutline()) || isSet(rw.getGradientEnd()) || isSet(rw.getShadow());
	}

	/**
	 * Replaces any non-positive column value with the number of columns
	 * remaining from its position.
	 */
	public static void fillZeroColumns (IntList selection)
	{
		if (selection == null)
			return;

		for (int i = 0; i < selection.size (); i++)
		{
			// For example [0, 300, -1] has size 3, so index 0 becomes 3 and index 2 becomes 1,
			// giving [3, 300, 1].
			if (selection.get (i) <= 0)
				selection.set (i, selection.size() - i);
		}
	}

	/**
	 * Takes remainder off columns 0 to right that are above their minimum, shared evenly over
	 * count columns, with the first remainder % count of them losing one extra. A column that
	 * would reach its minimum is clamped, its shortfall is carried into the next column's cut, and
	 * count drops. For example, remainder 10 over three columns of 100 with minimum 0 gives delta
	 * 3 and sign 1, so the heights become 96, 97 and 97. Returns what could not be removed.
	 */
	public static int distributeRemainder (ColumnList bgr, int right, int count, int remainder)
	{
		while (remainder > 0 && count > 0)
		{
			int delta = remainder / count;
			int sign = remainder % count;
			remainder = 0;
			for (int i = 0; i <= right; i++)
			{
				CellSpec bs = bgr.getColumn (i);
				if (bs.getHeight () != bs.getContent ().getMinimum ())
				{
					boolean hasRemainder = sign-- > 0;
					int newValue = bs.getHeight () - delta - (hasRemainder ? 1 : 0) - remainder;
					if (newValue > bs.getContent ().getMinimum ())
					{
						remainder = 0;
						bs.setHeight (newValue);
					}
					else
					{
						remainder = bs.getContent ().getMinimum () - newValue;
						bs.setHeight (bs.getContent ().getMinimum ());
						count--;
					}
				}
			}
		}
		return remainder;
	}

	public static void calculate (Row tl, boolean isHtmlContent)
	{
		if (tl.getFirstRow() == null)
			return;

		boolean shouldApply = false;
		Document2 document = ComponentLocator.tryCast (tl.getDocument (), Document2.class);
		if (document != null)
		{
			int version = document.getFormatVersion ();
			// Format versions 31 and 60 never auto-fit; without a Document2 nothing is applied
			// either.
			if (version != 31 && version != 60)
			{
				boolean hasChanges = tl.getProperties ().hasChildValues () || tl.hasPendingFormatting ();
				if (!hasChanges)
				{
					changes:
					for (ShapeNode6 tr : tl.getRows ())
					{
						for (ContentNode4 cell : tr.getChildList ())
						{
							if (cell.getProperties ().hasChildValues ())
							{
								hasChanges = true;
								break changes;
							}
						}
					}
				}
				if (!hasChanges)
				{
					boolean hasSpacing = false;
					boolean hasHeaderRows = false;
					for (ShapeNode6 tr : tl.getRows ())
					{
						// Only the first row with a positive scale stops the scan; header rows are
						// only noted up to that point.
						hasSpacing = tr.getProperties ().getScale () > 0;
						if (hasSpacing)
							break;
						hasHeaderRows = hasHeaderRows || tr.getProperties().isUnderline ();
					}

					// borders prevent the autofit from being applied
					boolean hasBorders;
					// Border checks run only for tables with header rows: table borders, enclosing
					// type-5 table borders, row borders, then cell indent borders.
					if (hasSpacing)
						hasBorders = true;
					else if (hasHeaderRows)
					{
						if (hasAnyWidth (tl.getProperties ()))
							hasBorders = true;
						else
						{
							Row container = ComponentLocator.tryCast (tl.getAncestorByType (5), Row.class);
							if (container != null && hasAnyWidth (container.getProperties ()))
								hasBorders = true;
							else
							{
								hasBorders = false;
								borders:
								for (ShapeNode6 tr : tl.getRows ())
								{
									if (hasAnyWidth (tr.getProperties ()))
									{
										hasBorders = true;
										break;
									}
									for (ContentNode4 cell : tr.getChildList ())
									{
										if (isSet (cell.getProperties ().getRightIndent ()) || isSet (cell.getProperties ().getHangingIndent ()))
										{
											hasBorders = true;
											break borders;
										}
									}
								}
							}
						}
					}
					else
						hasBorders = false;

					shouldApply = !hasBorders;
				}
			}
		}

		if (!shouldApply)
		{
			// When auto-fit is skipped, a special-kind geometry is reset to kind 0 and its widths
			// are kept.
			if (Selection.isSpecialKind (tl.getProperties ().getGeometry ()))
				tl.getProperties ().getGeometry ().setKind (0);
			return;
		}

		Selection cx = tl.getProperties ().getGeometry ();

		// Work goes on only with no geometry, kind 5, or kind 3 on a fit-to-content table.
		if (cx != null && !((cx.getKind () == 5) || (tl.isFitToContent() && (cx.getKind () == 3))))
			return;

		try
		{
			TableWidthCalculator bgd = new TableWidthCalculator (tl, isHtmlContent);
			boolean ignoreGap = Header5.calculate(tl);
			bgd.grid = TableLayout5.layoutTable (tl, bgd.rows, bgd.columnWidths, bgd.tableWidth, ignoreGap, bgd.rightToLeft);
			bgd.autoFit = bgd.grid.getGutterWidth () == 2;
			// The gutter width of 3 becomes the Selection kind below; it stays 3 if the write-back
			// returns early.
			bgd.grid.setGutterWidth (3);
			if (!tl.getFirstRow ().getProperties ().getColor ().isAuto ())
			{
				int percent = 0;
				boolean hasAbsolute = false;
				int absolute = 0;
				int absoluteWidth = 0;
				int dividendPercent = 0;
				// Each column is first raised to its minimum. Columns without width add to the
				// absolute totals. Percent columns fill up to 5000: with 3000, 2500 and 1000, the
				// second is cut to 2000 and the third falls to its minimum and counts as absolute.
				// dividendPercent ends as the last column that kept a percent.
				for (int i = 0; i < bgd.grid.getColumnCount (); i++)
				{
					CellSpec bs = bgd.grid.getColumn (i);
					if (bs.getHeight () > 31680)
						throw new IllegalLayoutStateException ("Calculated column width is out of bounds.");
					boolean isGoodWidth = bs.getHeight () >= bs.getContent ().getMinimum ();
					if (!isGoodWidth)
						bs.setHeight (bs.getContent ().getMinimum ());
					if (!bs.hasWidth ())
					{
						absoluteWidth += bs.getContent ().getMinimum ();
						absolute += bs.getHeight ();
						hasAbsolute = true;
						continue;
					}
					if (percent + bs.getWidth () <= 5000)
					{
						percent += bs.getWidth ();
						dividendPercent = i;
					}
					else if (percent < 5000)
					{
						bs.setWidth (5000 - percent);
						percent = 5000;
						dividendPercent = i;
					}
					else
					{
						absoluteWidth += bs.getContent ().getMinimum ();
						bs.setHeight (bs.getContent ().getMinimum ());
						absolute += bs.getHeight ();
					}
				}
				boolean hasPercent = percent > 0;
				if (hasAbsolute && (absolute == 0))
					throw new IllegalLayoutStateException ("Calculated grid width is 0.");
				if (hasPercent && hasAbsolute)
					bgd.hasPercentCells = true;
				if (!hasPercent && !hasAbsolute)
					throw new IllegalLayoutStateException ("Something is wrong: no cell width data.");
				int w = bgd.tableWidth;
				if (percent > 0)
				{
					if (bgd.isAutoLayout ())
					{
						// Auto layout uses the smaller of the line width and the largest
						// getShadingCount() * 5000 / raw value over percent cells; 1200 with 2500
						// gives 2400.
						int cw = LayoutMetrics.getLineWidth (tl);
						int minPercentWidth = 0;
						if (bgd.isAutoLayout ())
						{
							for (GridLayout rd : bgd.rows)
							{
								for (BorderSpec bs : rd.getCells ())
								{
									if (bs.getWidth ().isPercent ())
									{
										int corrected = bs.getShadingCount () * 5000 / bs.getWidth ().getRawValue ();
										if (corrected > minPercentWidth)
											minPercentWidth = corrected;
									}
								}
							}
						}
						w = Math.min(minPercentWidth, cw);
					}

					ColumnList bgr = bgd.grid;
					// The divisor is 5000 when absolute columns exist, otherwise the percent
					// total. For example, w 6000 and a 2500 column over 5000 gives 3000.
					int extent = absoluteWidth > 0 ? 5000 : percent;
					int percentColumns = dividendPercent + 1;
					int[] offset = new int [percentColumns];
					int totalGap = 0;
					int maxWidth = absoluteWidth;
					for (int i = 0; i <= dividendPercent; i++)
					{
						boolean doRound = true;
						CellSpec bs = bgr.getColumn (i);
						if (!bs.hasWidth ())
						{
							percentColumns--;
							continue;
						}
						int newWidth = MathUtil.divideRounded (w * bs.getWidth (), extent);
						int gap = MathUtil.roundingSign (w * bs.getWidth (), extent);
						// A column clamped to its minimum leaves the rounding count, and its
						// excess goes into totalGap.
						if (newWidth <= bs.getContent ().getMinimum ())
						{
							totalGap += bs.getContent ().getMinimum () - newWidth;
							newWidth = bs.getContent ().getMinimum ();
							percentColumns--;
							doRound = false;
							gap = 0;
						}
						maxWidth += newWidth;
						bs.setHeight (newWidth);
						if (doRound)
							offset[i] = gap;
					}
					// The excess over w is spread over the unclamped percent columns when there
					// was clamping or absolute width; otherwise only the rounding signs are fixed
					// one unit at a time. w then becomes what is left for the absolute columns.
					int toBeReduced = maxWidth - w;
					if (totalGap > 0 || absoluteWidth > 0)
						maxWidth -= (toBeReduced - distributeRemainder (bgr, dividendPercent, percentColumns, toBeReduced));
					else
						applyAdjustments (bgr, offset, toBeReduced);
					w -= (maxWidth - absoluteWidth);
				}
				if (hasAbsolute)
				{
					ColumnList bgr = bgd.grid;
					if (w != 0 && absolute != w)
					{
						if (absolute < w)
						{
							// With fewer absolute units than w, every column without width is
							// scaled by w / absolute.
							shrinkColumns (bgr, w, absolute, null);
						}
						else
						{
							// Otherwise only the room above the minimums (delta) is rescaled to w
							// minus the summed minimums; nothing changes when delta is not
							// positive.
							int delta = absolute - absoluteWidth;
							if (delta > 0)
								expandColumns (bgr, delta, absoluteWidth, w, false);
						}
					}
				}			
			}
			Selection selection = new Selection (bgd.grid.toWidthArray ());
			selection.setKind (bgd.grid.getGutterWidth ());
			tl.getProperties ().setGeometry (selection);

			// write the calculated widths back to the cells and rows
			boolean explicitWidth = bgd.autoFit || bgd.hasPercentCells;
			boolean requiresAdjustment = bgd.hasNoFixedWidth && !explicitWidth;
			if (requiresAdjustment)
			{
				// Every cell gets its span size under key 3999.
				for (GridLayout rd : bgd.rows)
					for (BorderSpec bs : rd.getCells ())
						bs.getCell ().getProperties ().setValue(3999, bs.getSize ());

				if (tl.getFirstRow ().getProperties ().getColor ().isAuto ())
				{
					tl.getProperties ().getGeometry ();
					return;
				}

				RunCollection rowChildren = tl.getRows ();

				tl.ensureRows ();
				
				int rowNumber = 0;
					
				// Grid rows are matched in order with row children, skipping children with no
				// cells.
				for (GridLayout rd : bgd.rows)
				{
					ShapeNode6 tr;
					do
					{
						tr = rowChildren.getNodeAt (rowNumber++);
					}
					while (tr.getChildList ().getCount () == 0);
		
					int rowWidth = rd.getEndEdge ().getSize ();
					CellProperties rw = tr.getProperties ();
					// The end edge size is the number of leading grid columns before the row's
					// first cell; their summed width becomes the row position, and stale values
					// are cleared to 0 when there are none.
					int rowPosition = rowWidth > 0 ? bgd.grid.sumWidths (0, rowWidth) : 0;
					if (rowPosition > 0)
					{
						rw.setLocal (4250, rowPosition);
						rw.setLocal (5104, rowWidth);
					}
					else
					{
						if (rw.getRasterWidth() != 0)
							rw.setLocal (5104, 0);
						if (rw.getOffsetX () != 0)
							rw.setLocal (4250, 0);
					}
					ShapeList q = tr.getChildList ();
		
					int columnNumber = rd.getEndEdge ().getSize ();
		
					int qn = 0;
					for (BorderSpec bs : rd.getCells ())
					{
						ContentNode4 child = q.getNodeAt (qn++);
			
						// A cell's width is the sum of its spanned columns from the running
						// column; widths [1000, 2000, 1500], one leading column and span 2 give
						// 3500.
						int cellPosition = bgd.grid.sumWidths (columnNumber, bs.getSize ());
						child.getProperties ().setValue (3010, cellPosition);
						child.getProperties ().setDepth (bs.getSize ());
						// Only an auto spacing is replaced by the cell's width.
						if (child.getProperties ().getSpacing ().isAuto ())
							child.getProperties ().setSpacing (bs.getWidth ());
						columnNumber += bs.getSize ();
					}
					
					BorderSpec bs = rd.getStartEdge ();
					rw = tr.getProperties ();
		
					int rowHeight = bs.getWidth ().getValue ();
					if (rowHeight > 0)
					{
						rw.setLocal (4260, rowHeight);
						// The stored size is at least 1 whenever a height is set.
						rw.setLocal (5105, Math.max (1, bs.getSize () ));
					}
					else
					{
						if (rw.getRasterHeight () != 0)
							rw.setLocal (5105, 0);
						if (rw.getGap () != 0)
							rw.setLocal (4260, 0);
					}
				}
				tl.getProperties ().setLocal (5103, bgd.grid.toWidthArray ());
				// A full write-back ends with kind 5, and the other path ends with kind 4.
				tl.getProperties ().getGeometry ().setKind (5);
			}
			else
			{
				tl.getProperties ().getGeometry ().setKind (4);
			}
		}
		catch (IllegalLayoutStateException e)
		{
			// Only IllegalLayoutStateException is caught; an empty Selection is created when
			// needed so kind 1 can be recorded.
			if (tl.getProperties ().getGeometry() == null)
				tl.getProperties().setGeometry(new Selection ());
			tl.getProperties().getGeometry().setKind(1);
		}
	}
	
	public final boolean isAutoLayout ()
	{
		return tableWidth == 0;
	}

	public static void adjustOffset (ColumnList bgr, int columnNumber, int columnCount, int percent, int extent, int fullPercent, boolean adjustWidth, boolean isHtml)
	{
		// Each column without width, or every column when isHtml is set, keeps its minimum plus
		// its room above the minimum scaled by realPercent / percent. A non-positive percent
		// resets those columns to their minimum. adjustWidth raises the minimum instead and skips
		// the rounding correction.
		int realPercent = Math.max (0, fullPercent - extent);
		if (percent <= 0)
		{
			percent = 1;
			realPercent = 0;
		}
		int totalDelta = 0;
		int[] offset = new int [columnCount];
		for (int i = 0; i < columnCount; i++)
		{
			CellSpec bs = bgr.getColumn (columnNumber + i);
			if (!bs.hasWidth () || isHtml)
			{
				int minWidth = Math.max (0, bs.getHeight () - bs.getContent ().getMinimum ());
				int fullDelta= minWidth * realPercent;
				int neededValue = MathUtil.divideRounded (fullDelta, percent);
				offset[i] = MathUtil.roundingSign (fullDelta, percent);
				int newValue = bs.getContent ().getMinimum () + neededValue;
				if (adjustWidth)
					bs.getContent ().setMinimum (newValue);
				else
					bs.setHeight (newValue);
				totalDelta += neededValue;
			}
		}
		if (!adjustWidth)
			applyAdjustments (bgr, offset, totalDelta - realPercent);
	}

	public static void expandColumns (ColumnList bgr, int extent, int percent, int percentFull, boolean isHtml)
	{
		adjustOffset (bgr, 0, bgr.getColumnCount (), extent, percent, percentFull, false, isHtml);
	}

	public static void shrinkColumns (ColumnList bgr, int extent, int percent, int[] notRelative)
	{
		// Columns marked non-zero in notRelative and columns with a width are left alone; the
		// others are scaled by extent / percent, and the rounded total is corrected back to
		// extent.
		if (notRelative != null && notRelative.length != bgr.getColumnCount ())
			throw new IllegalArgumentException ("Parameter lengths do not match.");
		int ttotal = 0;
		int[] offset = new int [bgr.getColumnCount ()];
		for (int j = 0; j < bgr.getColumnCount (); j++)
		{
			boolean relative = notRelative == null || notRelative[j] == 0;
			if (!relative)
				continue;
			CellSpec bs = bgr.getColumn (j);
			if (bs.hasWidth ())
				continue;
			int number = MathUtil.divideRounded (bs.getHeight () * extent, percent);
			offset[j] = MathUtil.roundingSign (bs.getHeight () * extent, percent);
			bs.setHeight (number);
			ttotal += number;
		}
		applyAdjustments (bgr, offset, ttotal - extent);
	}

	public static void applyAdjustments (ColumnList bgr, int[] offset, int maxDelta)
	{
		// Moves columns by one unit against the excess: with maxDelta 2, the first two columns
		// whose recorded sign is -1 each lose 1. maxDelta 0 changes nothing, and too few matching
		// columns leave part of the excess.
		int value = maxDelta > 0 ? -1 : 1;
		for (int j = 0; j < offset.length && maxDelta != 0; j++)
		{
			if (offset[j] == value)
			{
				bgr.getColumn (j).setHeight (bgr.getColumn (j).getHeight () + value);
				maxDelta += value;
			}
		}
	}
}
