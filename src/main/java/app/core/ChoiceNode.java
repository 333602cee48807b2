/*
 * Models a choice group over its alternative child nodes. Nullability is the OR of the children's
 * nullability and is computed once, in the constructor. setBits and mergeBits each collect their
 * children's contributions into their own BitSet on the first call, keep it in followSet or
 * firstSet, and OR it into the caller's set on that call and every later one. setItems and
 * setMatrix pass through to every child. getParent builds a new choice over each child's parent.
 */
package app.core;

import java.util.BitSet;
import java.util.List;

/**
 * Choice between alternative child nodes, written as "(a | b)".
 */
public final class ChoiceNode extends DependencyNode {
    /**
     * Whether any child is nullable.
     */
    public boolean nullable = false;

    /**
     * Alternatives of the choice group.
     */
    public final DependencyNode[] children;

    /**
     * Cached union of the children's sets from mergeBits.
     */
    public BitSet firstSet;

    /**
     * Cached union of the children's sets from setBits.
     */
    public BitSet followSet;

    /**
     * The array is kept as given, not copied. The scan stops at the first nullable child, and an
     * empty array leaves the node non-nullable.
     */
    public ChoiceNode(DependencyNode[] heads) {
        this.children = heads;

        // Nullable if any child is nullable
        for (int i = 0; i < this.children.length; i++) {
            if (this.children[i].isNullable()) {
                this.nullable = true;
                break;
            }
        }
    }

    @Override
    public final void setItems(List<ElementRef> match) {
        for (int i = 0, len = children.length; i < len; i++) {

            this.children[i].setItems(match);
        }
    }

    /**
     * Children are asked only on the first call. Later calls reuse followSet, so a child whose
     * bits change afterwards is not asked again.
     */
    @Override
    public final void setBits(BitSet bits) {
        if (this.followSet == null) {
            this.followSet = new BitSet();

            for (int j = 0, len = children.length; j < len; j++) {

                this.children[j].setBits(this.followSet);
            }
        }
        // ORs rather than assigns, so bits the caller already holds are kept.
        bits.or(this.followSet);
    }

    @Override
    public final boolean isNullable() {
        return this.nullable;
    }

    /**
     * Returns a new node on each call and caches nothing, so two calls give distinct objects.
     */
    @Override
    public final DependencyNode getParent() {
        DependencyNode pbs[] = new DependencyNode[this.children.length];

        for (int i = 0, len = children.length; i < len; i++) {

            pbs[i] = this.children[i].getParent();
        }
        return new ChoiceNode(pbs);
    }

    @Override
    public final void mergeBits(BitSet bits) {
        if (this.firstSet == null) {
            this.firstSet = new BitSet();

            for (int j = 0, len = children.length; j < len; j++) {

                this.children[j].mergeBits(this.firstSet);
            }
        }
        bits.or(this.firstSet);
    }

    @Override
    public final void setMatrix(BitSet[] matrix) {
        for (int i = 0, len = children.length; i < len; i++) {

            this.children[i].setMatrix(matrix);
        }
    }

    /**
     * Joins the children with " | " inside parentheses. Children a and b print as "(a | b)", and
     * no children print as "()".
     */
    @Override
    public final String toString() {
        StringBuilder bi = new StringBuilder("(");

        for (int i = 0, len = children.length; i < len; i++) {
            if (i > 0) {
                bi.append(" | ");
            }
            bi.append(this.children[i].toString());
        }
        return bi.append(')').toString();
    }
}
