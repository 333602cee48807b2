/*
 * Imports one ODF table-cell or covered-table-cell element from the importer's XmlReader into a
 * table row. Covered cells are only walked: each attribute and child element is reported as
 * unsupported or unexpected, and nothing is added to the row. A regular cell becomes a RunState
 * whose parent node receives the cell style's properties and the imported child content. The cell
 * is then added to the row, followed by placeholder cells for a column span.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.XmlReader;

public final class TableCellImporter
{
    /**
     * One lookup list serves both paths: indices 0–17 are cell attribute names, and 18–55 are
     * child element names.
     */
    public static final StringIndexMap attributeNames;
    
    public static void importCell(final ImportContext odfImporter, final TableLayout3 tableLayout3, final ElementBase2 elementBase2, final boolean covered) throws Exception {
        if (covered) {
            final XmlReader xmlReader = odfImporter.getXmlReader();
            while (xmlReader.hasDeclaredAttributes()) {
                switch (TableCellImporter.attributeNames.indexOf(xmlReader.getText())) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13: {
                        // Every known cell attribute from index 0 to 13 is reported with 256 and
                        // false. The span attributes at 14–17 fall to the default case as
                        // unexpected.
                        odfImporter.reportUnsupported(256, false, "table:covered-table-cell");
                        continue;
                    }
                    default: {
                        odfImporter.reportUnexpectedTag("table:covered-table-cell", xmlReader.getText());
                        continue;
                    }
                }
            }
            final XmlReader xmlReader2 = odfImporter.getXmlReader();
            // Called once before walking the children, as the regular path does before importing
            // content.
            xmlReader2.hasNextToken();
            // Child elements 18–55, including p and h, are only reported, so a covered cell's
            // content is dropped.
            while (xmlReader2.containsChild("covered-table-cell")) {
                switch (TableCellImporter.attributeNames.indexOf(xmlReader2.getText())) {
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
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55: {
                        odfImporter.reportUnsupported(1, true, "table:covered-table-cell");
                        continue;
                    }
                    default: {
                        odfImporter.reportUnexpectedTag("table:covered-table-cell", xmlReader2.getText());
                        continue;
                    }
                }
            }
            return;
        }
        // The cell's parent is a ContentNode4 of the importer's document, which receives both the
        // style properties and the child content.
        final RunState textElement = new RunState();
        textElement.setParentNode(new ContentNode4(odfImporter.getDocument()));
        // Cleared so that a style name left by a previous cell cannot carry over, which lets the
        // fallback below take effect.
        odfImporter.setCurrentStyleName(null);
        final OdfStreamReader odfStreamReader = odfImporter.getXmlReader();
        while (odfStreamReader.hasDeclaredAttributes()) {
            if (!odfImporter.readStyleNameAttribute(odfStreamReader)) {
                switch (TableCellImporter.attributeNames.indexOf(odfStreamReader.getText())) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 16:
                    case 17: {
                        // Value attributes and number-columns-repeated are only reported, so a
                        // repeated cell is imported once.
                        odfImporter.reportUnsupported(256, false, "table:table-cell");
                        continue;
                    }
                    case 14: {
                        // The column span goes into minRepeat and sets columnIndex to 1.
                        textElement.setMinRepeat(odfStreamReader.readUnsignedValue());
                        textElement.setColumnIndex(1);
                        continue;
                    }
                    case 6: {
                        textElement.setText(odfStreamReader.getPrefix());
                        continue;
                    }
                    case 15: {
                        // The row span goes into spanCount and sets rowIndex to 1.
                        textElement.setSpanCount(odfStreamReader.readUnsignedValue());
                        textElement.setRowIndex(1);
                        continue;
                    }
                    default: {
                        odfImporter.reportUnexpectedTag("table:table-cell", odfStreamReader.getText());
                        continue;
                    }
                }
            }
        }
        // A cell without its own style name uses the row element's name as the style to look up.
        if (!StringUtils.hasText(odfImporter.getCurrentStyleName())) {
            odfImporter.setCurrentStyleName(elementBase2.getName());
        }
        final ValueHolder2 valueHolder2 = (ValueHolder2)odfImporter.getDeclarations().findStyleIn(odfImporter.getCurrentStyleName(), "table-cell", odfImporter.isMasterStylesMode(), true);
        // A missing style, or one without doc properties, leaves the parent node's properties as
        // they were.
        if (valueHolder2 != null && valueHolder2.getDocProperties() != null) {
            valueHolder2.getDocProperties().copyAttributesTo(textElement.getParentNode().getProperties());
        }
        final ParentNode parentNode = textElement.getParentNode();
        final XmlReader xmlReader3 = odfImporter.getXmlReader();
        xmlReader3.hasNextToken();
        TextContentImporter.importElements(odfImporter, xmlReader3.getText(), parentNode);
        if (parentNode.getLastElement() instanceof DocumentElement && !odfImporter.isAutoSize()) {
            ((DocumentElement)parentNode.getLastElement()).getAttributes().setEnd(0);
        }
        // After this cell, the loop adds minRepeat − 1 placeholders but stops once the row reaches
        // the column count. In a 5-column table, a span of 3 adds two if the row then holds one
        // cell, but only one if it already holds four. A span of 1 or less adds none.
        elementBase2.addItem(textElement);
        // fill the columns covered by a horizontal span with placeholder cells
        for (int n = tableLayout3.getColumns().getCount(), i = 1; i < textElement.getMinRepeat() && elementBase2.getCount() < n; ++i) {
            final RunState textElement2 = new RunState();
            // Placeholders carry columnIndex 2 and copy the spanning cell's rowIndex, minRepeat
            // and spanCount.
            textElement2.setColumnIndex(2);
            textElement2.setRowIndex(textElement.getRowIndex());
            textElement2.setMinRepeat(textElement.getMinRepeat());
            textElement2.setSpanCount(textElement.getSpanCount());
            elementBase2.addItem(textElement2);
        }
    }
    
    static {
        // The case labels above depend on this order, so inserting a name shifts every later
        // index.
        attributeNames = new StringIndexMap("style-name", "boolean-value", "currency", "date-value", "string-value", "time-value", "value", "value-type", "content-validation-name", "formula", "number-columns-repeated", "protect", "protected", "id", "number-columns-spanned", "number-rows-spanned", "number-matrix-columns-spanned", "number-matrix-rows-spanned", "scene", "a", "caption", "circle", "connector", "control", "custom-shape", "ellipse", "frame", "g", "line", "measure", "page-thumbnail", "path", "polygon", "polyline", "rect", "regular-polygon", "annotation", "cell-range-source", "detective", "table", "alphabetical-index", "bibliography", "change", "change-end", "change-start", "h", "illustration-index", "list", "numbered-paragraph", "object-index", "p", "section", "soft-page-break", "table-index", "table-of-content", "user-index");
    }
}
