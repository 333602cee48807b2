/*
 * Contract for a source that exposes a parent document and builds Node5 values from a cursor.
 */
package app.layout;

import app.core.NodeCursor;

public interface DocumentSource
{
    ParentNode getDocument();
    
    Node5 build(final NodeCursor<Node5> cursor) throws Exception;
}
