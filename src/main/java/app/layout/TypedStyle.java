/*
 * Represents a named, typed style node with a scope and a child property set. copy duplicates the
 * children with deepCopy instead of sharing them. The name, type and children getters replace a
 * null field with an empty value on first read, so callers never get null from them.
 */
package app.layout;

import app.core.ClassId;

public class TypedStyle extends CopyableNode2 {
    public String name;
    public String type;
    public ClassId scope = ClassId.DEFAULT;
    public StyleProperties3 children;

    @Override
    public final CopyableNode2 copy() {
        TypedStyle cl = (TypedStyle) super.copy();
        if (children != null) cl.children = children.deepCopy();
        return cl;
    }

    public final String getName() {
        if (name == null) name = "";
        return name;
    }

    public final String getType() {
        if (type == null) type = "";
        return type;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setScope(ClassId scope) {
        this.scope = scope;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final ClassId getScope() {
        return scope;
    }

    public final StyleProperties3 getChildren() {
        if (children == null) children = new StyleProperties3();
        return children;
    }
}
