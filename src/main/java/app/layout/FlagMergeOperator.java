/*
 * Merges two nodes by copying matching properties through the base copier. combine ignores its
 * flag and visitor arguments and delegates to applyChanges; shouldCopy accepts every property when
 * the constructor's flag is true and otherwise leaves the choice to the base class.
 */
package app.layout;

public final class FlagMergeOperator extends AbstractFieldCopier implements Combiner
{
    public FlagMergeOperator(StyleCollection stylesList, boolean flag)
    {
        super(44, stylesList);
        this.flag = flag;
    }

    @Override
    public final Node5 combine(Node5 firstNode, Node5 secondNode, boolean flag, PairVisitor2 visitor) throws Exception
    {
        return applyChanges(firstNode, secondNode);
    }

    @Override
    public final void applyProperties(StructuredNode source, StructuredNode target)
    {
        copyMatchingProperties(source, target);
    }

    @Override
    public final boolean shouldCopy(int index, Object property, StructuredNode node)
    {
        if (flag)
        {
            return true;
        }
        return super.shouldCopy(index, property, node);
    }

    public boolean flag;
}
