package app.layout;

/**
 * Wraps the {@code vertical-align} property value extracted from a {@link PropertyList}.
 */
public final class VerticalAlignment {
	public PropertyValueList value;

	public final PropertyValueList getValue() {
		return this.value;
	}

	public VerticalAlignment(PropertyValueList value) {
		this.value = value;
	}

	public VerticalAlignment(PropertyList style) {
		StyledRunKey property = style.findProperty("vertical-align");
		// When the style has no vertical-align, value stays null and getValue returns null.
		if (property != null) {
			this.value = property.getStyle();
		}
	}
}
