/*
 * Fills the inherited mask tables with fixed index lists: two primary entries of six indices each
 * and one secondary entry of four.
 */
package app.layout;

import app.core.IntList;

public final class ReservedIndexTable extends BufferedHandler {
    public ReservedIndexTable() {
        primaryMasks[0] = new IntList(new int[] { 3, 4, 5, 6, 25, 26 });
        primaryMasks[1] = new IntList(new int[] { 17, 18, 19, 20, 21, 22 });
        secondaryMasks[0] = new IntList(new int[] { 28, 29, 30, 31 });
    }
}
