/*
 * An ElementHandler5 that does nothing. Every callback is empty, getLayoutInfo returns null, and
 * each builder method returns a new EmptyFactory, so callers can run a full pass without producing
 * output.
 */
package app.layout;

import app.core.TypedName;
import app.core.Visitable;

public final class NullEventHandler implements ElementHandler5
{
  @Override
  public final void processItem(LayoutNode3 node) {}

  @Override
  public final void addEntry(TimedMediaNode entry) {}

  @Override
  public final void closeEntry(TimedMediaNode entry) {}

  @Override
  public final Visitable getLayoutInfo() {
    // Callers get null here, so any code that reads layout info from this handler must cope with a
    // missing value.
    return null;
  }

  @Override
  public final StyleSource buildBlock(SubtitleLine input) {
    // A new EmptyFactory is created on each call rather than shared between callers.
    return new EmptyFactory();
  }

  @Override
  public final void addFrame(TimedSpan span) {}

  @Override
  public final StyleSource buildInline(BlockInput layout) {
    return new EmptyFactory();
  }

  @Override
  public final boolean isEmpty() {
    // Returns false, so callers that skip empty handlers still drive this one through every
    // callback.
    return false;
  }

  @Override
  public final void removeFrame(TimedSpan span) {}

  @Override
  public final void applyStyle(InlineBlock block) {}

  @Override
  public final void onBlockLeft(InlineBlock block) {}

  @Override
  public final void onLineEntered(TimedSegment line) {}

  @Override
  public final void onLineLeft() {}

  @Override
  public final void addRun(TableCellLayout cell) {}

  @Override
  public final void removeRun(TableCellLayout cell) {}

  @Override
  public final void finish() {}

  @Override
  public final void commit() {}

  @Override
  public final void flush() {}

  @Override
  public final void setOptions(TypedName name) {}

  @Override
  public final StyleSource snapshot() {
    return new EmptyFactory();
  }

  @Override
  public final void emitAt(long position, Canvas2 stack) {}

  @Override
  public final void visitNode(GlyphMetrics metrics) {
  }

  @Override
  public final void reset() {}
}
