/*
 * Wraps a property list as an element's style attribute and writes it as simplified CSS text.
 */
package app.layout;

/**
 * Represents the "style" attribute of an element.
 */
public final class StyleAttribute extends NamedEntry {
	public PropertyList styleDefinition;
	
	public StyleAttribute(PropertyList style) {
		super("style");
		this.styleDefinition = style;
	}
	
	@Override
	public final String getValue() {
		// The text is rebuilt from a simplified copy of the list on every call.
		PropertyList simplified = styleDefinition.simplify();
		String value = simplified.toCss();
		
		return value;
	}
	
	@Override
	public final void writeTo(XhtmlWriter xw) {
		// An empty property list writes no attribute at all, not even an empty one.
		if (styleDefinition.getCount() != 0) {
			xw.writeAttribute(getName(), getValue());
		}
	}
	
	public final PropertyList getStyle() {
		return styleDefinition;
	}
}
