/*
 * Lays out a vertical stack of row boxes as a table and keeps per-column extents that rows can
 * widen through updateExtent. The constructor sizes the column arrays and, for a kind-19 style,
 * takes column alignments and starting total sizes. It also derives spacing2 and the row gap
 * offset from half the first-line indent and style keys. layoutChildren prepares the rows, stacks
 * them downward separated by offset, sets bounds and, for kinds 9 and 19, the axis.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.Rect2;

public class TableLayout4 extends MathBox {
   public float offset;
   public float spacing2;
   public float[] totalSizes;
   public float[] leadingSizes;
   public float[] trailingSizes;
   public int[] alignments = null;
   public int columnCount;

   @Override
   public void prepareChildren() throws Exception {
      // Two separate passes: every row finishes prepareChildren before any row runs layoutOnce.
      // Every child must be a RowBox, or the cast throws.
      for(MathBox child : this.getChildren()) {
         ((RowBox)child).prepareChildren();
      }

      for(MathBox child : this.getChildren()) {
         ((RowBox)child).layoutOnce();
      }
   }

   public TableLayout4(ContextHolder context, MathNode node) {
      // The column count is the size of the style's border list, so the style must be a
      // TableCellProps.
      this(context, node, ((TableCellProps)node.getStyle()).getBorderProps().size());
   }

   @Override
   public void layoutChildren() throws Exception {
      this.prepareChildren();
      float boundswidth = this.bounds.getWidth();
      float boundsheight = this.bounds.getHeight();

      for(int ncol = 0; ncol < this.getChildren().size(); ++ncol) {
         MathBox rowbox = this.getChildren().get(ncol);
         this.getDrawing().addChild(rowbox.getDrawing());
         if (rowbox.getDrawing().getTransform() == null) {
            rowbox.getDrawing().setTransform(new AffineTransform());
         }

         // Each row after the first moves down by offset plus the height stacked so far, starting
         // from the current bounds height. From height 0 with offset 2 and rows 10 and 12 high,
         // the rows sit at 0 and 12 and the total is 24. The width ends as the last row's width.
         float rowboxheight = ncol > 0 ? this.offset : 0.0F;
         rowbox.getDrawing().getTransform().translateWith(0.0F, boundsheight + rowboxheight, 1);
         boundsheight += rowboxheight + rowbox.bounds.getHeight();
         boundswidth = rowbox.bounds.getWidth();
      }

      this.bounds = new Rect2(this.bounds.getX(), this.bounds.getY(), boundswidth, boundsheight);
      this.addStyleDecoration();
      if (this.getNode().getStyle().getKind() == 19 || this.getNode().getStyle().getKind() == 9) {
         // Key 15230 chooses the axis: 0 takes the first row's axis, and 1 keeps the last row's
         // distance below its axis. For example, height 30 and a last row 12 high with axis 4 give
         // 30 - 8 = 22; other values leave the axis.
         int baseAlign = (Integer)this.getNode().getStyle().getOrDefault(15230);
         switch(baseAlign) {
         case 0:
            MathBox firstRowForAlign = this.getChildren().get(0);
            this.setAxis(firstRowForAlign.getAxis());
            return;
         case 1:
            MathBox lastRowForAlign = this.getChildren().get(this.getChildren().size() - 1);
            this.setAxis(this.bounds.getHeight() - (lastRowForAlign.bounds.getHeight() - lastRowForAlign.getAxis()));
         default:
         }
      }
   }

   @Override
   public final boolean canStretch() {
      return false;
   }

   public final int getColumnCount() {
      return this.columnCount;
   }

   public final float getLeadingSize(int col) {
      return this.leadingSizes[col];
   }

   public final float getTotalSize(int col) {
      return this.totalSizes[col];
   }

   public final void updateExtent(MathBox eqa, int col) {
      // A NaN stretch splits the width evenly; otherwise stretch is the leading part, so width 10
      // with stretch 3 gives leading 3 and trailing 7. The maxima may come from different boxes,
      // so a total can exceed any single width.
      if (Float.isNaN(eqa.getStretch())) {
         this.leadingSizes[col] = Math.max(this.leadingSizes[col], eqa.bounds.getWidth() / 2.0F);
         this.trailingSizes[col] = Math.max(this.trailingSizes[col], eqa.bounds.getWidth() / 2.0F);
      } else {
         this.leadingSizes[col] = Math.max(this.leadingSizes[col], eqa.getStretch());
         this.trailingSizes[col] = Math.max(this.trailingSizes[col], eqa.bounds.getWidth() - eqa.getStretch());
      }

      this.totalSizes[col] = Math.max(this.totalSizes[col], this.leadingSizes[col] + this.trailingSizes[col]);
   }

   public final void setOffset(float offset) {
      this.offset = offset;
   }

   public final void setSpacing2(float spacing) {
      this.spacing2 = spacing;
   }

   public final int[] getAlignments() {
      return this.alignments;
   }

   public final float getOffset() {
      return this.offset;
   }

   public final float getSpacing2() {
      return this.spacing2;
   }

   public TableLayout4(ContextHolder context, MathNode node, int columnCount) {
      super(context, node);
      this.columnCount = columnCount;
      this.totalSizes = new float[this.columnCount];
      this.leadingSizes = new float[this.columnCount];
      this.trailingSizes = new float[this.columnCount];
      this.alignments = new int[this.columnCount];
      int kind = node.getStyle().getKind();
      if (kind == 19) {
         TableCellProps table = (TableCellProps)node.getStyle();

         // Border mode 1 maps to alignment 2, 2 to 1, 3 to 3 and anything else to 0, and each
         // column starts with the total size from key 15480. The loop runs over the border list,
         // so columnCount must be at least its size.
         for(int col = 0; col < table.getBorderProps().size(); ++col) {
            ModeHolder border = table.getBorderProps().get(col);
            byte alignment;
            switch(border.getMode()) {
            case 1:
               alignment = 2;
               break;
            case 2:
               alignment = 1;
               break;
            case 3:
               alignment = 3;
               break;
            default:
               alignment = 0;
            }

            this.alignments[col] = alignment;
            this.totalSizes[col] = (float)(Integer)table.getOrDefault(15480);
         }
      }

      // Spacing starts at half the first-line indent, and key 15490 scales it. Rule 1 multiplies
      // by 1.5 and rule 2 by 2. Rule 3 replaces it with the cell spacing value over 40, and rule 4
      // multiplies by the value and halves. For example, indent 20 gives 10, then 15 under rule 1,
      // and value 240 gives 6 under rule 3.
      float spacing = (float)(node.getRunProperties3().getFirstLineIndent() / 2.0);
      if (node.getStyle().getKind() == 19) {
         TableCellProps tbl = (TableCellProps)node.getStyle();
         int cs = (Integer)tbl.getOrDefault(15490);
         switch(cs) {
         case 1:
            spacing *= 1.5F;
            break;
         case 2:
            spacing *= 2.0F;
            break;
         case 3:
            spacing = (float)(tbl.getCellSpacingValue() / 20.0) / 2.0F;
            break;
         case 4:
            spacing = spacing * tbl.getCellSpacingValue() / 2.0F;
            break;
         default:
         }
      }

      this.spacing2 = spacing;
      int styleKind = node.getStyle().getKind();
      // Kind 1, and kind 10 with fraction type 0 or 2, use gap rule 1. Kinds 9 and 19 read the
      // rule from key 15270 and its value from 15260, and every other kind gets no gap.
      int gapRule = 0;
      float gapValue = 0.0F;
      switch(styleKind) {
      case 1:
         gapRule = 1;
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      default:
         break;
      case 9:
         StyleSetter s = (StyleSetter)node.getStyle();
         gapRule = (Integer)s.getOrDefault(15270);
         gapValue = (float)(Integer)s.getOrDefault(15260);
         break;
      case 10:
         ListLevelProperty listProps = (ListLevelProperty)node.getStyle();
         if (listProps.getFractionType() == 0 || listProps.getFractionType() == 2) {
            gapRule = 1;
         }
         break;
      case 19:
         TableCellProps cellProps = (TableCellProps)node.getStyle();
         gapRule = (Integer)cellProps.getOrDefault(15270);
         gapValue = (float)(Integer)cellProps.getOrDefault(15260);
      }

      float halfSize = (float)(node.getRunProperties3().getFirstLineIndent() / 2.0);
      float gap;
      // With half indent h, rule 1 gives h/2, 2 gives h and 3 gives value/40. Rule 4 gives
      // (value/2 - 1) times h, or 0 for a non-finite value, and other rules give 0. For example, h
      // 10 and value 4 give 10 under rule 4.
      switch(gapRule) {
      case 1:
         gap = halfSize * 0.5F;
         break;
      case 2:
         gap = halfSize;
         break;
      case 3:
         gap = (float)(gapValue / 20.0) / 2.0F;
         break;
      case 4:
         gap = gapValue / 2.0F - 1.0F;
         if (!MathUtil.isFinite(gapValue)) {
            gap = 0.0F;
         } else {
            gap *= halfSize;
         }
         break;
      default:
         gap = 0.0F;
      }

      this.offset = gap;
   }
}
