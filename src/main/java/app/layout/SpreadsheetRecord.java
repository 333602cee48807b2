/*
 * A node of type 9245 whose extent equals its parent container's measured offset, or 0 when it has
 * no parent. createCopy builds a new instance and copies this node's style onto it through
 * copyStyleTo.
 */
package app.layout;

public final class SpreadsheetRecord extends SizedNode {

    public SpreadsheetRecord() {
        super(9245);
    }

    @Override
    public final Span2 createCopy() throws Exception {
        final SpreadsheetRecord spreadsheetRecord = new SpreadsheetRecord();
        this.copyStyleTo(spreadsheetRecord);
        return spreadsheetRecord;
    }

    @Override
    public final int getExtent2() throws Exception {
        if (this.getParentContainer() != null) {
            return this.getParentContainer().measureOffset();
        }
        return 0;
    }
}
