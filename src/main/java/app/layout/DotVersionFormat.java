package app.layout;

public final class DotVersionFormat extends LetterSetCompleter
{
    /**
     * Fixed configuration: CharacterSets.DEFAULT_SET with '.' as the separator.
     */
    public DotVersionFormat()
    {
        super(CharacterSets.DEFAULT_SET, '.', 3);
    }
}
