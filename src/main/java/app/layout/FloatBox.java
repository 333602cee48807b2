/*
 * Base for a floating box whose content runs from a first node to a last node in the layout tree.
 * The static factories pick a concrete box for a part (a wrap box first, then a chart box, then a
 * line wrapper) and register it once per source in a list chosen by the lazily computed kind. A
 * later resolve for the same source hands back the registered box, copying the new node range into
 * it and resetting it when that range moved. Geometry is cached in two steps: cachedRect comes
 * from measureSelf and cachedResult from measureWith(cachedRect), and reset drops both. The
 * position along one axis comes from computeOffsetPair and computeOffsetValue, driven by alignment
 * and mode. The other axis comes from computeSize, computeSide and computeAlignedEnd, driven by
 * the relative-to value and the display kind.
 */
package app.layout;

import app.core.LongBits;
import app.core.Rectangle;

public abstract class FloatBox {

   /**
    * Object the float was made for; its floater kind is read from it, and resolve uses it as the
    * key when looking up a box already registered.
    */
   public Object source;

   public TextStyle3 styleProps;

   /**
    * First part of the float's content; clearNodesUntilLast walks from here through getNextPart to
    * lastNode.
    */
   public Parent node;

    public Parent lastNode;

    /**
     * Integer.MIN_VALUE marks an unset indent; getInsetOffset reads it as 0, while getIndent
     * returns it unchanged for a box that is not block-level.
     */
    public int indent;

    public FloatBox(Object var1, TextStyle3 var2, Parent var3, Parent var4) {
        this.indent = Integer.MIN_VALUE;
        this.source = var1;
        this.styleProps = var2;
        this.node = var3;
        this.lastNode = var4;
        // Kind 0 means not yet computed, so the first getKind call asks FloaterHelper.
        this.kind = 0;
        this.cachedRect = null;
        this.cachedResult = null;
    }

    /**
     * Valid kinds are 1 to 4; isBlockLevel and getStateHolder throw for any other value.
     */
    public int kind;

   /**
    * Lazily filled by getCachedRect through measureSelf; setCachedRect replaces it and reset
    * clears it.
    */
   public Region3 cachedRect;

   /**
    * Always derived from cachedRect through measureWith, so every path that changes cachedRect
    * either recomputes or nulls this field.
    */
   public Region3 cachedResult;

   /**
    * Returns null for a story of kind 5, and also for a block-level chart box, which does not fall
    * back to a line wrapper. When neither a wrap box nor a chart box is made, the part is cast to
    * LayoutNode7 and wrapped by LineWrapper.
    */
   public static FloatBox forNode(Parent part) {
      if (part.getStory().getKind() == 5) {
         return null;
      } else {
         FloatBox box = WrapLayoutBox.createIfWrapped(part);
         if (box == null) {
            box = ChartLayoutNode.createFor(part);
            if (box != null && box.isBlockLevel()) {
               return null;
            }
         }

         return box == null ? LineWrapper.createFrom((LayoutNode7) part) : box;
      }
   }

   /**
    * Passing null as the given box makes resolve build one through forNode.
    */
   public static FloatBox create(Parent part) throws Exception {
      return resolve((FloatBox)null, part);
   }

   /**
    * Passing the box itself marks the call as a recreation, so a registered box for the same
    * source takes over this box's node range.
    */
   public static FloatBox recreate(FloatBox box) throws Exception {
      return resolve(box, box.node);
   }

   // Registers the box with its holder, or refreshes the box already registered for the same source.
   public static FloatBox resolve(FloatBox given, Parent part) throws Exception {
      FloatBox box;
      if (given == null) {
         // forNode may return null, and then nothing is registered.
         box = forNode(part);
      } else {
         box = given;
      }
      if (box == null) {
         return null;
      } else {
         // The lookup runs in the list chosen by the box's kind, so two boxes for the same source
         // but of different kinds would sit in different lists.
         FloatBox registered = box.getStateHolder().findByOwner(box.source);
         if (registered == null) {
            box.getStateHolder().addItem(box);
            // Only a newly registered block-level box marks the layout root dirty. The cast chain
            // requires the owner to be a FlowBlock inside a FormulaNode (the cell) inside a ParagraphNode (the row).
            if (box.isBlockLevel()) {
               ((ParagraphNode) ((FormulaNode) ((FlowBlock) box.getOwner()).getOwnerNode()).getParentNode()).markDirty();
            }
         } else {
            // A fresh box from forNode is simply dropped in favour of the registered one; only a
            // recreation copies its node range across, so callers keep one shared box per source.
            boolean recreating = given != null;
            if (recreating && registered != box) {
               boolean nodeChanged = registered.node != box.node;
               if (nodeChanged) {
                  registered.node = box.node;
                  registered.lastNode = box.lastNode;
                  registered.reset();
               }
               // After a node change lastNode already matches, so this second reset fires only
               // when the first node stayed the same but the last one moved, and only for
               // block-level boxes or float type 21537.
               if (registered.lastNode != box.lastNode && (registered.isBlockLevel() || registered.getFloatType() == 21537)) {
                  registered.lastNode = box.lastNode;
                  registered.reset();
               }
            }
            box = registered;
         }

         return box;
      }
   }

