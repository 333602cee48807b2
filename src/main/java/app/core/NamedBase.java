package app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Base of the XML stream writers: it keeps the stack of open elements (OutputElement), writes
 * markup through the text writer's raw writer, and escapes text and attribute values with the
 * settings' escaping filters when they are set. The attributes of a start tag are collected on
 * the element and written when the tag is closed by the next content, child or end tag. How
 * element and attribute names are bound to namespaces is left to the subclasses.
 */
public abstract class NamedBase implements Handler2 {
    /** How many finished elements are kept for reuse. */
    public static final int MAX_FREE_ELEMENTS = 8;

    public final AbstractTextWriter textWriter;
    public final Writer out;
    public final String encoding;
    public final CssStyleBuilder settings;

    public OutputElement currentElement = OutputElement.createRoot();
    public OutputElement freeElement;
    public int freeElementCount;
    public ElementValidator validator;
    /** A start tag is open: attributes and namespace declarations may still be added. */
    public boolean inStartElement;
    /** Empty namespace bindings for prefixes are allowed (XML 1.1 undeclares prefixes that way). */
    public boolean emptyNamespaceAllowed;
    /** The root element was closed: only comments, processing instructions and space may follow. */
    public boolean rootClosed;

    public NamedBase(AbstractTextWriter textWriter, String encoding, CssStyleBuilder settings) {
        this.textWriter = textWriter;
        this.out = textWriter.getWriter();
        this.encoding = encoding;
        this.settings = settings;
        // Names are checked only while the settings validate structure; XmlStreamWriter turns that
        // off and writes qualified names such as "w:p" through writeStartElement.
        this.validator = settings.validateStructure ? new ElementValidator(false) : null;
    }

    // Output.

