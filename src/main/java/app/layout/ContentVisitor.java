/*
 * Walks document nodes and hands each visit to one of several writers: elementWriter, shapeWriter,
 * cellWriter, drawingWriter, bodyWriter, frameTracker or imageWriter. Named nodes, named elements,
 * text spacing and sized boxes are queued in pendingNodes when their writer reports no open
 * structure and the node's level is not 6. flushPending later replays the queue at simple nodes,
 * comments, footnotes, shape style nodes and after a document element ends. sectionFlags keeps one
 * Boolean per field start so that each increment is matched by exactly one decrement. Many
 * handlers skip their writer and return 0 while hasPending() is true.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.Text2;
import java.util.ArrayList;

public final class ContentVisitor extends DocumentVisitor {
  public XmlVisitor elementWriter;
  public FillResolver bodyWriter;
  /**
   * Holds one entry per field started in visitDataRecord. TRUE means the increment made at that
   * start has not been undone yet; FALSE means visitHandleNode already undid it.
   */
  public ReverseStack<Boolean> sectionFlags;
  /**
   * Filled by visitNamedNode, visitNamedElement, visitTextSpacing and visitSizedBox. flushPending
   * dispatches the entries by node type and throws IllegalStateException for any type other than
   * 9, 10, 31 or 32.
   */
  public ArrayList<Node5> pendingNodes = new ArrayList<>();
  public FieldCodeHandler cellWriter;
  public NodeVisitor shapeWriter;
  public FrameTracker frameTracker;
  public AbstractNodeWalker drawingWriter;
  public ElementProcessor2 imageWriter;
  /**
   * Set by the writer once no document part is left to write; the writer then skips the
   * remaining sections.
   */
  public boolean stopped;

  public ContentVisitor(FrameTracker frameTracker, XmlVisitor elementWriter, FieldCodeHandler cellWriter, NodeVisitor shapeWriter, AbstractNodeWalker drawingWriter, FillResolver bodyWriter, ElementProcessor2 imageWriter) {
    this.frameTracker = frameTracker;
    this.elementWriter = elementWriter;
    this.cellWriter = cellWriter;
    this.shapeWriter = shapeWriter;
    this.drawingWriter = drawingWriter;
    this.bodyWriter = bodyWriter;
    this.imageWriter = imageWriter;
    this.sectionFlags = new ReverseStack<>();
  }

  @Override
  public final int visitStructuredDocTagStart(Worksheet para) throws Exception {
    this.elementWriter.visitStructuredDocTag(para);
    return super.visitStructuredDocTagStart(para);
  }

  @Override
  public final int visitTableModelStart(Row row) throws Exception {
    // The start handler calls drawingWriter.pop and the end handler calls drawingWriter.open with
    // the row. Both calls are skipped while nodes are pending.
    if (this.hasPending()) {
      return 0;
    } else {
      this.drawingWriter.pop();
      return 0;
    }
  }

  @Override
  public final int visitTableModelEnd(Row row) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      // frameTracker is reset before drawingWriter.open receives the row; visitContentNodeStart
      // performs the same reset.
      this.frameTracker.reset();
      this.drawingWriter.open(row);
      return 0;
    }
  }

  /**
   * The writer reports the absolute tab before it is written as a regular tab.
   */
  @Override
  public final int accept(TabStop tab) throws Exception {
    this.elementWriter.writeAbsoluteTab();
    return super.accept(tab);
  }

  @Override
  public final int visitSimpleNodeStart(SimpleNode node) throws Exception {
    this.flushPending();
    return 0;
  }

  /**
   * Replays the queued nodes in insertion order, sending types 9 and 10 to shapeWriter and types
   * 31 and 32 to elementWriter, then empties the list. If an unexpected type throws, clear is
   * never reached and the list keeps every entry, including those already replayed.
   */
  public final void flushPending() throws Exception {
    for (Node5 node : this.pendingNodes) {
      int type = node.getNodeType();
      if (type != 9) {
        if (type != 10) {
          if (type != 31) {
            if (type != 32) {
              throw new IllegalStateException("Unexpected node type.");
            }

            this.elementWriter.visitTextSpacing((TextSpacing)node);
          } else {
            this.elementWriter.visitSizedBox((SizedBox)node);
          }
        } else {
          this.shapeWriter.visitText((NamedNode)node);
        }
      } else {
        this.shapeWriter.visitElement((NamedElement)node);
      }
    }

    this.pendingNodes.clear();
  }

  @Override
  public final int visitNamedNode(NamedNode text) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      // A node at level 6 bypasses the queue even when shapeWriter.isLeaf() is false. Queued nodes
      // are written later by flushPending.
      if (!this.shapeWriter.isLeaf() && text.getNodeLevel() != 6) {
        ListUtils.addAndGetIndex(this.pendingNodes, text);
      } else {
        this.shapeWriter.visitText(text);
      }

      return 0;
    }
  }

  @Override
  public final int visitNamedElement(NamedElement element) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      // Uses the same queueing rule as visitNamedNode: shapeWriter.isLeaf() decides, and level 6
      // bypasses the queue.
      if (!this.shapeWriter.isLeaf() && element.getNodeLevel() != 6) {
        ListUtils.addAndGetIndex(this.pendingNodes, element);
      } else {
        this.shapeWriter.visitElement(element);
      }

      return 0;
    }
  }

  @Override
  public final int visitContentNodeStart(ContentNode4 container) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      // popFill here is matched by the pushFill of the cell's tab stops in visitContentNodeEnd.
      // Both are skipped while nodes are pending.
      this.frameTracker.reset();
      this.bodyWriter.popFill();
      this.drawingWriter.closeCell();
      return 0;
    }
  }

  @Override
  public final int visitContentNodeEnd(ContentNode4 container) throws Exception {
    // The properties are unshared before being read. A compact cell returns 1 ahead of the pending
    // check, so neither bodyWriter nor drawingWriter sees it.
    CellPropertySet props = container.getProperties().unshare();
    if (props.isCompact()) {
      return 1;
    } else if (this.hasPending()) {
      return 0;
    } else {
      this.bodyWriter.pushFill(props.getTabStops());
      this.drawingWriter.visitCell(container);
      return 0;
    }
  }

  @Override
  public final int visitCommentStart(Comment comment) throws Exception {
    // Queued nodes are replayed before elementWriter receives the comment start.
    this.flushPending();
    return this.elementWriter.visitOutputPosition(comment);
  }

  @Override
  public final int visitTextSpacing(TextSpacing spacing) throws Exception {
    // Text spacing and sized boxes use elementWriter.isStructureOpen() as their queue test, not
    // shapeWriter.isLeaf().
    if (!this.elementWriter.isStructureOpen() && spacing.getNodeLevel() != 6) {
      ListUtils.addAndGetIndex(this.pendingNodes, spacing);
    } else {
      this.elementWriter.visitTextSpacing(spacing);
    }

    return 0;
  }

  @Override
  public final int visitSizedBox(SizedBox box) throws Exception {
    if (!this.elementWriter.isStructureOpen() && box.getNodeLevel() != 6) {
      ListUtils.addAndGetIndex(this.pendingNodes, box);
    } else {
      this.elementWriter.visitSizedBox(box);
    }

    return 0;
  }

  @Override
  public final int visitCommentEnd(Comment comment) throws Exception {
    return this.elementWriter.visitOutputPositionEnd(comment);
  }

  @Override
  public final int visitSegmentNode(SegmentNode segment) throws Exception {
    // The emptiness check keeps pop from running on an empty stack. A TRUE entry undoes the
    // increment from visitDataRecord; a FALSE entry is just popped. For example, a data record
    // pushes TRUE (+1), a handle node flips it to FALSE (−1), and the segment node then pops FALSE
    // with no further change.
    if (this.hasOpenSection() && this.sectionFlags.pop()) {
      this.decrement();
    }

    if (!this.hasPending()) {
      this.cellWriter.visitEnd(segment);
    }

    return 0;
  }

  @Override
  public final int visitHandleNode(HandleNode handle) throws Exception {
    // When cellWriter rejects the handle's level code and the innermost open field still holds
    // TRUE, the decrement happens here. The entry then becomes FALSE, so visitSegmentNode does not
    // decrement a second time.
    if (!this.cellWriter.acceptsCode(handle.getLevel()) && this.hasOpenSection() && this.sectionFlags.peek()) {
      this.decrement();
      this.sectionFlags.pop();
      this.sectionFlags.push(Boolean.FALSE);
    }

    if (!this.hasPending()) {
      this.cellWriter.handleOther(handle);
    }

    return 0;
  }

  @Override
  public final int visitDataRecord(DataRecord2 record) throws Exception {
    // The record reaches cellWriter only when nothing is pending. The flag push, the increment and
    // elementWriter.visitFieldStart always happen, which keeps sectionFlags matched with the
    // unconditional pop in visitSegmentNode.
    if (!this.hasPending()) {
      this.cellWriter.dispatchNode(record);
    }

    this.sectionFlags.push(Boolean.TRUE);
    this.increment();
    this.elementWriter.visitFieldStart(record);
    return 0;
  }

  @Override
  public final int visitFootnoteStart(Footnote footnote) throws Exception {
    this.flushPending();
    return this.elementWriter.visitFootnote(footnote);
  }

  @Override
  public final int visitFootnoteEnd(Footnote footnote) throws Exception {
    return this.elementWriter.visitFootnoteEnd(footnote);
  }

  @Override
  public final int visitFormField(FormField field) throws Exception {
    return this.cellWriter.resolveCode(field);
  }

  public final boolean hasOpenSection() {
    return this.sectionFlags.size() > 0;
  }

  @Override
  public final int visitGroupShapeEnd(GroupShape group) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      return this.imageWriter.processElement(group);
    }
  }

  @Override
  public final int visitShapeStyleNodeStart(ShapeStyleNode style) throws Exception {
    this.flushPending();
    return 0;
  }

  @Override
  public final int visitMathNodeEnd(MathNode math) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      return this.elementWriter.visitMathNode(math);
    }
  }

  @Override
  public final int visitDocumentElementStart(DocumentElement element) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      return this.elementWriter.visitElement(element);
    }
  }

  @Override
  public final int visitDocumentElementEnd(DocumentElement element) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      // The queue is replayed only after elementWriter.visitElementEnd has run, and that end
      // handler's result is what gets returned.
      int result = this.elementWriter.visitElementEnd(element);
      this.flushPending();
      return result;
    }
  }

  @Override
  public final int visitShapeNodeStart(ShapeNode6 row) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      this.drawingWriter.finish(row);
      return 0;
    }
  }

  @Override
  public final int visitShapeNodeEnd(ShapeNode6 row) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      this.drawingWriter.visitGroup(row);
      return 0;
    }
  }

  @Override
  public final int visitTextRun(TextRun6 run) throws Exception {
    // A text run reaches elementWriter only when nothing is pending and cellWriter.checkNested
    // returns false; in every other case 0 is returned.
    return !this.hasPending() && !this.cellWriter.checkNested(run) ? this.elementWriter.visitStructuredNode(run) : 0;
  }

  @Override
  public final int visitDrawingShapeEnd(DrawingShape shape) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      return this.imageWriter.processElement(shape);
    }
  }

  @Override
  public final int visitCharRun(CharRun run) throws Exception {
    if (this.hasPending()) {
      return 0;
    } else {
      String text = run.getText();
      // Runs whose text equals ControlChars.SPECIAL_RUN go to elementWriter.visitCharRun, runs
      // equal to SKIPPED_RUN are dropped, and every other run is written as a structured node.
      if (Text2.equalsNullSafe(text, ControlChars.SPECIAL_RUN)) {
        this.elementWriter.visitCharRun(run);
        return 0;
      } else if (Text2.equalsNullSafe(text, ControlChars.SKIPPED_RUN)) {
        return 0;
      } else {
        return this.elementWriter.visitStructuredNode(run);
      }
    }
  }

  public final void stop() {
    this.stopped = true;
  }

  public final boolean isStopped() {
    return this.stopped;
  }

  @Override
  public final int visitStructuredDocTagEnd(Worksheet para) throws Exception {
    // onEnd runs before the base class handles the end, mirroring the start handler, which calls
    // visitStructuredDocTag before the base.
    this.elementWriter.onEnd();
    return super.visitStructuredDocTagEnd(para);
  }
}
