package app.layout;

/**
 * Cursor for text lookups
 */
public interface TextCursor2
{
    /**
     * @return the field end.
     */
    public SegmentNode getEndMarker();

    /**
     * @return the start record.
     */
    public DataRecord2 getStart();

    /**
     * @return a text position
     */
    public HandleNode getPosition();

    /**
     * @return a line.
     * @throws Exception if an error occurs
     */
    public String readLine() throws Exception;

    /**
     * Tells whether there is more in the text.
     *
     * @return <code>true</code> if there is more
     * @throws Exception if an error occurs
     */
    public boolean hasMore() throws Exception;
    
    /**
     * @return <code>true</code> if the cursor is closed.
     */
    public boolean isClosed();
}
