package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;

public final class TableColumnHandler {
    public static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        ATTRIBUTE_NAMES = new StringIndexMap("number-columns-repeated", "default-cell-style-name", "visibility", "id");
    }

    public static void fillTableColumns(ImportContext importer, SpanList holder) {
        importer.setCurrent(null);
        int repeatedColumns = 1;
        OdfStreamReader reader = importer.getAttributes();
        while (reader.hasDeclaredAttributes()) {
            if (!importer.handleCommonAttribute(reader)) {
                int k = ATTRIBUTE_NAMES.indexOf(reader.getText());
                if (k != 0) {
                    switch (k) {
                        case 3:
                        case 2:
                        case 1:
                            importer.reportUnsupported(256, false, "table:table-column");
                            break;
                        default:
                            importer.reportUnknown("handle", reader.getText());
                            break;
                    }
                    continue;
                }
                repeatedColumns = reader.readIntValue();
            }
        }
        if (holder != null) {
            while (true) {
                int repeatedColumns2 = repeatedColumns - 1;
                if (repeatedColumns <= 0) {
                    return;
                }
                IndexRange column = ComponentLocator.tryCast(importer.getStyles().resolve(importer.getStyleName(), "table-column", importer.getStyleScope(), true), IndexRange.class);
                if (column == null) {
                    column = new IndexRange();
                }
                holder.add(column);
                repeatedColumns = repeatedColumns2;
            }
        }
    }
}
