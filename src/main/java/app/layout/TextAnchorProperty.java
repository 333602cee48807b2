package app.layout;

/**
 * Accepts only start, middle or end, and start is the initial value.
 */
public final class TextAnchorProperty
		extends SimpleProperty {
	public TextAnchorProperty() {
		super("text-anchor", true, CssValue.start);
	}

	@Override
	public final boolean matches(CssValue value) {
		return value.matches(CssValue.start) || value.matches(CssValue.middle) || value.matches(CssValue.end);
	}
}
