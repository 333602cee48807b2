/*
 * Concatenation node in a position-set construction over dependency nodes. It is nullable only
 * when both children are. Its first positions are the left child's, plus the right child's when
 * the left is nullable, and its last positions are the mirror of that. Both sets are computed on
 * first use, cached, and then OR'd into the caller's BitSet. setMatrix fills the children first,
 * then adds every first position of the right child to the entry of every last position of the
 * left child.
 */
package app.core;

import java.util.BitSet;
import java.util.List;

/**
 * Regex dependency node representing a sequence of two child nodes (concatenation).
 */
public final class SequenceNode extends DependencyNode {
    public DependencyNode left;
    public DependencyNode right;
    public final boolean nullable;
    public BitSet firstPos = null;
    public BitSet lastPos = null;

    public SequenceNode(DependencyNode left, DependencyNode right) {
        this.left = left;
        this.right = right;
        // Computed once in the constructor, so the children must not change nullability after
        // construction.
        this.nullable = left.isNullable() && this.right.isNullable();
    }

    @Override
    public final void setItems(List<ElementRef> items) {
        this.left.setItems(items);
        this.right.setItems(items);
    }

    @Override
    public final void setBits(BitSet bits) {
        // Last positions come from the right child, plus the left child's when the right can match
        // empty. They are cached after the first call.
        if (this.lastPos == null) {
            this.lastPos = new BitSet();
            this.right.setBits(this.lastPos);
            if (this.right.isNullable()) {
                this.left.setBits(this.lastPos);
            }
        }

        bits.or(this.lastPos);
    }

    @Override
    public final boolean isNullable() {
        return this.nullable;
    }

    @Override
    public final DependencyNode getParent() {
        // Builds a new sequence from each child's getParent result and leaves this node unchanged.
        return new SequenceNode(this.left.getParent(), this.right.getParent());
    }

    @Override
    public final void mergeBits(BitSet bits) {
        // First positions come from the left child, plus the right child's when the left can match
        // empty. They are cached after the first call.
        if (this.firstPos == null) {
            this.firstPos = new BitSet();
            this.left.mergeBits(this.firstPos);
            if (this.left.isNullable()) {
                this.right.mergeBits(this.firstPos);
            }
        }

        bits.or(this.firstPos);
    }

    @Override
    public final void setMatrix(BitSet[] matrix) {
        this.left.setMatrix(matrix);
        this.right.setMatrix(matrix);
        BitSet rightFirst = new BitSet();
        this.right.mergeBits(rightFirst);
        BitSet leftLast = new BitSet();
        this.left.setBits(leftLast);

        int index = 0;

        // The index is incremented before each search, so scanning starts at bit 1 and bit 0 is
        // never linked. For example, leftLast {2, 5} with rightFirst {7} adds 7 to matrix[2] and
        // matrix[5].
        while(true) {
            ++index;
            index = leftLast.nextSetBit(index);
            if (index < 0) {
                return;
            }

            matrix[index].or(rightFirst);
        }
    }

    @Override
    public final String toString() {
        return "(" + this.left.toString() + ", " + this.right.toString() + ")";
    }
}
