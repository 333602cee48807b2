package app.layout;

/**
 * CSS {@code text-align} property handler. Accepts left, right, center and justify.
 * A {@code match-parent} value takes the parent's text-align, or a value derived from the
 * parent's direction when the parent has none or has start.
 */
public final class TextAlignProperty extends SimpleProperty {
	@Override
	public final boolean matches(DecorationKind value) {
		return value.matches(DecorationKind.left) || value.matches(DecorationKind.right) || value.matches(DecorationKind.center) || value.matches(DecorationKind.justify);
	}

	@Override
	public final PropertyValueList rewriteValue(PropertyValueList value, ItemSpec handler) {
		// match-parent resolves against the parent's style. A missing or start value there falls
		// back to a value built from the parent's direction.
		if (value.isSingle(DecorationKind.awMatchParent)) {
			StyledRunKey property = handler.getEnd().findProperty("text-align");
			if (property == null || property.getStyle().isSingle(DecorationKind.awStart)) {
				value = StyleUtils2.createWritingModeValue(StyleUtils2.directionValue(handler.getEnd()));
			} else {
				value = property.getStyle();
			}
		}
		// The resolved value still goes through the base rewrite.
		return super.rewriteValue(value, handler);
	}

	public TextAlignProperty() {
		super("text-align", true, DecorationKind.awStart);
	}
}
