/*
 * Base for document content that can be duplicated through clone() and that records the composite
 * node holding it; subclasses supply visitor dispatch through accept.
 */
package app.core;

public abstract class CloneableContent implements Cloneable {
    public CompositeNode2 owner;

    /**
     * Wraps CloneNotSupportedException as IllegalStateException, so copy() and copyObject()
     * declare no checked exception.
     */
    public Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setOwner(CompositeNode2 owner) {
        this.owner = owner;
    }

    public CloneableContent copy() {
        return (CloneableContent) copyObject();
    }

    public final CompositeNode2 getOwner() {
        return owner;
    }

    public abstract void accept(DocumentVisitor2 visitor) throws Exception;
}
