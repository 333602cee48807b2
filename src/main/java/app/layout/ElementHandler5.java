package app.layout;

import app.core.TypedName;
import app.core.Visitable;

/**
 * Receives the layout events of one rendering pass: block and inline content, timed entries and
 * frames, table runs and glyphs, and the flush/commit of the pass.
 */
public interface ElementHandler5 {

    void reset();

    void setOptions(TypedName options);

    StyleSource buildBlock(SubtitleLine input) throws Exception;

    StyleSource buildInline(BlockInput input) throws Exception;

    void applyStyle(InlineBlock block);

    void onBlockLeft(InlineBlock block);

    void onLineEntered(TimedSegment line);

    void onLineLeft();

    void addEntry(TimedMediaNode entry);

    void closeEntry(TimedMediaNode entry);

    void addFrame(TimedSpan span);

    void removeFrame(TimedSpan span);

    void addRun(TableCellLayout cell);

    void removeRun(TableCellLayout cell);

    void visitNode(GlyphMetrics metrics) throws Exception;

    void emitAt(long position, Canvas2 target);

    void processItem(LayoutNode3 item) throws Exception;

    StyleSource snapshot();

    Visitable getLayoutInfo();

    boolean isEmpty();

    void finish();

    void flush();

    void commit();
}
