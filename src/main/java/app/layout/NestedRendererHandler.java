package app.layout;

import app.core.CompositeNode;
import app.core.TypedName;

/**
 * Writes the tagged structure of one flow into a node of the structure tree. Tables are built by a
 * RowWriter (TimedSpan is the table, TimedMediaNode a row, TableCellLayout a cell); every other
 * item goes to a ContentBuilder over the node. While a table cell is open, content is handed on to
 * the cell's own handler, which the RowWriter created for it.
 */
public final class NestedRendererHandler implements ContentWriter {
    public LayoutCursor cursor;
    public CompositeNode output;
    public ContentBuilder content;
    public RowWriter tables;

    public NestedRendererHandler(LayoutCursor cursor, CompositeNode output) {
        this.cursor = cursor;
        this.output = output;
        this.content = new ContentBuilder(cursor, output);
        this.tables = new RowWriter(cursor, output);
    }

    /**
     * The handler of the innermost open cell, or this handler outside a table or between cells.
     */
    public final NestedRendererHandler getTarget() {
        NestedRendererHandler cell = this.tables.isNested() ? this.tables.getCurrent() : null;
        return cell == null ? this : cell.getTarget();
    }

    @Override
    public final void begin() {
        // A new pass starts with no link open.
        getTarget().content.flush();
    }

    @Override
    public final void addStyle(TypedName item) {
        getTarget().content.emit(item);
    }

    @Override
    public final StyleSource convertTable(SubtitleLine c) throws Exception {
        return getTarget().content.convertNode(c);
    }

    @Override
    public final StyleSource convertField(BlockInput c) throws Exception {
        return getTarget().content.convertBlock(c);
    }

    @Override
    public final StyleSource takeResult() {
        return getTarget().content.createContext();
    }

    /**
     * Ends the open link, if any.
     */
    @Override
    public final void finish() {
        getTarget().content.flush();
    }

    /**
     * A paragraph box adds no element of its own: its text is tagged through convertTable and
     * convertField.
     */
    @Override
    public final void writeShape(InlineBlock t) {
    }

    @Override
    public final void writeRun(TimedSpan c) {
        this.tables.beginBlock(c);
    }

    @Override
    public final void endRun(TimedSpan e) {
        this.tables.endBlock(e);
    }

    @Override
    public final void writeText(TimedMediaNode l) {
        this.tables.beginSheet(l);
    }

    @Override
    public final void writeBreak(TimedMediaNode d) {
        this.tables.endSheet(d);
    }

    @Override
    public final void writePicture(TableCellLayout t) {
        this.tables.beginRow(t);
    }

    @Override
    public final void endPicture(TableCellLayout t) {
        this.tables.endRow(t);
    }

    /**
     * The session makes this handler current once its node is attached; there is nothing else to
     * open.
     */
    @Override
    public final void close() throws Exception {
    }

    /**
     * The session leaves this handler: a link still open ends with it.
     */
    @Override
    public final void end() {
        this.content.flush();
    }
}
