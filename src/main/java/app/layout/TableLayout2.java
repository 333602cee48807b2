/*
 * Computes column sizes for a table from its column specs and stores them in the table's break
 * state. The constructor fixes the available size (maxCount) and the preferred size
 * (fallbackCount). distribute then caps the width shares at 5000 in total and gives share columns
 * a proportional part of the chosen size. It sizes the other columns from their content and
 * corrects the totals through TableWidthCalculator. The helper methods work on fields filled
 * during distribute; source is changed only by the share cap, and target receives the sizes.
 */
package app.layout;

import app.core.MathUtil;

public final class TableLayout2
{
    public ColumnList source;
    public ColumnList target;
    /**
     * Part of chosenCount taken by share columns, computed as chosenCount * share total / 5000;
     * for example, 9000 * 2500 / 5000 = 4500.
     */
    public int budget;
    /**
     * The total the columns are fitted to, set inside distribute from maxCount, the summed column
     * sizes or fallbackCount.
     */
    public int chosenCount;
    /**
     * Size read from the first paragraph's last node (divided by 50 for part types 16 and 2048) or
     * taken from the left margin, plus the right margin.
     */
    public int maxCount;
    /**
     * This and totalNonBlank sum content height and content depth over columns that have neither a
     * share nor a height.
     */
    public int totalMinimum;
    public int totalNonBlank;
    /**
     * Sum of content depth over columns that have a height but no share.
     */
    public int totalExtra;
    /**
     * Preferred table size; a value of 0 makes isAuto true.
     */
    public int fallbackCount;
    /**
     * Part of chosenCount spread over share columns, reduced by the other columns' content when
     * slack cannot hold it.
     */
    public int remaining;
    public CellSpec summary;
    /**
     * Set when a share column's proportional size did not exceed its content depth.
     */
    public boolean overflowed;
    public boolean flagged;

    public TableLayout2(DocObject docObject, ColumnList columnList) throws Exception
    {
        source = columnList;
        target = ColumnList.createWithCount(columnList.getColumnCount());
        LayoutNode6 paragraphNode = (LayoutNode6)((ParagraphNode)docObject.getFirst()).getFirstNode().getTail();
        switch (paragraphNode.getPartType())
        {
            case 16:
                maxCount = paragraphNode.measureSize() / 50;
                break;

            case 2048:
                maxCount = paragraphNode.measureOffset() / 50;
                break;

            default:
                maxCount = docObject.getProperties().getLeftMargin();
                break;
        }

        maxCount += docObject.getProperties().getRightMargin();

        PreferredWidth pw = docObject.getProperties().getFont();
        if (pw.isAuto())
        {
            fallbackCount = 0;
        }
        else if (pw.isPercent() && pw.getRawValue() > 0)
        {
            // Example: maxCount 9000 and raw value 2500 give 4500; a quotient of 0 makes the table
            // auto even though a percentage was set.
            fallbackCount = MathUtil.quotient(maxCount * pw.getRawValue(), 5000);
        }
        else
        {
            // A fixed value of 0 also leaves fallbackCount at 0, so the table is then treated as
            // auto.
            fallbackCount = docObject.getProperties().getFont().getValue();
        }

        summary = CellSpec.createDefault();
        summary.getContent().setSpacing(0);
        summary.getContent().setTrailing(0);
        flagged = docObject.getDocument().isLayoutCompat();
    }

