/*
 * An abstract contract: a completion check and a merge of two layout nodes.
 */
package app.layout;

public abstract class MergeStep
{
    public abstract boolean isDone();

    public abstract void merge(LayoutNode12 dest, LayoutNode12 src1);
}