   /**
    * Kinds 2 and 4 are block-level and kinds 1 and 3 are not. Because getKind is called here, this
    * also forces the kind to be computed.
    */
   public final boolean isBlockLevel() {
      switch(this.getKind()) {
      case 1:
         return false;
      case 2:
      case 4:
         return true;
      case 3:
         return false;
      default:
         throw new IllegalStateException("Unexpected floater impact value.");
      }
   }

   /**
    * Set by updateAnchor to the enclosing type-2 part and cleared by reset and clearFromNode;
    * isFloatAnchored only tests it for null.
    */
   public DocumentPart anchor;

   /**
    * Cached on the first getOwner call, as the frame for block-level boxes and the section
    * otherwise; reset leaves it in place.
    */
   public LayoutNode9 owner;

   public int getDisplayMode() {
      return this.styleProps.getLeftIndent();
   }

   /**
    * Kinds 3 and 4, which is not the same grouping as isBlockLevel (2 and 4); kind 4 belongs to
    * both.
    */
   public final boolean isBlockKind() {
      return this.getKind() == 3 || this.getKind() == 4;
   }

   // Lazily computed floater impact kind of the source.
   public final int getKind() {
      // A kind of 0 returned by FloaterHelper is not cached, so it is asked again on the next
      // call.
      if (this.kind == 0) {
         this.kind = FloaterHelper.getFloaterKind(this.source);
      }

      return this.kind;
   }

   public final Object getSource() {
      return this.source;
   }

   public final Parent getLastNode() {
      return this.lastNode;
   }

   public final Parent getNode() {
      return this.node;
   }

   /**
    * True when either the font-size value or the alignment value is 2 or 3; the alignment is read
    * only when the font-size value does not match.
    */
   public final boolean isVerticalAligned() {
      int var1 = this.styleProps.getFontSize();
      if (var1 != 2 && var1 != 3) {
         var1 = this.styleProps.getAlignment();
         if (var1 != 2 && var1 != 3) {
            return false;
         }

         return true;
      } else {
         return true;
      }
   }

   /**
    * False when the node has no enclosing type-2 part.
    */
   public final boolean hasOwnerAttached() {
      DocumentPart part = (DocumentPart) this.node.findPartOfType(2);
      return part != null && part.isParentsNext();
   }

   /**
    * A box is free only when it has no anchor and is not block-level; markFlaggedIfFree applies
    * the same test.
    */
   public final boolean isFreeFloating() {
      return !this.isFloatAnchored() && !this.isBlockLevel();
   }

   public abstract int getMaxWidth();

   /**
    * Returns (start, end). Under a top node (section) that differs from the block's section, start
    * is raised to the top node's span width and end is capped at the extent minus the absolute
    * indent. Unless the float type is 25604, both values are then replaced.
    */
   public final IntRange2 computeBoxBounds() throws Exception {
      Region4 block = this.getBlockNode();
      boolean otherSection = false;
      int start = block.computeRightBound(false);
      int end = block.computeLeftBound(false);
      GridSection section = (GridSection) block.getOwnerNode();
      // The block's section and this top node are compared by reference, so two distinct objects
      // for the same section count as different sections.
      StoryNode topNode = (StoryNode) this.node.getOwnerNode().findAncestorWithFlag(2);
      if (section != topNode) {
         otherSection = true;
      }

      if (otherSection) {
         int spanWidth = ((GridSection) topNode).computeSpan1Width(block.isReversed());
         if (start < spanWidth) {
            start = spanWidth;
         }

         // Worked example: measureOffset 500 and indent -20 give 500 - 20 = 480 here. The
         // replacement step below subtracts the signed indent instead, giving 500 - (-20) = 520.
         int cappedEnd = block.measureOffset() - Math.abs(((CellStyle2) ((GridSection) topNode).getShading()).getIndent());
         if (cappedEnd < end) {
            end = cappedEnd;
         }
      }

      if (this.getFloatType() != 25604) {
         if (otherSection) {
            start = ((CellStyle2) ((GridSection) topNode).getShading()).getFirstIndent();
         } else {
            start = section.computeSpan1Width(block.isReversed());
         }

         int sectionIndent = otherSection ? ((CellStyle2) ((GridSection) topNode).getShading()).getIndent() : ((CellStyle2) section.getShading()).getIndent();
         end = block.measureOffset() - sectionIndent;
      }

      return new IntRange2(start, end);
   }

