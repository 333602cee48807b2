/*
 * Tracks a position as a node plus an offset, and walks that position through a node tree. The
 * offset runs from 0 to getSize, whose result is cached until setNode or invalidateSize resets it.
 * advanceDetailed moves one step forward or backward without leaving root. It tries, in order, a
 * step inside a leaf, a descent into children, a jump to the node's own edge, a sibling, and
 * finally the parent. It reports which step it took to an optional IndexHandler.
 */
package app.layout;

import java.util.Objects;

/**
 * Represents a position inside a node.
 */
public final class NodeCursor3 implements Cloneable {
	/**
	 * Shared cursor with no node. Advancing from an empty cursor places it on root.
	 */
	public static NodeCursor3 emptyCursor = new NodeCursor3(null);
	public Node5 node;
	public int index;
	public int cachedSize;
	
	public NodeCursor3(Node5 node) {
		this(node, 0);
	}
	
	public NodeCursor3(Node5 node, int index) {
		this.node = node;
		this.index = index;
		this.cachedSize = -1;
	}
	
	/**
	 * A text run (type 21) without key 885 in its run properties measures its text length. Every
	 * other node, including such runs that have key 885, counts as one unit.
	 */
	public final int getSize() {
		if (this.cachedSize == -1) {
			if (21 == this.node.getNodeType() && !((TextRun6) this.node).getRunProperties().hasKey(885)) {
				this.cachedSize = this.node.getTextLength();
			} else {
				this.cachedSize = 1;
			}
		}
		return this.cachedSize;
	}
	
	public static NodeCursor3 forEnd(Node5 node) {
		NodeCursor3 pos = new NodeCursor3(node);
		pos.toEnd();
		return pos;
	}
	
	public static NodeCursor3 forStart(Node5 node) {
		NodeCursor3 pos = new NodeCursor3(node);
		pos.toStart();
		return pos;
	}
	
	public final Node5 getNode() {
		return this.node;
	}
	
	public final int getIndex() {
		return this.index;
	}
	
	/**
	 * Uses Object.clone, a shallow copy: the copy shares the node reference but has its own index
	 * and cached size.
	 */
	public final Object copyObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Compares node identity, not equality; a null other gives false.
	 */
	public final boolean isSameNode(NodeCursor3 other) {
		if (other == null) {
			return false;
		}
		return this.node == other.node;
	}
	
	public final boolean advance(Node5 root, boolean forward, boolean floating, boolean intoComposite, boolean intoTextOrImage, boolean interact) {
		return this.advanceDetailed(root, forward, floating, intoComposite, intoTextOrImage, interact, null);
	}
	
