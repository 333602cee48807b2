/*
 * Models a section in the layout tree that owns a run in two linked chains: blocks (part type 1,
 * Region4) bounded by firstBlock and lastBlock, and cells (part type 2, DocumentPart) bounded by
 * firstCell and lastCell. insertNode and unlink keep those bounds and the previousPart/nextPart
 * links in step, and block inserts and removals also go to the parent node. resolveContainer
 * picks, reuses or creates the block a cell belongs in, using canAbsorbNext, sameExtent and
 * isSpanNeighbor to judge whether neighbouring sections share blocks. Page geometry comes from the
 * CellStyle2 shading through buildMetrics, and span lookups are cached until clearUpdate.
 */
package app.layout;

import app.core.Text2;
import app.core.NodeCursor;
import java.util.ArrayList;

public class GridSection extends StoryNode {
  // Cached lookups: 0 = not yet computed, 1 = present, -1 = absent.
  public int cachedSpanTwo;
  public int cachedSpanThree;
  /**
   * Walking nextPart from lastBlock leads toward firstBlock: unlink moves firstBlock inward via
   * previousPart and lastBlock via nextPart, and resolveContainer widens the run when a new
   * container sits just past either end.
   */
  public Parent firstBlock;
  public Parent lastBlock;
  public DocumentPart firstCell;
  public DocumentPart lastCell;
  public StoryTypeCache storyCache;

  public GridSection() {
  }

  /**
   * Skips siblings with no parent container. Returns null when the start is null or no earlier
   * sibling has one; the cursor must be a LayoutNode7.
   */
  public static LayoutNode9 findPrevBlock(LayoutNode9 cursor) {
    LayoutNode7 node = (LayoutNode7)cursor;
    while (node != null) {
      node = node.findPreviousSibling();
      if (node != null && node.getParentContainer() != null) break;
    }
    return node;
  }

  public static LayoutNode9 findNextBlock(LayoutNode9 cursor) {
    LayoutNode7 node = (LayoutNode7)cursor;
    while (node != null) {
      node = node.findNextSibling();
      if (node != null && node.getParentContainer() != null) break;
    }
    return node;
  }

  public final void setFirstCell(DocumentPart part) {
    this.firstCell = part;
  }

  public final void setFirstBlock(Region4 block) {
    this.firstBlock = block;
  }

  /**
   * Cells (type 2) go straight to the superclass. Blocks (type 1) are threaded into this section's
   * run by linkBetween and then passed to the parent node with the same anchors; any other part
   * type is ignored.
   */
  @Override
  public final void insertNode(Parent child, Parent ref, Parent newChild, boolean checkAttach) throws Exception {
    if (newChild.getPartType() == 2) {
      super.insertNode(child, ref, newChild, checkAttach);
    } else if (newChild.getPartType() == 1) {
      // With no anchors given, the new block goes beside the nearest earlier section's run,
      // skipping sections with no blocks or whose firstBlock is this section's lastBlock; failing
      // that, beside the nearest later section's lastBlock.
      if (ref == null && child == null) {
        GridSection prev = (GridSection)this.getPrevSibling();
        while (prev != null && (prev.firstBlock == null || this.lastBlock == prev.firstBlock)) {
          prev = (GridSection)prev.getPrevSibling();
        }
        ref = prev == null ? null : prev.firstBlock;
      }
      if (ref == null && child == null) {
        GridSection next = (GridSection)this.getNextSibling();
        while (next != null && (next.lastBlock == null || this.firstBlock == next.lastBlock)) {
          next = (GridSection)next.getNextSibling();
        }
        child = next == null ? null : next.lastBlock;
      }
      // linkBetween sees the bounds only through these cursors, so the fields are refreshed from
      // them after the call.
      NodeCursor firstRef = new NodeCursor(this.firstBlock);
      NodeCursor lastRef = new NodeCursor(this.lastBlock);
      this.linkBetween(child, ref, newChild, lastRef, firstRef);
      this.firstBlock = (Parent)firstRef.get();
      this.lastBlock = (Parent)lastRef.get();
      this.getParentNode().insertNode(child, ref, newChild, checkAttach);
    }
  }

  public final int computeSpan3Width(boolean left) {
    return this.buildMetrics().getSideOffset(3, left);
  }

