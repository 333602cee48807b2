/*
 * Keeps a stack of nested layout boxes and works out the collapsed left, right, top and bottom
 * margins at the innermost position. pushBox builds a CellBorders from the node's tag, display
 * code and style and pushes it. popBox removes it and updates the float marker stack, and both
 * calls set dirty. The margin getters call resolveLayout, which recomputes all four margins with
 * collapseMargins only while dirty, so reads between pushes reuse the cached values. The
 * constructor pushes a root box and a float marker that it owns, and these must stay at the bottom
 * because popBox and resolveLayout always peek both stacks.
 */
package app.layout;

import app.core.MathUtil;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;

public final class BoxLayoutContext {
   /**
    * Open boxes, with the root at the bottom. collapseMargins counts stack positions in the order
    * this stack's iterator yields them.
    */
   public ReverseStack<CellBorders> boxes = new ReverseStack<>();
   /**
    * Float markers. Each marker is owned by the box it was pushed with, which lets popBox tell
    * whether the box being removed opened a float.
    */
   public ReverseStack<RangeMarker> floats = new ReverseStack<>();
   /**
    * Set by pushBox and popBox, and cleared by resolveLayout once the four cached margins have
    * been recomputed.
    */
   public boolean dirty;
   public Length leftMargin;
   public Length rightMargin;
   public Length topMargin;
   public Length bottomMargin;
   /**
    * Value 2 closes the top edge of table cells and changes whether paragraph-like elements get a
    * custom bottom margin in pushBox.
    */
   public int quirksMode = 0;
   public boolean usePercentMargins;
   public boolean fixedFontSize;

   /**
    * All four margins start at zero. The root box and a root float marker with its flag set are
    * pushed here, so both stacks are never empty.
    */
   public BoxLayoutContext(int quirksMode, boolean usePercentMargins, boolean fixedFontSize) {
      this.leftMargin = Length.ZERO;
      this.rightMargin = Length.ZERO;
      this.topMargin = Length.ZERO;
      this.bottomMargin = Length.ZERO;
      this.quirksMode = quirksMode;
      this.usePercentMargins = usePercentMargins;
      this.fixedFontSize = fixedFontSize;
      CellBorders rootBox = new CellBorders();
      this.boxes.push(rootBox);
      this.floats.push(new RangeMarker(rootBox, true));
   }

   /**
    * Returns 0 when the property is absent, so callers can add the result directly.
    */
   public static double getStyleLength(String name, PropertyList style) {
      StyledRunKey property = style.findProperty(name);
      return property != null ? LengthPropertyBase.resolveNumber(property.getStyle()) : 0.0D;
   }

   public static double getPaddingValue(PropertyList style, String name) {
      Text2.isNullOrEmpty(name);
      StyledRunKey property = style.findProperty(name);
      return property != null ? PaddingPropertyBase.resolveNumber(property.getStyle()) : 0.0D;
   }

   public static double getPaddingPlusBorder(String paddingName, String borderName, PropertyList style) {
      return getPaddingValue(style, paddingName) + getBorderWidth(style, borderName);
   }

   public static boolean hasStyle(String name, PropertyList style) {
      return style.findProperty(name) != null;
   }

   /**
    * A border counts only when its "-style" property is present and is not the single keyword
    * none. The width then comes from the "-width" property, and 0 is used otherwise. For example,
    * "border-left" reads "border-left-style" and "border-left-width".
    */
   public static double getBorderWidth(PropertyList style, String borderName) {
      Text2.isNullOrEmpty(borderName);
      StyledRunKey borderStyle = style.findProperty(borderName + "-style");
      if (borderStyle != null && !borderStyle.getStyle().isSingle(DecorationKind.none)) {
         StyledRunKey borderWidth = style.findProperty(borderName + "-width");
         if (borderWidth != null) {
            return StyleUtils2.borderWidth(borderWidth.getStyle());
         }
      }

      return 0.0D;
   }

   /**
    * Adds margin, padding and border for one side, and each part is 0 when absent. For example,
    * margin 8, padding 4 and a 1-wide solid border give 13.
    */
   public static double getMarginPaddingBorder(String marginName, String paddingName, String borderName, PropertyList style) {
      Text2.isNullOrEmpty(marginName);
      StyledRunKey margin = style.findProperty(marginName);
      double marginValue = margin != null ? LengthPropertyBase.resolveNumber(margin.getStyle()) : 0.0D;
      return marginValue + getPaddingValue(style, paddingName) + getBorderWidth(style, borderName);
   }

