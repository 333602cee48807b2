package app.layout;

/**
 * Length value of kind 8 that always reports itself as absolute.
 */
public final class FixedLengthRule extends LengthValue {

	@Override
	public final int getKind() {
		return 8;
	}	


	@Override
	public final boolean isAbsolute() {
		return true;
	}
}
