/*
 * Pairs an element with an optional second node and a depth. isMatch holds only for a non-null
 * element that has a parent while no second node is set.
 */
package app.layout;

public final class ElementPredicate {
	
	public NamedElement element;
	public NamedNode other;
	public int depth;
	
	public ElementPredicate(NamedElement element, int index) {
		this.element = element;
		other = null;
		depth = index;
	}
	
	public final boolean isMatch() {
		if (element == null)
			return false;
		
		if (other != null)
			return false;
		
		return element.getParent() != null;
	}
}
