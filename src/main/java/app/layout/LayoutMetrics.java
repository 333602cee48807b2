/*
 * Computes table row geometry in twentieths from cell border and spacing properties. getRowHeight
 * combines the first cell's top values with the bottom values of the last cell that does not
 * continue a horizontal merge. getLineWidth builds on that result. Property lookups by numeric key
 * go through getSpacingValue, getTopSpacing and getBottomSpacing, which all return 0 for a null
 * cell.
 */
package app.layout;

import app.core.MathUtil;
import app.core.MathUtils;
import app.core.UnitConverter2;

/*
**  Table row measurements.
*/

public final class LayoutMetrics
{
    public static double getSpacing(final Row row)
    {
        // A row with no rows gives 0 before the first row is read.
        if (row.getRows().getCount() == 0)
        {
            return 0;
        }

        final ObjectStore m = row.getFirstRow();
        final BorderSpec2 leftBorderWidth = (BorderSpec2) m.getItem2(4060);
        final BorderSpec2 rightBorderWidth = (BorderSpec2) m.getItem2(4080);
        final double interSpacing = leftBorderWidth.getBaseLength() + rightBorderWidth.getBaseLength();

        // Example: base lengths 10 and 20, left margin 5 and max row width 3 give 30 + 5 × 4 = 50.
        final double spacing = interSpacing + row.getLeftMargin() * (row.getMaxRowWidth() + 1);

        return spacing;
    }

    public static int getRowHeight(final Row row)
    {
        final ContentNode4 firstRow = row.getFirstRow().getFirstChild5();

        final int topSpacing = getSpacingValue(firstRow, 3120);
        final int topBorderHeight = MathUtil.divide(topSpacing, 2);
        int topSpacingFormated = getTopSpacing(firstRow);

        ContentNode4 lastRow = row.getFirstRow().getLastChild5();
        // Trailing cells that continue a horizontal merge (precedence 2) are skipped. If all are
        // skipped, lastRow is null and the helpers return 0 for it.
        while ((lastRow != null) && (lastRow.getProperties().getPrecedence() == 2))
        {
            lastRow = (ContentNode4) lastRow.getPreviousSibling();
        }

        final int bottomSpacing = getSpacingValue(lastRow, 3140);
        final int bottomBorderHeight = MathUtil.divide(bottomSpacing, 2);
        final int bottomSpacingFormated = getBottomSpacing(lastRow);

        final int lineSpacing = row.getFirstRow().getProperties().getScale();
        final int cellPadding = 4;
        // innnerMargin is zero when the scale is zero. Example: top 40, bottom 20 and scale 3 give
        // 40 + 20 + 3 × 4 = 72.
        final int innnerMargin = lineSpacing != 0 ? topSpacing + bottomSpacing + lineSpacing * cellPadding : 0;

        final int rowRightMargin = UnitConverter2.toTwentieths(row.getBottomMargin());
        int rowHeight;

        if (row.isNested())
        {
            // Nested rows require the parent to be a ContentNode4; otherwise the cast fails.
            final ContentNode4 lastParaRow = (ContentNode4) row.getParent();

            final int lastTopSpacing = getTopSpacing(lastParaRow);
            final int lastBottomSpacing = getBottomSpacing(lastParaRow);
            final int lastTopBorderWidth = MathUtil.divide(getSpacingValue(lastParaRow, 3120), 2);
            final int lastBottomBorderWidth = MathUtil.divide(getSpacingValue(lastParaRow, 3140), 2);

            rowHeight = innnerMargin - Math.max(lastTopSpacing, lastTopBorderWidth) - Math.max(lastBottomSpacing, lastBottomBorderWidth) -
                        (topBorderHeight + bottomBorderHeight);

            final int topIndentDiff = lastTopSpacing - lastTopBorderWidth;
            final int bottomIndentDiff = lastBottomSpacing - lastBottomBorderWidth;

            // Only opposite signs make the product negative, and a zero difference counts as not
            // valid. Example: differences 6 and -4 add back 4.
            final boolean isIndentValid = topIndentDiff * bottomIndentDiff < 0;
            rowHeight += isIndentValid ? Math.min(Math.abs(bottomIndentDiff), Math.abs(topIndentDiff)) : 0;
            // Only a positive margin is subtracted here. The non-nested branch subtracts any
            // nonzero value, so there a negative margin increases the height.
            rowHeight -= Math.max(rowRightMargin, 0);
        }
        else
        {
            if (row.isFitToContent())
            {
                rowHeight = -(topBorderHeight + bottomBorderHeight);
            }
            else
            {
                // Example: border halves 20 and 10, spacings 30 and 5, and innnerMargin 72 give 30
                // + 10 + 72 = 112. A margin of 12 then yields 100.
                rowHeight = Math.max(topBorderHeight, topSpacingFormated) + Math.max(bottomBorderHeight, bottomSpacingFormated) + innnerMargin;
            }

            if (rowRightMargin != 0)
            {
                rowHeight -= rowRightMargin;
            }
        }

        return rowHeight;
    }

