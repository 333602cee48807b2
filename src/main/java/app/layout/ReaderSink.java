/*
 * Adapts a NestedRendererHandler to the ElementHandler5 callbacks. emitAt builds a fresh handler
 * and BracketedWriter over the shared LayoutCursor, buildInline passes inputs to that handler, and
 * snapshot returns its result. Most other callbacks do nothing: buildBlock gives a new
 * EmptyFactory, isEmpty is always false and getLayoutInfo returns null. emitAt must run before
 * buildInline or snapshot, because reader is null until then.
 */
package app.layout;

import app.core.BracketedWriter;
import app.core.TypedName;
import app.core.Visitable;

public final class ReaderSink implements ElementHandler5 {
	/**
	 * Created once and reused by every emitAt call, which only updates its offset and target.
	 */
	public LayoutCursor config;
	public NestedRendererHandler reader;
	public BracketedWriter context;

	public ReaderSink() {
		this.config = new LayoutCursor();
	}
	
	@Override
	public final StyleSource buildBlock(SubtitleLine run) {
		return new EmptyFactory();
	}
	
	@Override
	public final void reset() {
	}
	
	@Override
	public final StyleSource buildInline(BlockInput in) throws Exception {
		return this.reader.convertField(in);
	}
	
	@Override
	public final void setOptions(TypedName options) {
	}
	
	@Override
	public final void emitAt(long startFrom, Canvas2 target) {
		this.config.setOffset(startFrom);
		this.config.setTarget(target);
		// Each emitAt replaces context and reader, so a result from the previous handler has to be
		// taken with snapshot before emitAt is called again.
		this.context = new BracketedWriter();
		this.reader = new NestedRendererHandler(this.config, this.context);
	}
	
	@Override
	public final StyleSource snapshot() {
		return this.reader.takeResult();
	}
	
	/**
	 * Returns the writer from the most recent emitAt, or null before the first one.
	 */
	public final BracketedWriter getContext() {
		return this.context;
	}
	
	@Override
	public final void applyStyle(InlineBlock block) {
	}

	@Override
	public final void onBlockLeft(InlineBlock block) {
	}

	@Override
	public final void onLineEntered(TimedSegment line) {
	}

	@Override
	public final void onLineLeft() {
	}
	
	@Override
	public final void addEntry(TimedMediaNode tmp) {
	}
	
	@Override
	public final void finish() {
	}
	
	@Override
	public final void addFrame(TimedSpan phyH) {
	}
	
	@Override
	public final void removeFrame(TimedSpan phyH) {
	}
	
	@Override
	public final void addRun(TableCellLayout phyW) {
	}
	
	@Override
	public final void closeEntry(TimedMediaNode tmp) {
	}
	
	@Override
	public final void flush() {
	}
	
	@Override
	public final boolean isEmpty() {
		return false;
	}
	
	@Override
	public final void processItem(LayoutNode3 p) {
	}
	
	@Override
	public final void removeRun(TableCellLayout phyW) {
	}
	
	@Override
	public final Visitable getLayoutInfo() {
		return null;
	}
	
	@Override
	public final void visitNode(GlyphMetrics v) {
	}
	
	@Override
	public final void commit() {
	}
}
