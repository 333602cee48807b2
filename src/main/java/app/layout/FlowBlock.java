/*
 * A layout part (part type 16) owned by a FormulaNode and placed in a LayoutBox5 container; most
 * measurements delegate to that container, or to TableLayout using the owner node. Two float
 * lists, created only on demand, feed maxExtent through getRightExtent and getSideExtent, and the
 * side extent bounds getMeasuredSize. getAps builds the graphics state once and caches it through
 * setAps, and getVerticalPosition caches its value in the same way. getPrevPart and getNextPart
 * return only parts in the same container, falling back to a search through the owner's sibling
 * nodes.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.CloneableContent;
import app.core.GraphicsState6;
import app.core.ListUtils;
import app.core.PathNode;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Rectangle;
import app.core.UnitConverter2;
import app.core.NodeCursor;
import java.util.ArrayList;

public class FlowBlock extends LayoutNode6
{
  public FloatingSelector helper;
  /**
   * Float lists stay null until getOrCreateSide or getOrCreateMiddle is asked to create them; a
   * null list measures 0 in maxExtent.
   */
  public ElementList4 sideList;
  public ElementList4 middleList;
  /**
   * Where this part's content starts: getMeasuredSize subtracts it and resetLayoutState sets it
   * back to 0.
   */
  public int offset;

  /**
   * Returns how far the lowest float bottom reaches past startOffset, or 0 when none does. With a
   * non-empty inRect, only floats whose cached result intersects it count. The bottom comes from
   * the cached result when the style props have a kind, otherwise from the cached rect. Example:
   * bottoms 120 and 150 with startOffset 100 give 50.
   */
  public static int maxExtent(ElementList4 list, Rectangle inRect, int startOffset) throws Exception
  {
    if (list == null) { return 0; }
    boolean hasArea = !inRect.isEmpty();
    // Starting at Integer.MIN_VALUE makes an empty or fully filtered list fall through to 0; an
    // empty rectangle, as getSideExtent passes, disables the filter.
    int max = Integer.MIN_VALUE;
    for (FloatBox fb : list)
    {
      if (hasArea && !fb.getCachedResult().intersects(inRect)) { continue; }
      int topPos = fb.getStyleProps().hasKind() ? fb.getCachedResult().getBottom() : fb.getCachedRect().getBottom();
      max = Math.max(max, topPos);
    }
    if (max > startOffset)
    {
      return max - startOffset;
    }
    return 0;
  }

  /**
   * Same value as getPaddingTop: the container's computeMaxExtents.
   */
  @Override
  public final int getPreferredHeight()
  {
    return this.getPaddingTop();
  }

  /**
   * Clears the container only when it exists and each part reached from its tail through
   * getNextPart is a placeholder; a single real part leaves everything in place. Otherwise every
   * child is removed and unlinked from its owner node.
   */
  @Override
  public final void removeFromContainers() throws Exception
  {
    if ((LayoutBox5) this.getParentContainer() == null) { return; }
    FlowBlock part = (FlowBlock) ((LayoutBox5) this.getParentContainer()).getTail();
    while (part != null)
    {
      if (!part.isPlaceholder())
      {
        return;
      }
      part = (FlowBlock) part.getNextPart();
    }
    LayoutBox5 container = (LayoutBox5) this.getParentContainer();
    Parent[] parts = ((LayoutBox5) this.getParentContainer()).getChildrenBetween(null, null);
    for (Parent fb : parts)
    {
      container.removeChild(fb, true);
      fb.getOwnerNode().unlink(fb);
    }
  }

  @Override
  public final boolean isReversed()
  {
    return ((FormulaNode) this.getOwnerNode()).isRightToLeft();
  }

  @Override
  public final int getInnerExtent()
  {
    return ((LayoutBox5) this.getParentContainer()).getInnerSum();
  }

  @Override
  public final int getBorderWidth()
  {
    return TableLayout.computeGap((FormulaNode) this.getOwnerNode());
  }

  @Override
  public final int getPaddingTop()
  {
    return ((LayoutBox5) this.getParentContainer()).computeMaxExtents();
  }

  @Override
  public final int getPaddingLeft()
  {
    return TableLayout.computeSpacing((FormulaNode) this.getOwnerNode());
  }

  /**
   * True for the part of a row's end-of-row cell (the cell with no following cell): it holds no
   * content of its own, measures 0, and a row left with only such parts is removed.
   */
  public final boolean isPlaceholder()
  {
    return this.getOwnerNode().isFirstChild();
  }

  public final boolean hasLayout()
  {
    this.getOwner();
    return ((FormulaNode) this.getOwnerNode()).isCollapsed();
  }

  /**
   * Works on transform.copy(), or on a new AffineTransform when transform is null. The box has
   * left v1 (getPaddingLeft) and top h1 (getPaddingTop). Its width is measureOffset minus v1 and
   * the gap h2, and its height is computeExtent minus the container's inline offset and h1, both
   * clamped at 0. For example, measureOffset 1000, v1 100 and h2 50 give a width of 850.
   */
  public final AffineTransform computeTransform(AffineTransform transform) throws Exception
  {
    AffineTransform mx;
    if (transform == null)
    {
      mx = new AffineTransform();
    }
    else
    {
      mx = transform.copy();
    }
    int h1 = ((LayoutBox5) this.getParentContainer()).computeMaxExtents();
    int v1 = TableLayout.computeSpacing((FormulaNode) this.getOwnerNode());
    int h2 = TableLayout.computeGap((FormulaNode) this.getOwnerNode());
    int h = Math.max(0, this.measureOffset() - v1 - h2);
    int v = Math.max(0, TableLayout.computeExtent(this) - ((LayoutBox5) this.getParentContainer()).getInlineOffset() - h1);
    Rect2 arb = UnitConverter2.fontBoxToRect(new Rectangle(v1, h1, h, v));
    // The shading's getHeight value picks the rotation. Values 1 and 5 turn 90 degrees about the
    // box centre and shift by the box height along x. Value 3 turns -90 degrees and shifts by the
    // width along y. Any other value leaves the transform unchanged.
    int align = ((TextBoxSettings) ((FormulaNode) this.getOwnerNode()).getShading()).getHeight();
    switch (align)
    {
      case 1:
      case 5:
      {
        mx.rotateAroundPointPre(90.0F, PointPacker.packFloats(arb.getCenterX(), arb.getCenterY()));
        mx.translateWith(arb.getHeight(), 0.0F, 1);
        break;
      }
      case 3:
      {
        mx.rotateAroundPointPre(-90.0F, PointPacker.packFloats(arb.getCenterX(), arb.getCenterY()));
        mx.translateWith(0.0F, arb.getWidth(), 1);
        break;
      }
      default:
      {
        break;
      }
    }
    return mx;
  }

  /**
   * Measures the middle floats that intersect inRect, from inRect's top; when there is no list yet
   * it gives 0 without creating one.
   */
  public final int getRightExtent(Rectangle inRect) throws Exception
  {
    ElementList4 list = this.getOrCreateMiddle(false);
    return maxExtent(list, inRect, inRect.getTop());
  }

  public final int getOffset()
  {
    return this.offset;
  }

  public final void setOffset(int value)
  {
    this.offset = value;
  }

  /**
   * With create false, a missing list stays null, so read-only callers never allocate it; the side
   * list and the helper follow the same pattern.
   */
  public final ElementList4 getOrCreateMiddle(boolean create)
  {
    if (this.middleList == null && create)
    {
      this.middleList = new ElementList4();
    }
    return this.middleList;
  }

  public final ElementList4 getOrCreateSide(boolean create)
  {
    if (this.sideList == null && create)
    {
      this.sideList = new ElementList4();
    }
    return this.sideList;
  }

  public final FloatingSelector getOrCreateHelper(boolean create)
  {
    if (this.helper == null && create)
    {
      this.helper = new FloatingSelector(this);
    }
    return this.helper;
  }

  /**
   * False for position types 0 and 1; for any other type, whether the parent container is a first
   * child.
   */
  public final boolean isEdgeSpan()
  {
    int alignh = ((FormulaNode) this.getOwnerNode()).getPositionType();
    if (alignh == 0 || alignh == 1) { return false; }
    return this.getParentContainer().isFirstChild();
  }

  /**
   * The copy gets no side list and no helper, so it builds its own on demand; middleList and
   * offset are not reset here.
   */
  @Override
  public final Parent copy()
  {
    FlowBlock v = (FlowBlock) super.copy();
    v.sideList = null;
    v.helper = null;
    return v;
  }

  /**
   * Measures all side floats, with no rectangle filter, past the container's computeMaxExtents.
   */
  public final int getSideExtent() throws Exception
  {
    int v1 = ((LayoutBox5) this.getParentContainer()).computeMaxExtents();
    ElementList4 list = this.getOrCreateSide(false);
    return maxExtent(list, Rectangle.EMPTY, v1);
  }

  /**
   * Returns the linked previousPart when it sits in the same container. Otherwise it scans the
   * owner's following siblings in order, walking each one's parts backward from its last child
   * while they belong to that node or have no owner. It returns the first part found in this
   * container, or null.
   */
  @Override
  public final Parent getPrevPart()
  {
    this.getOwner();
    this.getParentContainer();
    Parent previous = this.previousPart;
    if (previous != null && (LayoutBox5) ((FlowBlock) previous).getParentContainer() == (LayoutBox5) this.getParentContainer())
    {
      return (FlowBlock) this.previousPart;
    }
    if ((FormulaNode) ((FormulaNode) this.getOwnerNode()).getNextSibling() != null)
    {
      ((FormulaNode) this.getOwnerNode()).getParentNode();
      for (LayoutNode4 node = (FormulaNode) ((FormulaNode) this.getOwnerNode()).getNextSibling(); node != null; node = node.getNextSibling())
      {
        for (Parent part = node.getLastChild(); part != null && (part.getOwnerNode() == node || part.getOwnerNode() == null); part = part.previousPart)
        {
          if (part.getParentContainer() == (LayoutBox5) this.getParentContainer())
          {
            return part;
          }
        }
      }
    }
    return null;
  }

  public final ElementList4 ensureMiddleList()
  {
    return this.getOrCreateMiddle(true);
  }

  /**
   * Mirrors getPrevPart over the owner's preceding siblings, walking parts forward from each first
   * child; here a part with no owner is passed over but never returned.
   */
  @Override
  public final Parent getNextPart()
  {
    this.getOwner();
    this.getParentContainer();
    Parent next = this.nextPart;
    if (next != null && (LayoutBox5) ((FlowBlock) next).getParentContainer() == (LayoutBox5) this.getParentContainer())
    {
      return (FlowBlock) this.nextPart;
    }
    if ((FormulaNode) ((FormulaNode) this.getOwnerNode()).getPrevSibling() != null)
    {
      ((FormulaNode) this.getOwnerNode()).getParentNode();
      for (LayoutNode4 node = (FormulaNode) ((FormulaNode) this.getOwnerNode()).getPrevSibling(); node != null; node = node.getPrevSibling())
      {
        for (Parent part = node.getFirstChild(); part != null && (part.getOwnerNode() == node || part.getOwnerNode() == null); part = part.nextPart)
        {
          if (part.getOwnerNode() == node && part.getParentContainer() == (LayoutBox5) this.getParentContainer())
          {
            return part;
          }
        }
      }
    }
    return null;
  }

  public final ElementList4 ensureSideList()
  {
    return this.getOrCreateSide(true);
  }

  public final FloatingSelector ensureHelper()
  {
    return this.getOrCreateHelper(true);
  }

  /**
   * Built on the first call and cached with setAps; while hasLayout is true it returns null and
   * caches nothing, so a later call tries again.
   */
  @Override
  public final CloneableContent getAps() throws Exception
  {
    if (super.getAps() == null)
    {
      if (this.hasLayout())
      {
        return null;
      }
      boolean floating = false;
      GraphicsState6 gs = LayoutBuilder.buildShape(this, false);
      // Position types 0 and 1 make the part floating: it emits a box item for its rectangle, and
      // its geometry joins the layer list.
      if (((FormulaNode) this.getOwnerNode()).getPositionType() == 0 || ((FormulaNode) this.getOwnerNode()).getPositionType() == 1)
      {
        floating = true;
      }
      if (!this.hasLayout() && floating)
      {
        Rect2 adb = TableLayout.computeBoxRect(this);
        gs.setPath(PathNode.ofRect(adb));
        Canvas2 eck = LayoutBuilder.buildStyleChain(this, gs);
        ChartItemFactory.emitItem(adb, LayoutBuilder.createMargins(((TextBoxSettings) ((FormulaNode) this.getOwnerNode()).getShading()).getWriter()), eck);
      }
      ArrayList geometry = LayoutBuilder.collectGeometry(this);
      NodeCursor stack = new NodeCursor<>(null);
      NodeCursor bgStack = new NodeCursor<>(null);
      LayoutBuilder.collectLayers(this, stack, bgStack);
      ArrayList list = (ArrayList) stack.get();
      ArrayList bglist = (ArrayList) bgStack.get();
      if (floating)
      {
        ListUtils.addAllItems(bglist, geometry);
      }
      // Resulting order in bglist: background layers, then the geometry (floating only), then the
      // stack layers.
      ListUtils.addAllItems(bglist, list);
      // For block layout, all items are wrapped in one group whose transform comes from
      // computeTransform, so the rotation applies to the whole content.
      if (((FormulaNode) this.getOwnerNode()).isBlockLayout())
      {
        GraphicsState6 agc = new GraphicsState6();
        agc.setTransform(this.computeTransform(agc.getTransform()));
        agc.addAll(bglist);
        bglist.clear();
        ListUtils.addAndGetIndex(bglist, agc);
      }
      gs.addAll(bglist);
      super.setAps(gs);
    }
    return super.getAps();
  }

  /**
   * Returns 0 when hasLayout is true, when the owner has a nextSibling2, or when the part is a
   * placeholder. Otherwise it takes the larger of two values: how far the child from
   * getPreviousChild(null) ends past offset and padding top, and getSideExtent. Example: child end
   * 500, offset 100 and padding top 40 give 360; a side extent of 380 makes it 380.
   */
  @Override
  public final int getMeasuredSize() throws Exception
  {
    boolean hasLayout = this.hasLayout();
    int sy = 0;
    if (!hasLayout && ((FormulaNode) this.getOwnerNode()).getNextSibling2() == null && !this.hasLayout() && !this.isPlaceholder())
    {
      Parent child = this.getPreviousChild(null);
      return Math.max(child != null ? child.getEndOffset() - this.offset - this.getPaddingTop() : sy, this.getSideExtent());
    }
    return 0;
  }

  /**
   * Integer.MIN_VALUE means the position is not yet known; it is computed once and then kept.
   * Position type 1 takes it from LayoutUtils2.getContainer, and every other type takes it from
   * the parent container.
   */
  @Override
  public final int getVerticalPosition() throws Exception
  {
    if (super.getVerticalPosition() == Integer.MIN_VALUE)
    {
      super.setVerticalPosition(((FormulaNode) this.getOwnerNode()).getPositionType() != 1 ? ((LayoutBox5) this.getParentContainer()).getVerticalPosition() : LayoutUtils2.getContainer(this).getVerticalPosition());
    }
    return super.getVerticalPosition();
  }

  /**
   * getDepth counts the enclosing containers that report this same 16.
   */
  @Override
  public final int getPartType()
  {
    return 16;
  }

  /** The cell's properties (the owner cell node's shading), as LayoutUtils2.positionItem reads them. */
  public final TextBoxSettings getSettings()
  {
    return (TextBoxSettings) ((FormulaNode) this.getOwnerNode()).getShading();
  }

  /**
   * The row part that carries this cell's merge: the part of the merge origin's row
   * (LayoutUtils2.getContainer), or the cell's own row for a cell that is not merged.
   */
  public final LayoutBox5 getLayoutInfo()
  {
    return LayoutUtils2.getContainer(this);
  }

  /** How many cells enclose this one: 0 for a cell of a table that is not nested. */
  public final int getDepth()
  {
    int depth = 0;
    for (LayoutNode9 container = this.getParentContainer(); container != null; container = container.getParentContainer())
    {
      if (container.getPartType() == 16) { depth++; }
    }
    return depth;
  }

  /** Set while LayoutUtils.advanceToPosition lays the block out. */
  public boolean inLayout;

  public final void setInLayout(boolean inLayout)
  {
    this.inLayout = inLayout;
  }

  /** The horizontal shift of the content that LayoutUtils2.positionItem aligns in the cell. */
  public int positionOffset;

  public final void setPositionOffset(int positionOffset)
  {
    this.positionOffset = positionOffset;
  }

  /**
   * The block's bounds are set: LayoutUtils.finishLayout gives it a position and a width before
   * it lays the block out.
   */
  public final boolean isPrepared() throws Exception
  {
    return this.getPreferredWidth() != Integer.MIN_VALUE && this.measureOffset() != Integer.MIN_VALUE;
  }

  /**
   * Undoes a finished layout before LayoutUtils.layoutFrames folds the following parts back: the
   * block is laid out again and its content starts at offset 0.
   */
  public final void resetLayoutState()
  {
    this.setLaidOut(false);
    this.setOffset(0);
  }

  /**
   * Moves start and every child after it into continuation: the inverse of LayoutUtils.layoutFrames,
   * which pulls the following part's children back into the block.
   */
  public final void placeAt(Parent start, FlowBlock continuation) throws Exception
  {
    // Children are collected into an array before they move, so the removals do not disturb the
    // loop.
    Parent[] moved = this.getChildrenBetween(start, null);
    for (int i = 0; i < moved.length; i++)
    {
      this.removeChild(moved[i], false);
      continuation.appendChild(moved[i]);
    }
  }
}
