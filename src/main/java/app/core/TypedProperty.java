/*
 * Holds a property's fixed name and kind alongside a mutable owner, type string and handler. The
 * two- and three-argument constructors chain to the full one, defaulting kind to 2 and type to
 * null.
 */
package app.core;

public final class TypedProperty {
    public NamedValue2 owner;
    public final String name;
    public final int kind;
    public String type;
    public CredentialStore handler;

    public TypedProperty(NamedValue2 owner, String name) {
        this(owner, name, 2);
    }

    public final String getName() {
        return name;
    }

    public final NamedValue2 getOwner() {
        return owner;
    }

    public final void setType(String t) {
        type = t;
    }

    public final void setOwner(NamedValue2 owner2) {
        owner = owner2;
    }

    public final int getKind() {
        return kind;
    }

    public final void setHandler(CredentialStore handler2) {
        handler = handler2;
    }

    public final String getType() {
        return type;
    }

    public TypedProperty(NamedValue2 owner, String name, int kind2) {
        this(owner, name, kind2, null);
    }

    /**
     * Only owner, name, kind and type are set here; handler stays null until setHandler is called.
     */
    public TypedProperty(NamedValue2 owner, String name, int kind2, String type) {
        this.owner = owner;
        this.name = name;
        kind = kind2;
        this.type = type;
    }
}
