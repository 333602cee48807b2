package app.layout;

/**
 * Sets the shape tree offset that the reference table holds for an id.
 */
// app.layout
// ============================================================
public final
class ListLabelApplier extends AttributeHandler
{
    @Override
    public final void
    process( OleConverter cursor, int id )
    {
        // The id is resolved through the cursor's reference table, and the offset found replaces
        // the shape tree's current offset.
        ReferenceTable list_styles = cursor.getListTable();
        cursor.getShapeTree().setLanguage( list_styles.lookupOffset( id ) );
    }
}
