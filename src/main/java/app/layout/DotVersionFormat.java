package app.layout;

public final class DotVersionFormat extends LetterSetCompleter
{
    /**
     * Fixed configuration: VersionCharsets.DEFAULT with '.' as the separator.
     */
    public DotVersionFormat()
    {
        super(VersionCharsets.DEFAULT, '.', 3);
    }
}
