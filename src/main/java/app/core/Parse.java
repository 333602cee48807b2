package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Makes XML stream writers: initialize gives it the default writer settings, which getConfig
 * hands out for changing, and createWriter builds a writer over a character or byte stream with
 * the settings at that time. The writer returned is a ChainedHandler, so filters such as the
 * indenting writer can be put in front of it.
 */
public final class Parse {
    public static final String AUTOMATIC_EMPTY_ELEMENTS = "org.codehaus.stax2.automaticEmptyElements";
    public static final String REPAIRING_NAMESPACES = "javax.xml.stream.isRepairingNamespaces";

    public CssStyleBuilder config;
    /** The writer adds the namespace declarations its names need by itself. */
    public boolean repairingNamespaces;

    public Parse() {
    }

    /** Starts from the default settings, dropping any made before. */
    public final void initialize() {
        this.config = new CssStyleBuilder();
        this.repairingNamespaces = false;
    }

    public final CssStyleBuilder getConfig() {
        if (config == null) {
            initialize();
        }
        return config;
    }

    /** Sets a writer property by its StAX name; an unknown name throws IllegalArgumentException. */
    public final void setProperty(String name, Object value) {
        boolean on = Boolean.TRUE.equals(value);
        if (AUTOMATIC_EMPTY_ELEMENTS.equals(name)) {
            getConfig().setAutomaticEmptyElements(on);
        } else if (REPAIRING_NAMESPACES.equals(name)) {
            getConfig();
            repairingNamespaces = on;
        } else {
            throw new IllegalArgumentException("Unrecognized property '" + name + "'");
        }
    }

    /** A writer to the character stream; the XML declaration it writes names no encoding. */
    public final XmlWriter createWriter(Writer out) throws ParseException {
        return createWriter(out, null, null);
    }

    /** A writer to the byte stream, encoding UTF-8. */
    public final XmlWriter createWriter(OutputStream out) throws ParseException {
        return createWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), out, "UTF-8");
    }

    public final XmlWriter createWriter(Writer out, OutputStream stream, String encoding) throws ParseException {
        CssStyleBuilder settings = getConfig();
        TargetWriter target;
        try {
            target = new TargetWriter(settings, out, stream);
        } catch (IOException e) {
            throw new ParseException(e);
        }
        Handler2 writer = repairingNamespaces
                ? new NamespaceXmlWriter2(target, encoding, settings)
                : new NamespaceXmlWriter(target, encoding, settings);
        ChainedHandler chain = new ChainedHandler();
        chain.attach(writer);
        return chain;
    }

    /**
     * The character output of a writer made by Parse: markup and text go to the target Writer as
     * they come, and the position counts the characters written. Closing all closes the target.
     */
    public static final class TargetWriter extends AbstractTextWriter {
        public final Writer out;
        /** The byte stream under out, when the writer was made over one. */
        public final OutputStream stream;
        public int position;

        public TargetWriter(CssStyleBuilder settings, Writer out, OutputStream stream) throws IOException {
            super(settings, "xml", true);
            this.out = out;
            this.stream = stream;
        }

        /** Text escaped as content: the markup characters become entities. */
        public static String escapeText(String text, boolean attribute) {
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
            return sb.toString();
        }

        public final void write(String text) throws IOException {
            writeRange(text, 0, text.length());
        }

        /** Hands what was written on to the target; the raw writer calls this when closed. */
        @Override
        public void startDocument() throws IOException {
            out.flush();
        }

        @Override
        public void endDocument() throws IOException {
            out.flush();
        }

        /** Opens a start tag: "<name". */
        @Override
        public void writeStart(String name) throws IOException {
            write("<" + name);
        }

        @Override
        public void writeEnd(String name) throws IOException {
            write("</" + name + ">");
        }

        /** Opens a prefixed start tag: "<prefix:name". */
        @Override
        public void writeProperty(String prefix, String name) throws IOException {
            write("<" + prefix + ":" + name);
        }

        @Override
        public void writeNamedAttr(String name, String value) throws IOException {
            write(" " + name + "=\"" + escapeText(value, true) + "\"");
        }

        @Override
        public void writeQualifiedAttr(String prefix, String name, String value) throws IOException {
            write(" " + prefix + ":" + name + "=\"" + escapeText(value, true) + "\"");
        }

        /** An attribute whose value is the first count chars of value; a null prefix writes none. */
        @Override
        public void writeAttribute(String prefix, String name, char[] value, int count) throws IOException {
            String qualified = prefix == null || prefix.length() == 0 ? name : prefix + ":" + name;
            write(" " + qualified + "=\"" + escapeText(new String(value, 0, count), true) + "\"");
        }

        /** Where part first occurs in text, or -1. */
        @Override
        public int getIndex(String text, String part) {
            return text.indexOf(part);
        }

        /** Writes a whole start tag: "<name>". */
        @Override
        public void writeStartTag(String name) throws IOException {
            write("<" + name + ">");
        }

        @Override
        public void writeEndTag(String name) throws IOException {
            writeEnd(name);
        }

        /** Writes an XML name as it is. */
        @Override
        public void writeName(String name) throws IOException {
            write(name);
        }

        /** Writes the chars as they are. */
        @Override
        public void writeCharArray(char[] chars, int offset, int length) throws IOException {
            out.write(chars, offset, length);
            position += length;
        }

        /** Writes an entity reference to name; a prefix, when given, qualifies the name. */
        @Override
        public void writeEntity(String prefix, String name) throws IOException {
            write(prefix == null || prefix.length() == 0 ? "&" + name + ";" : "&" + prefix + ":" + name + ";");
        }

        /** Writes the chars as text, escaped. */
        @Override
        public void writeCharData(char[] chars, int offset, int length) throws IOException {
            write(escapeText(new String(chars, offset, length), false));
        }

        /** Writes a document type declaration: root name, system id, public id, internal subset. */
        @Override
        public void writeElement(String rootName, String systemId, String publicId, String internalSubset) throws IOException {
            StringBuilder doctype = new StringBuilder("<!DOCTYPE ").append(rootName);
            if (systemId != null) {
                doctype.append(publicId != null ? " PUBLIC \"" + publicId + "\" \"" : " SYSTEM \"").append(systemId).append('"');
            }
            if (internalSubset != null && internalSubset.length() > 0) {
                doctype.append(" [").append(internalSubset).append(']');
            }
            write(doctype.append('>').toString());
        }

        /** Writes a block element named name holding the first count chars as escaped text. */
        @Override
        public void writeBlock(String name, char[] chars, int count) throws IOException {
            write("<" + name + ">" + escapeText(new String(chars, 0, count), false) + "</" + name + ">");
        }

        @Override
        public int getPosition() {
            return position;
        }

        /** The characters (code points) of text. */
        @Override
        public int getCharCount(String text) {
            return text.codePointCount(0, text.length());
        }

        /** The length of text once escaped as content. */
        @Override
        public int getEscapedLength(String text) {
            return escapeText(text, false).length();
        }

        @Override
        public void writeRange(String text, int offset, int length) throws IOException {
            out.write(text, offset, length);
            position += length;
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public OutputStream getOutputStream() {
            return stream;
        }

        @Override
        public Writer getCharWriter() {
            return out;
        }

        @Override
        public void closeAll() throws IOException {
            out.flush();
            if (closed) {
                out.close();
            }
        }
    }
}
