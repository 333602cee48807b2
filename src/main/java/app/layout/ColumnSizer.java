/*
 * Fits columns into destBounds minus columns.endIndex by rewriting each column's left width. Every
 * column starts at its minimum (bottom), and gap is raised to at least that minimum so it can
 * serve as a weight. Spare room then goes in stages to percent, twips and auto columns, and then
 * evenly to all. A deficit is cut from auto, then twips, then percent columns, in proportion to
 * how far each sits above its minimum. Counters and totals stay on the instance after the call.
 */
package app.layout;

public final class ColumnSizer {
    public int remainingSpace;
    public int totalOne;
    public int totalTwo;
    public int totalThree;
    public int countOne;
    public int countTwo;
    public int countThree;
    public int sumOne;

    /**
     * All counters are reset on entry. totalTwo and totalThree are spent by the growing stages, so
     * afterwards they need not equal the per-type sums.
     */
    public void distribute(ColumnLayout2 columns, boolean columnGap, int destBounds) {
        remainingSpace = destBounds - columns.endIndex;
        countOne = 0;
        countThree = 0;
        countTwo = 0;
        sumOne = 0;
        totalOne = 0;
        totalThree = 0;
        totalTwo = 0;

        int index;
        ShapeStyle4 col;
        for (index = 0; index < columns.columnCount(); ++index) {
            col = columns.getColumn(index);
            col.gap = Math.max(col.gap, col.bottom);
            col.left = col.bottom;
            remainingSpace -= col.left;
            switch (col.stroke.getType()) {
                case 1 -> {
                    ++countOne;
                    sumOne += col.bottom;
                    totalOne += col.gap;
                }
                case 2 -> {
                    ++countTwo;
                    totalTwo += col.stroke.getValue();
                }
                case 3 -> {
                    ++countThree;
                    totalThree += col.gap;
                }
            }
        }

        if (remainingSpace > 0 && countTwo > 0) {
            int available = destBounds - columns.endIndex;

            for (index = 0; index < columns.columnCount(); ++index) {
                col = columns.getColumn(index);
                if (col.stroke.isPercent()) {
                    // Percentages apply to the whole available width, not to what is left, with
                    // the minimum as a floor: 25 percent of 8000 gives 2000.
                    int width = Math.max(col.bottom, (int) (col.stroke.getValueInUnits() * available / 100.0));
                    remainingSpace += col.left - width;
                    col.left = width;
                }
            }
        }

        if (remainingSpace > 0) {
            for (index = 0; index < columns.columnCount(); ++index) {
                col = columns.getColumn(index);
                // This can push remainingSpace negative; the shrinking stages at the end absorb
                // that.
                if (col.stroke.isTwips() && col.stroke.getValue() > col.left) {
                    remainingSpace += col.left - col.stroke.getValue();
                    col.left = col.stroke.getValue();
                }
            }
        }

        int share;
        if (remainingSpace > 0 && countOne > 0) {
            int weightLeft = totalOne;
            // Auto minimums go back into the pool because each auto column is then given its whole
            // width, not an increment. Example: 100 spare plus minimums 10 and 10 makes 120;
            // weights 30 and 10 give 120*30/40 = 90, then 30*10/10 = 30, using all 120.
            remainingSpace += sumOne;

            for (index = 0; index < columns.columnCount(); ++index) {
                col = columns.getColumn(index);
                if (col.stroke.isAuto() && weightLeft != 0) {
                    int width = Math.max(col.left, remainingSpace * col.gap / weightLeft);
                    remainingSpace -= width;
                    weightLeft -= col.gap;
                    col.left = width;
                }
            }
        }

        // Leftover goes to percent columns by their stated values, but only while those values
        // total under 5000. totalTwo shrinks as shares are taken, so the last column absorbs
        // rounding: 90 over values 1000 and 2000 gives 30, then 60.
        if (remainingSpace > 0 && columnGap && 5000 > totalTwo) {
            for (index = 0; index < columns.columnCount(); ++index) {
                col = columns.getColumn(index);
                if (col.stroke.isPercent()) {
                    share = remainingSpace * col.stroke.getValue() / totalTwo;
                    remainingSpace -= share;
                    totalTwo -= col.stroke.getValue();
                    col.left += share;
                    if (remainingSpace == 0 || totalTwo == 0) {
                        break;
                    }
                }
            }
        }

        if (remainingSpace > 0 && countThree > 0) {
            for (index = 0; index < columns.columnCount(); ++index) {
                col = columns.getColumn(index);
                if (col.stroke.isTwips()) {
                    share = remainingSpace * col.gap / totalThree;
                    remainingSpace -= share;
                    totalThree -= col.gap;
                    col.left += share;
                }
            }
        }

        // Spread what is left evenly, last column first
        if (remainingSpace > 0) {
            // Dividing by the columns not yet served pushes rounding to column 0: 10 over 3
            // columns gives 3, 3, then 4.
            for (int left = columns.columnCount(); left > 0; --left) {
                share = remainingSpace / left;
                remainingSpace -= share;
                columns.getColumn(left - 1).left += share;
            }
        }

        if (remainingSpace < 0) {
            int slack = 0;

            for (index = columns.columnCount() - 1; index >= 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isAuto()) {
                    slack += col.left - col.bottom;
                }
            }

            // remainingSpace is negative, so each share is a cut proportional to that column's
            // excess, and the loop stops once the deficit is covered. Example: deficit -60 with
            // excesses 200 then 100 (slack 300) cuts 40, then 20.
            for (index = columns.columnCount() - 1; index >= 0 && slack > 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isAuto()) {
                    int excess = col.left - col.bottom;
                    share = remainingSpace * excess / slack;
                    col.left += share;
                    remainingSpace -= share;
                    slack -= excess;
                    if (remainingSpace >= 0) {
                        break;
                    }
                }
            }
        }

        if (remainingSpace < 0) {
            int slack = 0;

            for (index = columns.columnCount() - 1; index >= 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isTwips()) {
                    slack += col.left - col.bottom;
                }
            }

            for (index = columns.columnCount() - 1; index >= 0 && slack > 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isTwips()) {
                    int excess = col.left - col.bottom;
                    share = remainingSpace * excess / slack;
                    col.left += share;
                    remainingSpace -= share;
                    slack -= excess;
                    if (remainingSpace >= 0) {
                        break;
                    }
                }
            }
        }

        // Percent columns are shrunk last; if all three stages lack the slack, the columns stay
        // wider than the target.
        if (remainingSpace < 0) {
            int slack = 0;

            for (index = columns.columnCount() - 1; index >= 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isPercent()) {
                    slack += col.left - col.bottom;
                }
            }

            for (index = columns.columnCount() - 1; index >= 0 && slack > 0; --index) {
                col = columns.getColumn(index);
                if (col.stroke.isPercent()) {
                    int excess = col.left - col.bottom;
                    share = remainingSpace * excess / slack;
                    col.left += share;
                    remainingSpace -= share;
                    slack -= excess;
                    if (remainingSpace >= 0) {
                        return;
                    }
                }
            }
        }

    }
}
