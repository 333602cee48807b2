package app.core;

/**
 * The full XML writer interface: the plain XmlWriter calls plus the element, attribute, text and
 * markup calls the DOM serializer (XmlDomConverter), the indenting filter and XmlStreamWriter
 * make. Every write call can raise ParseException.
 */
public interface Handler2 extends XmlWriter {
    void writeStartElement(String localName) throws ParseException;

    void writeStartElementNs(String prefix, String localName, String namespaceUri) throws ParseException;

    /** Closes the open element; an element with no content may end as an empty tag. */
    void writeEndElement() throws ParseException;

    /** Closes the open element with a full end tag, even when it has no content. */
    void writeFullEndElement() throws ParseException;

    /** Closes every open element. */
    void writeEndDocument() throws ParseException;

    /** Ends the document. */
    void endDocument() throws ParseException;

    void writeAttribute(String localName, String value) throws ParseException;

    /** Writes an attribute with a prefix and namespace on the open start element. */
    void writeElement(String prefix, String localName, String namespaceUri, String value) throws ParseException;

    void writeNamespace(String prefix, String namespaceUri) throws ParseException;

    void writeDefaultNamespace(String namespaceUri) throws ParseException;

    /** Writes text, escaped as character data. */
    void writeString(String text) throws ParseException;

    void writeChars(char[] text, int offset, int length) throws ParseException;

    /** Writes white space between markup. */
    void writeText(String text) throws ParseException;

    /** Writes an XML name as text. */
    void writeName(String name) throws ParseException;

    void writeCData(String data) throws ParseException;

    void writeComment(String text) throws ParseException;

    void writeProcessingInstruction(String target, String data) throws ParseException;

    void writeEntityRef(String name) throws ParseException;

    /** Writes the text as it is, without escaping. */
    void writeRaw(String text) throws ParseException;

    /** Writes the XML declaration for the version. */
    void writeDeclaration(String version) throws ParseException;

    /** Writes a complete document type declaration given as text. */
    void writeMarkup(String dtd) throws ParseException;

    void writeDocType(String rootName, String systemId, String publicId, String internalSubset) throws ParseException;
}
