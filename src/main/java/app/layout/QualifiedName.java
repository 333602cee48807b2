/*
 * Holds a namespaced name (URI, prefix and local name) together with a string value. Only the URI
 * is checked at construction and must be non-empty. copy returns an Object.clone of the instance,
 * which copies the four field references.
 */
package app.layout;

import app.core.ArgChecks;

public final class QualifiedName implements Cloneable {
    public String namespaceUri;
    public String prefix;
    public String localName;
    public String value;

    public QualifiedName(String uri, String prefix, String localName, String value) {
        ArgChecks.checkNotEmpty(uri, "uri");
        this.namespaceUri = uri;
        this.prefix = prefix;
        this.localName = localName;
        this.value = value;
    }

    public final Object cloneInstance() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final QualifiedName copy() {
        return (QualifiedName)this.cloneInstance();
    }
}
