/*
 * Walks a chain of layout boxes that starts from a page part's section info, keeping a running
 * offset. The constructor sets the start box, following a table part through to its floating
 * frame. advance first moves onto start, then moves to each next part, adding the measured offset
 * of the box being left. A null start, a missing frame or a column-mark frame ends the walk.
 */
package app.layout;

public final class ScanCursor
{
  public LayoutBox start;

  public LayoutBox current;

  public int offset;

  public final LayoutBox getCurrent() {
    return this.current;
  }

  public final int getOffset() { return this.offset; }

  public final int getEndOffset() throws Exception {
    return this.offset + this.current.measureOffset();
  }

  public final boolean advance() throws Exception
  {
    if(this.start == null) {
      return false;
    }
    // The first call only places the cursor on start, with the offset set to start's end position
    // rather than zero.
    if(this.current == null) {
      this.current = this.start;
      this.offset = this.start.getEndPosition();
      return true;
    }
    Parent part = this.current.getNextPart();
    // The length is measured before moving, because the offset grows by the box being left, not by
    // the box entered.
    int length = this.current.measureOffset();
    if(part == null) {
      return false;
    }

    // Table parts are followed through to their floating frame.
    if(part.getPartType() == 8) {
      DocObject container = (DocObject) ((LayoutBox5) part).getOwnerNode().getParentNode();
      ContainerNode4 frame = FloaterHelper.findFloaterFrame(container);
      if(frame == null || ElementTypes.isColumnMark(((Span2) frame.getFirstBox().getTail()).getType())) {
        return false;
      }
      this.current = frame.getFirstBox();
    }
    else {
      this.current = (LayoutBox) part;
    }
    this.offset += length;
    return true;
  }

  public final void skipAll() throws Exception {
    // Calls advance until it returns false, leaving the cursor on the last box it reached.
    while(this.advance())
      {; }
  }

  public ScanCursor(PageLayoutPart pagePart) throws Exception
  {
    LayoutNode7 part = (LayoutNode7) pagePart.getSectionInfo();
    if(part.getPartType() == 8) {
      DocObject container = (DocObject) ((LayoutBox5) part).getOwnerNode().getParentNode();
      ContainerNode4 frame = FloaterHelper.findFloaterFrame(container);
      if(frame == null || ElementTypes.isColumnMark(((Span2) frame.getFirstBox().getTail()).getType())) {
        // Returning here leaves start null, so the first call to advance returns false.
        return;
      }
      this.start = frame.getFirstBox();
    }
    else {
      this.start = (LayoutBox)part;
    }
  }
}