   /**
    * Returns (start, end) along the box's offset axis. A block-level box gets a single point, with
    * start equal to end. Otherwise the range comes from the alignment, with computeBoxBounds
    * supplying the section limits.
    */
   public final IntRange2 computeOffsetPair() throws Exception {
      int start = 0;
      int end;
      if (this.isBlockLevel()) {
         FlowBlock flow = (FlowBlock) this.node.findPartOfType(16);
         int alignment = this.styleProps.getAlignment();
         // Alignments 0, 1 and 4 to 7 start at the flow's left padding. Alignment 3 needs this box
         // to be a WrapLayoutBox, otherwise the cast fails.
         if (alignment != 0 && alignment != 1) {
            if (alignment == 3) {
               start = ((WrapLayoutBox) this).getLeftShift();
            } else if (alignment != 4 && alignment != 5 && alignment != 6 && alignment != 7) {
               start = this.computeIntrinsic();
            } else {
               start = flow.getPaddingLeft();
            }
         } else {
            start = flow.getPaddingLeft();
         }

         end = start;
      } else {
         int alignment = this.styleProps.getAlignment();
         Region4 block = (Region4) this.node.findPartOfType(1);
         // When the block is not reversed, alignments 6 and 7 are treated as 5.
         if (!block.isReversed() && (alignment == 6 || alignment == 7)) {
            alignment = 5;
         }

         IntRange2 bounds = this.computeBoxBounds();
         int boundsStart = bounds.getStartIndex();
         int boundsEnd = bounds.getEnd();
         if (alignment == 0) {
            end = boundsEnd;
            start = boundsStart;
         } else if (alignment == 1) {
            // For modes other than 4 and 5, start stays 0 and end is the block's full offset.
            // Modes 4 and 5 take half the margins from each side, so a text-align value of 100
            // gives a start of 50.
            if (this.styleProps.getMode() != 4 && this.styleProps.getMode() != 5) {
               end = block.measureOffset();
            } else {
               start = ((CellStyle2) ((GridSection) block.getOwnerNode()).getShading()).getTextAlign() / 2;
               end = block.measureOffset() - ((CellStyle2) ((GridSection) this.node.findSection().getOwnerNode()).getShading()).getHorizontalAlign() / 2;
            }
         } else if (alignment != 3) {
            if (alignment != 4) {
               if (alignment == 5) {
                  end = block.measureOffset();
                  start = boundsEnd;
               } else if (alignment != 6 && alignment != 7) {
                  LayoutBox5 container;
                  // Float type 25604 climbs out of containers whose parent is of type 16, then
                  // uses the high half of the packed translation as start. When the container is
                  // not measured, the end becomes start plus Integer.MIN_VALUE.
                  if (this.getFloatType() == 25604 && (container = (LayoutBox5) this.node.findPartOfType(8)) != null) {
                     while (container.getParentContainer().getPartType() == 16) {
                        container = (LayoutBox5) container.getParentContainer().findPartOfType(8);
                     }

                     start = (int) (Parent.computeTranslation(container, 1, false, false) >> 32);
                     end = (container.isMeasured() ? container.measureSize() : Integer.MIN_VALUE) + start;
                  } else {
                     start = this.computeIntrinsic();
                     end = start;
                  }
               } else {
                  end = boundsStart;
               }
            } else {
               end = boundsStart;
            }
         } else {
            // The source must be a LayoutNode5 whose parent container is a LayoutBox, or the casts
            // fail.
            LayoutBox parentBox = (LayoutBox) ((LayoutNode5) this.source).getParentContainer();
            start = FloaterHelper.commonDepth(parentBox) + (int) (Parent.computeTranslation(parentBox.getParentContainer(), 1, false, false) >> 32);
            end = start;
         }
      }

      return new IntRange2(start, end);
   }

   /**
    * Many methods here cast the type-1 part to Region4, so the node must lie inside one.
    */
   public final Region4 getBlockNode() {
      return (Region4) this.node.findPartOfType(1);
   }

   /**
    * Non-block boxes whose font-size value is 1; getDisplayKind and computeAlignedEnd use this to
    * choose a side.
    */
   public boolean isAbsoluteLeft() {
      return !this.isBlockLevel() && this.styleProps.getFontSize() == 1;
   }

   /**
    * Same as computeOffsetValue with a margin of 0.
    */
   public final int getOffsetFor(int size) throws Exception {
      return this.computeOffsetValue(size, 0);
   }

