/*
 * Imports a table:table XML element into the document model. convertTable reads the table's
 * attributes, and only style-name is used. convertTableChildren then fills a TableLayout3 with
 * columns and rows from the child elements. convertTable turns each layout row into a ShapeNode6
 * of cloned or sized cells inside a new Row and appends that to the parent, with optional break
 * paragraphs before and after. All dispatch relies on positions in one shared name table.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.Text2;
import app.core.XmlReader;
import java.util.Iterator;

public final class TableConverter {
   /**
    * Every switch in this class dispatches on a name's index in this table, so the entry order
    * must not change. Indexes 0 to 4 are the column and row elements, 17 is style-name, 33 is page
    * and 34 is column.
    */
   public static final StringIndexMap TABLE_ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"table-column", "table-columns", "table-row", "table-rows", "table-header-rows", "dde-source", "forms", "desc", "named-expressions", "scenario", "shapes", "table-column-group", "table-header-columns", "table-row-group", "table-source", "title", "soft-page-break", "style-name", "name", "is-sub-table", "print", "print-ranges", "protected", "protection-key", "protection-key-digest-algorithm", "template-name", "use-banding-columns-styles", "use-banding-rows-styles", "use-first-column-styles", "use-first-row-styles", "use-last-column-styles", "use-last-row-styles", "id", "page", "column"});

   /**
    * Adds a paragraph with background TRUE holding the break character, but only when the parent
    * already has a last child, so a table at the very start gets no break.
    */
   public static void appendTableBreak(ParentNode parent, String breakText) {
      if (parent.hasLastChild()) {
         DocumentElement paragraph = new DocumentElement(parent.getDocument2());
         paragraph.getPropertyMap().setBackground(BoolEx.TRUE);
         paragraph.appendChild(new TextRun6(parent.getDocument2(), breakText));
         parent.appendChild(paragraph);
      }
   }

   /**
    * "page" appends a page-break character and "column" appends CHAR_SO. Any other name adds
    * nothing.
    */
   public static void handleTableBreak(ParentNode parent, String breakType) {
      parent.getDocument2();
      switch(TABLE_ATTRIBUTE_NAMES.indexOf(breakType)) {
      case 33:
         appendTableBreak(parent, ControlChars.CHAR_PAGE_BREAK);
         break;
      case 34:
         appendTableBreak(parent, ControlChars.CHAR_SO);
      }

   }

   public static void convertTable(ImportContext importer, ParentNode parent) throws Exception {
      TableLayout3 layout = new TableLayout3(importer.getDeclarations());
      XmlReader reader = importer.getXmlReader();

      // style-name resolves the table style through the decoded name and uses it as the table
      // properties. Names at indexes 18 to 32 are reported as unsupported, and any other name is
      // reported as unexpected.
      while(reader.hasDeclaredAttributes()) {
         String attributeName = reader.getText();
         switch(TABLE_ATTRIBUTE_NAMES.indexOf(attributeName)) {
         case 17:
            String styleName = BorderMerger.decodeNameChars(reader.getPrefix());
            ListItem tableStyle = (ListItem)importer.getDeclarations().findStyleIn(styleName, "table", importer.isMasterStylesMode(), true);
            layout.setTableProperties(tableStyle);
            break;
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
            importer.reportUnsupported(256, false, "table:table");
            break;
         default:
            importer.reportUnexpectedTag("table:table", reader.getText());
         }
      }

      // Falls back to an empty ListItem so the later reads of title, text and getName7 always have
      // an object.
      if (layout.getTableProperties() == null) {
         layout.setTableProperties(new ListItem());
      }

      convertTableChildren(importer, layout);
      // The break before the table comes from the properties' title, and the break after it comes
      // from their text.
      handleTableBreak(parent, layout.getTableProperties().title);
      // When the parent already ends with a table, a separator paragraph is inserted so the new
      // table does not directly follow it.
      if (parent.getLastElement() instanceof Row) {
         DocumentElement separator = new DocumentElement(importer.getDocument());
         separator.getPropertyMap().setBackground(BoolEx.TRUE);
         parent.appendChild(separator);
      }

      ElementRef tableStyleNode = TextContentImporter.findStyleOrDefault(importer.getTableStyles(), importer.getCurrentTitle());
      layout.layoutColumns(tableStyleNode);
      Row table = new Row(importer.getDocument());
      ListItem tableProperties = layout.getTableProperties();

      for (ElementBase2 rowLayout : layout) {
         // previousCell starts as a fresh ContentNode4 template. For every row after the first it
         // becomes the previous row's first cell, and the inner loop then advances it cell by
         // cell.
         Node5 previousCell = new ContentNode4(table.getDocument2());
         ShapeNode6 previousRow = null;
         if (table.getFirstRow() != null) {
            previousRow = table.getLastRow();
            previousCell = previousRow.getFirstChild5();
         }

         table.appendChild(new ShapeNode6(table.getDocument2(), rowLayout.getAttributes()));

         for(int i = 0; i < rowLayout.getCount(); ++i) {
            RunState cell = rowLayout.getItem(i);
            if (cell.getParentNode() == null) {
               // A layout cell without a node is filled by a shallow clone. If its row index is 2
               // and the previous row has a cell in the same column, that cell is cloned, with
               // spacing set from its column count. Otherwise the cell before it is cloned.
               if (cell.getRowIndex() == 2 && previousRow != null && previousRow.getChildList().getNodeAt(i) != null) {
                  cell.setParentNode((ContentNode4)previousRow.getChildList().getNodeAt(i).cloneNode(false));
                  cell.getParentNode().getProperties().setSpacing(PreferredWidth.fromTwips(previousRow.getChildList().getNodeAt(i).getProperties().getColumnCount()));
               } else {
                  cell.setParentNode((ContentNode4)previousCell.cloneNode(false));
               }

               // A cell with column index 2 gets spacing 0.
               if (cell.getColumnIndex() == 2) {
                  cell.getParentNode().getProperties().setSpacing(PreferredWidth.fromTwips(0));
               }
            } else if (cell.getColumnIndex() != 2) {
               // A cell that has a node and whose column index is not 2 gets spacing equal to the
               // summed column widths, computed from its minimum repeat and its position in the
               // row.
               int width = layout.sumColumnWidths(cell.getMinRepeat(), i);
               cell.getParentNode().getProperties().setSpacing(PreferredWidth.fromTwips(width));
            }

            cell.getParentNode().getProperties().setPrecedence(cell.getColumnIndex());
            cell.getParentNode().getProperties().setStyle(cell.getRowIndex());
            table.getLastRow().getChildList().addNode(cell.getParentNode());
            previousCell = cell.getParentNode();
         }

         // When the row's first cell has row index 2, the row copies the previous row's height.
         if (rowLayout.getItem(0).getRowIndex() == 2 && previousRow != null) {
            table.getLastRow().getProperties().setHeight(previousRow.getProperties().getHeight());
         }

         // The row is repeated as deep clones until getKind rows exist, so a kind of 3 gives the
         // row plus two copies.
         for(int i = 1; i < rowLayout.getKind(); ++i) {
            table.appendChild(table.getLastRow().cloneNode(true));
         }
      }

      // Table-level settings apply only when at least one row exists. "rl-tb" turns the header
      // repeat on, "lr-tb" turns it off, and any other value leaves it unchanged.
      if (table.getRows().getCount() != 0) {
         if ("rl-tb".equals(tableProperties.getName7())) {
            table.setRepeatHeader(true);
         } else if ("lr-tb".equals(tableProperties.getName7())) {
            table.setRepeatHeader(false);
         }

         table.setColumnCount(tableProperties.getCount());
         // Integer.MIN_VALUE marks an unset value, which leaves the shading untouched.
         if (tableProperties.getIndex() != Integer.MIN_VALUE) {
            table.setShading(PreferredWidth.fromTwips(tableProperties.getIndex()));
         }

         boolean splittable = layout.isSplittable();
         if (table.isFitToContent() != splittable) {
            table.setFitToContent(splittable);
         }
      }

      parent.appendChild(table);
      handleTableBreak(parent, layout.getTableProperties().text);
      NamedElement2 styleOwner = layout.getTableProperties();
      // When the nearest SimpleNode ancestor has no children yet, deep copies of the nodes of the
      // table style named by the properties' alt text are appended to it.
      SimpleNode container = ComponentLocator.findAncestor(parent, SimpleNode.class);
      if (container != null && container.getChildIterator().getCount() == 0) {
         Iterator<? extends Node5> iterator = TextContentImporter.findStyleOrDefault(importer.getTableStyles(), styleOwner.getAltText()).getStyle().iterator();

         while(iterator.hasNext()) {
            Node5 child = iterator.next();
            container.appendChild(child.cloneNode(true));
         }
      }
   }

   /**
    * Reads the table element's children one by one and routes each by its index in the shared name
    * table. Unknown children are skipped whole.
    */
   public static void convertTableChildren(ImportContext importer, TableLayout3 layout) throws Exception {
      XmlReader reader = importer.getXmlReader();

      while(reader.containsChild("table")) {
         String elementName = reader.getText();
         switch(TABLE_ATTRIBUTE_NAMES.indexOf(elementName)) {
         case 0:
            TableColumnHandler.fillTableColumns(importer, layout.getColumns());
            break;
         case 1:
            // Inside table-columns only table-column children are read, and everything else is
            // skipped.
            SpanList columns = layout.getColumns();
            XmlReader columnReader = importer.getXmlReader();

            while(columnReader.containsChild("table-columns")) {
               String columnName = columnReader.getText();
               if ("table-column".equals(columnName)) {
                  TableColumnHandler.fillTableColumns(importer, columns);
               } else {
                  columnReader.skipElement();
               }
            }
            break;
         case 2:
            TableRowConverter.convertRow(importer, layout);
            break;
         case 3:
         // Reads row children of table-rows and table-header-rows, with the header flag true only
         // for table-header-rows. soft-page-break is reported as unsupported, and other children
         // are skipped.
         case 4:
            XmlReader groupReader = importer.getXmlReader();
            String groupName = groupReader.getText();
            String namespace = groupReader.getNamespace();

            while(groupReader.containsChild(groupName)) {
               int childIndex = TABLE_ATTRIBUTE_NAMES.indexOf(groupReader.getText());
               switch(childIndex) {
               case 2:
                  TableRowConverter.convertRowContent(importer, layout, "table-header-rows".equals(groupName));
                  break;
               case 16:
                  importer.reportUnsupported(1, true, Text2.format("{0}:{1}", namespace, groupName));
                  break;
               default:
                  groupReader.skipElement();
               }
            }
            break;
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            // Indexes 5 to 16 are known but not imported, so they are only reported.
            importer.reportUnsupported(1, true, "table:table");
            break;
         default:
            reader.skipElement();
         }
      }

   }
}
