/*
 * Walks a table tree and writes it as HTML through the NodeBuilder from htmlContext. onRowOpen
 * starts a table, inside an optional wrapping div, and pushes one Flags entry on stateStack;
 * onGroupVisit opens each tr within thead or tbody; onCellVisit and onCellEnd open and close each
 * td; onRowFinish closes the row and its group; onBeforePop closes the table, pops the Flags and
 * closes the div. The stack gives nested tables their own flags, and isCellWrapped reads the
 * innermost entry.
 */
package app.layout;

import app.core.MathUtil;
import app.core.ReverseStack;
import app.core.UnitConverter2;
import java.util.Iterator;

public final class TableWriter4 extends AbstractNodeWalker {
   public Document2 layoutContext;
   public Renderer htmlContext;
   public DirectionState mergeHandler;
   public SaveOptions2 options;
   public IndentTracker structureTracker;
   /**
    * Flags per open table, innermost on top; flagOne feeds isCellWrapped and flagTwo records a
    * wrapping div.
    */
   public ReverseStack stateStack;
   public boolean cellEnded;

   public TableWriter4(Document2 layoutContext, Renderer htmlContext, DirectionState mergeHandler, SaveOptions2 options, IndentTracker structureTracker, boolean enabled) {
      super(enabled);
      this.layoutContext = layoutContext;
      this.htmlContext = htmlContext;
      this.mergeHandler = mergeHandler;
      this.options = options;
      this.structureTracker = structureTracker;
      this.stateStack = new ReverseStack();
   }

   /**
    * Only one row back is checked: if row 2 is a header only through a merged cell, row 3 is not,
    * because row 2 lacks the underline flag.
    */
   public static boolean isHeaderRow(ShapeNode6 row) {
      boolean heading = row.getProperties().isUnderline();
      if (!heading && row.getPreviousSibling() != null && ((ShapeNode6)row.getPreviousSibling()).getProperties().isUnderline()) {
         // A row following a heading row still belongs to the header when one of its cells continues a vertical merge
         for (ContentNode4 cell = row.getFirstChild5(); cell != null; cell = (ContentNode4)cell.getNextSibling()) {
            if (cell.getProperties().getStyle() == 2) {
               return true;
            }
         }

         return heading;
      }

      return heading;
   }

   @Override
   public void onRowOpen(Row table) throws Exception {
      this.structureTracker.enterSection(table);
      // Needs a styled first border matching side 3 across the first row, side 0 across the last
      // row, and sides 1 and 2 of each row's end cells.
      boolean uniformBorders = false;
      if (table.getFirstRow() != null && table.getFirstRow().getFirstChild5() != null) {
         BorderSpec2 border = table.getFirstRow().getFirstChild5().getHelper().getBorders().getFirstBorder();
         if (border.hasStyle()) {
            boolean matches = allCellsMatch(table.getFirstRow(), 3, border) && allCellsMatch(table.getLastRow(), 0, border);
            if (matches) {
               Iterator iterator = table.getRows().iterator();

               while (iterator.hasNext()) {
                  ShapeNode6 row = (ShapeNode6)iterator.next();
                  matches = matchesCell(row.getFirstChild5(), 1, border) && matchesCell(row.getLastChild5(), 2, border);
                  if (!matches) {
                     break;
                  }
               }

               uniformBorders = matches;
            }
         }
      }

      boolean separateBorders = TableStyles.usesSeparateBorders(table);
      Flags flags = new Flags();
      this.stateStack.push(flags);
      // Cells are wrapped only for uniform, collapsed borders with no spacer row.
      flags.flagOne = uniformBorders && !separateBorders && !this.isSpacerNeeded();
      if (this.mergeHandler.needsDirection(table)) {
         this.getWriter().pushNode("div", 0);
         this.mergeHandler.setRunDirection(table);
         // Records that a wrapping div was opened, so onBeforePop knows to close it.
         flags.flagTwo = true;
      }

      // Here a first-row alignment other than the default, 0 or 2 when the row is locked, adds a
      // text-align style, reusing the direction div if one is open so at most one div wraps the
      // table.
      if (this.options.getStateValue() == 0) {
         int defaultAlignment = !table.getFirstRow().getProperties().isLocked() ? 0 : 2;
         int alignment = table.getFirstRow().getProperties().getSpacing();
         if (alignment != defaultAlignment) {
            if (!flags.flagTwo) {
               this.getWriter().pushNode("div", 0);
               flags.flagTwo = true;
            }

            StyleBuilder3 style = new StyleBuilder3();
            style.addHex("text-align", StyleUtils.paragraphAlignName(alignment));
            this.htmlContext.getFormatter().writeStyle(style);
         }
      }

      this.getWriter().pushNode("table", 0);
      if (!this.options.isLockLevel()) {
         // cellspacing is 0 for collapsed borders; with separate borders it is the border spacing
         // converted from points to pixels and to an int.
         this.getWriter().addIntAttribute("cellspacing", !separateBorders ? 0 : MathUtil.toInt(UnitConverter2.pointsToPixels(TableStyles.borderSpacing(table))));
         this.getWriter().addIntAttribute("cellpadding", 0);
      }

      // Example: margin 10, right indent 2 and a styled left border of base length 3 give 6.5;
      // nested tables or compatibility level 15 or higher keep 10.
      double margin = table.getBottomMargin();
      if (!table.isNested() && this.layoutContext.getLayoutOptions().getCompatibilityLevel() < 15) {
         ParagraphProperties5 cellProps = table.getFirstRow().getFirstChild5().getHelper();
         margin -= cellProps.getRightIndent();
         if (table.getFirstRow().getFirstChild5() != null) {
            BorderSpec2 leftBorder = cellProps.getBorders().getBorder(1);
            if (leftBorder.getStyle() != 0) {
               margin -= (double)(leftBorder.getBaseLength() / 2.0F);
            }
         }
      }

      this.htmlContext.getFormatter().writeShapeStyle(table, margin, this.isCellWrapped());
   }

