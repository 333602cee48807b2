/*
 * Defines the font-variant property, which defaults to normal and accepts only normal or
 * small-caps values.
 */
package app.layout;

public final class FontVariantProperty extends SimpleProperty {

	public FontVariantProperty() {
		super("font-variant", true, DecorationKind.normal);
	}

	@Override
	public final boolean matches(DecorationKind value) {
		return value.matches(DecorationKind.normal) || value.matches(DecorationKind.smallCaps);
	}

}