   /**
    * A property counts as explicit only when it is present and style.isImportant reports false for
    * it.
    */
   public static boolean isExplicit(String name, PropertyList style) {
      StringUtils.hasText(name);
      return style.findProperty(name) != null && !style.isImportant(name);
   }

   public static boolean isAnyExplicit(String firstName, String secondName, PropertyList style) {
      return isExplicit(firstName, style) || isExplicit(secondName, style);
   }

   // Collapses the margins of the stacked boxes on one side, starting at the given stack position.
   public final Length collapseMargins(int startIndex, int side, boolean allowNegative) {
      // Side codes follow resolveLayout: 0 is left, 1 is right, 2 is top and 3 is bottom. Only the
      // top side starts with a pending discard. The walk skips positions before startIndex. Within
      // a run it keeps the largest positive and the most negative edge value. An entry whose index
      // is not 1 adds max + min to total and starts a new run. For example, values 10 and 20 with
      // index 1, then -5 with index 0, give total 20 + (-5) = 15.
      boolean discardPending = side == 2;
      int index = -1;
      boolean collapsible = true;
      double maxPositive = 0.0D;
      double minNegative = 0.0D;
      double total = 0.0D;
      boolean custom = false;

      for (CellBorders box : this.boxes) {
         ++index;
         if (index < startIndex) {
            continue;
         }

         IndexedNode entry = box.getStyle(side);
         // A custom entry makes the returned Length custom, and it also stops the still-open run
         // from being discarded at the end.
         if (entry.getNode().isCustom()) {
            collapsible = false;
            custom = true;
         }

         if (entry.getNode().getValue() > 0.0D && entry.getNode().getValue() > maxPositive) {
            maxPositive = entry.getNode().getValue();
         } else if (entry.getNode().getValue() < 0.0D && entry.getNode().getValue() < minNegative) {
            minNegative = entry.getNode().getValue();
         }

         // An entry with index 2 ends the walk after its own value has joined the open run. Its
         // finished flag then decides whether that run is dropped.
         if (entry.getIndex() == 2) {
            discardPending = entry.isFinished();
            break;
         }

         if (entry.getIndex() != 1) {
            total += maxPositive + minNegative;
            collapsible = true;
            maxPositive = 0.0D;
            minNegative = 0.0D;
         }
      }

      // A discarded run contributes nothing, so only the totals of closed runs remain.
      if (discardPending && collapsible) {
         maxPositive = 0.0D;
         minNegative = 0.0D;
      }

      double result = total + maxPositive + minNegative;
      // resolveLayout passes false for top and bottom, so those margins are clamped at 0, while
      // left and right may go negative.
      if (!allowNegative && result < 0.0D) {
         result = 0.0D;
      }

      return new Length(result, custom);
   }

   /**
    * An explicit property wins. Otherwise the margin is a scale times the font size, with the size
    * fixed at 12 when fixedFontSize is set. The scale is 0 unless percent margins are enabled and
    * the node's enabled flag is set. For example, a scale of 0.5 with a fixed font gives 6.
    */
   public final double resolveMargin(String name, SourceNode node, PropertyList style) {
      StyledRunKey property = style.findProperty(name);
      if (property != null) {
         return LengthPropertyBase.resolveNumber(property.getStyle());
      } else {
         double scale = this.usePercentMargins && node.isEnabledFlag() ? BlockDisplayHelper.blockMarginScale(node) : 0.0D;
         double fontSize = this.fixedFontSize ? 12.0D : StyleUtils2.fontSize(style);
         return scale * fontSize;
      }
   }

