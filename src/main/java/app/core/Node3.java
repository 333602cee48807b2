/*
 * Forwards every writer call to one wrapped writer. Each plain XmlWriter method goes straight
 * through. Each Handler2 method first checks, on every call, whether that writer also implements
 * Handler2. If it does, the call passes through unchanged. If not, the call becomes the closest
 * XmlWriter call, building a prefixed name, processing-instruction text or a DOCTYPE string where
 * needed. The only state is the writer field, which attach can replace between calls.
 */
package app.core;

/**
 * Passes every writer call on to the writer it wraps. When that writer is a full Handler2 the
 * calls go through unchanged; a plain XmlWriter gets the nearest XmlWriter call. Filters such as
 * the indenting writer extend it through ChainedHandler and override the calls they change.
 */
public abstract class Node3 implements Handler2 {
    /**
     * Public and mutable; each call uses whatever writer holds at that moment. If it is null,
     * handler() returns null and the fallback call throws NullPointerException.
     */
    public XmlWriter writer;

    public Node3(XmlWriter writer) {
        this.writer = writer;
    }

    /** Makes parent the writer the calls go to. */
    public void attach(XmlWriter parent) {
        // No check is made here; because handler() retests the type on each call, a switch between
        // a Handler2 and a plain writer takes effect on the next call.
        this.writer = parent;
    }

    /** The wrapped writer as a Handler2, or null when it is a plain XmlWriter. */
    public final Handler2 handler() {
        // The instanceof test runs anew on each call rather than being cached, which keeps attach
        // effective.
        return writer instanceof Handler2 ? (Handler2) writer : null;
    }

    private static char[] chars(String text) {
        // Null becomes an empty array, so a null string reaches the plain writer as a zero-length
        // writeText instead of throwing.
        return text == null ? new char[0] : text.toCharArray();
    }

    // The plain XmlWriter calls.

    @Override
    public void startTag(String name) throws ParseException {
        // These calls exist on XmlWriter itself, so they need no Handler2 check and reach any
        // wrapped writer unchanged.
        writer.startTag(name);
    }

    @Override
    public void endTag(String localName) throws ParseException {
        writer.endTag(localName);
    }

    @Override
    public void close() throws ParseException {
        writer.close();
    }

    @Override
    public void endDocument(String encoding) throws ParseException {
        writer.endDocument(encoding);
    }

    @Override
    public void flush() throws ParseException {
        writer.flush();
    }

    @Override
    public void attribute(String name, String value) throws ParseException {
        writer.attribute(name, value);
    }

    @Override
    public Object getProperty(String propertyId) throws IllegalArgumentException {
        return writer.getProperty(propertyId);
    }

    @Override
    public void comment(String text, String extra) throws ParseException {
        writer.comment(text, extra);
    }

    @Override
    public void processingInstruction(String piText) throws ParseException {
        writer.processingInstruction(piText);
    }

    @Override
    public void docType(String doctypeText) throws ParseException {
        writer.docType(doctypeText);
    }

    @Override
    public void entityRef(String name, String publicId, String systemId) throws ParseException {
        writer.entityRef(name, publicId, systemId);
    }

    @Override
    public void writeText(char[] buffer, int offset, int length) throws ParseException {
        writer.writeText(buffer, offset, length);
    }

    @Override
    public void namespace(String prefix, String uri) throws ParseException {
        writer.namespace(prefix, uri);
    }

    @Override
    public void startDocument(String encoding) throws ParseException {
        writer.startDocument(encoding);
    }

    @Override
    public void startElementNs(String namespace, String name, String prefix, String localNs) throws ParseException {
        writer.startElementNs(namespace, name, prefix, localNs);
    }

    @Override
    public void endElement() throws ParseException {
        writer.endElement();
    }

    @Override
    public void cdata(String data) throws ParseException {
        writer.cdata(data);
    }

    @Override
    public void endDocumentNs() throws ParseException {
        writer.endDocumentNs();
    }

    @Override
    public void setIndent(String indent) throws ParseException {
        writer.setIndent(indent);
    }

    // The Handler2 calls.

