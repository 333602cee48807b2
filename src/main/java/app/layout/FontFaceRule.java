/*
 * Wraps a property list and writes its simplified CSS text as the body of an @font-face rule.
 */
package app.layout;

public final class FontFaceRule {
	
	public PropertyList style;
	
	public FontFaceRule(PropertyList style) {
		this.style = style;
	}
	
	public final String toFontFaceRule() {
		return "@font-face { " + style.simplify().toCss() + " }";
	}
}