  public final int computeSpan1Width(boolean left) {
    return this.buildMetrics().getSideOffset(1, left);
  }

  public final long computeSpan0Width(boolean offset) {
    return this.computeSpan(0, offset);
  }

  @Override
  public final void setLastChild(Parent part) {
    this.lastCell = (DocumentPart)part;
  }

  @Override
  public final void setFirstChild(Parent part) {
    this.firstCell = (DocumentPart)part;
  }

  public final Region4 getFirstBlock() {
    return (Region4)this.firstBlock;
  }

  /**
   * The section's header and footer story factories (story types 6 to 11), created on first use.
   */
  public final StoryTypeCache getOwnerTable() {
    if (this.storyCache == null) {
      this.storyCache = new StoryTypeCache();
    }
    return this.storyCache;
  }

  /**
   * Makes one cell per border count of the shading, e.g. three cells for a count of 3, each
   * inserted after the previous one. The first cell is parented to itself and each later cell to
   * the previous cell's parent link. With a count of 0 or less nothing is made and the current
   * firstCell is returned.
   */
  public final LayoutNode9 createCellChain() throws Exception {
    int count = ((CellStyle2)this.getShading()).getBorderCount();
    DocumentPart last = null;
    while (count-- > 0) {
      DocumentPart cell = new DocumentPart();
      cell.setParent(last == null ? cell : last.getParentLink());
      this.insertNode(last, null, cell, true);
      cell.getParentContainer();
      last = cell;
    }
    return this.firstCell;
  }

  public final boolean hasSpanThree() throws Exception {
    // Computed at most once between clearUpdate calls, since containsSpan walks the story's work
    // list.
    if (this.cachedSpanThree == 0) {
      this.cachedSpanThree = this.containsSpan(3) ? 1 : -1;
    }
    return this.cachedSpanThree > 0;
  }

  public final boolean hasSpanTwo() throws Exception {
    if (this.cachedSpanTwo == 0) {
      this.cachedSpanTwo = this.containsSpan(2) ? 1 : -1;
    }
    return this.cachedSpanTwo > 0;
  }

  /**
   * Needs a next sibling with the same extent. Then the answer is true when this section's column
   * span is 0. It is false when the width is fixed. Otherwise isSpanNeighbor(next, this) decides,
   * e.g. both sections with 2 borders and this one with column span 1.
   */
  public final boolean canAbsorbNext() {
    if (this.isLastChild()) return false;
    GridSection next = (GridSection)this.getNextSibling();
    CellStyle2 nextStyle = (CellStyle2)next.getShading();
    CellStyle2 thisStyle = (CellStyle2)this.getShading();
    if (!GridSection.sameExtent(nextStyle, thisStyle)) return false;
    if (((CellStyle2)this.getShading()).getColumnSpan() == 0) return true;
    if (((CellStyle2)this.getShading()).isFixedWidth()) return false;
    return GridSection.isSpanNeighbor(nextStyle, (CellStyle2)this.getShading());
  }

  public final ElementInfo getRootElementInfo() throws Exception {
    return this.getLayout().getRenderInfo();
  }

  /**
   * Built anew on each call: margins, gutter and column count come from this section's shading,
   * and the page-mode flags from the document's list settings. Visibility is set when this
   * section's getMarginRight equals that of the story's root section.
   */
  public final PageLayout2 buildMetrics() {
    LayoutFlags2 flags = new LayoutFlags2();
    flags.setLeftMargin(((CellStyle2)this.getShading()).getMarginLeft());
    flags.setTopMargin(((CellStyle2)this.getShading()).getWidth());
    flags.setRightMargin(((CellStyle2)this.getShading()).getFirstIndent());
    flags.setBottomMargin(((CellStyle2)this.getShading()).getIndent());
    flags.setGutter(((CellStyle2)this.getShading()).getVerticalAlign());
    flags.setHeaderHeight(this.getDocument().document.getLists().multiplePagesMode);
    flags.setPrintable(this.getDocument().document.getLists().evenAndOddHeaders);
    flags.setColumnCount(((CellStyle2)this.getShading()).getMarginRight());
    GridSection header = ((PageList)this.getStory()).getRootNode();
    flags.setVisible(((CellStyle2)this.getShading()).getMarginRight() == ((CellStyle2)header.getShading()).getMarginRight());
    flags.setLandscape(this.getDocument().document.getLists().gutterAtTop);
    flags.setMirrored(((CellStyle2)this.getShading()).isBold());
    return new PageLayout2(flags);
  }

