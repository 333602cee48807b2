/*
 * Element holding an array of Measure nodes; accept dispatches to visitElementArray, and
 * getTypeCode reports 7.
 */
package app.layout;

public final class ElementArray extends Element3 {

	public Measure[] items;

	/** Sets the nodes. */
	public void setItems(Measure[] nodes) {
		items=nodes;
	}

	/** Returns the nodes. */
	public Measure[] getItems() {
		return items;
	}

	public void accept(ElementVisitor2 eh) {
		eh.visitElementArray(this);
	}

	public int getTypeCode() {
		return 7;
	}
}
