package app.layout;

/**
 * The opening bracket of a formula, with precedence 9, so no operator pops it.
 *
 */
public final class MaxLevelValue extends LengthValue {

    @Override
    public boolean isOpenBracket() {
        return true;
    }

    @Override
    public int getPrecedence() {
        return 9;
    }
}