    public final void raw(String text) throws ParseException {
        try {
            out.write(text);
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    public final void escaped(String text, boolean attribute) throws ParseException {
        Writer filter = attribute ? textWriter.innerWriter : textWriter.outerWriter;
        try {
            if (filter != null) {
                filter.write(text);
                filter.flush();
                return;
            }
            StringBuilder sb = new StringBuilder(text.length() + 16);
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '&') {
                    sb.append("&amp;");
                } else if (c == '<') {
                    sb.append("&lt;");
                } else if (c == '>') {
                    sb.append("&gt;");
                } else if (c == '"' && attribute) {
                    sb.append("&quot;");
                } else {
                    sb.append(c);
                }
            }
            out.write(sb.toString());
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    /** Writes the collected attributes of the open start tag and ends it with '>' or "/>". */
    public final void closeStartElement(boolean empty) throws ParseException {
        if (!inStartElement) {
            return;
        }
        inStartElement = false;
        OutputElement e = currentElement;
        for (int i = 0; i < e.attributeNames.size(); i++) {
            raw(" ");
            raw(e.attributeNames.get(i));
            raw("=\"");
            escaped(e.attributeValues.get(i), true);
            raw("\"");
        }
        e.clearAttributes();
        raw(empty ? "/>" : ">");
    }

    /** Closes an open start tag before content; content after the root element is refused. */
    public final void beforeContent(boolean allowedAfterRoot) throws ParseException {
        closeStartElement(false);
        if (rootClosed && !allowedAfterRoot) {
            XmlWriterErrors.reportError("Trying to output content outside the root element");
        }
    }

    // What subclasses call around a start tag.

    public final void checkStartElement(String localName, String prefix) throws ParseException {
        if (localName == null || localName.length() == 0) {
            XmlWriterErrors.reportError(LockWriter.EMPTY_NAME);
        }
        closeStartElement(false);
        if (rootClosed) {
            XmlWriterErrors.reportError("Trying to output a second root element <" + localName + ">");
        }
    }

    public final void startElementWritten(String prefix, String localName) throws ParseException {
        raw("<");
        raw(prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName);
        inStartElement = true;
    }

    // Handler2.

    @Override
    public void writeStartElement(String localName) throws ParseException {
        writeStartElementNs(null, localName, currentElement.getDefaultNamespace());
    }

    @Override
    public void writeEndElement() throws ParseException {
        endElement(true);
    }

    @Override
    public void writeFullEndElement() throws ParseException {
        endElement(false);
    }

    /** Ends the current element; with emptyAllowed an element with no content ends as "/>". */
    public final void endElement(boolean emptyAllowed) throws ParseException {
        OutputElement e = currentElement;
        if (e.isRoot()) {
            XmlWriterErrors.reportError("No open start element, when trying to write an end element");
        }
        if (inStartElement && emptyAllowed) {
            closeStartElement(true);
        } else {
            closeStartElement(false);
            raw("</");
            raw(e.getQualifiedName());
            raw(">");
        }
        currentElement = e.parent;
        if (currentElement.isRoot()) {
            rootClosed = true;
        }
        if (freeElementCount < MAX_FREE_ELEMENTS) {
            freeElement = e.addToFreeChain(freeElement);
            freeElementCount++;
        }
    }

    @Override
    public void writeEndDocument() throws ParseException {
        while (!currentElement.isRoot()) {
            writeEndElement();
        }
    }

    @Override
    public void endDocument() throws ParseException {
        writeEndDocument();
        flush();
    }

    @Override
    public void writeString(String text) throws ParseException {
        if (text == null || text.length() == 0) {
            closeStartElement(false);
            return;
        }
        beforeContent(false);
        escaped(text, false);
    }

    @Override
    public void writeChars(char[] text, int offset, int length) throws ParseException {
        writeString(new String(text, offset, length));
    }

    @Override
    public void writeText(String text) throws ParseException {
        beforeContent(true);
        raw(text);
    }

    @Override
    public void writeName(String name) throws ParseException {
        if (validator != null) {
            validator.checkName(name);
        }
        beforeContent(false);
        raw(name);
    }

    @Override
    public void writeCData(String data) throws ParseException {
        beforeContent(false);
        // A "]]>" inside the data ends one section and starts the next between "]]" and ">".
        raw("<![CDATA[");
        raw(data.replace("]]>", "]]]]><![CDATA[>"));
        raw("]]>");
    }

    @Override
    public void writeComment(String text) throws ParseException {
        if (text.contains("--")) {
            XmlWriterErrors.reportError("Illegal input: comment content has embedded '--': " + text);
        }
        beforeContent(true);
        raw("<!--");
        raw(text);
        raw("-->");
    }

    @Override
    public void writeProcessingInstruction(String target, String data) throws ParseException {
        if (validator != null) {
            validator.checkName(target);
        }
        if (data != null && data.contains("?>")) {
            XmlWriterErrors.reportError("Illegal input: processing instruction content has embedded '?>': " + data);
        }
        beforeContent(true);
        raw("<?");
        raw(target);
        if (data != null && data.length() > 0) {
            raw(" ");
            raw(data);
        }
        raw("?>");
    }

    @Override
    public void writeEntityRef(String name) throws ParseException {
        if (validator != null) {
            validator.checkName(name);
        }
        beforeContent(false);
        raw("&");
        raw(name);
        raw(";");
    }

    @Override
    public void writeRaw(String text) throws ParseException {
        closeStartElement(false);
        raw(text);
    }

    @Override
    public void writeDeclaration(String version) throws ParseException {
        String v = version == null || version.length() == 0 ? "1.0" : version;
        emptyNamespaceAllowed = "1.1".equals(v);
        if (validator != null) {
            validator = new ElementValidator(emptyNamespaceAllowed);
        }
        raw("<?xml version=\"" + v + "\"");
        if (encoding != null && encoding.length() > 0) {
            raw(" encoding=\"" + encoding + "\"");
        }
        raw("?>");
    }

    @Override
    public void writeMarkup(String dtd) throws ParseException {
        beforeContent(true);
        raw(dtd);
    }

    @Override
    public void writeDocType(String rootName, String systemId, String publicId, String internalSubset) throws ParseException {
        StringBuilder doctype = new StringBuilder("<!DOCTYPE ").append(rootName);
        if (systemId != null) {
            if (publicId != null) {
                doctype.append(" PUBLIC \"").append(publicId).append("\" \"");
            } else {
                doctype.append(" SYSTEM \"");
            }
            doctype.append(systemId).append('"');
        }
        if (internalSubset != null && internalSubset.length() > 0) {
            doctype.append(" [").append(internalSubset).append(']');
        }
        writeMarkup(doctype.append('>').toString());
    }

    // XmlWriter.

    @Override
    public void startTag(String name) throws ParseException {
        writeStartElement(name);
    }

    /** Ends the open element, which must be named localName. */
    @Override
    public void endTag(String localName) throws ParseException {
        if (localName != null && !localName.equals(currentElement.localName)) {
            XmlWriterErrors.reportError("Mismatched end tag: </" + localName + ">, open element is <"
                    + currentElement.getQualifiedName() + ">");
        }
        writeEndElement();
    }

    /** Closes the open elements, flushes, and closes the text writer. */
    @Override
    public void close() throws ParseException {
        writeEndDocument();
        try {
            out.flush();
            textWriter.closeAll();
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    /** Closes the open elements and flushes; the encoding is the one already declared. */
    @Override
    public void endDocument(String encoding) throws ParseException {
        endDocument();
    }

    @Override
    public void flush() throws ParseException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public void attribute(String name, String value) throws ParseException {
        writeAttribute(name, value);
    }

    /** Writes the comment text; extra, when given, follows it after a space. */
    @Override
    public void comment(String text, String extra) throws ParseException {
        writeComment(extra == null || extra.length() == 0 ? text : text + " " + extra);
    }

    @Override
    public void processingInstruction(String piText) throws ParseException {
        writeProcessingInstruction(piText, null);
    }

    @Override
    public void docType(String doctypeText) throws ParseException {
        writeMarkup(doctypeText);
    }

    @Override
    public void entityRef(String name, String publicId, String systemId) throws ParseException {
        writeEntityRef(name);
    }

    @Override
    public void writeText(char[] buffer, int offset, int length) throws ParseException {
        writeChars(buffer, offset, length);
    }

    @Override
    public void namespace(String prefix, String uri) throws ParseException {
        writeNamespace(prefix, uri);
    }

    /** Writes an XML 1.0 declaration; the encoding argument, when given, replaces the writer's. */
    @Override
    public void startDocument(String encoding) throws ParseException {
        if (encoding == null || encoding.length() == 0 || encoding.equals(this.encoding)) {
            writeDeclaration("1.0");
        } else {
            raw("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        }
    }

    @Override
    public void startElementNs(String namespace, String name, String prefix, String localNs) throws ParseException {
        writeStartElementNs(prefix, name, namespace);
    }

    @Override
    public void endElement() throws ParseException {
        writeEndElement();
    }

    @Override
    public void cdata(String data) throws ParseException {
        writeCData(data);
    }

    @Override
    public void endDocumentNs() throws ParseException {
        writeEndDocument();
    }

    /** Writes the indent as white space between markup. */
    @Override
    public void setIndent(String indent) throws ParseException {
        writeText(indent);
    }
}