	public final boolean advanceDetailed(Node5 root, boolean forward, boolean floating, boolean intoComposite, boolean intoTextOrImage, boolean interact, IndexHandler handler) {
		int eventKind = 0;
		boolean advanced = false;
		if (isEmpty()) {
			Objects.requireNonNull(root, "root");
			setNode(root);
			// An empty cursor lands on root, at the start when moving forward or at the end when
			// moving back. It returns true without notifying the handler.
			this.index = forward ? 0 : getSize();
			return true;
		}
		// Clamps a stale index into 0..getSize; for example, index 9 with size 5 becomes 5.
		this.index = Math.min(getSize(), Math.max(0, this.index));
		boolean isParentNode = this.node instanceof ParentNode;
		
		if (!isParentNode && intoTextOrImage) {
			if (forward) {
				// Inside a leaf, a step needs one unit of room with interact and two without it.
				// So without interact the cursor stops one short of either edge: with size 5,
				// going forward it moves from 3 to 4 but not from 4.
				if (this.index + (interact ? 1 : 2) <= getSize()) {
					this.index++;
					advanced = true;
				}
			} else if (this.index - (interact ? 1 : 2) >= 0) {
				this.index--;
				advanced = true;
			}
			if (advanced) {
				eventKind = 1;
			}
		}
		ParentNode parentNode;
		if (!advanced) {
			// Are we entering a level under us?
			if (floating && (forward && isAtStart() || !forward && isAtEnd())) {
				if (!intoComposite && this.node != root && NodeUtils2.isFloatingType(this.node)) {
					advanced = false;
				} else {
					if (this.node.isComposite()) {
						parentNode = (ParentNode) this.node;
						if (parentNode.hasLastChild()) {
							this.setNode(forward ? parentNode.getFirstChild() : parentNode.getLastChild());
							this.index = forward ? 0 : this.getSize();
							advanced = true;
						}
					}
				}
				if (advanced) {
					eventKind = 5;
				}
			}
			if (!advanced) {
				// With interact, a cursor that is not yet at the edge first jumps to its node's
				// end or start, and that counts as its own step (event 2).
				if (interact) {
					if (forward) {
						if (!this.isAtEnd()) {
							this.toEnd();
							advanced = true;
							eventKind = 2;
						}
					} else if (!this.isAtStart()) {
						this.toStart();
						advanced = true;
						eventKind = 2;
					}
				}
				if (!advanced) {
					// Siblings of root are never visited, which keeps the walk inside root. A
					// sibling is entered at its near edge (event 3).
					if (root != this.node) {
						if (forward && this.node.getNextSiblingNode() != null) {
							this.setNode(this.node.getNextSiblingNode());
							this.index = 0;
							advanced = true;
						} else if (!forward) {
							if (this.node.getPreviousSiblingNode() != null) {
								this.setNode(this.node.getPreviousSiblingNode());
								this.index = this.getSize();
								advanced = true;
							}
						}
					}
					if (advanced) {
						eventKind = 3;
					} else {
						// Climbs to the parent and lands at its end when going forward or at its
						// start when going back. A floating-type parent other than root blocks the
						// climb unless intoComposite is set. Without interact, the climb alone is
						// not a step, so advance recurses from the parent with interact off and no
						// handler. Event 4 is reported if either the climb or that recursion
						// counts.
						if (this.node != root && this.node.getParent() != null && (intoComposite || root == this.node.getParent() || !NodeUtils2.isFloatingType(this.node.getParent()))) {
							this.setNode(this.node.getParent());
							this.index = forward ? this.getSize() : 0;
							advanced = interact || this.advance(root, forward, floating, intoComposite, intoTextOrImage, false);
							if (advanced) {
								eventKind = 4;
							}
						}
					}
				}
			}
		}
		
		// Event codes are 1 for a step in a leaf, 5 for a descent, 2 for a jump to an edge, 3 for
		// a sibling and 4 for a parent. Every nonzero code goes with a move, so the method returns
		// true.
		if (eventKind != 0) {
			if (handler != null) {
				handler.handleIndex(eventKind);
			}
			return true;
		}
		return advanced;
	}
	
	public final boolean isSamePosition(NodeCursor3 other) {
		if (other == null) {
			return false;
		}
		return this.isSameNode(other) && this.index == other.index;
	}

	public final void invalidateSize() {
		this.cachedSize = -1;
	}
	
	public final NodeCursor3 duplicate() {
		return (NodeCursor3) this.copyObject();
	}
	
	public final boolean isAtEndOfLevel() {
		return !this.node.isComposite() && this.isAtEnd();
	}
	
	public final void toEnd() {
		this.index = this.getSize();
	}
	
	public final void toStart() {
		this.index = 0;
	}

	public final boolean isAtEnd() {
		return this.getSize() <= this.index;
	}
	
	public final boolean isAtStart() {
		return this.index <= 0;
	}
	
	public final boolean isEmpty() {
		return this.node == null;
	}

	/**
	 * The size of the position's node is measured and cached (getSize); prepare measures it now,
	 * before the runs around the position are rewritten.
	 */
	public final boolean isPrepared() {
		return this.cachedSize != -1;
	}

	public final void prepare() {
		this.getSize();
	}

	/**
	 * The cursor stands on table structure: a table, row or cell node (types 5, 6 and 7).
	 */
	public final boolean isTableMode() {
		return this.node != null && this.node.getNodeType() >= 5 && this.node.getNodeType() <= 7;
	}
	
	/**
	 * A new node drops the cached size, so the next getSize measures the new node.
	 */
	public final void setNode(Node5 node) {
		this.node = node;
		this.cachedSize = -1;
	}
}
