package app.layout;

import app.core.NodeCursor;

/**
 * Query connection abstraction.
 */
public interface QueryConnection {

    /**
     * Opens the connection to the data source; rows and columns are read only after this.
     */
    void open() throws Exception;

    /**
     * Indicates whether the connection is open.
     */
    boolean isConnected() throws Exception;

    /**
     * Sets a provider option.
     */
    QueryConnection setOption(String name, boolean value) throws Exception;

    /**
     * Reads a row starting at the given base index.
     */
    boolean readRow(int baseIndex, NodeCursor<Object> values) throws Exception;

    /**
     * Returns the column index for the provided column name.
     */
    int getColumnIndex(String name) throws Exception;

    /**
     * Returns the column count.
     */
    int getColumnCount() throws Exception;

    /**
     * Reads the named column's value into the provided node.
     */
    boolean readColumn(String name, NodeCursor<Object> node) throws Exception;

    /**
     * Indicates whether more rows are available.
     */
    boolean hasMore() throws Exception;

    /**
     * Returns the backing table name.
     */
    String getTableName() throws Exception;

}
