package app.layout;

/**
 * Accepts only visible, hidden or collapse, and visible is the initial value.
 */
public final class VisibilityProperty
		extends SimpleProperty {
	public VisibilityProperty() {
		super("visibility", true, CssValue.visible);
	}

	@Override
	public final boolean matches(CssValue value) {
		return value.matches(CssValue.visible) || value.matches(CssValue.hidden) || value.matches(CssValue.collapse);
	}
}
