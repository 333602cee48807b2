package app.layout;

import app.core.NodeCursor;

/**
 * Provides a parent document and builds a node from the given cursor.
 */
public interface DocumentSource
{
    ParentNode getDocument();
    
    Node2 build(final NodeCursor<Node2> cursor) throws Exception;
}
