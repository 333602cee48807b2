/*
 * Holds an unchangeable attribute name, value and optional namespace, with a comparator that
 * orders attributes by name.
 */
package app.core;

import java.util.Comparator;

public final class XmlAttribute {
    public final boolean hasNamespace;
    public final String namespace;
    public final String name;
    public final String value;
    /**
     * Orders by name alone using case-sensitive String.compareTo. Same-named attributes in
     * different namespaces therefore compare equal, and a null name throws.
     */
    public static final Comparator<XmlAttribute> BY_NAME = new Comparator() {
        @Override
        public final int compare(Object obj, Object obj2) {
            XmlAttribute attr1 = (XmlAttribute) obj;
            XmlAttribute attr2 = (XmlAttribute) obj2;
            return attr1.getName().compareTo(attr2.getName());
        }
    };

    public XmlAttribute(String name, String value) {
        this(null, name, value);
    }

    public XmlAttribute(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
        // Only a null namespace counts as having no namespace.
        this.hasNamespace = namespace != null;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNamespace() {
        return this.namespace;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isNamespaced() {
        return this.hasNamespace;
    }

    @Override
    public final String toString() {
        return "ns=" + this.namespace + ", name=" + this.name + ", value=" + this.value;
    }
}
