package app.core;

/** Defines a lower alpha ceiling effect. */
public final class AlphaCeilingEffect extends LineContainer
{
    /** Gets the effect type. */
    @Override
    public final int getType()
    {
        // The type is fixed at 1 for every instance.
        return 1;
    }
}
