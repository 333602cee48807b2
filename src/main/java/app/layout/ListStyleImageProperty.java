package app.layout;

public final class ListStyleImageProperty extends SimpleProperty {

	public ListStyleImageProperty() {
		super("list-style-image", true, CssValue.none);
	}

	@Override
	public final boolean matches(CssValue value) {
		// Only "none" or a url value is accepted.
		return value.matches(CssValue.none) || value instanceof UrlValue;
	}

}
