/*
 * Defines the visibility property, defaulting to visible, whose matches accepts only visible,
 * hidden or collapse.
 */
package app.layout;

public final class VisibilityProperty
		extends SimpleProperty {
	public VisibilityProperty() {
		super("visibility", true, DecorationKind.visible);
	}

	@Override
	public final boolean matches(DecorationKind value) {
		return value.matches(DecorationKind.visible) || value.matches(DecorationKind.hidden) || value.matches(DecorationKind.collapse);
	}
}
