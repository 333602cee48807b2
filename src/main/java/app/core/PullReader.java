package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

/**
 * The pull reader XmlContext creates: it walks XML with the platform's pull parser and reports
 * the stream events by their numbers (1 start element, 2 end element, 3 processing instruction,
 * 4 characters, 5 comment, 6 ignorable space, 7 start document, 8 end document, 11 DTD, 12
 * CDATA). Text and entity references that follow each other come as one characters event.
 *
 * The platform parser reads raw names; namespaces are resolved here, from the xmlns attributes in
 * scope and then from the prefixes declared up front in the namespace registry, so a fragment may
 * use prefixes it does not declare. With qualified names on, getLocalName and getAttributeName
 * report "prefix:local" and the caller splits them.
 */
public final class PullReader implements PullParser {
    public static final String NAMESPACE_AWARE_PROPERTY = "com.aspose.javax.xml.stream.isNamespaceAware";

    public final XmlPullParser parser;
    public final boolean qualifiedNames;
    public final NamespaceRegistry namespaceRegistry = new NamespaceRegistry();

    /** The declarations of each open element, innermost last: prefix ("" for default) to URI. */
    public final ArrayList<HashMap<String, String>> scopes = new ArrayList<>();

    public int eventType = 7;
    /** A token the parser has read past while gathering text; it is the next event. */
    public boolean pendingToken;
    public boolean emptyElement;
    public boolean popScope;
    public int depth;
    public String text;
    public String prefix;
    public String localName;
    public String dtd;
    public final ArrayList<String[]> attributes = new ArrayList<>();
    public final ArrayList<String[]> declarations = new ArrayList<>();