   /**
    * Maps the border-width value to a side. For absolute-left boxes, 1 becomes 3 and 3 becomes 1.
    * Value 4 becomes 3 when the block is not reversed and 1 when it is; value 5 does the opposite.
    * Any other value is returned unchanged.
    */
   public final int getDisplayKind() {
      int displayKind = this.styleProps.getBorderWidth();
      if (displayKind != 1) {
         if (displayKind != 3) {
            if (displayKind != 4) {
               if (displayKind != 5) {
                  return displayKind;
               }

               if (this.getBlockNode().isReversed()) {
                  return 3;
               }
            } else if (!this.getBlockNode().isReversed()) {
               return 3;
            }
         } else if (!this.isAbsoluteLeft()) {
            return displayKind;
         }

         return 1;
      } else {
         return !this.isAbsoluteLeft() ? displayKind : 3;
      }
   }

   /**
    * Same as computeAlignedEnd with a margin of 0.
    */
   public final int getAlignedEndFor(int size) throws Exception {
      return this.computeAlignedEnd(size, 0);
   }

   public abstract Region3 measureSelf() throws Exception;

   /**
    * Block-level boxes span the flow's left padding to its inner width. Other boxes span their
    * anchor's type-2 part, or the section when there is no anchor, from the low half of its packed
    * translation to that plus its measured offset.
    */
   public IntRange2 getFallbackSize() throws Exception {
      if (this.isBlockLevel()) {
         FlowBlock flow = (FlowBlock) this.getOwner();
         return new IntRange2(flow.getPaddingLeft(), flow.getInnerWidth());
      } else {
         Parent part;
         if (this.getAnchor() != null) {
            part = this.node.findPartOfType(2);
         } else {
            part = this.node.findSection();
         }

         int start = (int) Parent.computeTranslation(part, 1, false, false);
         return new IntRange2(start, part.measureOffset() + start);
      }
   }

   /**
    * Must run whenever the cached rectangle is replaced, so that isFloatAnchored matches the
    * current node.
    */
   public final void updateAnchor() {
      this.anchor = (DocumentPart) this.node.findPartOfType(2);
   }

   /**
    * Only ever sets the flag; nothing in this class clears it, not even reset.
    */
   public final void markFlaggedIfFree() {
      if (!this.isFloatAnchored() && !this.isBlockLevel() && ((CellStyle2) ((GridSection) this.node.findSection().getOwnerNode()).getShading()).isUnset(true)) {
         this.flagged = true;
      }

   }

   public final void setIndent(int var1) {
      // The result is discarded, but the call still forces the kind to be computed and throws for
      // an invalid kind.
      this.isBlockLevel();
      this.indent = var1;
   }

   public int getHeightValue() throws Exception {
      return this.getBlockNode().measureSize();
   }

   /**
    * Measures the given rectangle, lets LayoutSearch.refine move the result, and shifts the
    * original rectangle by the same delta. For example, a measured x of 10 refined to 25
    * translates the rectangle by dx = 15. The subclass hook is told whether anything moved.
    */
   public final Region3 applyOffset(Region3 rect) throws Exception {
      Region3 measured = this.measureWith(rect);
      Region3 refined = LayoutSearch.refine(this, measured);
      int dx = refined.getX() - measured.getX();
      int dy = refined.getY() - measured.getY();
      boolean moved = dx != 0 || dy != 0;
      if (moved) {
         rect = rect.translate(dx, dy);
      }

      this.applyAdjusted(rect, moved);
      return rect;
   }

   /**
    * Hook for subclasses; the default does nothing.
    */
   public void applyAdjusted(Region3 rect, boolean moved) throws Exception {
   }

   /**
    * The order matters: the rectangle is stored, then the anchor is refreshed, then the result is
    * measured, so cachedResult always matches the new rectangle.
    */
   public final void setCachedRect(Region3 var1) throws Exception {
      this.cachedRect = var1;
      this.updateAnchor();
      this.cachedResult = this.measureWith(this.cachedRect);
   }

   /**
    * Overridable lower clamp; the offset methods use it to keep results at or above -margin.
    */
   public int clampMin(int var1, int var2) {
      return Math.max(var1, var2);
   }

   /**
    * Cleared by reset; NodeCursor reads it together with reflowed.
    */
   public boolean hasPending;

   /**
    * Hook for subclasses; the default does nothing.
    */
   public void afterLayout() throws Exception {
   }

   /**
    * Pulls start back so that start + size fits within bound. For example, start 90, size 20 and
    * bound 100 give 80. When size exceeds bound the result is negative.
    */
   public static int clampToBound(int start, int size, int bound) {
      return start + size > bound ? bound - size : start;
   }

