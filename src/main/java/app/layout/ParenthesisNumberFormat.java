/*
 * Configures LetterSetCompleter with the default set, ')' and 3.
 */
package app.layout;

public final class ParenthesisNumberFormat extends LetterSetCompleter {
    public ParenthesisNumberFormat() {
        super(CharacterSets.DEFAULT_SET, ')', 3);
    }
}
