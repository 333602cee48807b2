package app.layout;

/**
 * The paragraph settings a list item's layout node reads.
 */
public interface ListSetting {
    /**
     * True when the paragraph lies in a table cell.
     */
    boolean isInTable();
}