   /**
    * Keeps value between the lower bound min and the upper bound max; the upper bound wins when
    * the two cross.
    */
   public static int constrain(int value, int min, int max) {
      // Example: constrain(5, 10, 8) returns 8, because max(5, 10) = 10 is then capped to 8.
      return Math.min(Math.max(value, min), max);
   }

   public final void setHasPending(boolean var1) {
      this.hasPending = var1;
   }

   public final boolean hasPending() {
      return this.hasPending;
   }

   /**
    * Set by NodeCursor the first time a float with pending work is sent back for another pass, so
    * that a float is reflowed at most once.
    */
   public boolean reflowed;

   public final boolean isReflowed() {
      return this.reflowed;
   }

   public final void markReflowed() {
      this.reflowed = true;
   }

   /**
    * Set by markFlagged and markFlaggedIfFree and left untouched by reset.
    */
   public boolean flagged;


   /**
    * Compared with 25604 and 21537 to choose special branches in resolve, the bounds and the
    * offset code.
    */
   public abstract int getFloatType();

   public abstract boolean isReplaced();

   public boolean hasSpecialFlow() {
      return false;
   }

   public abstract int computeIntrinsic() throws Exception;

   public int adjustOffset(int var1, int var2) throws Exception {
      return var1;
   }

   public abstract void layoutChildren() throws Exception;

   public int adjustStart(int var1, int var2) throws Exception {
      return var1;
   }

   public abstract Region3 measureWith(Region3 var1) throws Exception;

   
   public abstract void placeNodes() throws Exception;

   /**
    * Default packed span of the section; computeSize reads the low half as the start and the high
    * half as the end.
    */
   public long computeRange(GridSection var1, boolean var2) {
      return var1.computeSpan(0, var2);
   }

   /**
    * Unless the style's kind is 1 or a spacing mode is set, the cached result is returned
    * unchanged. Otherwise a rectangle with the given x and width, and the cached y and height, is
    * passed to transform.
    */
   public final Region3 computeInset(int x, int width) throws Exception {
      if (this.styleProps.getKind() != 1 && this.styleProps.getSpacingMode() == 0) {
         return this.getCachedResult();
      } else {
         Rectangle rect = new Rectangle(x, this.getCachedResult().getY(), width, this.getCachedResult().getHeight());
         int spacingMode = this.styleProps.getSpacingMode();
         // When the cached x lies closer to the given x than the maximum width, spacing mode 1 with kind
         // 2 drops to 0 outside compatibility mode.
         if (this.styleProps.getSpacingMode() == 1 && this.styleProps.getKind() == 2 && !this.getOwner().getStory().getOwner().isLayoutCompat() && this.getCachedResult().getX() - x < this.getMaxWidth()) {
            spacingMode = 0;
         }

         return this.getCachedResult().transform(this.styleProps.getKind(), spacingMode, rect);
      }
   }

   /**
    * Checks whether any part after lastNode is a hidden sibling of the first node.
    */
   public boolean isLayoutComplete() {
      return LayoutNode6.hasHiddenSibling(this.node, this.lastNode.getNextPart());
   }

   /**
    * May trigger two measurements: measureSelf through getCachedRect, then measureWith.
    */
   public final Region3 getCachedResult() throws Exception {
      if (this.cachedResult == null) {
         this.cachedResult = this.measureWith(this.getCachedRect());
      }

      return this.cachedResult;
   }

   /**
    * Applies action 1 to each part from node onward, stopping after lastNode. When lastNode is
    * never reached, it runs to the end of the chain.
    */
   public final void clearNodesUntilLast() throws Exception {
      Parent var1 = this.node;

      while(var1 != null) {
         var1.applyAction(1);
         if (var1 == this.lastNode) {
            return;
         }

         var1 = var1.getNextPart();
      }
   }

   /**
    * Clears only the anchor; the caches stay in place.
    */
   public final void clearFromNode() {
      this.anchor = null;
   }

   /**
    * Block-level boxes always report 0. Other boxes may report Integer.MIN_VALUE when no indent
    * has been set.
    */
   public final int getIndent() {
      return this.isBlockLevel() ? 0 : this.indent;
   }

   /**
    * Replaces both caches with a fresh measurement and refreshes the anchor.
    */
   public final void recompute() throws Exception {
      Region3 var1 = this.measureSelf();
      this.setCachedRect(var1);
   }

   /**
    * Leaves owner, kind, indent, flagged and reflowed as they are.
    */
   public void reset() {
      this.cachedRect = null;
      this.cachedResult = null;
      this.hasPending = false;
      this.anchor = null;
   }

