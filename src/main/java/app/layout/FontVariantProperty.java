package app.layout;

public final class FontVariantProperty extends SimpleProperty {

	public FontVariantProperty() {
		super("font-variant", true, CssValue.normal);
	}

	@Override
	public final boolean matches(CssValue value) {
		// Only normal and small-caps are accepted.
		return value.matches(CssValue.normal) || value.matches(CssValue.smallCaps);
	}

}
