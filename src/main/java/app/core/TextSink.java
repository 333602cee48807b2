package app.core;

/**
 * Writes the elements of an XML part: an element opened with writeLabeled and closed with
 * endElement, attributes and text in between, and the one-line forms that write a whole element
 * holding a value.
 */
public interface TextSink {
    /** Opens an element. */
    void writeLabeled(String name);

    /** Closes the innermost open element. */
    void endElement();

    void writeAttribute(String name, String value);

    void writeText(String text);

    /** An element holding the text. */
    void writeStatement(String name, String text);

    /** An element holding the number. */
    void writeInt(String name, int value);

    /** An element holding the number text; nothing for an empty one. */
    void writeOrdinal(String name, String number);

    /** An element holding the date in XML form; nothing for a date in year 1 or before. */
    void writeDateTime(String name, DateTimeValue value);
}
