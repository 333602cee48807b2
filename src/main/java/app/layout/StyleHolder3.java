/*
 * Pairs a parsed style with three untyped slots that the styles reader fills from the basedOn,
 * next and link values.
 */
package app.layout;

public final class StyleHolder3 {
	public Object first;
	public Object second;
	public Object third;
	public Style2 style;

	public StyleHolder3(Style2 style) {
		this.style = style;
	}
}
