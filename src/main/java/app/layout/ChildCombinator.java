/*
 * Child-combinator part that puts " > " in front of its owner selector's text or key. It passes
 * the function flag on to the owner.
 */
package app.layout;

public final class ChildCombinator extends AbstractPart
{
    public ChildCombinator(ChildSelector owner)
    {
        super(owner);
    }

    @Override
    public final String render(boolean inFunction)
    {
        return " > " + getOwner().toText(inFunction);
    }

    @Override
    public final String describe()
    {
        return " > " + getOwner().getSelectorKey();
    }
}
