package app.core;

/**
 * A forward-only XML cursor: advance moves to the next event, and the cursor can step into the
 * attributes of the current element.
 */
public abstract class BaseXmlReader {
    public abstract int getAttributeCount();

    /** The event under the cursor, with 10 while the cursor is on an attribute. */
    public abstract int getEventType();

    /** Moves to the next event; false at the end of the document. */
    public abstract boolean advance();

    /** True on an element written as empty, which has no content and no end event. */
    public abstract boolean isAtEnd();

    /** Moves from an attribute back to its element; false when the cursor was not on one. */
    public abstract boolean isInAttributes();
}