   public static boolean matchesCell(ContentNode4 cell, int side, BorderSpec2 border) throws Exception {
      return cell.getHelper().getBorders().getBorder(side).equalsAttributes(border);
   }

   public static boolean allCellsMatch(ShapeNode6 row, int side, BorderSpec2 border) throws Exception {
      Iterator iterator = row.getChildList().iterator();

      while (iterator.hasNext()) {
         if (!matchesCell((ContentNode4)iterator.next(), side, border)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public void onGroupVisit(ShapeNode6 row) throws Exception {
      // Reset per row so onRowFinish can tell whether onCellVisit ran for this row.
      this.cellEnded = false;
      boolean header = isHeaderRow(row);
      boolean previousHeader = row.getPreviousSibling() != null && isHeaderRow((ShapeNode6)row.getPreviousSibling());
      // The first row opens thead when it is a header; a header right after another header adds
      // nothing here.
      if (header) {
         if (row.getPreviousSibling() == null) {
            this.getWriter().pushNode("thead", 0);
         } else if (!previousHeader) {
            // A header row after body rows starts a new table
            this.writeSpacerRow();
            // tbody is closed only when hasChanges is set, the same condition under which a body
            // row opened it.
            if (this.top().hasChanges()) {
               this.getWriter().appendText("tbody");
            }

            this.getWriter().appendText("table");
            IndentTracker tracker = this.structureTracker;
            row.getParentShape();
            tracker.finish();
            this.onRowOpen(row.getParentShape());
            this.getWriter().pushNode("thead", 0);
         }

         // Marks that a header group exists, so the first body row after it opens tbody.
         this.top().markChanged();
      } else if (this.top().hasChanges() && previousHeader) {
         this.getWriter().pushNode("tbody", 0);
      }

      this.getWriter().pushNode("tr", 0);
      this.htmlContext.getFormatter().writeRowHeight(row);
   }

   @Override
   public void onCellEnd() {
      // The vertical-mode div was opened inside the td by onCellVisit, so it must close first to
      // keep the elements nested.
      if (TableStyles.isVerticalMode(this.top().getCurrentCell().getStyle())) {
         this.getWriter().appendText("div");
      }

      this.structureTracker.closeAfterRun();
      this.getWriter().appendText("td");
   }

   @Override
   public void onCellVisit() {
      this.getWriter().pushNode("td", 0);
      StyleWrapper cell = this.top().getCurrentCell();
      // Spans of 1 or less are omitted; a cell of size 3 gets colspan 3.
      this.writeSpanAttribute("colspan", cell.getSize());
      this.writeSpanAttribute("rowspan", cell.getLevel());
      this.htmlContext.getFormatter().writeBackgroundStyle(cell, this.isCellWrapped());
      this.structureTracker.closeAfterTable();
      if (TableStyles.isVerticalMode(cell.getStyle())) {
         this.getWriter().pushNode("div", 0);
         StyleBuilder3 style = new StyleBuilder3();
         TableStyles.applyRowStyle(style, cell.getOwner());
         // This style goes on the inner div, not on the td.
         if (this.options.isPreserveLayout()) {
            style.addHex("-aw-ignore", "true");
         }

         this.getWriter().addStyle(style.build());
      }

      // Tells onRowFinish this row already has a cell, so no filler is added.
      this.cellEnded = true;
   }

   @Override
   public void onRowFinish(ShapeNode6 row) {
      boolean header = isHeaderRow(row);
      // A row with no visited cell gets one filler cell of zero width, the row's cache scale as
      // height and no borders, as th in a header row and td otherwise.
      if (!this.cellEnded) {
         this.getWriter().pushNode(!header ? "td" : "th", 0);
         StyleBuilder3 style = new StyleBuilder3();
         style.addLength("width", 0.0, 4);
         style.addLength("height", row.getLayoutCache().getScale(), 4);
         style.setBorderFull(DecorationKind.none, null, null);
         this.htmlContext.getFormatter().writeStyle(style);
         this.getWriter().appendText(!header ? "td" : "th");
      }

      this.getWriter().appendText("tr");
      ShapeNode6 next = (ShapeNode6)row.getNextSibling();
      // thead closes at the last header row; tbody closes after the table's last row when one was
      // opened.
      if (header) {
         if (next == null || !isHeaderRow(next)) {
            this.getWriter().appendText("thead");
         }
      } else if (next == null && this.top().hasChanges()) {
         this.getWriter().appendText("tbody");
      }
   }

   @Override
   public void onBeforePop() {
      // The spacer row comes before the table closes, and the div closes after it because it wraps
      // the table.
      this.writeSpacerRow();
      this.getWriter().appendText("table");
      // Pops the Flags pushed by onRowOpen; a missing pair would leave the wrong table's
      // flags on top.
      Flags flags = (Flags)this.stateStack.pop();
      if (flags.flagTwo) {
         this.getWriter().appendText("div");
      }

      this.structureTracker.finish();
   }

   public boolean isCellWrapped() {
      // False outside any table; otherwise the innermost table's flagOne.
      if (this.stateStack.size() == 0) {
         return false;
      } else {
         Flags flags = (Flags)this.stateStack.peek();
         return flags.flagOne;
      }
   }

   /**
    * When needed, writes a zero-height row with one borderless td per column of the current table,
    * each as wide as getWidthRatio gives for that column.
    */
   public void writeSpacerRow() {
      if (this.isSpacerNeeded()) {
         this.getWriter().pushNode("tr", 0);
         StyleBuilder3 rowStyle = new StyleBuilder3();
         rowStyle.addLength("height", 0.0, 4);
         this.htmlContext.getFormatter().writeStyle(rowStyle);

         for (int column = 0; column < this.top().getColumnCount(); column++) {
            this.getWriter().pushNode("td", 0);
            StyleBuilder3 cellStyle = new StyleBuilder3();
            cellStyle.addLength("width", this.getWidthRatio(column), 4);
            cellStyle.setBorderFull(DecorationKind.none, null, null);
            this.htmlContext.getFormatter().writeStyle(cellStyle);
            this.getWriter().appendText("td");
         }

         this.getWriter().appendText("tr");
      }
   }

   public boolean isSpacerNeeded() {
      return this.top().getDocument().isFitToContent() || !this.top().hasGapsFlag();
   }

   public NodeBuilder getWriter() {
      return this.htmlContext.getStyle();
   }

   public void writeSpanAttribute(String name, int span) {
      if (span > 1) {
         this.getWriter().addIntAttribute(name, span);
      }
   }
}
