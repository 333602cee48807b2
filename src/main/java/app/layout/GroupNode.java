/*
 * A typed value of kind 4 that holds an ordered list of child values; equality and hashing extend
 * the base class's with the children.
 */
package app.layout;

import app.core.CollectionUtils;
import java.util.ArrayList;

/**
 * A value that holds a list of child values.
 */
public final class GroupNode extends TypedValue4 {
    public ArrayList<TypedValue4> children = new ArrayList<TypedValue4>();

    public final ArrayList<TypedValue4> getChildren() {
        return children;
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        GroupNode other = (GroupNode) obj;
        return CollectionUtils.equalsContent(other.children, this.children);
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // Children are XORed into the hash, so their order does not change it and two equal
        // children cancel out.
        for (TypedValue4 item : this.children) {
            result = result ^ item.hashCode();
        }
        return result;
    }
}