    @Override
    public void writeStartElement(String localName) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeStartElement(localName);
        } else {
            // A plain writer only gets the local name; there is no namespace to pass.
            writer.startTag(localName);
        }
    }

    @Override
    public void writeStartElementNs(String prefix, String localName, String namespaceUri) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeStartElementNs(prefix, localName, namespaceUri);
        } else {
            // The argument order differs from this method's: the URI goes first, then local name
            // and prefix, with null for the last parameter.
            writer.startElementNs(namespaceUri, localName, prefix, null);
        }
    }

    @Override
    public void writeEndElement() throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeEndElement();
        } else {
            writer.endElement();
        }
    }

    @Override
    public void writeFullEndElement() throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeFullEndElement();
        } else {
            // Falls back to the same endElement as writeEndElement, so a plain writer can't tell a
            // full end tag from a short one.
            writer.endElement();
        }
    }

    @Override
    public void writeEndDocument() throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeEndDocument();
        } else {
            // Both this method and endDocument() reach endDocumentNs, not endDocument(encoding).
            writer.endDocumentNs();
        }
    }

    @Override
    public void endDocument() throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.endDocument();
        } else {
            writer.endDocumentNs();
        }
    }

    @Override
    public void writeAttribute(String localName, String value) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeAttribute(localName, value);
        } else {
            writer.attribute(localName, value);
        }
    }

    @Override
    public void writeElement(String prefix, String localName, String namespaceUri, String value) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeElement(prefix, localName, namespaceUri, value);
        } else {
            // The prefix and local name are joined into one name: prefix "x" with "id" gives
            // "x:id"; a null or empty prefix gives "id" alone.
            writer.attribute(prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName, value);
        }
    }

    @Override
    public void writeNamespace(String prefix, String namespaceUri) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeNamespace(prefix, namespaceUri);
        } else {
            writer.namespace(prefix, namespaceUri);
        }
    }

    @Override
    public void writeDefaultNamespace(String namespaceUri) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeDefaultNamespace(namespaceUri);
        } else {
            // The default namespace is passed as a namespace binding with the empty prefix.
            writer.namespace("", namespaceUri);
        }
    }

    @Override
    public void writeString(String text) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeString(text);
        } else {
            char[] c = chars(text);
            // writeString, writeText, writeName and writeRaw all take this same path, so a plain
            // writer receives all four identically.
            writer.writeText(c, 0, c.length);
        }
    }

    @Override
    public void writeChars(char[] text, int offset, int length) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeChars(text, offset, length);
        } else {
            // The buffer range is passed as given; no bounds are checked here.
            writer.writeText(text, offset, length);
        }
    }

    @Override
    public void writeText(String text) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeText(text);
        } else {
            char[] c = chars(text);
            writer.writeText(c, 0, c.length);
        }
    }

    @Override
    public void writeName(String name) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeName(name);
        } else {
            char[] c = chars(name);
            writer.writeText(c, 0, c.length);
        }
    }

    @Override
    public void writeCData(String data) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeCData(data);
        } else {
            writer.cdata(data);
        }
    }

    @Override
    public void writeComment(String text) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeComment(text);
        } else {
            // The plain comment call takes a second argument, left null.
            writer.comment(text, null);
        }
    }

    @Override
    public void writeProcessingInstruction(String target, String data) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeProcessingInstruction(target, data);
        } else {
            // Target and data are joined by one space: "a" and "b=1" give "a b=1". Null or empty
            // data gives the target alone, with no trailing space.
            writer.processingInstruction(data == null || data.length() == 0 ? target : target + " " + data);
        }
    }

    @Override
    public void writeEntityRef(String name) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeEntityRef(name);
        } else {
            // No public or system id is known for a bare name, so both go as null.
            writer.entityRef(name, null, null);
        }
    }

    @Override
    public void writeRaw(String text) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeRaw(text);
        } else {
            char[] c = chars(text);
            writer.writeText(c, 0, c.length);
        }
    }

    @Override
    public void writeDeclaration(String version) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeDeclaration(version);
        } else {
            // The version string fills startDocument's single argument.
            writer.startDocument(version);
        }
    }

    @Override
    public void writeMarkup(String dtd) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeMarkup(dtd);
        } else {
            // The markup text is passed as the DOCTYPE text unchanged.
            writer.docType(dtd);
        }
    }

    @Override
    public void writeDocType(String rootName, String systemId, String publicId, String internalSubset) throws ParseException {
        Handler2 h = handler();
        if (h != null) {
            h.writeDocType(rootName, systemId, publicId, internalSubset);
            // Returns so that no DOCTYPE string is built when the wrapped writer can take the
            // parts itself.
            return;
        }
        StringBuilder doctype = new StringBuilder("<!DOCTYPE ").append(rootName);
        // The ids appear only when systemId is set; a publicId with no systemId is left out
        // entirely.
        if (systemId != null) {
            if (publicId != null) {
                // With both ids, root "r", publicId "P" and systemId "S" give <!DOCTYPE r PUBLIC
                // "P" "S">.
                doctype.append(" PUBLIC \"").append(publicId).append("\" \"");
            } else {
                doctype.append(" SYSTEM \"");
            }
            doctype.append(systemId).append('"');
        }
        if (internalSubset != null && internalSubset.length() > 0) {
            // A non-empty subset "x" is appended as " [x]" before the closing bracket; an empty
            // one adds nothing.
            doctype.append(" [").append(internalSubset).append(']');
        }
        writer.docType(doctype.append('>').toString());
    }
}
