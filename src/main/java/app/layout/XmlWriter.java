/*
 * Re-serializes XML read from an OutputPosition into a ByteBuffer2. transform walks the top-level
 * nodes with an XmlReader and hands each one to writeNode. writeNode recurses through children and
 * writes through one TextWriter2. Namespace declarations are passed down as the inherited list so
 * each is written only once along a path, and attributes are sorted before output. lastType holds
 * the type of the last node that reported output and decides where newlines go between nodes.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.ConstantState;
import app.core.ListUtils;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.XmlReader;
import java.util.ArrayList;
import java.util.Collections;

public final class XmlWriter extends Transform {

    // ============================================================
    // Fields
    // ============================================================

    public String defaultNamespace;
    /**
     * Type of the last node that reported output. Starting at 7 keeps a type-3 node from writing a
     * newline at the very start.
     */
    public int lastType = 7;

    // ============================================================
    // Public static methods
    // ============================================================

    public static String escapeXml(String s) {
        char ch;
        // Only &, < and > are escaped, and quotes pass through. Example: "a<b\r\nc" becomes
        // "a&lt;b\nc", while a lone CR stays. A null string throws NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            switch (ch) {
            case '&':
                Formatter.appendNonNull(sb, "&amp;");
                break;

            case '<':
                Formatter.appendNonNull(sb, "&lt;");
                break;

            case '>':
                Formatter.appendNonNull(sb, "&gt;");
                break;

            case '\r':
                // A carriage return directly before a line feed is dropped.
                if (i + 1 == s.length() || s.charAt(i+1) != '\n') {
                    sb.append(ch);
                }
                break;

            default:
                sb.append(ch);
                break;
            }
        }
        return sb.toString();
    }

    public static void removeDuplicates(ArrayList<XmlAttribute> attributes, ArrayList<XmlAttribute> excluded) {
        if (excluded == null) {
            return;
        }
        for (XmlAttribute attribute : excluded) {
            // Walking backwards lets remove(i) run without skipping the element that shifts into
            // slot i.
            for (int i = attributes.size() - 1; i >= 0; i--) {
                if (attributes.get(i).isEquivalentTo(attribute)) {
                    attributes.remove(i);
                }
            }
            // Once the list is empty no further exclusion can match, so the scan stops.
            if (attributes.size() == 0) {
                break;
            }
        }
    }

    public static boolean writeText(TextWriter2 writer, String text) {
        text = text.replace("\r\n", "\n");
        // Returns true only when the sanitized text is non-empty. An empty string is still passed
        // to writeText.
        String same = writer.sanitize(text);
        writer.writeText(same);
        return same.length() > 0;
    }

    public static void writeAttributes(ArrayList<XmlAttribute> attributes,
            TextWriter2 writer) {
        for (XmlAttribute attribute : attributes) {
            writer.writeAttribute(attribute.getPrefix(), attribute.getLocalName());
        }
    }

    // ============================================================
    // Override methods
    // ============================================================

    @Override
    public final ByteBuffer2 transform(OutputPosition in) throws Exception {
        String prefix;
        ByteBuffer2 buffer = new ByteBuffer2();
        // Empty input returns an empty buffer without creating a reader or writer.
        if (in.getLength() == 0) {
            return buffer;
        }
        TextWriter2 writer = new TextWriter2(buffer, new ConstantState(false), false);
        XmlReader reader = new XmlReader(in, false);
        prefix = reader.getText();
        // Each top-level node is written with no inherited namespaces, which is what lets
        // writeNode add defaultNamespace there.
        while (reader.hasMatchingChild(prefix, 65535)) {
            writeNode(reader, writer, null);
        }
        // Flushing before returning makes the writer's buffered output reach the buffer.
        writer.flushWriter();
        return buffer;
    }

    @Override
    public final void readParams(XmlReader reader) {
    }

    // ============================================================
    // Other methods
    // ============================================================

    public final void setDefaultNamespace(String s) {
        defaultNamespace = s;
    }

    public final boolean writeNodeContent(XmlReader reader,
            TextWriter2 writer, ArrayList<XmlAttribute> inherited) {
        String prefix;
        String prefix1;
        boolean noneWritten = true;
        prefix = reader.getPrefix();
        // A non-null value is written verbatim and the children are not visited.
        if (prefix != null) {
            writer.writeLiteral(prefix);
            return true;
        }
        prefix1 = reader.getText();
        while (reader.hasMatchingChild(prefix1, 65535)) {
            if (writeNode(reader, writer, inherited)) {
                noneWritten = false;
            }
        }
        return noneWritten;
    }

    public final boolean writeNode(XmlReader reader, TextWriter2 writer, ArrayList<XmlAttribute> inherited) {
        String prefix;
        int eventType;
        ArrayList<XmlAttribute> attributes = null;
        boolean wrote;
        boolean textWritten = false;
        ArrayList<XmlAttribute> namespaces = null;
        XmlAttribute defaultNS = null;
        XmlAttribute attribute;

        wrote = true;
        eventType = reader.getEventType();
        switch (eventType) {
            case 1:
                // A newline separates an element from a preceding type-3 node.
                if (lastType == 3) {
                    writer.writeLiteral("\n");
                }
                writer.writeLabeled(reader.getName());
                prefix = reader.getText();
                namespaces = new ArrayList<XmlAttribute>();
                attributes = new ArrayList<XmlAttribute>();
                // Prefixed namespace declarations go to namespaces and an unprefixed xmlns goes to
                // defaultNS, where the last one wins. Everything else goes to attributes.
                while (reader.hasAttributes(false)) {
                    attribute = new XmlAttribute(reader);
                    if (attribute.isNamespaceDeclaration()) {
                        if (!Text2.isNullOrEmpty(attribute.getLocalName())) {
                            ListUtils.addAndGetIndex(namespaces, attribute);
                        } else {
                            defaultNS = attribute;
                        }
                    } else {
                        ListUtils.addAndGetIndex(attributes, attribute);
                    }
                }
                // Only top-level elements, called with inherited null, receive
                // xmlns=defaultNamespace, and only when no equivalent declaration is already
                // there.
                if (defaultNamespace != null && inherited == null) {
                    attribute = new XmlAttribute("xmlns", defaultNamespace);
                    if (!attribute.containsEquivalent(namespaces)) {
                        ListUtils.addAndGetIndex(namespaces, attribute);
                    }
                }
                // Declarations that an ancestor already wrote are dropped, so each namespace is
                // declared once along a path.
                removeDuplicates(namespaces, inherited);
                // The element's own unprefixed xmlns is written only when no other namespace
                // declaration is left after the filtering.
                if (defaultNS != null) {
                    if (namespaces.size() == 0) {
                        ListUtils.addAndGetIndex(namespaces, defaultNS);
                    }
                }
                AttributeComparator comparer = new AttributeComparator();
                // Sorting with AttributeComparator makes the output order independent of the input
                // order. Namespaces are written before ordinary attributes.
                Collections.sort(namespaces, comparer);
                writeAttributes(namespaces, writer);
                Collections.sort(attributes, comparer);
                writeAttributes(attributes, writer);
                if (inherited != null) {
                    // namespaces now also holds everything inherited, so every child of this
                    // element receives the full set in scope as the same list.
                    ListUtils.addAllItems(namespaces, inherited);
                }
                while (reader.hasMatchingChild(prefix, 65535)) {
                    writeNode(reader, writer, namespaces);
                }
                writer.endBlock();
                break;

            case 3:
                // A type-3 node after anything other than type 7 starts on a new line.
                if (lastType != 7) {
                    writer.writeLiteral("\n");
                }
                prefix = escapeXml(reader.getPrefix());
                // With content, the node goes through writeNamed. Without content, the literal
                // <?name?> form is written.
                if (StringUtils.hasText(prefix)) {
                    writer.writeNamed(reader.getText(), prefix);
                } else {
                    writer.writeLiteral(Text2.format("<?{0}?>", reader.getText()));
                }
                break;

            case 9:
                wrote = writeNodeContent(reader, writer, inherited);
                break;

            case 4:
                // Text goes through writeText, which reports whether anything non-empty came out.
                wrote = writeText(writer, reader.getPrefix());
                break;

            case 12:
                prefix = escapeXml(reader.getPrefix());
                // An empty value writes nothing and reports false, leaving lastType unchanged.
                if (prefix.length() > 0) {
                    if (lastType == 3) {
                        writer.writeLiteral("\n");
                    }
                    writer.writeLiteral(prefix);
                    textWritten = true;
                }
                wrote = textWritten;
                break;

            case 24:
            case 6:
                // Types 6 and 24 (whitespace) write text only inside the document element (depth nonzero).
                if (reader.getReader().reader.getDepth() != 0) {
                    if (lastType == 3) {
                        writer.writeLiteral("\n");
                    }
                    textWritten = writeText(writer, reader.getPrefix());
                }
                wrote = textWritten;
                break;

            // Other types write nothing but still report output, so they update lastType.
            default:
                break;
        }
        // Only nodes that report output update lastType, so skipped whitespace does not move
        // newline placement.
        if (wrote) {
            lastType = eventType;
        }
        return wrote;
    }
}
