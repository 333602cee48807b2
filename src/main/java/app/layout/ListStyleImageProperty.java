/*
 * Defines list-style-image, which defaults to none and accepts either none or a URL value.
 */
package app.layout;

public final class ListStyleImageProperty extends SimpleProperty {

	public ListStyleImageProperty() {
		super("list-style-image", true, DecorationKind.none);
	}

	@Override
	public final boolean matches(DecorationKind value) {
		return value.matches(DecorationKind.none) || value instanceof UrlValue;
	}

}
