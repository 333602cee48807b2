/*
 * Adds tracked cell changes to the cell property reader: readOther sends tcPrChange to
 * RevisionReader.readCellChange, and sends cellIns and cellDel to RevisionReader.readCellMerge
 * with 0 and 1.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TrackedCellChangeHandler extends TcPrReader {
    public static final StringIndexMap TRACKED_CHANGE_NAMES = new StringIndexMap(
            "tcPrChange",
            "cellIns",
            "cellDel"
    );

    public TrackedCellChangeHandler(ParagraphPropsParser owner) {
        super(owner);
    }

    @Override
    public final boolean readOther(String qname, AbstractDocumentBuilder parser, CellPropertySet table) throws Exception {
        switch (TRACKED_CHANGE_NAMES.indexOf(qname)) {
            case 0:
                RevisionReader.readCellChange(parser, table);
                return true;
            case 1:
                RevisionReader.readCellMerge(parser, table, 0);
                return true;
            case 2:
                RevisionReader.readCellMerge(parser, table, 1);
                return true;
            default:
                return false;
        }
    }
}
