/*
 * Wraps a PullReader built by XmlUtils and steps it one event at a time. It mirrors the reader's
 * event in eventType and relabels a text event (4) whose text is all digits as 24. An attribute
 * cursor walks the current start element. In namespace-aware mode it covers attributes only and
 * splits "prefix:name" strings itself. Otherwise it first lists namespace declarations, exposed as
 * xmlns attributes, then the element's attributes. Each advance or nextTag call resets the cursor,
 * and each ParseException is rethrown as an IllegalStateException through wrapException.
 */
package app.core;

import java.io.StringReader;
import java.util.Map;
import java.util.Objects;

/**
 * Reads XML from a OutputPosition or a String and exposes the current event and an attribute
 * cursor. While attributeIndex is negative the getters describe the current node, and once it is
 * zero or more they describe the attribute under the cursor.
 */
public final class XmlTextReader extends BaseXmlReader {
    public int attributeCount;
    public int attributeIndex;
    public int eventType;
    public String inputString;
    public boolean namespaceAware;
    public int namespaceCount;
    public PullReader reader;
    public OutputPosition stream;
    public boolean started;

    /**
     * Reads the count from the reader, not from the cursor snapshot kept in attributeCount.
     */
    @Override
    public int getAttributeCount() {
        return this.reader.getAttributeCount();
    }

    @Override
    public int getEventType() {
        return this.attributeIndex >= 0 ? 10 : this.eventType;
    }

    @Override
    public boolean advance() {
        // Resetting first puts the getters back on the node, so the digits check below reads the
        // reader's text, not an attribute value.
        resetCursor();
        try {
            if (!this.reader.hasNext()) {
                return false;
            }
            int event = this.reader.next();
            this.eventType = event;
            // Only a text event whose text is all digits becomes 24; other events keep the
            // reader's code.
            if (event != 4 || !StringUtil2.isDigits(getText())) {
                return true;
            }
            this.eventType = 24;
            return true;
        } catch (ParseException e) {
            String message = e.getMessage();
            // Skip to the end of the document when a prefix is undeclared.
            if (!message.startsWith("Unexpected EOF") && message.startsWith("Undeclared namespace prefix") && lookupNamespace(getAttributePrefix()) == null) {
                // The loop stops at event 8, or when a nested advance throws a message containing
                // "Unexpected EOF"; other nested failures are swallowed and the loop tries again.
                while (this.reader.getEventType() != 8) {
                    try {
                        advance();
                    } catch (Exception e2) {
                        if (e2.getMessage().contains("Unexpected EOF")) {
                            break;
                        }
                    }
                }
            }
            // wrapException always throws, so a parse error surfaces as IllegalStateException even
            // after the skip, and the return below is never reached.
            wrapException(e);
            return false;
        }
    }

    /**
     * True when the reader reports an empty element, without looking at eventType.
     */
    @Override
    public boolean isAtEnd() {
        return this.reader.isEmptyElement();
    }

    /**
     * On an attribute this also resets the cursor, so it works as a move back to the owning
     * element, and moveToContent relies on that.
     */
    @Override
    public boolean isInAttributes() {
        if (this.attributeIndex < 0) {
            return false;
        }
        resetCursor();
        return true;
    }

    public String getLocalName() {
        int event = this.eventType;
        // Event 3 gives the processing-instruction target and event 9 the entity name, both
        // ignoring the cursor.
        if (event == 3) {
            return this.reader.getPITarget();
        }
        if (event == 9) {
            return this.reader.getLocalName();
        }
        if (this.namespaceAware) {
            int cursor = this.attributeIndex;
            if (cursor >= 0) {
                return getLocalPart(this.reader.getAttributeName(cursor));
            }
            return this.reader.hasCurrentElement() ? getLocalPart(this.reader.getLocalName()) : "";
        }
        // Without namespace awareness, slots 0 to namespaceCount-1 are declarations and the next
        // attributeCount slots are attributes: with 2 declarations and 3 attributes, slot 3 reads
        // attribute 1. For a declaration, the prefix serves as the local name.
        int cursor = this.attributeIndex;
        if (cursor >= 0 && cursor < this.namespaceCount) {
            return this.reader.getNamespacePrefix(cursor);
        }
        int declCount = this.namespaceCount;
        return (cursor < declCount || cursor >= declCount + this.attributeCount) ? this.reader.hasCurrentElement() ? this.reader.getLocalName() : "" : this.reader.getAttributeName(cursor - declCount);
    }

