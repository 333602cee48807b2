/*
 * Plain bean adding three independent String fields to ValuePair, each with a getter and setter;
 * all three start as null because the constructor sets nothing.
 */
package app.layout;

public class NamedElement2 extends ValuePair {
	public String name, altText, label;

	public NamedElement2() {
	}

	public final String getName() {
		return name;
	}
	
	public final void setLabel(String _s) {
		label = _s;
	}
	
	public final void setAltText(String _s) {
		altText = _s;
	}
	
	public final void setName(String _s) {
		name = _s;
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final String getAltText() {
		return altText;
	}
}
