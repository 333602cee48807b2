/*
 * Handles one control keyword read from a token scanner: it looks up the keyword's index in a
 * fixed table and calls the matching action on the document's table handler. Section, paragraph,
 * cell and row keywords close the current structure. The subdocument keyword reads a number and
 * inserts a FileField for the entry looked up by it, and the remaining keywords insert field runs
 * with a field code. apply returns true for a keyword in the table and false for any other.
 */
package app.layout;

import app.core.StringIndexMap;

public final class FieldCommandHandler {
    public static final StringIndexMap fieldKeywords = new StringIndexMap(
        "\\sect", "\\par", "\\\r", "\\\n", "\\nestcell", "\\cell", "\\row", "\\nestrow",
        "\\subdocument", "\\chpgn", "\\chdate", "\\chdpl", "\\chdpa", "\\chtime");

    public ParagraphLog document;

    public FieldCommandHandler(ParagraphLog document) {
        this.document = document;
    }

    public final boolean apply(ByteTokenScanner token) throws Exception {
        var keyword = token.readText();
        switch (fieldKeywords.indexOf(keyword)) {
            case 0:
                document.getTableHandler().commitInput(false);
                return true;
            case 1:
            // Index 1 is the paragraph keyword; indexes 2 and 3 are a backslash followed by a
            // carriage return or by a line feed, and all three are handled alike.
            case 2:
            case 3:
                document.getTableHandler().closeSpanBoundary();
                return true;
            case 4:
                // A nested cell ends like a cell: the paragraph is finished and the cell closed.
                document.getTableHandler().closeSpanBoundary();
                return true;
            case 5:
                document.getTableHandler().closeSpanBoundary();
                return true;
            case 6:
            case 7:
                if (document.getCommandHandler().getDocument().getContext().getLists().compatFlag) {
                    // Row ends advance the value cache only when compatFlag is set and then clear
                    // its depth; a pending cache reconciles cells, otherwise the current cell is
                    // flushed.
                    document.getValueCache().advance();
                }
                document.getValueCache().clearDepth();
                if (document.getValueCache().isPending()) {
                    document.getTableHandler().reconcileCells();
                } else {
                    document.getTableHandler().flushCell();
                }
                return true;
            case 8:
                var docEntry = document.getLookupNames().lookup(token.readNumber());
                document.getTableHandler().appendSpecial(new FileField(document.getContext(), docEntry));
                return true;
            case 9:
                // Page, date and time keywords become field runs: type 33 with PAGE, type 31 with
                // a plain, long or abbreviated date code, and type 32 with time.
                document.getTableHandler().insertFieldRuns(33, "PAGE");
                return true;
            case 10:
                document.getTableHandler().insertFieldRuns(31, "date");
                return true;
            case 11:
                document.getTableHandler().insertFieldRuns(31, "date \\@ \"dddd, MMMM d, yyyy\"");
                return true;
            case 12:
                document.getTableHandler().insertFieldRuns(31, "date \\@ \"ddd, MMM d, yyyy\"");
                return true;
            case 13:
                document.getTableHandler().insertFieldRuns(32, "time");
                return true;

            default:
                return false;
        }
    }
}
