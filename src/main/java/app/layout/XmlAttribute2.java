/*
 * Holds a namespaced XML attribute whose name, URI and value are checked non-null in the
 * constructor and in the setters. copyAttribute returns a field-by-field clone.
 */
package app.layout;

import app.core.ArgChecks;

/**
 * An attribute with a name, a namespace URI and a value.
 */
public class XmlAttribute2 implements Cloneable {

    public XmlAttribute2(String name, String namespace, String value) {
        ArgChecks.checkNotNull(name, "name");
        this.name = name;
        setUri(namespace);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getValue() {
        return value;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here; the checked exception
     * is rethrown unchecked only to satisfy the compiler.
     */
    public Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setUri(String namespace) {
        ArgChecks.checkNotNull(namespace, "uri");
        this.uri = namespace;
    }

    public void setValue(String value) {
        ArgChecks.checkNotNull(value, "value");
        this.value = value;
    }

    /**
     * Field initializers run before the constructor body, so these empty defaults are replaced by
     * the constructor's checked arguments.
     */
    public String name = "";

    public String uri = "";

    public String value = "";

    public final XmlAttribute2 copyAttribute() {
        return (XmlAttribute2) this.copy();
    }
}
