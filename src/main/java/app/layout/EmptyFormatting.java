/*
 * Implements a token source that never yields tokens. Its type queries answer false, hasMore is
 * false and isSkipped is true, while most reading methods throw IllegalStateException, so callers
 * must check the queries before reading.
 */
package app.layout;

/**
 * Represents an empty token source.
 */
public final class EmptyFormatting implements TokenSource {

    /**
     * Set through setEnabled and reported unchanged by isEof, so the same source can signal end of
     * input or not.
     */
    public boolean enabled;

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean isGroupOpen() {
        return false;
    }

    @Override
    public boolean isControlWord() {
        return false;
    }

    @Override
    public boolean isParagraphEnd() {
        return false;
    }

    @Override
    public boolean isTextEnd() {
        return false;
    }

    @Override
    public BookmarkRange nextGroup() {
        throw new IllegalStateException();
    }

    @Override
    public int getDepth() {
        throw new IllegalStateException();
    }

    @Override
    public boolean isEof() {
        return enabled;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public DataRecord2 getStart() {
        return null;
    }

    @Override
    public SegmentNode getEndMarker() {
        return null;
    }

    @Override
    public boolean isSkipped() {
        return true;
    }

    @Override
    public int applyItem(DocumentElement doc, Style2 format) {
        throw new IllegalStateException();
    }

    @Override
    public PageRange2 peekToken() {
        throw new IllegalStateException();
    }

    /**
     * Unlike peekToken, this returns a new empty range instead of throwing, so look-ahead callers
     * always get a value.
     */
    @Override
    public PageRange2 peekNext() {
        return new PageRange2();
    }

    @Override
    public String readControlName() {
        throw new IllegalStateException();
    }

    @Override
    public String readText() {
        throw new IllegalStateException();
    }
}