    public static void distribute(DocObject docObject, ColumnList columnList) throws Exception
    {
        TableLayout2 layoutHelper = new TableLayout2(docObject, columnList);

        int remainingWidth = layoutHelper.source.maxHeight();
        int cumulativeWidth = 0;
        int usedWidth = 0;
        for (int i = 0; i < layoutHelper.source.getColumnCount(); i++)
        {
            CellSpec cellSpec = layoutHelper.source.getColumn(i);

            if (cellSpec.hasWidth())
            {
                // Width shares are capped at a total of 5000.
                if (5000 <= usedWidth)
                {
                    // Once the cap is reached, later share columns get 1 and add nothing to
                    // usedWidth; for example, shares of 3000, 3000 and 1000 become 3000, 2000 and
                    // 1.
                    cellSpec.setWidth(1);
                }
                else if (5000 < (cellSpec.getWidth() + usedWidth))
                {
                    int available = 5000 - usedWidth;
                    cellSpec.setWidth(available);
                    usedWidth += available;
                }
                else
                {
                    usedWidth += cellSpec.getWidth();
                }
            }
            else
            {
                // Columns without a share add their content depth, the room they need outside the
                // shares.
                cumulativeWidth += cellSpec.getContentDepth();
            }
        }
        layoutHelper.summary.setWidth(usedWidth);
        if (layoutHelper.summary.hasWidth())
        {
            layoutHelper.chosenCount = layoutHelper.isAuto() ? Math.min(remainingWidth, layoutHelper.maxCount) : layoutHelper.fallbackCount;
            layoutHelper.budget = MathUtil.quotient(layoutHelper.chosenCount * layoutHelper.summary.getWidth(), 5000);
            layoutHelper.remaining = layoutHelper.chosenCount;
            // Example: chosenCount 9000 with shares totalling 2500 gives a budget and slack of
            // 4500 each. A cumulativeWidth of 6000 does not fit and leaves remaining at 3000,
            // while 3000 fits and sets the share total to 5000, so the shares scale against the
            // full total.
            if (layoutHelper.slack() < cumulativeWidth)
            {
                layoutHelper.remaining -= cumulativeWidth;
            }
            else if (cumulativeWidth > 0)
            {
                layoutHelper.summary.setWidth(5000);
            }
        }

        int[] remainders = new int[layoutHelper.source.getColumnCount()];
        int baseSum = 0;
        for (int i = 0; i < layoutHelper.source.getColumnCount(); i++)
        {
            CellSpec cellSpec = layoutHelper.target.getColumn(i);
            CellSpec src = layoutHelper.source.getColumn(i);
            cellSpec.getContent().setMinimum(src.getContent().getLeading());
            cellSpec.setWidth(src.getWidth());
            layoutHelper.summary.getContent().setSpacing((layoutHelper.summary.getContent().getSpacing() + src.getContentDepth()));
            layoutHelper.summary.getContent().setLeading((layoutHelper.summary.getContent().getLeading() + src.getContent().getLeading()));
            layoutHelper.summary.getContent().setMinimum((layoutHelper.summary.getContent().getMinimum() + src.getContentWidth()));
            if (cellSpec.hasWidth())
            {
                // Each share column gets remaining * share / share total, and the remainder is
                // kept for rounding; for example, 9000 * 1000 / 3000 = 3000 with remainder 0.
                int candidate = MathUtil.quotient(layoutHelper.remaining * cellSpec.getWidth(), layoutHelper.summary.getWidth());
                remainders[i] = MathUtil.remainder(layoutHelper.remaining * cellSpec.getWidth(), layoutHelper.summary.getWidth());
                boolean flag = candidate > src.getContentDepth();
                // A size not above content depth is raised to it, its remainder is dropped and
                // overflowed is set, which skips applyAdjustments and runs the overflow pass
                // later.
                if (!flag)
                {
                    candidate = src.getContentDepth();
                }

                cellSpec.setHeight(candidate);
                if (!flag)
                {
                    remainders[i] = 0;
                    layoutHelper.overflowed = true;
                }
            }
            else if (src.hasHeight())
            {
                cellSpec.setHeight(src.getMaxWidth());
                layoutHelper.summary.setHeight(layoutHelper.summary.getHeight() + src.getMaxWidth());
                layoutHelper.totalExtra += src.getContentDepth();
            }
            else
            {
                // Columns with neither a share nor a height start at content depth when shares
                // exist, and at content height otherwise.
                cellSpec.setHeight(layoutHelper.summary.hasWidth() ? src.getContentDepth() : src.getContentHeight());
                layoutHelper.totalMinimum += src.getContentHeight();
                layoutHelper.totalNonBlank += src.getContentDepth();
            }

            baseSum += cellSpec.getHeight();
        }

        // Only when no depth went into totalNonBlank or totalExtra does the difference between the
        // summed sizes and remaining go to applyAdjustments with the remainders.
        if (layoutHelper.hasNoExtras() && !layoutHelper.overflowed)
        {
            int excess = baseSum - layoutHelper.remaining;
            TableWidthCalculator.applyAdjustments(layoutHelper.target, remainders, excess);
        }

        if (!layoutHelper.summary.hasWidth())
        {
            // Without shares, the auto size is the summed column sizes, capped by maxCount.
            layoutHelper.chosenCount = layoutHelper.isAuto() ? Math.min(baseSum, layoutHelper.maxCount) : layoutHelper.fallbackCount;
        }

        // When the chosen size is at most the summary's content depth, every column falls back to
        // its content depth.
        if (layoutHelper.chosenCount <= layoutHelper.summary.getContentDepth())
        {
            for (int i = 0; i < layoutHelper.source.getColumnCount(); i++)
            {
                layoutHelper.target.getColumn(i).setHeight(layoutHelper.source.getColumn(i).getContentDepth());
            }

            // Unless the compat flag is set, a maxCount between chosenCount and that depth makes
            // expandColumns fit the columns to maxCount, starting from their content widths.
            boolean flag = !layoutHelper.flagged && (layoutHelper.chosenCount <= layoutHelper.maxCount && layoutHelper.maxCount < layoutHelper.summary.getContentDepth());
            if (flag)
            {
                for (int i = 0; i < layoutHelper.target.getColumnCount(); i++)
                {
                    layoutHelper.target.getColumn(i).getContent().setMinimum(layoutHelper.source.getColumn(i).getContentWidth());
                }

                int diff = layoutHelper.summary.getContentDepth() - layoutHelper.summary.getContentWidth();
                TableWidthCalculator.expandColumns(layoutHelper.target, diff, layoutHelper.summary.getContentWidth(), layoutHelper.maxCount, true);
            }
        }
        else
        {
            if (!layoutHelper.hasNoExtras())
            {
                // The branches compare slack with growing content sums: the first calls
                // shrinkColumns, the next two call expandColumns with different spans, and the
                // last gives each non-share column its content depth.
                if (layoutHelper.totalMinimum + layoutHelper.summary.getHeight() < layoutHelper.slack())
                {
                    int[] move = layoutHelper.collectFlags(true);
                    // With no content-height total, the shrink runs over the height columns marked
                    // by collectFlags instead of the free columns marked by collectUnits.
                    boolean flag = layoutHelper.totalMinimum > 0;
                    if (flag)
                    {
                        int[] units = layoutHelper.collectUnits();
                        TableWidthCalculator.shrinkColumns(layoutHelper.target, layoutHelper.slack() - layoutHelper.summary.getHeight(), layoutHelper.totalMinimum, units);
                    }
                    else
                    {
                        TableWidthCalculator.shrinkColumns(layoutHelper.target, layoutHelper.slack(), layoutHelper.summary.getHeight(), move);
                    }
                }
                else if (layoutHelper.totalNonBlank + layoutHelper.summary.getHeight() < layoutHelper.slack())
                {
                    layoutHelper.collectFlags(true);
                    layoutHelper.resetSpans();
                    layoutHelper.collectUnits();
                    // The span adds budget so that share columns count inside it, and skip is the
                    // gap between the free columns' content height and content depth totals.
                    int totalSpan = (layoutHelper.totalNonBlank + layoutHelper.summary.getHeight()) + layoutHelper.budget;
                    int skip = layoutHelper.totalMinimum - layoutHelper.totalNonBlank;
                    TableWidthCalculator.expandColumns(layoutHelper.target, skip, totalSpan, layoutHelper.chosenCount, false);
                }
                else if (layoutHelper.totalNonBlank + layoutHelper.totalExtra < layoutHelper.slack())
                {
                    for (int i = 0; i < layoutHelper.target.getColumnCount(); i++)
                    {
                        CellSpec cellSpec = layoutHelper.target.getColumn(i);
                        CellSpec src = layoutHelper.source.getColumn(i);
                        if (src.isFree())
                        {
                            cellSpec.setHeight(src.getContentDepth());
                            cellSpec.getContent().setMinimum(src.getContentDepth());
                        }
                    }

                    layoutHelper.resetSpans();
                    layoutHelper.collectFlags(false);
                    int span2 = (layoutHelper.totalNonBlank + layoutHelper.totalExtra) + layoutHelper.budget;
                    int skip2 = layoutHelper.summary.getHeight() - layoutHelper.totalExtra;
                    TableWidthCalculator.expandColumns(layoutHelper.target, skip2, span2, layoutHelper.chosenCount, false);
                }
                else
                {
                    for (int i = 0; i < layoutHelper.target.getColumnCount(); i++)
                    {
                        CellSpec cellSpec = layoutHelper.target.getColumn(i);
                        CellSpec src = layoutHelper.source.getColumn(i);
                        if (!src.hasWidth())
                        {
                            cellSpec.setHeight(src.getContentDepth());
                        }
                    }
                }
            }

            // After an overflow, each column's minimum becomes its content depth, or its size for
            // height-only columns and columns not above that depth. The rest are counted, and the
            // excess over chosenCount goes to distributeRemainder with the last index.
            if (layoutHelper.overflowed)
            {
                int totalWidth = 0;
                int extraMembers = 0;
                for (int i = 0; i < layoutHelper.target.getColumnCount(); i++)
                {
                    CellSpec cellSpec = layoutHelper.target.getColumn(i);
                    CellSpec src = layoutHelper.source.getColumn(i);
                    totalWidth += cellSpec.getHeight();
                    boolean cond = (src.hasHeight() && !src.hasWidth()) || cellSpec.getHeight() <= src.getContentDepth();
                    cellSpec.getContent().setMinimum(src.getContentDepth());
                    if (cond)
                    {
                        cellSpec.getContent().setMinimum(cellSpec.getHeight());
                    }
                    else
                    {
                        extraMembers++;
                    }
                }

                int excess2 = totalWidth - layoutHelper.chosenCount;
                int lastIndex = layoutHelper.target.getColumnCount() - 1;
                TableWidthCalculator.distributeRemainder(layoutHelper.target, lastIndex, extraMembers, excess2);
            }
        }

        int members = layoutHelper.target.getColumnCount();
        // Only the target sizes are written out, through toWidthArray.
        docObject.getBreakState().setWidths(layoutHelper.target.toWidthArray());
    }

