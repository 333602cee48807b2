/*
 * Writes table row definitions as RTF control words (\trowd, \irow, \cellx and others) through the
 * reader context's char map. A stack tracks nesting: beginRow pushes the available width and
 * resets the row counter, and endNestedRow pops it. For top-level rows, bufferRow renders the
 * definition into an in-memory buffer and emits it. The same bytes are emitted again by
 * flushBuffered at endRow, or by flushIfPending after a nested table closes. Nested rows are
 * written directly at endRow.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CodeStack;

public final class TableWriter2 {
    public TableRowWriter rowWriter;
    /**
     * One entry per open nesting level. More than one entry means the current row is nested.
     */
    public CodeStack stack = new CodeStack();
    public ByteBuffer2 buffer;
    public ShapeNode6 currentRow;
    public CellWriter cellWriter;
    public ReaderContext output;
    public TextSink sink;
    public int rowIndex;
    /**
     * Top-level row index saved by bufferRow. endNestedRow restores it because a nested beginRow
     * resets rowIndex to 0.
     */
    public int savedRowIndex;
    /**
     * Set when a nested table closes back to top level, so that the buffered top-level row is
     * emitted again.
     */
    public boolean pending;

    public TableWriter2(ReaderContext output) throws Exception {
        this.output = output;
        this.rowWriter = new TableRowWriter(this.output);
        this.cellWriter = new CellWriter(this.output);
        this.buffer = new ByteBuffer2();
        this.sink = new BufferedCharWriter(this.buffer);
    }

    public final void beginRow(Row table) {
        this.stack.push(table.getAvailableWidth());
        this.rowIndex = 0;
        this.pending = false;
    }

    /**
     * \trleft is the stack top plus the row height, and each \cellx is cumulative. Example: top
     * 100 and height 20 give \trleft 120, and cells with column counts 500 and 300 give \cellx 620
     * and then 920.
     */
    public final void writeRow(ShapeNode6 row) throws Exception {
        this.output.getCharMap().writeKeyword("\\trowd");
        this.output.getCharMap().writeKeywordInt("\\irow", this.rowIndex);
        this.output.getCharMap().writeKeywordInt("\\irowband", this.rowIndex);
        this.output.getCharMap().writeKeywordFlag("\\lastrow", row.isLastInParent());
        CellProperties layout = row.getProperties();
        this.rowWriter.writeRowProperties(layout, false);
        int xStart = 0 + this.stack.peek() + layout.getHeight();
        this.output.getCharMap().writeKeywordInt("\\trleft", xStart);
        ContentNode4 currentCell = row.getFirstChild5();
        while (true) {
            ContentNode4 cell = currentCell;
            if (cell != null) {
                this.cellWriter.writeCellProps(cell.buildAllProperties());
                xStart += cell.getProperties().getColumnCount();
                this.output.getCharMap().writeKeywordInt("\\cellx", xStart);
                currentCell = (ContentNode4) cell.getNextSibling();
            } else {
                return;
            }
        }
    }

    /**
     * rowIndex advances whether or not anything is written. At top level with a hidden document
     * nothing is flushed.
     */
    public final void endRow(ShapeNode6 row) throws Exception {
        if (isNested()) {
            writeRow(row);
        } else if (!this.output.getDocument().isHidden6()) {
            flushBuffered();
        }
        this.rowIndex++;
    }

    // Renders the row definition into the buffer so it can be repeated later.
    public final void bufferRow(ShapeNode6 row) throws Exception {
        if (isNested()) {
            return;
        }
        this.currentRow = row;
        this.savedRowIndex = this.rowIndex;
        // Clears the buffer so that only this row's definition is kept.
        this.buffer.setPosition(0L);
        this.buffer.setLength(0L);
        // The flush before redirecting keeps earlier pending output out of the buffer. The flush
        // after writing makes sure the whole row reaches the buffer before the original target is
        // restored.
        this.output.getCharMap().flush();
        TextSink m = this.output.getCharMap().getOutput();
        this.output.getCharMap().setTarget(this.sink);
        writeRow(this.currentRow);
        this.output.getCharMap().flush();
        this.output.getCharMap().setTarget(m);
        // Emits the definition once now. flushBuffered writes the same buffer again later.
        this.output.getCharMap().getOutput().writeObject(this.buffer);
    }

    public final int getDepth() {
        return this.stack.size();
    }

    public final boolean isNested() {
        return this.stack.size() > 1;
    }

    public final void flushBuffered() throws Exception {
        this.output.getCharMap().flush();
        this.output.getCharMap().getOutput().writeObject(this.buffer);
    }

    /**
     * Must pair with a beginRow. Popping from an empty stack is not guarded here.
     */
    public final void endNestedRow() {
        this.stack.pop();
        this.rowIndex = this.savedRowIndex;
        this.pending = this.stack.size() == 1;
    }

    public final void flushIfPending() throws Exception {
        if (this.pending) {
            flushBuffered();
            this.pending = false;
        }
    }
}
