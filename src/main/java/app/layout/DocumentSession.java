/*
 * Routes layout events to a current ContentWriter. That writer starts as a default
 * NestedRendererHandler, which writes into a BracketedWriter kept as the sink. processItem may
 * swap in a writer for a nested box, field, styled block or chart, first adding the matching
 * visitor to the sink as a child. flush, and commit through it, ends that writer and returns to
 * the default. All writers share one LayoutCursor, so the offset and target set by emitAt reach
 * whichever writer is current.
 */
package app.layout;

import app.core.BracketedWriter;
import app.core.CompositeNode;
import app.core.FieldVisitor;
import app.core.ScopedVisitor;
import app.core.StyleVisitor;
import app.core.TypedName;
import app.core.Visitable;

public final class DocumentSession implements ElementHandler5 {
    public CompositeNode sink;
    public ContentWriter current;
    public NestedRendererHandler defaultHandler;
    /**
     * Handed to the default writer and to every writer processItem creates; emitAt changes it in
     * place rather than replacing it, so all of them keep seeing the same position.
     */
    public LayoutCursor cache = new LayoutCursor();

    public DocumentSession() {
        // The sink field holds the BracketedWriter as a CompositeNode so processItem can add
        // children to it, while the default writer is given it with its own type.
        BracketedWriter ws = (BracketedWriter)(this.sink = new BracketedWriter());
        this.defaultHandler = new NestedRendererHandler(this.cache, ws);
        this.current = this.defaultHandler;
    }

    @Override
    public final void reset() {
        this.current.begin();
    }

    @Override
    public final void setOptions(TypedName name) {
        this.current.addStyle(name);
    }

    @Override
    public final StyleSource buildBlock(SubtitleLine input) throws Exception {
        return this.current.convertTable(input);
    }

    @Override
    public final StyleSource buildInline(BlockInput blk) throws Exception {
        return this.current.convertField(blk);
    }

    @Override
    public final void applyStyle(InlineBlock value) {
        this.current.writeShape(value);
    }

    /**
     * A paragraph box adds no element of its own (see writeShape), so leaving it closes nothing.
     * Lines are not tagged either: their text is tagged through buildBlock and buildInline.
     */
    @Override
    public final void onBlockLeft(InlineBlock value) {
    }

    @Override
    public final void onLineEntered(TimedSegment line) {
    }

    @Override
    public final void onLineLeft() {
    }

    @Override
    public final void addEntry(TimedMediaNode f) {
        this.current.writeText(f);
    }

    @Override
    public final void finish() {
        this.current.finish();
    }

    @Override
    public final void addFrame(TimedSpan f) {
        this.current.writeRun(f);
    }

    @Override
    public final void removeFrame(TimedSpan f) {
        this.current.endRun(f);
    }

    @Override
    public final void addRun(TableCellLayout f) {
        this.current.writePicture(f);
    }

    @Override
    public final void closeEntry(TimedMediaNode f) {
        this.current.writeBreak(f);
    }

    @Override
    public final void flush() {
        // Only a swapped-in writer is ended; the default writer stays open across calls, so a
        // second flush in a row does nothing.
        if (this.current != this.defaultHandler) {
            this.current.end();
            this.current = this.defaultHandler;
        }
    }

    @Override
    public final void removeRun(TableCellLayout f) {
        this.current.endPicture(f);
    }

    @Override
    public final void visitNode(GlyphMetrics f) throws Exception {
        this.processItem(f);
    }

    @Override
    public final void emitAt(long offset, Canvas2 layout) {
        this.cache.setOffset(offset);
        this.cache.setTarget(layout);
    }

    @Override
    public final void commit() {
        this.flush();
    }

    @Override
    public final StyleSource snapshot() {
        return this.current.takeResult();
    }

    @Override
    public final Visitable getLayoutInfo() {
        return this.sink;
    }

    @Override
    public final boolean isEmpty() {
        // Reports empty whatever has been written through this session.
        return true;
    }

    @Override
    public final void processItem(LayoutNode3 f) throws Exception {
        ContentWriter ct;
        // The line width value picks the writer. 2, 3 and 4 open a nested visitor in the sink, and
        // 6 to 13, 15 and 16 render a chart from the item itself. Any other value, 5 and 14
        // included, keeps the default writer.
        switch (f.getLineWidth()) {
            case 2: {
                ScopedVisitor box = new ScopedVisitor();
                this.sink.addChild(box);
                ct = new NestedRendererHandler(this.cache, box);
                break;
            }
            case 3: {
                FieldVisitor field = new FieldVisitor();
                this.sink.addChild(field);
                ct = new NestedRendererHandler(this.cache, field);
                break;
            }
            case 4: {
                StyleVisitor issue = new StyleVisitor();
                this.sink.addChild(issue);
                ct = new NestedRendererHandler(this.cache, issue);
                break;
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16: {
                ct = new ChartRenderVisitor(this.cache, f);
                break;
            }
            default: {
                ct = this.defaultHandler;
            }
        }
        // A default result leaves current untouched; any other writer has close called on it and
        // then becomes current until flush ends it.
        if (ct != this.defaultHandler) {
            ct.close();
            this.current = ct;
        }
    }
}
