/*
 * Defines the text-anchor property, defaulting to start, whose matches accepts only start, middle
 * or end.
 */
package app.layout;

public final class TextAnchorProperty
		extends SimpleProperty {
	public TextAnchorProperty() {
		super("text-anchor", true, DecorationKind.start);
	}

	@Override
	public final boolean matches(DecorationKind value) {
		return value.matches(DecorationKind.start) || value.matches(DecorationKind.middle) || value.matches(DecorationKind.end);
	}
}
