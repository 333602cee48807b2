/*
 * Writes XML text to a byte stream in a chosen encoding by delegating to a streaming writer from
 * Parse. The constructor writes the encoding's byte order mark first. It then configures the
 * writer for namespaces, automatic empty and end elements, no structure checks, CDATA written as
 * text, and text and attribute escaping. Every write method turns the writer's ParseException into
 * an IllegalStateException through throwXmlException. setMode(1) wraps the writer in an
 * IndentingWriter, whose indent string is indentChar repeated indentSize times.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.CharsetEncoder;

public final class XmlStreamWriter extends AbstractXmlWriter {
    public StringEncoder options;
    public OutputStream output;
    public ChainedHandler writer;
    public int mode = 0;
    public OutputPosition source;
    public IndentingWriter indenter;
    /**
     * The defaults give an indent of two spaces.
     */
    public char indentChar = ' ';
    public int indentSize = 2;
    public String newLine = "\r\n";

    public XmlStreamWriter(OutputPosition source, StringEncoder options) throws Exception {
        this(new SinkOutputStream(source), options);
        // The source is stored after the delegating constructor, because Java requires this(...)
        // to come first. The output stream itself wraps this source.
        this.source = source;
    }

    public XmlStreamWriter(OutputStream output, StringEncoder options) {
        this.output = output;
        if (options == null) {
            // A null encoder falls back to StringEncoder.getDefault.
            options = StringEncoder.getDefault();
        }
        this.options = options;
        byte[] bom = options.getPreamble();
        // The preamble goes out before any XML, so it comes ahead of the declaration. An empty
        // preamble writes nothing, and an IOException becomes an IllegalStateException.
        if (bom.length > 0) {
            try {
                this.output.write(bom);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Parse parser = new Parse();
        parser.initialize();
        parser.getConfig().enableNamespaces();
        parser.getConfig().enableAutomaticEmptyElements();
        parser.getConfig().enableAutomaticEndElements();
        parser.getConfig().setValidateStructure(false);
        parser.getConfig().setOutputCDataAsText(true);
        parser.getConfig().setTextEscaperFactory(EscaperFactories.textEscaperFactory());
        parser.getConfig().setAttrValueEscaperFactory(EscaperFactories.attributeEscaperFactory());
        try {
            CharsetEncoder encoder = this.options.getCharset().newEncoder();
            // The character writer takes its charset from the same options as the preamble, so the
            // mark and the text match.
            this.writer = (ChainedHandler) parser.createWriter(new OutputStreamWriter(this.output, encoder));
        } catch (ParseException e2) {
            throwXmlException(e2);
        }
    }

    public static void throwXmlException(ParseException ex) {
        // The ParseException is kept as the cause, and its message is prefixed with
        // "XMLStreamException: ".
        throw new IllegalStateException("XMLStreamException: " + ex.getMessage(), ex);
    }

    public final void writeStartElement(String localName) {
        try {
            this.writer.writeStartElement(localName);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeStartElementNs(String localName, String namespaceUri, String prefix) {
        if (localName == null || localName.length() <= 0) {
            // Null or empty names are rejected before the writer sees them. The writer takes
            // prefix, name and namespace in that order.
            throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: name");
        }
        try {
            this.writer.writeStartElementNs(prefix, localName, namespaceUri);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeAttribute(String localName, String value) {
        try {
            this.writer.writeAttribute(localName, value);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    /** Ends the document: closes the elements still open (TextWriter2.finish calls it last). */
    public final void writeEndElement() {
        try {
            this.writer.writeEndDocument();
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    /** Ends the open element; one with no content ends as an empty tag (TextWriter2.endLevel). */
    public final void writeEndAll() {
        try {
            this.writer.writeEndElement();
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void flush() {
        try {
            // Code page 65000 (UTF-7) output ends with a line break.
            if (this.options.getCodePage() == 65000) {
                writeRaw("\r\n");
            }
            this.writer.flush();
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    /** Ends the open element with a full end tag, even when it has no content. */
    public final void closeDocument() {
        try {
            this.writer.writeFullEndElement();
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeString(String text) {
        // Null and empty text are skipped entirely, so they never reach the writer.
        if (text != null && text.length() != 0) {
            try {
                this.writer.writeString(text);
            } catch (ParseException e) {
                throwXmlException(e);
            }
        }
    }

    public final void writeRaw(String text) {
        try {
            this.writer.writeRaw(text);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeComment(String text) {
        try {
            this.writer.writeComment(text);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeName(String localName) {
        try {
            this.writer.writeName(localName);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void setIndenting(boolean enable) {
        // Has an effect only once setMode(1) has installed the IndentingWriter. Before that, the
        // call does nothing.
        if (this.writer instanceof IndentingWriter) {
            ((IndentingWriter) this.writer).setEnabled(enable);
        }
    }

    // Mode 1 routes all output through the indenting writer.
    public final void setMode(int mode) {
        if (mode == this.mode) {
            return;
        }
        if (mode == 1) {
            // The indenter is created once and attached to the current writer, then kept and
            // reused on later switches to mode 1.
            if (this.indenter == null) {
                this.indenter = new IndentingWriter();
                this.indenter.attach(this.writer);
            }
            this.writer = this.indenter;
            setIndenting(true);
        } else if (mode == 0) {
            // Switching to mode 0 turns indentation off but leaves the indenter in place as the
            // writer.
            setIndenting(false);
        }
        this.mode = mode;
    }

    public final void updateIndent() {
        // With the defaults the indent is two spaces, after setTabIndent it is two tabs, and after
        // setSingleIndent as well it is one tab. This reaches the indenter only once setMode(1)
        // has installed it, since setMode itself does not push these values.
        if (this.writer instanceof IndentingWriter) {
            ((IndentingWriter) this.writer).setIndent(Text2.repeatChar(this.indentChar, this.indentSize));
        }
    }

    public final void writeDefaultDeclaration() {
        writeXmlDeclaration(null);
    }

    public final void writeStandalone(boolean standalone) {
        // The quotes are part of the string, giving standalone="yes" or standalone="no" in the
        // declaration.
        writeXmlDeclaration(standalone ? "\"yes\"" : "\"no\"");
    }

    public final void writeXmlDeclaration(String standalone) {
        StringBuilder builder = new StringBuilder();
        // With standalone "yes" the result is <?xml version="1.0" encoding="E" standalone="yes"?>,
        // where E is the encoder's web name.
        builder.append("<?xml version=\"1.0\" encoding=\"");
        builder.append(this.options.getWebName());
        builder.append("\"");
        if (standalone != null) {
            builder.append(" standalone=");
            builder.append(standalone);
        }
        builder.append("?>");
        try {
            // In mode 1 the declaration goes through the indenter's writeEscaped; otherwise it is
            // written raw.
            if (this.mode == 1) {
                ((IndentingWriter) this.writer).writeEscaped(builder.toString());
            } else {
                this.writer.writeRaw(builder.toString());
            }
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void writeProcessingInstruction(String target, String value) {
        try {
            if (value == null) {
                // A null value becomes an empty string, so the writer always receives a string.
                value = "";
            }
            this.writer.writeProcessingInstruction(target, value);
        } catch (ParseException e) {
            throwXmlException(e);
        }
    }

    public final void setTabIndent() {
        // Returns early when the indent is already a tab, so updateIndent runs only on a change.
        if ('\t' == this.indentChar) return;
        {
            this.indentChar = '\t';
            updateIndent();
        }
    }

    public final void setSingleIndent() {
        if (1 == this.indentSize) return;
        {
            this.indentSize = 1;
            updateIndent();
        }
    }

    public final int getMode() {
        return this.mode;
    }

    public final char getIndentChar() {
        return this.indentChar;
    }

    public final int getIndentSize() {
        return this.indentSize;
    }
}
