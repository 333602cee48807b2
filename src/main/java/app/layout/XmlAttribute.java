/*
 * Holds an XML attribute's name parts and orders attributes for comparison and lookup.
 */
package app.layout;

import app.core.*;

public final class XmlAttribute {
    public String prefix;
    public String localName;
    public String namespaceUri;
    public String qualifiedName;

    public final String getPrefix() {
        return this.prefix;
    }

    public final boolean isEquivalentTo(XmlAttribute other) {
        // Equivalence is just a zero order, so two ordinary attributes with the same namespace and
        // prefix match whatever their local names.
        return 0 == compareOrder(other);
    }

    /**
     * Namespace declarations order by prefix, then local name, and other attributes with equal
     * namespaces order by prefix. Otherwise an attribute without namespace text comes first, two
     * without it tie, and the rest compare namespaces.
     */
    public final int compareOrder(XmlAttribute other) {
        if (isNamespaceDeclaration()) {
            int compareToIgnoreCase = Text2.compareCollated(this.prefix, other.prefix);
            if (compareToIgnoreCase != 0) {
                return compareToIgnoreCase;
            }
            return Text2.compareCollated(this.localName, other.localName);
        } else if (Text2.equalsNullSafe(this.namespaceUri, other.namespaceUri)) {
            return Text2.compareCollated(this.prefix, other.prefix);
        } else {
            if (!StringUtils.hasText(this.namespaceUri)) {
                return StringUtils.hasText(other.namespaceUri) ? -1 : 0;
            } else if (!StringUtils.hasText(other.namespaceUri)) {
                return 1;
            } else {
                return Text2.compareCollated(this.namespaceUri, other.namespaceUri);
            }
        }
    }

    public final boolean isNamespaceDeclaration() {
        return "xmlns".equals(this.qualifiedName) || "xmlns".equals(this.prefix);
    }

    public final String getLocalName() {
        return this.localName;
    }

    public XmlAttribute(XmlReader xmlReader) {
        this.prefix = xmlReader.getName();
        this.localName = xmlReader.getPrefix();
        this.namespaceUri = xmlReader.getValue();
        this.qualifiedName = xmlReader.getNamespace();
    }

    /**
     * This constructor leaves namespaceUri and qualifiedName null, so only the prefix can mark the
     * attribute as a declaration.
     */
    public XmlAttribute(String str, String str2) {
        this.prefix = str;
        this.localName = str2;
    }

    /**
     * A linear scan that stops at the first equivalent attribute; an empty iterable gives false.
     */
    public final boolean containsEquivalent(Iterable<XmlAttribute> iterable) {
        for (XmlAttribute other : iterable) {
            if (isEquivalentTo(other)) {
                return true;
            }
        }
        return false;
    }
}
