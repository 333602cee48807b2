/*
 * Measures blocks laid out in boxes, using the layout tree and the block's owning FormulaNode.
 * getBorderSize and computeSpacing read borders and insets, and the other methods combine them
 * with box sizes found by walking ancestors, siblings and following positions. Position type 1 on
 * the owning node changes which container supplies these values.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;

/**
 * Static layout measurement helpers.
 */
public final class TableLayout {

  /**
   * Computes the indent of the given node from the alignment of its enclosing paragraph.
   */
  public static int computeOffset(Parent cellPosition)
      throws Exception {
    int indent = 0;
    // With no FlowBlock ancestor, a LayoutBox5 ancestor is required, because the paragraph then
    // comes from that box's owner.
    FlowBlock l = ComponentLocator.findAncestor(cellPosition, FlowBlock.class);
    LayoutBox5 table = ComponentLocator.findAncestor(cellPosition, LayoutBox5.class);
    ParagraphNode layoutParagraph =
        (l == null)
            ? (ParagraphNode) table.getOwnerNode()
            : (((FormulaNode) l.getOwnerNode()).getPositionType() == 1
                  ? (ParagraphNode) LayoutUtils2.getContainer(l).getOwnerNode()
                  : (ParagraphNode) ((FormulaNode) l.getOwnerNode()).getParentNode());
    int alignment = layoutParagraph.getParagraphProperties().getLineWidth();
    // Value 0 uses the measured size, raised to at least getLineHeight. The exception is a
    // last-child paragraph under a node of type 16 whose previous position is in the same
    // container. Value 1 subtracts the box's maximum extents from getLineHeight, for example 720 -
    // 200 = 520.
    switch (alignment) {
      case 0:
        int prefIndent = cellPosition.getMeasuredSize();
        DocObject firstPiece = (DocObject) layoutParagraph.getParentNode();
        int firstPieceKind = firstPiece.getParentNode().getNodeType();
        final boolean firstPieceIsBookmark =
            firstPieceKind == 16 && layoutParagraph.isLastChild();
        indent =
            (firstPieceIsBookmark && !cellPosition.isPrevDifferentContainer())
                ? prefIndent
                : Math.max(layoutParagraph.getParagraphProperties().getLineHeight(), prefIndent);
        break;
      case 1:
        int pWidth = layoutParagraph.getParagraphProperties().getLineHeight();
        int indentLeft = 0;
        if (l != null) {
          indentLeft = ((LayoutBox5) l.getParentContainer()).computeMaxExtents();
        } else {
          indentLeft = table.computeMaxExtents();
        }
        indent = pWidth - indentLeft;
        break;
      default:
        indent = cellPosition.getMeasuredSize();
    }
    return indent;
  }

  /**
   * Returns the offset of the block plus the leading and trailing space of its box.
   */
  public static int computeSpan(FlowBlock cell)
      throws Exception {
    LayoutBox5 parentSpan =
        (((FormulaNode) cell.getOwnerNode()).getPositionType() == 1) ? LayoutUtils2.getContainer(cell)
            : null;
    // For example, extents 100, offset 50 and inline offset 20 give 170. For position type 1, the
    // inline offset comes from the LayoutUtils2 container.
    int height = ((LayoutBox5) cell.getParentContainer()).computeMaxExtents() + computeOffset(cell);
    if (parentSpan != null) {
      height += parentSpan.getInlineOffset();
    } else {
      height += ((LayoutBox5) cell.getParentContainer()).getInlineOffset();
    }
    return height;
  }

  public static int computeGap(FormulaNode cell) {
    int cellSpacing = 0;
    if (cell.isFirstChild()) {
      cellSpacing = 0;
    } else {
      TextBoxSettings tbSettings = (TextBoxSettings) cell.getShading();
      // For example, a left-to-right cell with right inset 40, spacing 60 and borders 20 and 30
      // gets max(100, 25) - max(60, 10) = 40.
      cellSpacing =
          Math.max(
                  tbSettings.getRightInset() + tbSettings.getSpacing(),
                  (getBorderSize(cell, 1) + getBorderSize(cell, 2)) / 2)
              - computeSpacing(cell);
    }
    return cellSpacing;
  }