   public final LayoutNode9 getOwner() {
      if (this.owner == null) {
         this.owner = this.isBlockLevel() ? this.node.findFrame() : this.node.findSection();
      }

      return this.owner;
   }

   // Adds the owner translation and the inset to the packed position of the cached rectangle.
   public final long computeOffset() throws Exception {
      long var1 = 0L;
      if (this.isBlockLevel()) {
         var1 = Parent.computeTranslation(this.getOwner(), 1, true, false);
      }

      // The low halves of the three packed values are summed into the first argument and the high
      // halves into the second; getInsetOffset contributes only to the second.
      return LongBits.pack((int)this.getCachedRect().getArea() + (int)var1 + (int)this.getInsetOffset(), (int)(this.getCachedRect().getArea() >> 32) + (int)(var1 >> 32) + (int)(this.getInsetOffset() >> 32));
   }

   /**
    * Measures afresh without touching cachedRect or cachedResult.
    */
   public final Region3 measureCurrent() throws Exception {
      return this.measureWith(this.measureSelf());
   }

   public final boolean hasCachedRect() {
      return this.cachedRect != null;
   }

   public Region3 measure() throws Exception {
      return this.getCachedResult();
   }

   /**
    * Block-level boxes use the flow's top padding, and other boxes the indent, with an unset
    * indent read as 0.
    */
   public final long getInsetOffset() {
      int var1;
      if (this.isBlockLevel()) {
         var1 = ((FlowBlock) this.getOwner()).getPaddingTop();
      } else {
         var1 = this.indent;
         if (var1 == Integer.MIN_VALUE) {
            var1 = 0;
         }
      }

      return LongBits.pack(0, var1);
   }

   /**
    * The anchor is refreshed only when the rectangle is actually measured here.
    */
   public final Region3 getCachedRect() throws Exception {
      if (this.cachedRect == null) {
         this.cachedRect = this.measureSelf();
         this.updateAnchor();
      }

      return this.cachedRect;
   }

