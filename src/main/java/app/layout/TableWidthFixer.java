/*
 * Checks and repairs tables, rows and cells. It strips negative row attributes, normalizes cell
 * integer attributes, caps a row value and reports large cell counts. It also shrinks tables wider
 * than the maximum or their target width. trackTable registers each changed table once in
 * processedTables and creates its renderer; fixTableWidth then decides whether scaleTableWidth
 * scales cell widths proportionally. Warnings go to the optional logger, and three constructor
 * flag bits switch the behaviour.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public final class TableWidthFixer {
   /**
    * One centimetre in twentieths of a point, about 567; fixTableWidth scales a table only when it
    * exceeds its target by more than this.
    */
   public static int toleranceTwips;
   /**
    * Identity-based, so each table instance is tracked once; only trackTable adds to it.
    */
   public IdentitySet<Row> processedTables = new IdentitySet<>();
   public boolean legacyFormat;
   public boolean fixCellLayout;
   public boolean autoFitTables;
   public ItemVisitor logger;
   static {
      toleranceTwips = UnitConverter2.toTwentieths(UnitConverter.cmToPoints(1.0D));
   }
   public TableWidthFixer(final int flags, final ItemVisitor errorLogger) {
      // Bits 4096, 64 and 512 select legacy format, cell layout fixing and auto-fit respectively.
      this.legacyFormat = (flags & 4096) != 0;
      this.fixCellLayout = (flags & 64) != 0;
      this.autoFitTables = (flags & 512) != 0;
      this.logger = errorLogger;
   }

   public static void removeInvalidRowAttributes(final ShapeNode6 row) {
      removeNegativeAttribute(row.getProperties(), 5104);
      removeNegativeAttribute(row.getProperties(), 5105);
   }

   /**
    * Does nothing when the key is not set; otherwise the stored value is cast to Integer before
    * normalizing.
    */
   public static void normalizeIntAttribute(final CellPropertySet props, final int key) {
      if (!props.hasKey(key)) {
         return;
      }

      props.setLocal(key, MathUtil.normalizeInteger((Integer) props.getLocal(key)));
   }
   /**
    * Only non-null local values below zero are removed; other values stay.
    */
   public static void removeNegativeAttribute(final CellProperties properties, final int key) {
      final Object attrValue = properties.getLocal(key);
      if (attrValue != null && (Integer) attrValue < 0) {
         Text2.format("Invalid value {0} of attribute {1} removed from a row.", attrValue, key);
         properties.removeKey(key);
      }
   }
   /**
    * With auto-fit on, a cell without key 3020 gets an AUTO preferred width. The cell is then
    * refreshed. If resetting its spacing changes anything, the owning table is tracked, and its
    * width is fixed only on first tracking. Always returns 0.
    */
   public final int processCell(ContentNode4 cell) {
      PreferredWidth preferredWidth;

      if (this.autoFitTables && !cell.getProperties().hasKey(3020)) {
         preferredWidth = PreferredWidth.AUTO;
         cell.getProperties().setSpacing(preferredWidth);
      }

      cell.refresh();
      final boolean cellSpacingChanged = cell.getProperties().resetSpacingIfNeeded();
      if (cellSpacingChanged) {
         this.logWarning("Invalid cell width, table layout updated.");
         final Row table = cell.getParentSection().getParentShape();
         if (this.trackTable(table)) {
            this.fixTableWidth(table);
         }
      }

      final CellPropertySet props = cell.getProperties();
      normalizeIntAttribute(props, 3090);
      normalizeIntAttribute(props, 3100);
      normalizeIntAttribute(props, 3070);
      normalizeIntAttribute(props, 3080);
      ThemeColorApplier.applyThemeToSheet(cell);
      return 0;
   }
   public final int processRow(final ShapeNode6 row) {
      // Legacy format throws at 64 or more cells, while the warning below already fires at 63, so
      // a 63-cell row warns without throwing.
      if (this.legacyFormat && row.getChildList().getCount() > 63) {
         throw new IllegalStateException(
                 "More than 63 cells per row is not supported for this file format.");
      }
      // A value above 31680 from getInsetLeft is clamped through setInset and reported.
      if (row.getProperties().getInsetLeft() > 31680) {
         row.getProperties().setInset(31680);
         Warnings.reportCategory(this.logger, 0,
                 "Table row height exceed maximum allowed, corrected.");
      }

      if (row.getChildList().getCount() >= 63) {
         Warnings.reportCategory(this.logger, 0,
                 "Cell count per row must not exceed 63, document can have problem while opened in MS Word.");
      }

      ThemeColorApplier.applyThemeToSlide(row);
      removeInvalidRowAttributes(row);
      return 0;
   }
   /**
    * Tables without cells are left alone. With fixCellLayout, every cell's spacing is reset, the
    * table is tracked if any spacing changed, and vertical cells are merged. Otherwise a table
    * whose column layout yields no widths is tracked. Borders are then resolved and the width
    * fixed.
    */
   public final int processTable(final Row table) throws Exception {
      if (table.hasCells()) {
         if (this.fixCellLayout) {
            boolean layoutChanged = false;
            for (final ShapeNode6 row : table.getRows()) {
               for (final ContentNode4 cell : row.getChildList()) {
                  // The |= keeps resetting every cell instead of stopping at the first change.
                  layoutChanged |= cell.getProperties().resetSpacingIfNeeded();
               }
            }
            if (layoutChanged) {
               this.trackTable(table);
            }
            table.mergeVerticalCells();
         } else if ((new ColumnLayout3(table)).getWidths().length == 0) {
            this.trackTable(table);
         }
         table.resolveAllBorders();
         this.fixTableWidth(table);
         if (table.getFirstRow() != null) {
            final CellProperties properties = table.getFirstRow().getProperties();
            boolean hasValue = properties.getTopInset() == 2 && properties.getRightInset() != -1
                    && properties.getRightInset() != 0;
            // Unless the first row has top inset 2 and a right inset other than -1 and 0, property
            // 4190 becomes 0, or -2 when the right inset is 5 and the document layout is not
            // modern. Row property 4200 is then cleared.
            if (!hasValue) {
               Document2 document = null;
               if (properties.getRightInset() == 5) {
                  document = ComponentLocator.find(table.getDocument(),
                          Document2.class);
               }
               table.setProperty(4190,
                       document == null || document.getLayoutOptions().isModernLayout() ? 0 : -2);
               table.clearRowProperty(4200);
            }
         }
      }
      return 0;
   }

   public final void scaleTableWidth(final Row table, final int maxTwips) {
      // Example: maxTwips 9000 over a maximum span of 12000 gives ratio 0.75, so a 4000 cell
      // becomes 3000. A zero span gives an infinite ratio, and nothing changes.
      final double ratio = (double) maxTwips / (double) table.getMaxSpanCount();
      if (ratio < 1.0D) {
         if (table.hasPendingFormatting()) {
            return;
         }

         this.logWarning("Table width exceed maximum allowed, table was resized.");
         for (final ShapeNode6 row : table.getRows()) {
            int totalWidth = 0;
            for (final ContentNode4 cell : row.getChildList()) {
               cell.getProperties().setColumnCount((int) MathUtils.roundHalfEven(
                       cell.getProperties().getColumnCount() * ratio));
               totalWidth += cell.getProperties().getColumnCount();
            }

            // The last cell absorbs each row's rounding drift, unless that would make its width
            // negative.
            final int value = row.getLastChild5().getProperties().getColumnCount()
                    + (maxTwips - totalWidth);
            if (value >= 0) {
               row.getLastChild5().getProperties().setColumnCount(value);
            }
         }
      }
   }

   public final void logWarning(final String message) {
      if (this.logger != null) {
         // Warnings carry the fixed codes 65536 and 17 and are dropped when no logger is set.
         this.logger.visitItem(new WarningInfo(65536, 17, message));
      }
   }

   public final void fixTableWidth(final Row table) {
      final int maxWidth = 31680;
      int width = table.getMaxSpanCount();
      final DocumentNode tableWidth = (DocumentNode) table.getAncestorByType(2);
      int containerWidth = 0;
      if (tableWidth != null) {
         containerWidth = tableWidth.getPropertyStore().getTextWidth(false);
      }

      // A width above 31680 is first scaled to 31680 when the format is legacy or the container is
      // no wider; width is reread afterwards.
      if ((this.legacyFormat || containerWidth <= 31680) && width > 31680) {
         this.scaleTableWidth(table, 31680);
         width = table.getMaxSpanCount();
      }

      boolean needsFit = false;
      // Fitting applies only to tables with rows whose first row is not flagged. Nested tables
      // need percent or auto shading, and non-fit tables need percent shading. Fit-to-content
      // tables fit unless the document sets dontAutofitConstrainedTables.
      if (table.getRows().getCount() != 0 && !table.isFirstRowFlagged()) {
         if (table.isNested()) {
            if (table.getShading().isPercent() || table.getShading().isAuto()) {
               needsFit = true;
            }
         } else if (!table.isFitToContent()) {
            needsFit = table.getShading().isPercent();
         } else if (!table.getDocument().getLists().dontAutofitConstrainedTables) {
            needsFit = true;
         }
      }

      if (needsFit) {
         int targetWidth;
         // Non-fit tables with a shading type other than 2 target their own width; others use the
         // line width. A twips shading at or above the target resets it to the width capped at
         // 31680.
         if (!table.isFitToContent() && table.getShading().getType() != 2) {
            targetWidth = width;
         } else {
            targetWidth = LayoutMetrics.getLineWidth(table);
         }

         if (table.getShading().isTwips() && table.getShading().getValue() >= targetWidth) {
            targetWidth = width < maxWidth ? width : maxWidth;
         }

         // Example: with target 9000 and tolerance about 567, a 9500 wide table is kept, while a
         // 9600 wide one is scaled.
         if (width > toleranceTwips + targetWidth) {
            this.scaleTableWidth(table, targetWidth);
         }

      }
   }

   /**
    * Creates the renderer and returns true only on the first call for a table; later calls return
    * false with no side effects.
    */
   public final boolean trackTable(final Row table) {
      if (this.processedTables.contains(table)) {
         return false;
      }
      table.createRenderer();
      this.processedTables.add(table);
      return true;
   }
}