  /**
   * Only a section laid out in more than one column can take part of a row's span, the same
   * column test isSpanNeighbor makes.
   */
  public final boolean canSplit() {
    return ((CellStyle2)this.getShading()).getBorderCount() > 1;
  }

  /**
   * The first box of the section's first cell (its tail), or null while the section has no cell.
   */
  public final LayoutNode7 getAps() {
    return this.firstCell == null ? null : (LayoutNode7)this.firstCell.getTail();
  }

  public final long computeSpan(int metricsIndex, boolean flag) {
    return this.buildMetrics().getGutterOffset(metricsIndex, ((CellStyle2)this.getShading()).getLineHeight(), flag, ((CellStyle2)this.getShading()).isFixedWidth());
  }

  public final DocumentPart getLastCell() {
    return this.lastCell;
  }

  public final DocumentPart getFirstCell() {
    return this.firstCell;
  }

  public final Region4 getLastBlock() {
    return (Region4)this.lastBlock;
  }

  @Override
  public final Parent getFirstChild() {
    return this.firstCell;
  }

  @Override
  public final Parent getLastChild() {
    return this.lastCell;
  }

  public final void setLastBlock(Region4 block) {
    this.lastBlock = block;
  }

  /**
   * A removed block leaves the parent node first. Then every block before it along previousPart
   * has its previous and next nodes given action 3 when they sit in a container. Finally the block
   * is spliced out, the bounds move inward and its owner is cleared. A removed cell is handled
   * only when it forms a simple group, whose members are spliced out together and detached; other
   * part types are ignored.
   */
  @Override
  public final void unlink(Parent part) throws Exception {
    part.getOwnerNode();
    switch (part.getPartType()) {
      case 1: {
        this.getParentNode();
        this.getParentNode().unlink(part);
        for (Region4 previous = (Region4)part.previousPart; previous != null; previous = (Region4)previous.previousPart) {
          if (previous.getPrevious() != null && previous.getPrevious().getParentContainer() != null) {
            previous.getPrevious().applyAction(3);
          }
          if (previous.getNext() != null && previous.getNext().getParentContainer() != null) {
            previous.getNext().applyAction(3);
          }
        }
        if (part.previousPart != null) {
          part.previousPart.nextPart = part.nextPart;
        }
        if (part.nextPart != null) {
          part.nextPart.previousPart = part.previousPart;
        }
        if (part == this.firstBlock) {
          Region4 block = (Region4)this.firstBlock.previousPart;
          this.firstBlock = block;
          // If the inward neighbour belongs to another section, this section has no block left and
          // the bound becomes null.
          if (block != null && this != (GridSection)block.getOwnerNode()) {
            this.firstBlock = null;
          }
        }
        if (part == this.lastBlock) {
          Region4 block = (Region4)this.lastBlock.nextPart;
          this.lastBlock = block;
          if (block != null && this != (GridSection)block.getOwnerNode()) {
            this.lastBlock = null;
          }
        }
        part.setOwnerNode(null);
        return;
      }
      case 2: {
        if (!((DocumentPart)part).isSimpleGroup()) return;
        ArrayList<DocumentPart> parts = ((DocumentPart)part).collectGroup();
        Parent fr = parts.get(0);
        Parent lr = parts.get(parts.size() - 1);
        // The group runs from fr along previousPart to lr, so each bound moves to the first cell
        // past the group on its side.
        if (this.firstCell == fr) {
          this.firstCell = (DocumentPart)lr.previousPart;
        }
        if (this.lastCell == lr) {
          this.lastCell = (DocumentPart)fr.nextPart;
        }
        if (fr.nextPart != null) {
          fr.nextPart.previousPart = lr.previousPart;
        }
        if (lr.previousPart != null) {
          lr.previousPart.nextPart = fr.nextPart;
        }
        // Each member loses its parent and both links, so none points back into the chain.
        for (DocumentPart p : parts) {
          p.getParentContainer();
          p.setParent((LayoutNode9) null);
          p.previousPart = null;
          p.nextPart = null;
          p.setParent(null);
        }
      }
    }
  }

