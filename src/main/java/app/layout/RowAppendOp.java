/*
 * Handles an attribute by writing the bookmark table's end entry for index n into the converter's
 * shape tree.
 */
package app.layout;

public final class RowAppendOp extends AttributeHandler
{
    @Override
    public final void process(final OleConverter oleConverter, final int n) {
        oleConverter.getShapeTree().writeList(oleConverter.getBookmarkTable().getEnd(n));
    }
}
