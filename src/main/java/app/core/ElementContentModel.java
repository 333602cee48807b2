/*
 * Represents a content model that allows no elements. format returns the stored message whatever
 * its argument, getName is null, and getParent returns the node itself.
 */
package app.core;

public final class ElementContentModel extends Node2 {
    public static final ElementContentModel EMPTY_PCDATA
            = new ElementContentModel("No elements allowed in pure #PCDATA content model");

    public static final ElementContentModel EMPTY_CONTENT
            = new ElementContentModel("No elements allowed in EMPTY content model");

    /**
     * Message returned for any element
     */
    public final String message;

    public ElementContentModel(String message) {
        this.message = message;
    }

    /**
     * Always returns the EMPTY content instance, never the #PCDATA one.
     */
    public static ElementContentModel getEmpty() {
        return EMPTY_CONTENT;
    }

    @Override
    public final String format(PrefixedName format) {
        return this.message;
    }

    @Override
    public final String getName() {
        return null;
    }

    @Override
    public final Node2 getParent() {
        return this;
    }
}