    public PullReader(Reader input, boolean qualifiedNames) throws ParseException {
        this(qualifiedNames);
        try {
            parser.setInput(input);
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }

    public PullReader(InputStream input, boolean qualifiedNames) throws ParseException {
        this(qualifiedNames);
        try {
            parser.setInput(input, null);
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }

    private PullReader(boolean qualifiedNames) throws ParseException {
        this.qualifiedNames = qualifiedNames;
        this.parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        } catch (XmlPullParserException e) {
            throw new ParseException(e.getMessage(), e);
        }
    }

    public final NamespaceRegistry getNamespaceRegistry() {
        return namespaceRegistry;
    }

    public final boolean hasNext() {
        return eventType != 8;
    }

    /** Moves to the next event and returns its number. */
    @Override
    public final int next() throws ParseException {
        if (eventType == 8) {
            throw new ParseException("No more events: the end of the document was reached.");
        }
        if (popScope) {
            scopes.remove(scopes.size() - 1);
            depth--;
            popScope = false;
        }
        attributes.clear();
        declarations.clear();
        text = null;
        prefix = null;
        localName = null;
        emptyElement = false;
        try {
            int token = pendingToken ? parser.getEventType() : parser.nextToken();
            pendingToken = false;
            switch (token) {
                case XmlPullParser.START_TAG:
                    readStartTag();
                    break;
                case XmlPullParser.END_TAG:
                    setName(parser.getName());
                    eventType = 2;
                    popScope = true;
                    break;
                case XmlPullParser.TEXT:
                case XmlPullParser.ENTITY_REF:
                    readText();
                    break;
                case XmlPullParser.CDSECT:
                    text = parser.getText();
                    eventType = 12;
                    break;
                case XmlPullParser.IGNORABLE_WHITESPACE:
                    text = parser.getText();
                    eventType = 6;
                    break;
                case XmlPullParser.COMMENT:
                    text = parser.getText();
                    eventType = 5;
                    break;
                case XmlPullParser.PROCESSING_INSTRUCTION:
                    readProcessingInstruction(parser.getText());
                    eventType = 3;
                    break;
                case XmlPullParser.DOCDECL:
                    dtd = parser.getText();
                    text = dtd;
                    eventType = 11;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    eventType = 8;
                    break;
                default:
                    return next();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new ParseException(e.getMessage(), e);
        }
        return eventType;
    }

    private void readStartTag() throws XmlPullParserException {
        HashMap<String, String> scope = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (name.equals("xmlns")) {
                scope.put("", value);
                declarations.add(new String[] {null, value});
            } else if (name.startsWith("xmlns:")) {
                scope.put(name.substring(6), value);
                declarations.add(new String[] {name.substring(6), value});
            } else {
                int colon = name.indexOf(':');
                String attributePrefix = colon >= 0 ? name.substring(0, colon) : "";
                attributes.add(new String[] {attributePrefix, name.substring(colon + 1), value});
            }
        }
        scopes.add(scope);
        depth++;
        setName(parser.getName());
        emptyElement = parser.isEmptyElementTag();
        eventType = 1;
    }

    private void setName(String name) {
        int colon = name.indexOf(':');
        prefix = colon >= 0 ? name.substring(0, colon) : "";
        localName = name.substring(colon + 1);
    }

    /** Gathers text and entity references up to the next other token, which stays pending. */
    private void readText() throws XmlPullParserException, IOException {
        StringBuilder builder = new StringBuilder();
        int token = parser.getEventType();
        while (token == XmlPullParser.TEXT || token == XmlPullParser.ENTITY_REF) {
            String part = parser.getText();
            if (part != null) {
                builder.append(part);
            }
            token = parser.nextToken();
        }
        pendingToken = true;
        text = builder.toString();
        eventType = 4;
    }

    private void readProcessingInstruction(String content) {
        String body = content == null ? "" : content;
        int space = 0;
        while (space < body.length() && !Character.isWhitespace(body.charAt(space))) {
            space++;
        }
        localName = body.substring(0, space);
        text = body.substring(space).trim();
    }

    @Override
    public final int getEventType() {
        return eventType;
    }

    /** True on a start or end element, where the names are set. */
    public final boolean hasCurrentElement() {
        return eventType == 1 || eventType == 2;
    }

    /** True on the start of an element written as an empty-element tag ("<a/>"). */
    public final boolean isEmptyElement() {
        return eventType == 1 && emptyElement;
    }

    @Override
    public final int getDepth() {
        return depth;
    }

    @Override
    public final int getLineNumber() {
        return parser.getLineNumber();
    }

    @Override
    public final String getEncodingName() {
        return parser.getInputEncoding();
    }

    /** The document type declaration read so far, or null. */
    @Override
    public final String getDtd() {
        return dtd;
    }

    /** Answers the namespace-awareness property; other properties are not set (null). */
    @Override
    public final Object getProperty(String property) {
        return NAMESPACE_AWARE_PROPERTY.equals(property) ? Boolean.TRUE : null;
    }

    @Override
    public final String getLocalName() {
        return qualifiedNames ? qualify(prefix, localName) : localName;
    }

    public final String getQName() {
        return qualify(prefix, localName);
    }

    @Override
    public final String getPrefix() {
        return prefix;
    }

    /** The namespace URI of the current element ("" when it has none). */
    @Override
    public final String getNamespaceURI() {
        return hasCurrentElement() ? resolve(prefix) : "";
    }

    /** The URI bound to a prefix ("" for the default namespace) where the reader is, or null. */
    public final String lookupNamespaceUri(String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        for (int i = scopes.size() - 1; i >= 0; i--) {
            String uri = scopes.get(i).get(prefix);
            if (uri != null) {
                return uri;
            }
        }
        if (prefix.equals("xml")) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        if (prefix.equals("xmlns")) {
            return "http://www.w3.org/2000/xmlns/";
        }
        return namespaceRegistry.lookup(prefix);
    }

    private String resolve(String prefix) {
        String uri = lookupNamespaceUri(prefix);
        return uri == null ? "" : uri;
    }

    @Override
    public final String getText() {
        return text;
    }

    public final String getPITarget() {
        return eventType == 3 ? localName : null;
    }

    public final String getPIData() {
        return eventType == 3 ? text : null;
    }

    /** The namespace declarations on the current start element. */
    public final int getNamespaceCount() {
        return declarations.size();
    }

    /** The prefix of declaration index, null for a default namespace declaration. */
    public final String getNamespacePrefix(int index) {
        return declarations.get(index)[0];
    }

    public final String getNamespaceURI(int index) {
        return declarations.get(index)[1];
    }

    /** The attributes of the current start element, namespace declarations not counted. */
    public final int getAttributeCount() {
        return attributes.size();
    }

    /** The attribute's name: qualified with qualified names on, else its local part. */
    @Override
    public final String getAttributeName(int index) {
        return qualifiedNames ? getAttributeQName(index) : getAttributeLocalName(index);
    }

    @Override
    public final String getAttributeLocalName(int index) {
        return attributes.get(index)[1];
    }

    @Override
    public final String getAttributeQName(int index) {
        String[] attribute = attributes.get(index);
        return qualify(attribute[0], attribute[1]);
    }

    public final String getAttributePrefix(int index) {
        return attributes.get(index)[0];
    }

    /** An unprefixed attribute is in no namespace (""). */
    @Override
    public final String getAttributeNamespace(int index) {
        String attributePrefix = attributes.get(index)[0];
        return attributePrefix.isEmpty() ? "" : resolve(attributePrefix);
    }

    @Override
    public final String getAttributeValue(int index) {
        return attributes.get(index)[2];
    }

    /** The type of attribute index; with no DTD read every attribute is "CDATA". */
    @Override
    public final String getTextAt(int index) {
        attributes.get(index);
        return "CDATA";
    }

    /** The entity declaration of the current node; DTDs are not read, so there is none. */
    public final ReadableImage currentNode() {
        return null;
    }

    private static String qualify(String prefix, String localName) {
        return prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
    }
}
