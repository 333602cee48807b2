/*
 * Imports one table-row element. It reads the row's attributes into a template row, applies the
 * named row style and adds the row to the table. It then imports each table-cell and
 * covered-table-cell child through TableCellImporter. ATTRIBUTE_NAMES serves both passes, with
 * indices 0 to 3 for attributes and 4 to 5 for child elements. After the cells, the row gets its
 * height and, for header rows, a header flag.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class TableRowConverter {

    public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("number-rows-repeated",
            "default-cell-style-name", "visibility", "id", "table-cell", "covered-table-cell");

    public static void convertRow(ImportContext context, TableLayout3 table) throws Exception {
        convertRowContent(context, table, false);
    }

    /**
     * @param context
     * @param table
     * @param headerRow
     * @throws Exception
     */
    public static void convertRowContent(ImportContext context, TableLayout3 table, boolean headerRow) throws Exception {
        ElementBase2 templateRow = new ElementBase2();
        // Cleared first so that a style name read for an earlier element is not reused when this
        // row has none.
        context.setCurrentStyleName(null);
        OdfStreamReader reader = context.getXmlReader();
        while (reader.hasDeclaredAttributes()) {
            if (context.readStyleNameAttribute(reader)) {
                continue;
            }
            // readStyleNameAttribute consumes the style attribute. Of the rest, visibility and id
            // are reported as unsupported, and any other name, including the two child element
            // names, as unexpected.
            int index = ATTRIBUTE_NAMES.indexOf(reader.getText());
            switch (index) {
            case 0:
                templateRow.setKind(reader.readIntValue());
                break;
            case 1:
                templateRow.setName(reader.getPrefix());
                break;
            case 2:
            case 3:
                context.reportUnsupported(0x100, false, "table:table-row");
                break;
            default:
                context.reportUnexpectedTag("table:table-row", reader.getText());
                break;
            }
        }
        // get row style
        RowProps rowProps = (RowProps) context.getDeclarations().findStyleIn(context.getCurrentStyleName(), "table-row",
                context.isMasterStylesMode(), true);
        if (rowProps != null && rowProps.getTarget() != null) {
            rowProps.getTarget().copyAttributesTo(templateRow.getAttributes());
        }
        // The parent is set even when no row style was found, in which case it is null.
        templateRow.setParent(rowProps);
        table.addRow(templateRow);
        XmlReader xmlReader = context.getXmlReader();
        while (xmlReader.containsChild("table-row")) {
            int index = ATTRIBUTE_NAMES.indexOf(xmlReader.getText());
            switch (index) {
            case 4:
                TableCellImporter.importCell(context, table, templateRow, false);
                break;
            case 5:
                TableCellImporter.importCell(context, table, templateRow, true);
                break;
            default:
                xmlReader.skipElement();
                break;
            }
        }
        // The height is the table's primary settings value, converted from centimetres to twips.
        if (table.getTableProperties() != null) {
            templateRow.getAttributes().setHeight(
                    UnitConverter2.cmToTwips(table.getTableProperties().getProperties().getSettings().getPrimary()));
        }
        // Header rows get Boolean.TRUE under local key 4040.
        if (headerRow) {
            templateRow.getAttributes().setLocal(4040, Boolean.TRUE);
        }
    }

}
