/*
 * Keeps child LayoutNode4s in a doubly linked list threaded through each child's sibling pointers,
 * with first and last as the ends and each child owned by this list. insertAt links a node next to
 * a reference or a child and moves the ends. onChildAdded unlinks a node and clears its links and
 * owner. collectNodes walks from a start node along getPrevSibling into an ArrayList.
 * applyShading, insertChild and prepareLayout use these to hand work or nodes across the list or
 * to a neighbouring list.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import java.util.ArrayList;

/**
 * first is the node with no next sibling and last is the one with no previous sibling. insertAt
 * and onChildAdded keep this, so the names run opposite to the link directions: the children run
 * in order from first to last through getPrevSibling (appendChildren puts a node at last), and
 * getNextSibling steps back toward first.
 */
public abstract class NodeList4 extends LayoutNode4 {

    public LayoutNode4 first;
    public LayoutNode4 last;

    @Override
    public void applyShading() throws Exception {
        // Runs two full passes from last toward first along getNextSibling, so every child gets
        // updateChildren before any child gets layoutChildren.
        LayoutNode4 current = last;
        while (current != null) {
            current.updateChildren();
            current = current.getNextSibling();
        }

        LayoutNode4 current2 = last;
        while (current2 != null) {
            current2.layoutChildren();
            current2 = current2.getNextSibling();
        }
    }

    public final LayoutNode7 getChildren() {
        if (first != null) {
            ComponentLocator.find(first, FormulaNode.class);
        }

        return LayoutNode7.resolveNodeRef(first, true);
    }

    public final boolean isEmpty() {
        return first == null;
    }

    @Override
    public void insertChild(LayoutNode4 node) throws Exception {
        // Links a node from createFirstChild into the parent's list on this node's
        // previous-sibling side. Then, if the given node has a previous sibling, every node from
        // there onward gets prependChildren, starting from the far end of the collected list.
        getParentNode();
        node.getParentNode();
        getParentNode().insertAt(this, null, createFirstChild());

        if (node.getPrevSibling() == null) {
            return;
        }

        ArrayList<LayoutNode4> children = collectNodes(node.getPrevSibling());
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).prependChildren(null);
        }
    }

    @Override
    public void onChildAdded(LayoutNode4 node) throws Exception {
        // The ends are moved before the links change, because the new ends are read from the
        // node's own links.
        if (first == node) {
            first = node.getPrevSibling();
        }

        if (last == node) {
            last = node.getNextSibling();
        }

        if (node.getNextSibling() != null) {
            node.getNextSibling().setPrevSibling(node.getPrevSibling());
        }

        if (node.getPrevSibling() != null) {
            node.getPrevSibling().setNextSibling(node.getNextSibling());
        }

        node.setNextSibling(null);
        node.setPrevSibling(null);
        node.setOwner(null);

        // Once the last child has been removed, applyLayoutRules runs.
        if (first == null) {
            applyLayoutRules();
        }

    }

    public final LayoutNode4 getLast() {
        return last;
    }

    public final LayoutNode4 getFirst() {
        return first;
    }

    @Override
    public void insertAt(LayoutNode4 child, LayoutNode4 reference, LayoutNode4 parent) throws Exception {
        parent.getParentNode();

        if (child != null) {
            child.getParentNode();
        }

        if (reference != null) {
            reference.getParentNode();
        }

        // With neither a child nor a reference, the node goes on the next side of first and
        // becomes the new first. In an empty list both ends simply become the node.
        if (reference == null && child == null) {
            LayoutNode4 node = first;

            if (node != null) {
                reference = node;
            }
        }

        // A reference puts the node on the reference's next side. A child puts it on the child's
        // previous side. The reference wins if both are given.
        if (reference != null) {
            parent.setNextSibling(reference.getNextSibling());
            parent.setPrevSibling(reference);
        } else if (child != null) {
            parent.setNextSibling(child);
            parent.setPrevSibling(child.getPrevSibling());
        }

        if (parent.getPrevSibling() != null) {
            parent.getPrevSibling().setNextSibling(parent);
        }

        if (parent.getNextSibling() != null) {
            parent.getNextSibling().setPrevSibling(parent);
        }

        // An end moves when the list was empty or when the node was linked just beyond that end.
        if (first == null || first.getNextSibling() == parent) {
            first = parent;
        }

        if (last == null || last.getPrevSibling() == parent) {
            last = parent;
        }

        parent.setOwner(this);
    }

    @Override
    public final ArrayList<LayoutNode4> collectNodes(LayoutNode4 node) {
        // A null node means the walk starts at first. The list holds the nodes in order from the
        // start node through getPrevSibling links.
        LayoutNode4 current = node == null ? first : node;
        current.getParentNode();
        ArrayList<LayoutNode4> list = new ArrayList<>();

        while (current != null) {
            ListUtils.addAndGetIndex(list, current);
            current = current.getPrevSibling();
        }

        return list;
    }

    @Override
    public final void prepareLayout() throws Exception {
        getParentNode();
        // Copies shading from the previous sibling, then calls appendChildren on each node of that
        // sibling's list, in order from its first.
        if (getPrevSibling() == null) {
            return;
        }
        setShading(getPrevSibling().getShading());
        ArrayList<LayoutNode4> nodes = getPrevSibling().collectNodes(null);
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).appendChildren(null);
        }
    }

}
