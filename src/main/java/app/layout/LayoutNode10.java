/*
 * Base for nodes in a doubly linked sibling chain under an HtmlElement2 owner; subclasses supply
 * visibility, flow, hiding and text output.
 */
package app.layout;

public abstract class LayoutNode10 {
	public HtmlElement2 owner;
	public LayoutNode10 previous;
	public LayoutNode10 next;

	public abstract boolean isVisible6();

	public abstract boolean isFlow();

	public abstract void setHidden(boolean b);

	public abstract void appendTo(StringBuilder text, NamespaceResolver namespaces);

	/**
	 * Builds a NamespaceResolver from this node so that the subclass's appendTo resolves names
	 * relative to it, then returns the collected text.
	 */
	public final String toText() {
		NamespaceResolver opc = new NamespaceResolver(this);
		StringBuilder sb = new StringBuilder();
		appendTo(sb, opc);
		return sb.toString();
	}

	public final void setOwner(HtmlElement2 owner) {
		this.owner = owner;
	}

	public final void setPrevious(LayoutNode10 previous) {
		this.previous = previous;
	}

	public final void setNext(LayoutNode10 next) {
		this.next = next;
	}

	public final LayoutNode10 getPrevious() {
		return previous;
	}

	public final LayoutNode10 getNext() {
		return next;
	}

	public final HtmlElement2 getOwner() {
		return owner;
	}
}
