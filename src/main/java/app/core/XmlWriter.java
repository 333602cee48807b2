/*
 * Contract for a streaming XML writer covering document start and end, plain and namespaced
 * elements, attributes, text, CDATA, comments, processing instructions, doctype, entity
 * references, indentation, flushing and closing. Every method except getProperty declares
 * ParseException; getProperty declares IllegalArgumentException.
 */
package app.core;

public interface XmlWriter {
    void startTag(String name) throws ParseException;

    void endTag(String localName) throws ParseException;

    void close() throws ParseException;

    void endDocument(String encoding) throws ParseException;

    void flush() throws ParseException;

    void attribute(String name, String value) throws ParseException;

    Object getProperty(String propertyId) throws IllegalArgumentException;

    void comment(String text, String extra) throws ParseException;

    void processingInstruction(String piText) throws ParseException;

    void docType(String doctypeText) throws ParseException;

    void entityRef(String name, String publicId, String systemId) throws ParseException;

    /**
     * Takes a slice of a char array: length characters starting at offset.
     */
    void writeText(char[] buffer, int offset, int length) throws ParseException;

    void namespace(String prefix, String uri) throws ParseException;

    void startDocument(String encoding) throws ParseException;

    void startElementNs(String namespace, String name, String prefix, String localNs) throws ParseException;

    void endElement() throws ParseException;

    void cdata(String data) throws ParseException;

    void endDocumentNs() throws ParseException;

    void setIndent(String indent) throws ParseException;
}
