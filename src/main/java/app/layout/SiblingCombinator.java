package app.layout;

/**
 * The general sibling combinator of a CSS selector: the owner's selector prefixed with " ~ ".
 */
public final class SiblingCombinator extends AbstractPart
{
    public SiblingCombinator(ChildSelector owner)
    {
        super(owner);
    }

    @Override
    public final String render(boolean inFunction)
    {
        return " ~ " + getOwner().toText(inFunction);
    }

    @Override
    public final String describe()
    {
        return " ~ " + getOwner().getSelectorKey();
    }
}