   public final void pushBox(SourceNode node, PropertyList style, int display) {
      // Before the new box is built, the current top box is adjusted. A collapsed box gets colSpan
      // 2, and a body element sets it to 1 after that.
      CellBorders current = this.peekBox();
      if (current.isCollapsed()) {
         current.setColSpan(2);
      }

      if ("body".equals(node.getName())) {
         current.setColSpan(1);
      }

      if (node.isHiddenFlag() && !current.isLeftVisible()) {
         current.setRowSpan(current.isRightVisible() ? 1 : 0);
      }

      String tagName = node.getName();
      CellBorders box;
      // td and th fall to the else branch at the end. Every other tag is split by display code 13,
      // then table, caption, block-level display codes, and everything else.
      if (!"td".equals(tagName) && !"th".equals(tagName)) {
         // Display 13 uses padding plus border as its horizontal edges and zero top and bottom
         // edges with index 2. The bottom edge is finished, so a bottom walk that reaches it
         // discards its open run.
         if (display == 13) {
            Length left = new Length(getPaddingPlusBorder("padding-left", "border-left", style), isExplicit("padding-left", style));
            Length right = new Length(getPaddingPlusBorder("padding-right", "border-right", style), isExplicit("padding-right", style));
            IndexedNode leftNode = new IndexedNode(left, 0, false);
            IndexedNode rightNode = new IndexedNode(right, 0, false);
            IndexedNode topNode = new IndexedNode(Length.ZERO, 2, false);
            IndexedNode bottomNode = new IndexedNode(Length.ZERO, 2, true);
            box = new CellBorders(leftNode, rightNode, topNode, bottomNode, node.isLocked(), node.isSelected(), true, true, true);
         } else if ("table".equals(tagName)) {
            // Table left and right margins are always custom. Top and bottom are custom only when
            // they are nonzero, and they carry the parent's colSpan and rowSpan as their entry
            // index.
            Length left = new Length(getStyleLength("margin-left", style), true);
            IndexedNode leftNode = new IndexedNode(left, 0, false);
            Length right = new Length(getStyleLength("margin-right", style), true);
            IndexedNode rightNode = new IndexedNode(right, 0, false);
            double marginTop = getStyleLength("margin-top", style);
            Length top = new Length(marginTop, !MathUtil.isZero(marginTop));
            IndexedNode topNode = new IndexedNode(top, current.getColSpan(), true);
            double marginBottom = getStyleLength("margin-bottom", style);
            Length bottom = new Length(marginBottom, !MathUtil.isZero(marginBottom));
            IndexedNode bottomNode = new IndexedNode(bottom, current.getRowSpan(), true);
            box = new CellBorders(leftNode, rightNode, topNode, bottomNode, node.isLocked(), node.isSelected(), true, current.isTopVisible(), false);
         } else if ("caption".equals(tagName)) {
            Length left = new Length(getStyleLength("margin-left", style), true);
            IndexedNode leftNode = new IndexedNode(left, 2, false);
            Length right = new Length(getStyleLength("margin-right", style), true);
            IndexedNode rightNode = new IndexedNode(right, 2, false);
            double marginTop = getStyleLength("margin-top", style);
            Length top = new Length(marginTop, !MathUtil.isZero(marginTop));
            IndexedNode topNode = new IndexedNode(top, 2, true);
            double marginBottom = getStyleLength("margin-bottom", style);
            Length bottom = new Length(marginBottom, !MathUtil.isZero(marginBottom));
            IndexedNode bottomNode = new IndexedNode(bottom, 2, true);
            box = new CellBorders(leftNode, rightNode, topNode, bottomNode, node.isLocked(), node.isSelected(), true, current.isTopVisible(), true);
         } else {
            boolean blockLevel;
            // Only these display codes count as block-level and get real margins. Any other code
            // gets zero edges.
            switch(display) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 15:
               blockLevel = true;
               break;
            default:
               blockLevel = false;
            }

            if (blockLevel) {
               Length left = new Length(getMarginPaddingBorder("margin-left", "padding-left", "border-left", style), isAnyExplicit("margin-left", "padding-left", style));
               Length right = new Length(getMarginPaddingBorder("margin-right", "padding-right", "border-right", style), isAnyExplicit("margin-right", "padding-right", style));
               Length top = new Length(this.resolveMargin("margin-top", node, style), hasStyle("margin-top", style));
               Length bottom = new Length(this.resolveMargin("margin-bottom", node, style), hasStyle("margin-bottom", style));
               // Paragraph-like elements keep a collapsible bottom margin only in quirks mode 2.
               if (current.isTopVisible() && !bottom.isCustom() && !MathUtil.isZero(bottom.getValue())
                     && (!("p".equals(node.getName()) || "pre".equals(node.getName()) || "listing".equals(node.getName())
                           || "xmp".equals(node.getName()) || "plaintext".equals(node.getName()))
                        || this.quirksMode != 2 || current.getRowSpan() == 2)) {
                  // Making the bottom custom prevents collapseMargins from discarding the run it
                  // belongs to.
                  bottom = new Length(bottom.getValue(), true);
               }

               // A border style of none or hidden counts as no border. A border sets the new box's
               // colSpan or rowSpan to 0, and children then take 0 as their edge index, which
               // closes the margin run there instead of merging through.
               StyledRunKey borderTop = style.findProperty("border-top-style");
               boolean hasTopBorder = borderTop != null && !borderTop.getStyle().isSingle(DecorationKind.none) && !borderTop.getStyle().isSingle(DecorationKind.hidden);
               StyledRunKey borderBottom = style.findProperty("border-bottom-style");
               boolean hasBottomBorder;
               if (borderBottom != null && !borderBottom.getStyle().isSingle(DecorationKind.none) && !borderBottom.getStyle().isSingle(DecorationKind.hidden)) {
                  hasBottomBorder = true;
               } else {
                  hasBottomBorder = false;
               }

               IndexedNode leftNode = new IndexedNode(left, 0, false);
               IndexedNode rightNode = new IndexedNode(right, 0, false);
               // The new box's top and bottom entries take the parent's spans as their index.
               // collapseMargins reads 1 as "merges with the next box", 2 as "stop here", and any
               // other value as "close the run".
               IndexedNode topNode = new IndexedNode(top, current.getColSpan(), false);
               IndexedNode bottomNode = new IndexedNode(bottom, current.getRowSpan(), false);
               box = new CellBorders(leftNode, rightNode, topNode, bottomNode, node.isLocked(), node.isSelected(), !hasBottomBorder, current.isTopVisible(), true);
               if (hasTopBorder) {
                  box.setColSpan(0);
               }

               if (hasBottomBorder) {
                  box.setRowSpan(0);
               }
            } else {
               // Non-block boxes add no margin, but they still pass the parent's spans down so
               // collapsing continues through them.
               IndexedNode leftNode = new IndexedNode(Length.ZERO, 0, false);
               IndexedNode rightNode = new IndexedNode(Length.ZERO, 0, false);
               IndexedNode topNode = new IndexedNode(Length.ZERO, current.getColSpan(), false);
               IndexedNode bottomNode = new IndexedNode(Length.ZERO, current.getRowSpan(), false);
               box = new CellBorders(leftNode, rightNode, topNode, bottomNode, node.isLocked(), node.isSelected(), true, current.isTopVisible(), true);
            }
         }
      } else {
         // td and th get zero edges with index 2, so a walk stops at a cell. In quirks mode 2 the
         // top edge is also finished, which discards the pending top run.
         IndexedNode openNode = new IndexedNode(Length.ZERO, 2, false);
         IndexedNode closedNode = new IndexedNode(Length.ZERO, 2, true);
         IndexedNode topNode = this.quirksMode != 2 ? openNode : closedNode;
         box = new CellBorders(openNode, openNode, topNode, closedNode, node.isLocked(), node.isSelected(), true, true, true);
      }