  /**
   * Walks backwards from this section's layout span through the story's work list and stops at the
   * first note mark; e.g. containsSpan(2) is true if a wrapped ParagraphSpan with 2 lines lies
   * before that mark.
   */
  public final boolean containsSpan(int span) throws Exception {
    Span2 root = this.getLayout();
    NodeList6 iterator = this.getStory().getWorkList().copy();
    iterator.seekTo(root);
    while (iterator.hasPrevious()) {
      Span2 element = (Span2)iterator.skipRemoved();
      if (ElementTypes.isNoteMark(element.getType())) break;
      if (!(element.hasWrapper() && (element instanceof ParagraphSpan) && element.getLineCount() == span)) continue;
      return true;
    }
    return false;
  }

  /**
   * Resetting both caches to 0 makes the next hasSpanTwo or hasSpanThree call rescan.
   */
  @Override
  public final void clearUpdate() {
    super.clearUpdate();
    this.cachedSpanTwo = 0;
    this.cachedSpanThree = 0;
  }

  @Override
  public final void setShading(HashedValue value) throws Exception {
    if (this.firstBlock != null && ((Region4)this.firstBlock).isEmpty()) {
      ((Region4)this.firstBlock).removeFromContainers();
    }
    // Records whether a shading was already set, so the neighbour check runs only when one is
    // replaced, not on first assignment.
    boolean prev = super.getShading() != null;
    super.setShading(value);
    if (prev && this.getShading() != null) {
      GridSection next = (GridSection)this.getNextSibling();
      if (next != null && next.lastCell != null && this.canAbsorbNext()) {
        next.lastCell.getPrevPart();
      }
    }
  }

