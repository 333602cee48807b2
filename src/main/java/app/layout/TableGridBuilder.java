/*
 * Computes size specs for each column of a table grid from the table's rows and cells.
 * buildTableGrid folds single-column cells straight into their column and files wider cells in
 * spans under the column where they end. collectSpanCells adds spans for rows that stop short of
 * the grid. propagateSpanWidths then raises columns so the spans fit, and applyCellWidths rescales
 * the columns under each wide cell. Each step reads what the earlier steps left, so the order
 * matters.
 */
package app.layout;

import app.core.IntList;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;

public final class TableGridBuilder {
   public static ColumnList buildTableGrid(DocObject table) throws Exception {
      ColumnList grid = ColumnList.createWithCount(table.getBreakState().getGrid().size());
      // per grid column: list of spanning cells that end in that column
      Object[] spans = new Object[grid.getColumnCount()];
      IntList rowWidths = new IntList();

      // Rows are reached from getFirst through getPrevSibling, and the later passes walk them the
      // same way, so rowWidths lines up with this order.
      for(ParagraphNode row = (ParagraphNode)table.getFirst(); row != null; row = (ParagraphNode)row.getPrevSibling()) {
         row.getParagraphProperties().validate();
         int column = 0;
         FormulaNode cell = (FormulaNode)row.getFirst();

         // column counts the grid columns used so far and grows by each cell's span; the walk
         // stops at a cell that reports isFirstChild.
         while(cell != null && !cell.isFirstChild()) {
            int span = ((TextBoxSettings)cell.getShading()).getWidth();
            int end = column + span;
            int lastColumn = end - 1;
            // With 3 grid columns, a cell at column 2 with span 2 has lastColumn 3 and throws
            // here.
            if (grid.getColumnCount() <= lastColumn) {
               throw new IllegalLayoutStateException("Unexpected condition during grid calculation: grid count does not match row cell span count.");
            }

            // Only cells whose isVisible returns false add sizing data; all other cells just move
            // column on.
            if (!((TextBoxSettings)cell.getShading()).isVisible()) {
               if (span == 1) {
                  CellSpec spec = grid.getColumn(column);
                  int cellSpan = ((TextBoxSettings)cell.getShading()).getWidth();
                  PreferredWidth width = ((TextBoxSettings)cell.getShading()).getFont();
                  Spacing metrics = cell.getMetrics();
                  // Metrics merge field by field by taking the larger value, so the column fits
                  // its largest single-column cell.
                  if (cellSpan == 1) {
                     Spacing content = spec.getContent();
                     content.setMinimum(Math.max(content.getMinimum(), metrics.getMinimum()));
                     content.setLeading(Math.max(content.getLeading(), metrics.getLeading()));
                     content.setSpacing(Math.max(content.getSpacing(), metrics.getSpacing()));
                     content.setTrailing(Math.max(content.getTrailing(), metrics.getTrailing()));
                     // A twips width raises the column height, and a percent width raises the
                     // column width by its raw value. Any other width raises the height to the
                     // trailing metric, and only when the column already has a height.
                     if (width.isTwips()) {
                        spec.setHeight(Math.max(spec.getHeight(), width.getValue()));
                     } else if (width.isPercent()) {
                        spec.setWidth(Math.max(spec.getWidth(), width.getRawValue()));
                     } else {
                        width.isAuto();
                        if (spec.hasHeight()) {
                           spec.setHeight(Math.max(spec.getHeight(), metrics.getTrailing()));
                        }
                     }
                  }
               } else if (((TextBoxSettings)cell.getShading()).getFont().isTwips()) {
                  ArrayList list = (ArrayList)spans[lastColumn];
                  if (list == null) {
                     list = new ArrayList<>();
                     spans[lastColumn] = list;
                  }

                  ListUtils.addAndGetIndex(list, new BorderSpec(((TextBoxSettings)cell.getShading()).getWidth(), ((TextBoxSettings)cell.getShading()).getFont(), cell.getMetrics()));
               }
            }

            cell = (FormulaNode)cell.getPrevSibling();
            column = end;
         }

         rowWidths.add(column);
      }

      collectSpanCells(table, rowWidths, spans);
      propagateSpanWidths(grid, spans);
      applyCellWidths(table, grid);
      return grid;
   }

   /**
    * The span list of the last column is created if it is missing. A row that covers fewer columns
    * than the grid and has a positive end indent adds a span of the missing columns, sized by that
    * indent in twips. For example, 5 columns, a row covering 3, and an indent of 720 give a
    * 2-column span of 720 twips.
    */
   public static void collectSpanCells(DocObject table, IntList rowWidths, Object[] spans) {
      int columnCount = spans.length;
      int lastColumn = columnCount - 1;
      ArrayList list = (ArrayList)spans[lastColumn];
      if (list == null) {
         list = new ArrayList<>();
         spans[lastColumn] = list;
      }

      int rowIndex = 0;

      for(ParagraphNode row = (ParagraphNode)table.getFirst(); row != null; row = (ParagraphNode)row.getPrevSibling()) {
         int rowWidth = rowWidths.get(rowIndex);
         ++rowIndex;
         int missing = columnCount - rowWidth;
         if (missing > 0 && row.getParagraphProperties().getIndentEnd() > 0) {
            PreferredWidth width = PreferredWidth.fromTwips(row.getParagraphProperties().getIndentEnd());
            ListUtils.addAndGetIndex(list, new BorderSpec(missing, width));
         }
      }

   }

