package app.layout;

/**
 * A collection of content nodes with row settings.
 */
public interface RowCollection extends Iterable<ContentNode4> {

    /**
     * Returns <code>true</code> if the row is locked.
     *
     * @return <code>true</code> if the row is locked
     */
    boolean isLocked();

    /**
     * Returns <code>true</code> if the row is visible.
     *
     * @return <code>true</code> if the row is visible
     */
    boolean isVisible();

    /**
     * Returns the shading applied to the row.
     *
     * @return the shading applied to the row
     */
    AbstractValue getShading();

    /**
     * Returns the border applied to the row.
     *
     * @return the border applied to the row
     */
    CellCursor getBorder();

    /**
     * Returns the cell margins of the row.
     *
     * @return the cell margins of the row
     */
    CellCursor getMargins();

    /**
     * Returns <code>true</code> if the row is selected.
     *
     * @return <code>true</code> if the row is selected
     */
    public boolean isSelected();
}