  /**
   * Blocks get no container. A cell that is not a chain head lives in its parent link's block. A
   * chain head reuses a sole empty block, or gets a new block when it has no neighbours. Otherwise
   * it gets an action code, chosen by which neighbours belong to this section and whether sections
   * can absorb the next.
   */
  @Override
  public final LayoutNode9 resolveContainer(Parent newChild) throws Exception {
    if (newChild.getPartType() == 1) return null;
    if (newChild.getPartType() == 2) {
      DocumentPart child = (DocumentPart)newChild;
      if (!child.isChainHead()) {
        child.getParentLink().getParentContainer();
        child.getParentLink().getParentContainer();
        return (Region4)child.getParentLink().getParentContainer();
      }
      if (this.firstBlock != null && this.firstBlock == this.lastBlock && ((Region4)this.firstBlock).isEmpty()) {
        return (Region4)this.firstBlock;
      }
      DocumentPart leftSibling = child.findChainEnd();
      DocumentPart rightSibling = child.findNextSibling(true);
      if (leftSibling == null && rightSibling == null) {
        Region4 position = new Region4();
        this.insertNode(null, null, position, true);
        return position;
      }
      if (leftSibling == null && rightSibling == null) {
        throw new IllegalStateException();
      }
      // Upper bits: 16 reuse a neighbour's block, 32 insert a new block, 48 merge into the left block.
      // Low bits equal to 2 select the left neighbour, otherwise the right one.
      int action = 49;
      // Only a left neighbour: a new block after it (34) when it is in this section or this
      // section cannot absorb the next, else reuse of its block (18).
      if (rightSibling == null) {
        action = this == leftSibling.getOwnerNode() || !this.canAbsorbNext() ? 34 : 18;
      } else if (leftSibling == null) {
        action = this == rightSibling.getOwnerNode() || !((GridSection)rightSibling.getOwnerNode()).canAbsorbNext() ? 33 : 17;
      } else if (this == leftSibling.getOwnerNode() && this == rightSibling.getOwnerNode()) {
        action = 34;
      } else if (this != leftSibling.getOwnerNode() && this != rightSibling.getOwnerNode()) {
        if (leftSibling.getParentContainer() == rightSibling.getParentContainer()) {
          if (this.canAbsorbNext()) {
            action = 18;
          }
        } else {
          action = this.canAbsorbNext() ? 18 : (((GridSection)rightSibling.getOwnerNode()).canAbsorbNext() ? 17 : 34);
        }
      } else if (this != leftSibling.getOwnerNode()) {
        rightSibling.getOwnerNode();
        action = leftSibling.getParentContainer() == rightSibling.getParentContainer() ? 50 : (this.canAbsorbNext() ? 18 : 34);
      } else {
        rightSibling.getOwnerNode();
        if (leftSibling.getParentContainer() != rightSibling.getParentContainer()) {
          action = ((GridSection)rightSibling.getOwnerNode()).canAbsorbNext() ? 17 : 34;
        }
      }
      // actionIndex 1 selects the left neighbour; e.g. 34 gives 34 & 3 = 2, so left, and 34 & -4 =
      // 32, a new block.
      int actionIndex = (action & 3) == 2 ? 1 : 0;
      Region4 container = null;
      switch (action & -4) {
        case 16: {
          container = actionIndex != 0 ? (Region4)leftSibling.getParentContainer() : (Region4)rightSibling.getParentContainer();
          break;
        }
        // Merge calls insertSegment on the left block at the left sibling, then takes the selected
        // neighbour's block; the initial 49 selects the right one.
        case 48: {
          ((Region4)leftSibling.getParentContainer()).insertSegment(leftSibling);
          container = actionIndex != 0 ? (Region4)leftSibling.getParentContainer() : (Region4)rightSibling.getParentContainer();
          container.getParentContainer();
          ((DocumentPart)container.getHead()).getParentContainer();
          break;
        }
        case 32: {
          container = new Region4();
          // A new block placed relative to the right neighbour is anchored at that section's
          // firstBlock, unless the right block already is that firstBlock.
          if (actionIndex != 0 || (Region4)rightSibling.getParentContainer() == ((GridSection)rightSibling.getOwnerNode()).firstBlock) {
            this.insertNode(actionIndex != 0 ? (Region4)leftSibling.getParentContainer() : null, actionIndex != 0 ? null : (Region4)rightSibling.getParentContainer(), container, true);
            break;
          }
          this.insertNode(null, ((GridSection)rightSibling.getOwnerNode()).firstBlock, container, true);
          break;
        }
        default: {
          Text2.format("Invalid action {0} in GetContainerForColumn.", action);
        }
      }
      // The bounds widen to the container when they are empty or the container lies just past
      // them.
      if (this.firstBlock == null || this.firstBlock.nextPart == container) {
        this.firstBlock = container;
      }
      if (this.lastBlock == null || this.lastBlock.previousPart == container) {
        this.lastBlock = container;
      }
      return container;
    }
    // Other nodes: the cell chain is built when none exists; otherwise the container of the
    // nearest earlier sibling that has one is used, then that of a later one, then firstCell.
    LayoutNode9 node = (LayoutNode9)newChild;
    if (this.firstCell == null) {
      return this.createCellChain();
    }
    Parent block = GridSection.findPrevBlock(node);
    if (block == null) {
      block = GridSection.findNextBlock(node);
    }
    if (block != null) {
      return block.getParentContainer();
    }
    return this.firstCell;
  }

  /**
   * Lets next join base's run when extents match and next has column span 0 or is a span neighbour
   * of base; no fixed-width check is made here.
   */
  public static boolean canAdoptRun(CellStyle2 base, CellStyle2 next) {
    if (!GridSection.sameExtent(base, next)) return false;
    if (next.getColumnSpan() == 0) return true;
    return GridSection.isSpanNeighbor(base, next);
  }

  /**
   * Line height and spacing before must match exactly; spacing after matches when either is 0 or
   * both are equal, e.g. 0 and 240 pass, 120 and 240 fail.
   */
  public static boolean sameExtent(CellStyle2 a, CellStyle2 b) {
    if (!(a.getLineHeight() == b.getLineHeight() && a.getSpacingBefore() == b.getSpacingBefore())) return false;
    return a.getSpacingAfter() == 0 || b.getSpacingAfter() == 0 || a.getSpacingAfter() == b.getSpacingAfter();
  }

  /**
   * Asymmetric: only b must have column span 1, and both need the same border count above 1, e.g.
   * 2 and 2 pass, 1 and 1 fail.
   */
  public static boolean isSpanNeighbor(CellStyle2 a, CellStyle2 b) {
    return b.getColumnSpan() == 1 && b.getBorderCount() > 1 && b.getBorderCount() == a.getBorderCount();
  }

  /**
   * The child section is given this section's shading value.
   */
  @Override
  public final StoryNode createFirstChild() throws Exception {
    GridSection cell = new GridSection();
    cell.setShading(this.getShading());
    return cell;
  }
}