   /**
    * Walks columns from left to right with running totals: offsets[c] is the sum of the heights
    * before column c, and unsizedCounts[c] is how many of those columns have height 0.
    */
   public static void propagateSpanWidths(ColumnList grid, Object[] spans) {
      int[] offsets = new int[grid.getColumnCount() + 1];
      int[] unsizedCounts = new int[grid.getColumnCount() + 1];

      for(int column = 0; column < grid.getColumnCount(); ++column) {
         int offset = offsets[column];
         int unsized = unsizedCounts[column];
         CellSpec spec = grid.getColumn(column);
         ArrayList list = (ArrayList)spans[column];
         if (list != null) {
            for(BorderSpec span : (ArrayList<BorderSpec>)list) {
               int firstColumn = column - span.getSize() + 1;
               // The counts never go down, so this test holds only when no column from firstColumn
               // up to the previous one has height 0.
               if (unsizedCounts[firstColumn] >= unsized) {
                  // The span's earlier columns already cover offset minus their start, and this
                  // column takes the rest. For example, a 2-column span of 3000 after a column of
                  // height 1000 raises this column to at least 2000.
                  int covered = offset - offsets[firstColumn];
                  int remaining = span.getShadingCount() - covered;
                  spec.setHeight(Math.max(spec.getHeight(), remaining));
               }
            }
         }

         unsizedCounts[column + 1] = unsized + (spec.getHeight() == 0 ? 1 : 0);
         offsets[column + 1] = offset + spec.getHeight();
      }

   }

   public static void applyCellWidths(DocObject table, ColumnList grid) throws Exception {
      boolean legacyLayout = table.getDocument().isLayoutCompat();

      for(ParagraphNode row = (ParagraphNode)table.getFirst(); row != null; row = (ParagraphNode)row.getPrevSibling()) {
         row.getParagraphProperties().validate();
         FormulaNode cell = (FormulaNode)row.getFirst();
         int column = 0;

         for(; cell != null && !cell.isFirstChild(); cell = (FormulaNode)cell.getPrevSibling()) {
            int span = ((TextBoxSettings)cell.getShading()).getWidth();
            if (!((TextBoxSettings)cell.getShading()).isVisible() && span > 1) {
               BorderSpec spanSpec = new BorderSpec(((TextBoxSettings)cell.getShading()).getWidth(), ((TextBoxSettings)cell.getShading()).getFont(), cell.getMetrics());
               boolean allUnsized = true;
               int totalWidth = 0;
               int averagedWidth = 0;
               int depthSum = 0;
               int maxWidthSum = 0;

               // A sized column (height above 0) counts with getMaxWidth and an unsized one with
               // getContentHeight. averagedWidth takes the midpoint of content depth and that
               // width when the depth is smaller, and the depth otherwise.
               for(int k = 0; k < spanSpec.getSize(); ++k) {
                  CellSpec spec = grid.getColumn(column + k);
                  boolean sized = spec.getHeight() > 0;
                  allUnsized = allUnsized && !sized;
                  int width = sized ? spec.getMaxWidth() : spec.getContentHeight();
                  totalWidth += width;
                  averagedWidth += spec.getContentDepth() < width ? (spec.getContentDepth() + width) / 2 : spec.getContentDepth();
                  depthSum += spec.getContentDepth();
                  maxWidthSum += spec.getMaxWidth();
               }

               int required = Math.max(spanSpec.getSpanWidth(), spanSpec.getShadingCount());
               // When some column is sized and the total falls short of the span width, legacy
               // layout sets each column's spacing from computeShare, never below its content
               // depth. Otherwise only the sized columns are scaled by target over averagedWidth,
               // never below their height.
               if (!allUnsized && totalWidth < spanSpec.getSpanWidth()) {
                  if (legacyLayout) {
                     for(int k = 0; k < spanSpec.getSize(); ++k) {
                        CellSpec spec = grid.getColumn(column + k);
                        int share = TableLayout5.computeShare(spanSpec.getSpanWidth(), depthSum, maxWidthSum, spec.getContentDepth(), spec.getMaxWidth());
                        spec.getContent().setSpacing(Math.max(spec.getContentDepth(), share));
                     }
                  } else {
                     int count = spanSpec.getSize();
                     int target = spanSpec.getSpanWidth();

                     for(int k = 0; k < count; ++k) {
                        CellSpec spec = grid.getColumn(column + k);
                        if (spec.getHeight() > 0) {
                           int width = MathUtil.divide((spec.getContentDepth() < spec.getHeight() ? (spec.getContentDepth() + spec.getHeight()) / 2 : spec.getContentDepth()) * target, averagedWidth);
                           if (width < spec.getHeight()) {
                              width = spec.getHeight();
                           }

                           spec.getContent().setTrailing(width);
                           spec.setHeight(width);
                        }
                     }
                  }
               } else if (totalWidth < required) {
                  int count = spanSpec.getSize();

                  for(int k = 0; k < count; ++k) {
                     CellSpec spec = grid.getColumn(column + k);
                     boolean sized = spec.getHeight() > 0;
                     int width = MathUtil.divide((sized ? Math.max(spec.getHeight(), spec.getContentDepth()) : spec.getContentHeight()) * required, totalWidth);
                     if (width < spec.getHeight()) {
                        width = spec.getHeight();
                     }

                     spec.getContent().setTrailing(width);
                     if (sized) {
                        spec.setHeight(width);
                     }
                  }
               }
            }

            // column moves on by the span of every cell, hidden or not, so it stays in step with
            // the grid.
            column += span;
         }
      }

   }
}
