/*
 * Holds per-point working data for two CurvePath models, a left one and a right one, together with
 * counters, two offsets, a total size and a finished flag. Each side has one float list per point
 * and one list of LongIntKey per point, created lazily by the four accessors. The per-point arrays
 * are sized once from each model's pointCount, so any index must stay between 0 and pointCount
 * minus 1 for its side.
 */
package app.layout;

import app.core.FloatList;
import java.util.ArrayList;

public final class EvalContext {
    public int lineCount;
    public int charCount;
    public CurvePath leftModel;
    public FloatList[] rightCells;
    public Object[] leftValues;
    public int wordCount;
    public Object[] rightValues;
    public long firstOffset = 0;
    public long secondOffset = 0;
    public long totalSize = 0;
    public CurvePath rightModel;
    public FloatList[] leftCells;
    public int pageCount;
    public boolean finished;

    public EvalContext(CurvePath leftModel, CurvePath rightModel) {
        this.leftModel = leftModel;
        this.rightModel = rightModel;
        // Array sizes are fixed here, so points added to a model later get no slot.
        this.leftValues = new Object[leftModel.pointCount()];
        this.rightValues = new Object[rightModel.pointCount()];
        this.leftCells = new FloatList[leftModel.pointCount()];
        this.rightCells = new FloatList[rightModel.pointCount()];
    }

    /**
     * Creates the list on the first request and returns the same instance afterwards, so callers
     * add to it directly. Example: rightCell(3) called twice yields one list, and a row at or past
     * rightModel's pointCount throws ArrayIndexOutOfBoundsException.
     */
    public final FloatList rightCell(int row) {
        if (this.rightCells[row] == null) {
            this.rightCells[row] = new FloatList();
        }
        return this.rightCells[row];
    }

    public final FloatList leftCell(int row) {
        if (this.leftCells[row] == null) {
            this.leftCells[row] = new FloatList();
        }
        return this.leftCells[row];
    }

    /**
     * Slots are typed Object and cast back on return, so anything else stored in rightValues would
     * fail the cast here.
     */
    public final ArrayList<LongIntKey> rightItems(int index) {
        if (this.rightValues[index] == null) {
            this.rightValues[index] = new ArrayList();
        }
        return (ArrayList) this.rightValues[index];
    }

    public final ArrayList<LongIntKey> leftItems(int index) {
        if (this.leftValues[index] == null) {
            this.leftValues[index] = new ArrayList();
        }
        return (ArrayList) this.leftValues[index];
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public final void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public final void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final void setSecondOffset(long secondOffset) {
        this.secondOffset = secondOffset;
    }

    public final void setFirstOffset(long firstOffset) {
        this.firstOffset = firstOffset;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getCharCount() {
        return this.charCount;
    }

    public final int getWordCount() {
        return this.wordCount;
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    /**
     * No method in the class clears the flag once it is set.
     */
    public final void markFinished() {
        this.finished = true;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final long getSecondOffset() {
        return this.secondOffset;
    }

    public final long getFirstOffset() {
        return this.firstOffset;
    }

    public final CurvePath getRightModel() {
        return this.rightModel;
    }

    public final CurvePath getLeftModel() {
        return this.leftModel;
    }
}
