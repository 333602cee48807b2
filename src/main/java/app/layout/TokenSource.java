/*
 * Token reader contract over a grouped stream: predicates classify the current token, readText and
 * readControlName read it, nextGroup and the peek methods move or look ahead, and getDepth reports
 * nesting.
 */
package app.layout;

public interface TokenSource {
    
    boolean hasMore();

    BookmarkRange nextGroup() throws Exception;

    boolean isTextEnd() throws Exception;

    boolean isParagraphEnd() throws Exception;

    boolean isControlWord() throws Exception;

    boolean isEof();

    String readText() throws Exception;

    SegmentNode getEndMarker();

    boolean isSkipped() throws Exception;

    boolean isGroupOpen() throws Exception;

    PageRange2 peekToken();

    DataRecord2 getStart();

    String readControlName() throws Exception;

    int applyItem(DocumentElement element, Style2 style);

    boolean isBinary() throws Exception;

    int getDepth();

    PageRange2 peekNext();
}
