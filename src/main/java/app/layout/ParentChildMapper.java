/*
 * Receives visited parent/child pairs and groups the children under their parent, but only for
 * parents of node type 23? No — for parents of node type 22. Each parent's ChildList comes from
 * CacheUtil.getOrCreate on the parentToChildren map, and children are appended in the order
 * visited.
 */
package app.layout;

import app.core.CacheUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class ParentChildMapper implements PairVisitor2
{
    public HashMap<Node5, ParentChildMapper.ChildList> parentToChildren;
    public Document2 tree;

    public ParentChildMapper(Document2 tree)
    {
        this.tree = tree;
    }

    @Override
    public final void visitPair(Node5 parent, Node5 child)
    {
        if (parent.getNodeType() == 22)
        {
            // Pairs whose parent has any other node type are ignored. If getOrCreate returns null,
            // the child is dropped.
            ParentChildMapper.ChildList children = CacheUtil.getOrCreate(this.parentToChildren, parent);
            if (children != null)
            {
                // A child of a type-22 parent must be a DataRecord2, or this cast throws
                // ClassCastException.
                children.getChildren().add((DataRecord2) child);
            }
        }
    }

    public static final class ChildList
    {
        public ArrayList<DataRecord2> children;

        public final ArrayList<DataRecord2> getChildren()
        {
            return this.children;
        }
    }
}