    /**
     * Marks with 1 the columns that have a share or no height. The rest get their max width as
     * size, and either max width or content depth as minimum depending on flag, and are marked 0.
     */
    public final int[] collectFlags(boolean flag)
    {
        int[] remainders = new int[target.getColumnCount()];
        for (int i = 0; i < target.getColumnCount(); i++)
        {
            CellSpec cellSpec = target.getColumn(i);
            CellSpec src = source.getColumn(i);
            if (src.hasWidth() || !src.hasHeight())
            {
                remainders[i] = 1;
            }
            else
            {
                cellSpec.setHeight(src.getMaxWidth());
                cellSpec.getContent().setMinimum(flag ? src.getMaxWidth() : src.getContentDepth());
                remainders[i] = 0;
            }
        }

        return remainders;
    }

    /**
     * The part of chosenCount left after the share columns' budget.
     */
    public final int slack()
    {
        return chosenCount - budget;
    }

    /**
     * True when totalNonBlank and totalExtra sum to 0, for example when every column has a share.
     */
    public final boolean hasNoExtras()
    {
        return (totalNonBlank + totalExtra) == 0;
    }

    public final boolean isAuto()
    {
        return 0 == fallbackCount;
    }

    /**
     * Gives each share column a minimum equal to its current size.
     */
    public final void resetSpans()
    {
        for (int i = 0; i < target.getColumnCount(); i++)
        {
            CellSpec cellSpec = target.getColumn(i);
            if (cellSpec.hasWidth())
            {
                cellSpec.getContent().setMinimum(cellSpec.getHeight());
            }
        }
    }

    /**
     * Free columns get their content height as size and their content depth as minimum and are
     * marked 0; the others are marked 1.
     */
    public final int[] collectUnits()
    {
        int[] units = new int[target.getColumnCount()];
        for (int i = 0; i < target.getColumnCount(); i++)
        {
            CellSpec cellSpec = target.getColumn(i);
            CellSpec src = source.getColumn(i);
            if (src.isFree())
            {
                cellSpec.setHeight(src.getContentHeight());
                cellSpec.getContent().setMinimum(src.getContentDepth());
                units[i] = 0;
            }
            else
            {
                units[i] = 1;
            }
        }

        return units;
    }
}