    public String getQualifiedName() {
        if (this.namespaceAware) {
            int cursor = this.attributeIndex;
            // In namespace-aware mode the raw name is returned unsplit, the counterpart of
            // getLocalPart in getLocalName.
            return cursor >= 0 ? this.reader.getAttributeName(cursor) : this.reader.hasCurrentElement() ? this.reader.getLocalName() : "";
        }
        int cursor = this.attributeIndex;
        if (cursor >= 0 && cursor < this.namespaceCount) {
            String namespaceDeclPrefix = this.reader.getNamespacePrefix(cursor);
            // A default declaration, with a null or empty prefix, is named "xmlns", and one with
            // prefix p is named "xmlns:p".
            return (namespaceDeclPrefix == null || namespaceDeclPrefix.isEmpty()) ? "xmlns" : "xmlns:" + namespaceDeclPrefix;
        }
        int declCount = this.namespaceCount;
        if (cursor < declCount || cursor >= declCount + this.attributeCount) {
            return this.reader.hasCurrentElement() ? StringUtil2.isNotEmpty(this.reader.getPrefix()) ? this.reader.getPrefix() + ":" + this.reader.getLocalName() : this.reader.getLocalName() : "";
        }
        int attrIndex = cursor - declCount;
        // Attributes get "prefix:name" only when the reader gives a non-empty prefix.
        return StringUtil2.isNotEmpty(this.reader.getAttributePrefix(attrIndex)) ? this.reader.getAttributePrefix(attrIndex) + ":" + this.reader.getAttributeName(attrIndex) : this.reader.getAttributeName(attrIndex);
    }

    public String getNamespaceUri() {
        if (this.namespaceAware) {
            int cursor = this.attributeIndex;
            return cursor >= 0 ? this.reader.getAttributeNamespace(cursor) : this.reader.hasCurrentElement() ? this.reader.getNamespaceURI() : "";
        }
        int cursor = this.attributeIndex;
        if (cursor >= 0 && cursor < this.namespaceCount) {
            return this.reader.lookupNamespaceUri("xmlns");
        }
        int declCount = this.namespaceCount;
        return (cursor < declCount || cursor >= declCount + this.attributeCount) ? this.reader.hasCurrentElement() ? this.reader.getNamespaceURI() : "" : this.reader.getAttributeNamespace(cursor - declCount);
    }

    /**
     * Gives the prefix of the attribute under the cursor or, with no cursor, of the current
     * element; declarations report "xmlns". advance uses it to test whether the current prefix is
     * declared.
     */
    public String getAttributePrefix() {
        if (this.namespaceAware) {
            int cursor = this.attributeIndex;
            return cursor >= 0 ? getPrefix(this.reader.getAttributeName(cursor)) : this.reader.hasCurrentElement() ? getPrefix(this.reader.getLocalName()) : "";
        }
        int cursor = this.attributeIndex;
        if (cursor >= 0 && cursor < this.namespaceCount) {
            return "xmlns";
        }
        int declCount = this.namespaceCount;
        return (cursor < declCount || cursor >= declCount + this.attributeCount) ? this.reader.hasCurrentElement() ? this.reader.getPrefix() : "" : this.reader.getAttributePrefix(cursor - declCount);
    }

    public String getText() {
        if (this.namespaceAware) {
            int cursor = this.attributeIndex;
            if (cursor >= 0) {
                return this.reader.getAttributeValue(cursor);
            }
        } else {
            int cursor = this.attributeIndex;
            if (cursor >= 0 && cursor < this.namespaceCount) {
                return this.reader.getNamespaceURI(cursor);
            }
            int declCount = this.namespaceCount;
            if (cursor >= declCount && cursor < declCount + this.attributeCount) {
                return this.reader.getAttributeValue(cursor - declCount);
            }
        }
        // Node text is empty for events 1, 2 and 8 and is the instruction data for event 3; other
        // events fall through to the reader's text.
        int event = this.eventType;
        if (event != 1 && event != 2 && event != 8) {
            if (event == 3) {
                return this.reader.getPIData();
            }
            if (event == 9) {
                ReadableImage readableImageCurrentNode = this.reader.currentNode();
                // For an entity reference, the content comes from the current node's named
                // resources when that node is a PageState, and is "" otherwise.
                return (readableImageCurrentNode == null || !(readableImageCurrentNode instanceof PageState)) ? "" : ((PageState) readableImageCurrentNode).getNamedResources().get(this.reader.getLocalName()).getContent();
            }
            return this.reader.getText();
        }
        return "";
    }

