/*
 * Fixes the completer's arguments to the alphabet letter set, the '.' character and 4, and adds
 * nothing else.
 */
package app.layout;

public final class DottedSequence extends LetterSetCompleter
{
    public DottedSequence()
    {
        super(LetterSets.ALPHABET, '.', 4);
    }
}