   /**
    * True only for a LayoutNode4 or LayoutNode5 source that has no owner node. Any other source type
    * gives false.
    */
   public final boolean isEmptySource() {
      Object var1 = this.source;
      if (!(var1 instanceof LayoutNode4) || ((LayoutNode4) var1).getParentNode() != null) {
         Object var2 = this.source;
         if (!(var2 instanceof LayoutNode5) || ((LayoutNode5) var2).getOwnerNode() != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Reads the style's top margin.
    */
   public int getSpacing() {
      return this.styleProps.getTopMargin();
   }

   /**
    * The text flow the float's content follows: the settings of the table cell its node lies in
    * (whose direction code is vertical for codes other than 0 and 4), or the default horizontal
    * flow outside a cell.
    */
   public final TextBoxSettings getTextFlow() {
      FlowBlock var1 = (FlowBlock) this.node.findPartOfType(16);
      return var1 != null ? (TextBoxSettings) ((FormulaNode) var1.getOwnerNode()).getShading() : new TextBoxSettings(null);
   }

   public final boolean isFloatAnchored() {
      return this.getAnchor() != null;
   }

   public final void markFlagged() {
      this.flagged = true;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   /**
    * The kind selects the list: 1 is the region's bounds, 2 the flow's side list, 3 the region's
    * extent and 4 the flow's middle list. The casts agree with getOwner, which gives a FlowBlock
    * for block-level kinds 2 and 4 and a Region4 section for kinds 1 and 3.
    */
   public final ElementList4 getStateHolder() {
      switch(this.getKind()) {
      case 1:
         return ((Region4) this.getOwner()).ensureBounds(true);
      case 2:
         return ((FlowBlock) this.getOwner()).ensureSideList();
      case 3:
         return ((Region4) this.getOwner()).ensureExtent(true);
      case 4:
         return ((FlowBlock) this.getOwner()).ensureMiddleList();
      default:
         throw new IllegalStateException("Unexpected floater impact value.");
      }
   }

   public final void setLastNode(Parent var1) {
      this.lastNode = var1;
   }

   /**
    * size is the box size and margin is subtracted from the result. Block-level boxes with
    * an active mode always take mode 1, the start.
    */
   public final int computeOffsetValue(int size, int margin) throws Exception {
      IntRange2 bounds = this.computeOffsetPair();
      int start = bounds.getStartIndex();
      int end = bounds.getEnd();
      int mode = this.styleProps.getMode();
      if (this.isBlockLevel() && this.styleProps.isModeActive()) {
         mode = 1;
      }

      int offset = -margin;
      // Modes 1 and 4 return start - margin, and modes 3 and 5 return end - size - margin. Mode 2
      // centres first: start 0, end 100 and size 20 give (0 + 100 - 20) / 2 = 40, then minus the
      // margin.
      if (mode != 1) {
         if (mode != 2) {
            if (mode == 3) {
               return end - size + offset;
            }

            if (mode != 4) {
               if (mode != 5) {
                  // Any other mode starts after the space before. The result is never below -margin.
                  int result = start + this.styleProps.getSpaceBefore();
                  if (this.styleProps.getBorderWidth() != 0 && !this.getOwner().getStory().getOwner().isLayoutCompat()) {
                     // Math.max(0, offset) adds something only when the margin is negative; a
                     // margin of -5 adds 5.
                     result += Math.max(0, offset);
                  }

                  if (this.isBlockLevel()) {
                     // Only a cell with position type 0 passes the result through the adjustOffset
                     // hook.
                     if (((FormulaNode) ((FlowBlock) this.getOwner()).getOwnerNode()).getPositionType() == 0) {
                        result = this.adjustOffset(result, size);
                     }
                  } else if (this.isReplaced()) {
                     // Replaced non-block boxes are pulled back so that the result plus margin and
                     // size fits within the block's height.
                     result = clampToBound(result, margin + size, this.getHeightValue());
                  }

                  if (this.isBlockLevel() && this.isBlockKind()) {
                     result = Math.max(result, ((FlowBlock) this.getOwner()).getPaddingLeft() + offset);
                  }

                  result = this.clampMin(result, offset);
                  return result;
               }

               return end - size + offset;
            }
         } else {
            start = (start + end - size) / 2;
         }
      }

      return start + offset;
   }

   /**
    * For float type 25604 the search starts at the parent container. Without a type-16 ancestor,
    * or for kind 4, that start node is returned.
    */
   public final Parent findFloatNode() {
      Parent current = this.node;
      if (this.getFloatType() == 25604) {
         current = current.getParentContainer();
      }

      if (this.getKind() != 4 && this.node.findPartOfType(16) != null) {
         Parent lastContainer = null;

         // Climbs upward, remembering the latest type-8 or type-32 container and passing over
         // types 16 and 64. At the first other type it returns the remembered container, which is
         // null when none was met.
         while(true) {
            int partType = current.getPartType();
            if (partType != 8 && partType != 32) {
               if (partType == 16) {
                  current = current.getParentContainer();
               } else {
                  if (partType != 64) {
                     return (LayoutNode7) lastContainer;
                  }

                  current = current.getParentContainer();
               }
            } else {
               lastContainer = current;
               current = current.getParentContainer();
            }
         }
      } else {
         return current;
      }
   }

   public final TextStyle3 getStyleProps() {
      return this.styleProps;
   }

   /**
    * Places a box of the given size inside computeSize's range by display kind: -2 gives start -
    * size; -1 gives start; 1 gives start + offset; 2 gives the centre + offset; 3 gives end - size
    * + offset; any other kind gives start plus the style indent. For example, start 0, end 200,
    * size 50, offset -10 and kind 2 give (0 + 200 - 50) / 2 - 10 = 65.
    */
   public final int computeSide(int size, int offset) throws Exception {
      IntRange2 range = this.computeSize();
      int start = range.getStart();
      int end = range.getEndPosition();
      int displayKind = this.getDisplayKind();
      if (displayKind != -2) {
         if (displayKind != -1) {
            if (displayKind != 1) {
               if (displayKind != 2) {
                  if (displayKind != 3) {
                     return start + this.styleProps.getIndent();
                  }

                  return end - size + offset;
               }

               start = (start + end - size) / 2;
            }

            start += offset;
         } else {
            this.isBlockLevel();
         }
      } else {
         this.isBlockLevel();
         start -= size;
      }

      return start;
   }

   /**
    * Walks backward from the anchor through previousPart and returns true only when the node's
    * current type-2 part comes before the anchor.
    */
   public final boolean isAnchoredAbove() {
      if (this.isBlockLevel()) {
         return false;
      } else if (this.anchor == null) {
         return false;
      } else {
         DocumentPart part = (DocumentPart) this.node.findPartOfType(2);
         Parent current = this.anchor;
         if (part != null) {
            while(current != null) {
               current = (DocumentPart) current.previousPart;
               if (current == part) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Returns the reference range for the second axis, chosen by the font-size value read as a
    * relative-to code; unmatched codes fall back to getFallbackSize.
    */
   public final IntRange2 computeSize() throws Exception {
      int relativeTo = this.styleProps.getFontSize();
      Region4 block = this.getBlockNode();
      boolean reversed = block.isReversed();
      // When the block is not reversed, codes 6 and 7 swap.
      if (relativeTo == 7 && !reversed) {
         relativeTo = 6;
      } else if (relativeTo == 6 && !reversed) {
         relativeTo = 7;
      }

      int start = 0;
      int end;
      if (this.isBlockLevel()) {
         FlowBlock flow = (FlowBlock) this.getOwner();
         if (relativeTo == 0) {
            start = flow.getPaddingLeft();
            end = flow.getInnerWidth();
         } else if (relativeTo == 1) {
            end = flow.measureOffset();
         } else if (relativeTo == 3) {
            start = ((WrapLayoutBox) this).getTopShift();
            end = start;
         } else if (relativeTo == 4 || relativeTo == 7) {
            end = flow.getPaddingLeft();
         } else if (relativeTo == 5 || relativeTo == 6) {
            start = flow.getInnerWidth();
            end = flow.measureOffset();
         } else {
            return this.getFallbackSize();
         }
      } else {
         // For non-block boxes, code 1 turns into 4 or 5 when the border-width value is 1 or 3.
         if (relativeTo == 1) {
            int edge = this.styleProps.getBorderWidth();
            if (edge == 1) {
               relativeTo = 4;
            } else if (edge == 3) {
               relativeTo = 5;
            }
         }

         GridSection section;
         // An unanchored box uses the block's own section, as does float type 25604 in
         // layout-compat mode. Otherwise the top section above the node's owner is used.
         if (!this.isFloatAnchored() || (this.getFloatType() == 25604 && block.getContext().isLayoutCompat())) {
            section = (GridSection) block.getOwnerNode();
         } else {
            section = (GridSection) this.node.getOwnerNode().findAncestorWithFlag(2);
         }

         // Packed range: low half is the start, high half the end.
         long span = this.computeRange(section, reversed);
         if (relativeTo == 0) {
            start = (int) span;
            end = (int) (span >> 32);
         } else if (relativeTo == 1) {
            end = ((CellStyle2) section.getShading()).getLineHeight();
         } else if (relativeTo == 3) {
            start = (int) Parent.computeTranslation((LayoutNode5) this.source, 1, false, false);
            end = start;
         } else if (relativeTo == 4 || relativeTo == 7) {
            end = (int) span;
         } else if (relativeTo == 5 || relativeTo == 6) {
            start = (int) (span >> 32);
            end = ((CellStyle2) section.getShading()).getLineHeight();
         } else {
            return this.getFallbackSize();
         }
      }

      return new IntRange2(start, end);
   }

   /**
    * margin is a margin that is negated before use, and most branches clamp to it.
    */
   public final int computeAlignedEnd(int size, int margin) throws Exception {
      int offset = -margin;
      int start = this.computeSide(size, offset);
      // Block-level boxes go through the adjustStart hook, and block-kind ones are also kept at or
      // above -margin by adjustMax.
      if (this.isBlockLevel()) {
         start = this.adjustStart(start, size);
         if (this.isBlockKind()) {
            start = this.adjustMax(start, offset);
         }
      } else {
         int paddedSize = margin + size;
         boolean relativeToPage = this.styleProps.getFontSize() == 1;
         int displayKind = this.getDisplayKind();
         boolean clamp;
         // Display kind 3 clamps to -margin only with special flow, or when relative to the page
         // with border width 1. Kind 2 returns early unless the font-size value is 2. Kinds 1 and
         // any other value also pull back against the block's extent when special flow applies.
         if (displayKind != 1) {
            if (displayKind != 2) {
               if (displayKind == 3) {
                  if (relativeToPage && this.styleProps.getBorderWidth() == 1) {
                     clamp = true;
                  } else {
                     clamp = false;
                  }

                  if (!this.hasSpecialFlow() && !clamp) {
                     return start;
                  }

                  return Math.max(start, offset);
               }

               if (this.hasSpecialFlow()) {
                  start = clampToBound(start, paddedSize, this.getBlockNode().measureOffset());
               }
            } else if (this.styleProps.getFontSize() != 2) {
               return start;
            }

            start = this.clampMin(start, offset);
         } else {
            if (relativeToPage && this.styleProps.getBorderWidth() == 3) {
               clamp = true;
            } else {
               clamp = false;
            }

            if (this.hasSpecialFlow() || clamp) {
               start = clampToBound(start, paddedSize, this.getBlockNode().measureOffset());
            }

            start = this.clampMin(start, offset);
         }
      }

      return start;
   }

   public final DocumentPart getAnchor() {
      return this.anchor;
   }

   /**
    * The isBlockKind result is discarded; the method returns the larger of its two arguments.
    */
   public int adjustMax(int var1, int var2) {
      if (this.isBlockLevel()) {
         this.isBlockKind();
      }

      return Math.max(var1, var2);
   }
}
