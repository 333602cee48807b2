/*
 * Reads the attributes of an ODF table:table-column element and appends one column entry per
 * repeated column to a SpanList. The importer takes the style-name attribute and the repeat count
 * is read as an int. Other known attributes are reported as unsupported and any remaining ones as
 * unexpected; the style lookup then runs once per repetition.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;

public final class TableColumnHandler {
    public static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        ATTRIBUTE_NAMES = new StringIndexMap("number-columns-repeated", "default-cell-style-name", "visibility", "id");
    }

    public static void fillTableColumns(ImportContext importer, SpanList holder) {
        // Clears the style name first so a column without its own style attribute does not pick up
        // an earlier one.
        importer.setCurrentStyleName(null);
        int repeatedColumns = 1;
        OdfStreamReader reader = importer.getXmlReader();
        while (reader.hasDeclaredAttributes()) {
            if (!importer.readStyleNameAttribute(reader)) {
                // Index 0 is the repeat count, indices 1 to 3 are reported unsupported, and any
                // other index is reported as unexpected.
                int k = ATTRIBUTE_NAMES.indexOf(reader.getText());
                if (k != 0) {
                    switch (k) {
                        case 3:
                        case 2:
                        case 1:
                            importer.reportUnsupported(256, false, "table:table-column");
                            break;
                        default:
                            importer.reportUnexpectedTag("handle", reader.getText());
                            break;
                    }
                    continue;
                }
                repeatedColumns = reader.readIntValue();
            }
        }
        // Attributes are consumed even when holder is null, and nothing is added then. A count of
        // 3 adds three entries, while 0 or a negative count adds none. Each entry is the looked-up
        // table-column style, or a new IndexRange when that lookup gives no IndexRange.
        if (holder != null) {
            while (true) {
                int repeatedColumns2 = repeatedColumns - 1;
                if (repeatedColumns <= 0) {
                    return;
                }
                IndexRange column = ComponentLocator.tryCast(importer.getDeclarations().findStyleIn(importer.getCurrentStyleName(), "table-column", importer.isMasterStylesMode(), true), IndexRange.class);
                if (column == null) {
                    column = new IndexRange();
                }
                holder.addItem(column);
                repeatedColumns = repeatedColumns2;
            }
        }
    }
}
