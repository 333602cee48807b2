/*
 * Configures the letter-set completer with the alphabet, ')' and 4.
 */
package app.layout;

public final class ClosingParenSymbol extends LetterSetCompleter
{
	public ClosingParenSymbol() {
		super(LetterSets.ALPHABET, ')', 4);
	}
}
