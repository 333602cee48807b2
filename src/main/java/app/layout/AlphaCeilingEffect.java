package app.layout;

/**
 * The alpha ceiling effect of a blip: it has no attributes and reports type 1.
 */
public final class AlphaCeilingEffect extends TypedValue4 {

	@Override
	public final int getType() {
		return 1;
	}
}