    /*
    **  Row width with optional percentage scaling, clamped to 15..120000.
    */
    public static int getLineWidth(final Row row)
    {
        final int rowBreakWidth = 15;
        final int rowHeight = getRowHeight(row);
        final double contentWidth = UnitConverter2.toTwentieths(TableLayout7.measureElementWidth(row.getParent())) + rowHeight;

        double rowBreakWidthBase;

        // Example: content width 2000 and shading 50 percent give 1000 before clamping. Shading
        // that is not a percentage, or not positive, leaves the width unscaled.
        if (row.getShading().isPercent() && row.getShading().getValue() > 0)
        {
            rowBreakWidthBase = contentWidth * row.getShading().getValueInUnits() / 100.0;
        }
        else
        {
            rowBreakWidthBase = contentWidth;
        }

        final double rowBreakMaxVal = 6 * 20000;
        rowBreakWidthBase = MathUtil.clamp(rowBreakWidthBase, rowBreakWidth, rowBreakMaxVal);

        // Rounding is half to even, so 1000.5 becomes 1000.
        return (int) (MathUtils.roundHalfEven(rowBreakWidthBase));
    }

    public static int getBottomSpacing(final ContentNode4 firstRow)
    {
        if (firstRow == null)
        {
            return 0;
        }

        return (Integer) firstRow.getItem(3100);
    }

    public static int getTopSpacing(final ContentNode4 firstRow)
    {
        if (firstRow == null)
        {
            return 0;
        }

        return (Integer) firstRow.getItem(3090);
    }

    public static int getMinRowHeight(final ContentNode4 firstRow)
    {
        final int topBorderLineWidth = getSpacingValue(firstRow, 3120);
        final int topSpacing = getTopSpacing(firstRow);
        final int bottomBorderLineWidth = getSpacingValue(firstRow, 3140);
        final int bottomSpacing = getBottomSpacing(firstRow);

        // Integer division truncates. Example: spacings 10 and 15 with borders 40 and 30 give
        // max(25, 35) = 35. A null cell gives 0.
        final int minHeight = Math.max(topSpacing + bottomSpacing, (topBorderLineWidth + bottomBorderLineWidth) / 2);
        return minHeight;
    }

    public static int getTopBorderWidth(final ContentNode4 firstRow)
    {
        return getSpacingValue(firstRow, 3120);
    }

    /*
    **  Sums the width (3010) of the cell and of the following cells that continue its merge (precedence 2).
    */
    public static int getLineHeightSum(ContentNode4 firstRow)
    {
        int totalLineSpacing = 0;
        // The do-while reads the starting cell before any null check, so it must not be null. It
        // is counted whatever its own precedence.
        do
        {
            totalLineSpacing += firstRow.getProperties().getColumnCount();
            firstRow = (ContentNode4) firstRow.getNextSibling();
        }
        while ((firstRow != null) && (firstRow.getProperties().getPrecedence() == 2));

        return totalLineSpacing;
    }

    public static int getSpacingValue(final ContentNode4 firstRow, final int spacingProperty)
    {
        if (firstRow == null)
        {
            return 0;
        }

        BorderSpec2 borderLineWidth = (BorderSpec2) firstRow.getItem(spacingProperty);

        // The dash length is computed from the style and the width as a float, then converted.
        return UnitConverter2.toTwentieths(BorderSpec2.computeDashLength(borderLineWidth.getStyle(), (float) borderLineWidth.getWidthValue()));
    }
}
