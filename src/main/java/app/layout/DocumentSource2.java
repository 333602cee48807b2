/*
 * Declares access to a named document source: its header, its body, named parts, an item count and
 * its open or remaining state.
 */
package app.layout;

public interface DocumentSource2 {
    String getName() throws Exception;

    DocumentElement getHeader() throws Exception;

    NodeRange3 getPart(String partName) throws Exception;

    NodeRange3 getBody() throws Exception;

    int getCount();

    boolean isOpen() throws Exception;

    boolean hasMore() throws Exception;
}
