/*
 * Resolves the given index through the converter's list table and sets the result as the shape
 * tree's indent.
 */
package app.layout;

public final class IndexedValueSetter extends AttributeHandler {
    @Override
    public final void process(OleConverter converter, int index) {
        ReferenceTable table = converter.getListTable();
        converter.getShapeTree().setIndent(table.resolveIndex(index));
    }
}