    /**
     * On a start element this advances and concatenates consecutive text events, stopping at the
     * first event that is not text. Afterwards eventType is synced to the reader's current event.
     * A ParseException, which advance() passes on wrapped in an IllegalStateException, ends collection
     * with the text gathered so far.
     */
    public String getElementText() {
        StringBuilder sb = new StringBuilder(Text2.defaultString);
        try {
            int i = this.eventType;
            if (i == 1) {
                // An empty element yields the default string at once, without advancing, so the
                // reader stays on the start tag.
                if (this.reader.isEmptyElement()) {
                    return Text2.defaultString;
                }
                if (!advance()) {
                    return Text2.defaultString;
                }
                do {
                    if (!isTextEvent(this.reader.getEventType())) {
                        break;
                    }
                    sb.append(this.reader.getText());
                } while (advance());
            } else if (i == 2) {
                sb.append(Text2.defaultString);
            } else if (isTextEvent(i)) {
                sb.append(this.reader.getText());
            } else {
                sb.append(Text2.defaultString);
            }
            // This stores the reader's raw event, so a digits-only text reached here stays 4
            // rather than 24.
            this.eventType = this.reader.getEventType();
        } catch (IllegalStateException unused) {
            sb.append(Text2.defaultString);
        }
        return sb.toString();
    }

    public String lookupNamespace(String str) {
        return this.reader.lookupNamespaceUri(str);
    }

    /**
     * The first call on a start element starts the scan at slot 0. Later calls move one slot and
     * return false at the last slot without moving, so with 1 declaration and 2 attributes three
     * calls succeed and the fourth fails.
     */
    public boolean moveToNextAttribute() {
        int i = this.attributeIndex;
        if (i < 0) {
            return startNamespaceScan();
        }
        if (this.namespaceAware) {
            if (i + 1 >= this.attributeCount) {
                return false;
            }
        } else if (i + 1 >= this.namespaceCount + this.attributeCount) {
            return false;
        }
        this.attributeIndex = i + 1;
        return true;
    }

    public SortedArrayMap<String, String> getNamespaceMap() {
        SortedArrayMap<String, String> sortedArrayMap = new SortedArrayMap<>();
        for (int i = 0; i < this.reader.getNamespaceCount(); i++) {
            String namespaceDeclPrefix = this.reader.getNamespacePrefix(i);
            // Declarations with a null prefix are left out of the map.
            if (namespaceDeclPrefix != null) {
                sortedArrayMap.addUnique(namespaceDeclPrefix, this.reader.getNamespaceURI(i));
            }
        }
        return sortedArrayMap;
    }

    @Override
    public String toString() {
        return "XmlTextReader{mCurrentEvent=" + NodeTypes.name(this.eventType) + ", localName=" + getLocalName() + '}';
    }

    /**
     * The counts go to zero and the index to -1, which every getter reads as no attribute
     * selected.
     */
    public void resetCursor() {
        this.attributeCount = 0;
        this.attributeIndex = -1;
        this.namespaceCount = 0;
    }

    public boolean startNamespaceScan() {
        // Only event 1 has attributes to scan; the counts taken here stay fixed until the next
        // reset.
        if (this.eventType != 1) {
            return false;
        }
        if (this.namespaceAware) {
            int iCountAttributes = this.reader.getAttributeCount();
            this.attributeCount = iCountAttributes;
            if (iCountAttributes > 0) {
                this.attributeIndex = 0;
                return true;
            }
            return false;
        }
        this.namespaceCount = this.reader.getNamespaceCount();
        int iCountAttributes2 = this.reader.getAttributeCount();
        this.attributeCount = iCountAttributes2;
        if (this.namespaceCount + iCountAttributes2 > 0) {
            this.attributeIndex = 0;
            return true;
        }
        return false;
    }

