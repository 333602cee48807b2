/*
 * Looks up the bookmark start for refId and writes it as a shape-tree header.
 */
package app.layout;

public final class ItemInserter extends AttributeHandler {
    @Override
    public final void process(OleConverter converter, int refId) {
        var item =
            converter.getBookmarkTable().getStart(refId);
        converter.getShapeTree().writeHeader(item);
    }
}
