/*
 * Captures a node's previous and next siblings and parent at construction time, so that its
 * position is still known after the tree changes. It also records whether a second node lies
 * inside a given container.
 */
package app.layout;

/** Holds a node together with its siblings and parent at the time of creation. */
public final class NodeContext {
	public Node5 node;
	public Node5 next;
	public Node5 previous;
	public ParentNode parent;
	public boolean inline;
	public Worksheet container;
	public Node5 other;
	public boolean matches;

	public NodeContext(Node5 node, boolean inline) {
		// Delegates with no container or other node, so matches ends up false.
		this(node, inline, null, null);
	}

	public final Node5 getNode() {
		return node;
	}

	public final boolean isInline() {
		return inline;
	}

	public NodeContext(Node5 node, boolean inline, Worksheet container, Node5 otherNode) {
		this.node=node;
		this.previous=node.getPreviousSiblingNode();
		this.next = node.getNextSiblingNode();
		this.parent=node.getParent();
		this.inline=inline;
		this.container = container;
		this.other=otherNode;
		// matches is true only when otherNode is given and is a descendant of container.
		this.matches=(otherNode!=null) && otherNode.isDescendantOf(container);
	}
}