    // True for the event types whose text getElementText collects.
    public static boolean isTextEvent(int i) {
        // 6768 has bits 4, 5, 6, 9, 11 and 12 set, so those event codes pass, while 1, 2 and 24 do
        // not.
        return ((1 << i) & 6768) != 0;
    }

    /**
     * Steps over the declaration, processing instructions, comments, white space and the document
     * type until the cursor stands on content: a start or end element, text or an entity
     * reference. On an attribute it first returns to the owning element. Returns the event reached.
     */
    public int moveToContent() {
        if (getEventType() == 10) {
            // Called only for its side effect of moving the cursor back to the element.
            isInAttributes();
        }
        while (true) {
            switch (getEventType()) {
                case 1:
                case 2:
                case 4:
                case 9:
                case 12:
                case 24:
                    return getEventType();
                default:
                    if (!advance()) {
                        return getEventType();
                    }
            }
        }
    }

    /**
     * Reads exactly one event like advance, but without the undeclared-prefix skip on a parse
     * error.
     */
    public boolean nextTag() {
        resetCursor();
        try {
            if (!this.reader.hasNext()) {
                return false;
            }
            int event = this.reader.next();
            this.eventType = event;
            if (event != 4 || !StringUtil2.isDigits(getText())) {
                return true;
            }
            // A digits-only event 4 is reported as 24 here, as in advance.
            this.eventType = 24;
            return true;
        } catch (ParseException e) {
            wrapException(e);
            return false;
        }
    }

    public XmlTextReader(Object obj) {
        // No namespace map, and namespace awareness is off.
        this(obj, null, false);
    }

    public XmlTextReader(Object obj, Map<String, String> map) {
        // Supplying a map turns namespace awareness off, and passing null turns it on.
        this(obj, map, map == null);
    }

    public XmlTextReader(Object obj, Map<String, String> map, boolean namespaceAware) {
        // Input must be a OutputPosition or a String, and anything else throws.
        Objects.requireNonNull(obj, "input");
        if (obj instanceof OutputPosition) {
            this.stream = (OutputPosition) obj;
        } else {
            if (!(obj instanceof String)) {
                throw new IllegalStateException("Can only create an XML reader for a stream or a string.");
            }
            this.inputString = (String) obj;
        }
        this.namespaceAware = namespaceAware;
        this.started = true;
        try {
            XmlReaderFactory xmlContextCreateConfiguredContext = XmlUtils.createConfiguredContext(namespaceAware);
            if (this.stream != null) {
                // A stream is read through a FontInputStream wrapper, and a string through a
                // StringReader.
                this.reader = xmlContextCreateConfiguredContext.createReader(new FontInputStream(this.stream));
            } else {
                this.reader = xmlContextCreateConfiguredContext.createReader(new StringReader(this.inputString));
            }
            if (map != null) {
                NamespaceRegistry namespaceRegistry = this.reader.getNamespaceRegistry();
                if (namespaceRegistry != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        // Each prefix is interned before it is declared; a null registry skips the
                        // whole map.
                        namespaceRegistry.declare(entry.getKey().intern(), entry.getValue());
                    }
                }
            }
            resetCursor();
        } catch (ParseException e) {
            // Construction fails with IllegalStateException when the reader cannot be created.
            wrapException(e);
        }
    }

    /**
     * 58 is ':'; only the first colon splits, so "a:b:c" gives "b:c" and "b" stays "b".
     */
    public static String getLocalPart(String str) {
        int iIndexOf = str.indexOf(58);
        return iIndexOf >= 0 ? str.substring(iIndexOf + 1) : str;
    }

    /**
     * "a:b" gives "a", and a name without a colon gives "".
     */
    public static String getPrefix(String str) {
        int iIndexOf = str.indexOf(58);
        return iIndexOf >= 0 ? str.substring(0, iIndexOf) : "";
    }

    /**
     * Always throws; the message keeps the parse error's text after an "XMLStreamException: " tag,
     * and the cause is attached.
     */
    public static void wrapException(ParseException parseException) {
        throw new IllegalStateException("XMLStreamException: " + parseException.getMessage(), parseException);
    }
}