      boolean floated = false;
      // Only a table with display 5 and a float of left or right opens its own float marker. The
      // marker's flag is true when width is exactly 100%.
      if ("table".equals(tagName) && display == 5) {
         StyledRunKey floatValue = style.findProperty("float");
         if (floatValue != null) {
            PropertyValueList values = floatValue.getStyle();
            floated = values.isSingle(DecorationKind.left) || values.isSingle(DecorationKind.right);
         }
      }

      // The new box has not been pushed yet, so peekBox still returns the parent, and these calls
      // adjust the parent's spans.
      if (node.isEnabledFlag() && !floated) {
         this.peekBox().setColSpan(2);
      }

      if (node.isHiddenFlag()) {
         this.peekBox().setRowSpan(1);
      }

      if (floated) {
         StyledRunKey width = style.findProperty("width");
         this.floats.push(new RangeMarker(box, width != null && width.getStyle().isSingle(new PercentValue(100.0D))));
      }

      // Read-only nodes give the new box rowSpan 2.
      if (node.isReadOnly()) {
         box.setRowSpan(2);
      }

      this.boxes.push(box);
      this.dirty = true;
   }

   /**
    * If the top float marker belongs to the box being removed, that marker is dropped. The marker
    * now exposed gets level 2 when the dropped one had its 100%-width flag set, and level 1
    * otherwise. When no float was opened by this box, the level is set to 0.
    */
   public final void popBox() {
      this.boxes.size();
      if (this.peekFloat().getOwner() == this.peekBox()) {
         boolean visible = this.peekFloat().isVisible();
         this.floats.pop();
         this.floats.size();
         this.peekFloat().setLevel(visible ? 2 : 1);
      } else {
         this.peekFloat().setLevel(0);
      }

      // Copies the bottom margin that resolveLayout last recorded into the start offset.
      // resolveLayout subtracts this offset from the top margin at level 1.
      this.peekFloat().setStartOffset(this.peekFloat().getEndOffset());
      this.boxes.pop();
      this.dirty = true;
   }

   public final RangeMarker peekFloat() {
      this.floats.size();
      return this.floats.peek();
   }

   public final CellBorders peekBox() {
      this.boxes.size();
      return this.boxes.peek();
   }

   /**
    * Recomputes all four margins from the whole stack, but only when a push or pop has happened
    * since the last run.
    */
   public final void resolveLayout() {
      if (this.dirty) {
         this.leftMargin = this.collapseMargins(0, 0, true);
         this.rightMargin = this.collapseMargins(0, 1, true);
         // The top margin is zero when the top box's bottom-visible flag is set and its colSpan is
         // 2. Otherwise it is collapsed and then adjusted by the float level.
         if (!(this.peekBox().isBottomVisible() && this.peekBox().getColSpan() == 2)) {
            this.topMargin = this.collapseMargins(0, 2, false);
            if (this.peekFloat().getLevel() == 1) {
               // At level 1 the float's start offset is subtracted, with a floor of 0. For
               // example, top 20 and offset 12 give 8, while offset 30 gives 0. Level 2 zeroes the
               // value but keeps the custom flag.
               double value = Math.max(this.topMargin.getValue() - this.peekFloat().getStartOffset(), 0.0D);
               this.topMargin = new Length(value, this.topMargin.isCustom());
            } else if (this.peekFloat().getLevel() == 2) {
               this.topMargin = new Length(0.0D, this.topMargin.isCustom());
            }
         } else {
            this.topMargin = Length.ZERO;
         }

         if (!(this.peekBox().isBottomVisible() && this.peekBox().getRowSpan() == 2)) {
            this.bottomMargin = this.collapseMargins(0, 3, false);
         } else {
            this.bottomMargin = Length.ZERO;
         }

         // Records the bottom margin on the float marker, and popBox later moves it into the start
         // offset.
         this.peekFloat().setEndOffset(this.bottomMargin.getValue());
         this.dirty = false;
      }

   }

   public final MarginSet buildInsets() {
      // MarginSet takes its values in the order top, right, bottom, left. Each getter may trigger
      // resolveLayout first.
      MarginSet insets = new MarginSet(this.getTopMargin().getValue(), this.getRightMargin().getValue(), this.getBottomMargin().getValue(), this.getLeftMargin().getValue());
      insets.setHasTop(this.getTopMargin().isCustom());
      insets.setHasRight(this.getRightMargin().isCustom());
      insets.setHasBottom(this.getBottomMargin().isCustom());
      insets.setHasLeft(this.getLeftMargin().isCustom());
      return insets;
   }

   public final Length getBottomMargin() {
      this.resolveLayout();
      return this.bottomMargin;
   }

   public final Length getTopMargin() {
      this.resolveLayout();
      return this.topMargin;
   }

   public final Length getRightMargin() {
      this.resolveLayout();
      return this.rightMargin;
   }

   public final Length getLeftMargin() {
      this.resolveLayout();
      return this.leftMargin;
   }

   public final boolean hasTopClearance() {
      // True when a custom entry on side 1 appears from stack position 1 up to where the collapse
      // walk stops.
      return this.collapseMargins(1, 1, true).isCustom();
   }

   public final boolean hasBottomClearance() {
      // Same check as above, but on side 0.
      return this.collapseMargins(1, 0, true).isCustom();
   }
}