  public static int sumCellWidths(FlowBlock cellBlock)
      throws Exception {
    FormulaNode frame = (FormulaNode) cellBlock.getOwnerNode();
    ParagraphNode paragraph = (ParagraphNode) ((LayoutBox5) cellBlock.getParentContainer()).getOwnerNode();
    while (frame != null && (ParagraphNode) frame.getParentNode() != paragraph) {
      frame = frame.getPreviousSibling();
    }
    frame.getParentNode();
    ((LayoutBox5) cellBlock.getParentContainer()).getOwnerNode();
    int width = 0;
    // Stops when the node runs out or a box is not locked. Before each box, the node steps back
    // one sibling if it does not belong to that box.
    for (LayoutBox5 box = (LayoutBox5) cellBlock.getParentContainer();
        box != null;
        box = ComponentLocator.findAncestor(box.getNextPart(), LayoutBox5.class)) {
      if (frame.getParentNode() != box.getOwnerNode()) {
        frame = frame.getPreviousSibling();
      }
      if (frame == null || !box.isLocked()) {
        break;
      }
      width += LayoutMath.computeRightExtent(box);
    }
    return width;
  }

  /**
   * Returns the spacing on one side of the cell: the larger of the inset and half the border.
   */
  public static int computeSpacing(FormulaNode cell) {
    // A first child returns 0 when it has no next sibling; otherwise it returns half of its border
    // 2.
    if (cell.isFirstChild()) {
      return cell.getNextSibling() == null
          ? 0
          : getBorderSize(cell, 2) / 2;
    }
    TextBoxSettings tbSettings = (TextBoxSettings) cell.getShading();
    // A right-to-left cell uses the right inset and border 2; any other cell uses the spacing and
    // border 1.
    boolean isInner = cell.isRightToLeft();
    int space = isInner ? tbSettings.getRightInset() : tbSettings.getSpacing();
    int border = isInner ? getBorderSize(cell, 2) : getBorderSize(cell, 1);
    return Math.max(space, border / 2);
  }

  public static int computeExtent(FlowBlock cellBlock)
      throws Exception {
    cellBlock.getParentContainer();
    cellBlock.getParentContainer();
    if (((FormulaNode) cellBlock.getOwnerNode()).getPositionType() != 1) {
      return LayoutMath.computeRightExtent((LayoutBox5) cellBlock.getParentContainer());
    } else {
      return sumCellWidths(cellBlock);
    }
  }

  /**
   * Returns the border size for the [dir] border.
   */
  public static int getBorderSize(FormulaNode cell,
                                  int dir) {
    // For a first child only border 1 counts, and every other direction gives 0. A missing
    // shading, parser or border also gives 0.
    if (!cell.isFirstChild() || 1 == dir) {
      TextBoxSettings settings = (TextBoxSettings) cell.getShading();
      if (settings == null || settings.getParser() == null
          || settings.getParser().getBorder(dir) == null) {
        return 0;
      }
      return settings.getParser().getBorder(dir).computeWidth();
    }

    return 0;
  }

  /**
   * Computes the bounding rectangle of the block, less half of its side borders.
   */
  public static Rect2 computeBoxRect(FlowBlock cell)
      throws Exception {
    cell.getOwnerNode();
    FormulaNode cellOuter = (FormulaNode) cell.getOwnerNode();
    int halfLeftBorder = getBorderSize(cellOuter, 1) / 2;
    int halfRightBorder = getBorderSize((FormulaNode) cell.getOwnerNode(), 2) / 2;
    int topBorder = getBorderSize((FormulaNode) cell.getOwnerNode(), 3);
    int x = -topBorder;
    int width = cell.measureOffset() - halfLeftBorder - halfRightBorder;
    LayoutBox5 cellBox = (LayoutBox5) cell.getParentContainer();
    LayoutBox5 nodeOfInterest = cellBox;
    // Type 0 counts only the block's own box. Otherwise, the loop adds each following position's
    // box while those boxes share a parent with the last box counted.
    if (((FormulaNode) cell.getOwnerNode()).getPositionType() == 0) {
      x += nodeOfInterest.measureSize();
    } else {
      if (!cell.isEdgeSpan()) {
        cell.getOwnerNode();
      }
      if (((FormulaNode) cell.getOwnerNode()).getPositionType() == 1) {
        boolean differentContainer = cell.getParentContainer().getOwnerNode() !=
            cell.getOwnerNode().getParentNode();
        if (differentContainer) {
          cell = LayoutUtils.nextPosition(cell);
          for (; !((LayoutBox5) cell.getParentContainer() == cellBox); cell = LayoutUtils.nextPosition(cell)) {
          }
        }
      }
      for (; cell != null && cell.getParentContainer().getParentContainer() == nodeOfInterest.getParentContainer(); cell =
          LayoutUtils.nextPosition(cell)) {
        nodeOfInterest = (LayoutBox5) cell.getParentContainer();
        x += nodeOfInterest.measureSize();
      }
    }

    // For example, top border 10, boxes of 300 and 200, and a last inline offset of 15 give x =
    // 490 and height = 475.
    int height = x - nodeOfInterest.getInlineOffset();

    return UnitConverter2
        .fontBoxToRect(new Rectangle(halfLeftBorder, topBorder, width, height));
  }
}
