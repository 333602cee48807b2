package app.layout;

/**
 * The closing bracket of a formula, with precedence 8.
 */
public final class FixedLengthRule extends LengthValue {

	@Override
	public final int getPrecedence() {
		return 8;
	}	


	@Override
	public final boolean isCloseBracket() {
		return true;
	}
}
