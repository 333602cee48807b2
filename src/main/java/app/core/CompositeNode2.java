package app.core;

import java.util.ArrayList;

/**
 * A node of a drawing tree that holds child nodes in order. Each child added gets this node as
 * its owner.
 */
public class CompositeNode2 extends CloneableContent {
    public ArrayList<CloneableContent> children = new ArrayList<CloneableContent>();

    /** Appends the child, makes this node its owner and returns its index. */
    public final int addChild(CloneableContent child) {
        child.setOwner(this);
        this.children.add(child);
        return this.children.size() - 1;
    }

    public final int add(CloneableContent child) {
        return addChild(child);
    }

    public final void insertChild(int index, CloneableContent child) {
        child.setOwner(this);
        this.children.add(index, child);
    }

    public final CloneableContent getChild(int index) {
        return this.children.get(index);
    }

    public final int childCount() {
        return this.children.size();
    }

    public final int getCount() {
        return childCount();
    }

    /** The index of the child (by identity), or -1. */
    public final int indexOfChild(CloneableContent child) {
        for (int i = 0; i < this.children.size(); i++) {
            if (this.children.get(i) == child) {
                return i;
            }
        }
        return -1;
    }

    public final void removeAt(int index) {
        this.children.remove(index).setOwner(null);
    }

    /** How deep the node lies: 0 for a node without owner, 1 for its children, and so on. */
    public final int getLevel() {
        int level = 0;
        for (CompositeNode2 node = getOwner(); node != null; node = node.getOwner()) {
            level++;
        }
        return level;
    }

    /**
     * A copy of this node, owned by nothing; with deep set its children are copied into it,
     * otherwise it starts without children.
     */
    public CompositeNode2 copyWith(boolean deep) {
        CompositeNode2 copy = (CompositeNode2) copyObject();
        copy.owner = null;
        copy.children = new ArrayList<CloneableContent>();
        if (deep) {
            for (CloneableContent child : this.children) {
                CloneableContent childCopy = child instanceof CompositeNode2
                        ? ((CompositeNode2) child).copyWith(true) : child.copy();
                copy.addChild(childCopy);
            }
        }
        return copy;
    }

    /** Lets the visitor visit each child in order. */
    public void visitChildren(DocumentVisitor2 visitor) throws Exception {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).accept(visitor);
        }
    }

    @Override
    public void accept(DocumentVisitor2 visitor) throws Exception {
        visitChildren(visitor);
    }
}
