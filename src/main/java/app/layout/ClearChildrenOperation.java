/*
 * Unwraps each element the collector matches: every child moves, first to last, in front of the
 * element within its parent, keeping their order, and then the emptied element is removed from the
 * tree.
 */
package app.layout;

/**
 * Removes a parent node element while keeping the children.
 */
public final class ClearChildrenOperation extends ElementCollector {

	public ClearChildrenOperation(int... types) {
		super(types);
	}

	@Override
	public final void handleElement(Node5 node) {
		ParentNode container;

		container = (ParentNode)node;
		while (container.getFirstChild() != null) {
			container.getParent().insertBefore(container.getFirstChild(), container);
		}
		container.removeFromParent();
	}
}
