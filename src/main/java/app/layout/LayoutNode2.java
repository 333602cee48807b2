/*
 * Layout tree node wrapping a ContentNode2. create asks the root walker's listener chain for a
 * stop that may replace the content and supplies the node's kind, last flag and style flags;
 * hidden content produces no node. getNextNode returns the parent, so "next" walks up through
 * ancestors and stops below the root walker. insertSegment and attachChild mark children with
 * SENTINEL; refreshChildren or assignHandler later replaces that mark, and refreshChildren
 * detaches children left with no handler after reset. Wrapping, style and area flags spread upward
 * along the ancestor chain.
 */
package app.layout;

import app.core.ThrowingRunnable;

/**
 * Represents an element in layout.
 */
public final class LayoutNode2 extends TreeNode implements ThrowingRunnable {
	public static Object SENTINEL = new Object();

	public LayoutNode2(ContentNode2 field, boolean isVirtual, ColorStop pen) {
		this.context = field;
		this.fresh = isVirtual;
		// last takes the stop's visibility and later lets isVisible report the node as visible
		// even when it wraps.
		this.last = pen.isVisible();
		this.kind = pen.getIndex();

		switch (pen.getIndex()) {
			case 0:
				this.minHeight = 0;
				break;
			case 1:
				this.minHeight = 1;
				break;
			case 2:
				this.finished = true;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Climbs parent links to the node with no parent; that root is expected to be the
	 * LayoutWalker2, since it is cast to one.
	 */
	public static LayoutWalker2 findTerminal(TreeNode source) {
		while (hasParent(source)) {
			source = source.getParent();
		}

		return (LayoutWalker2)source;
	}

	public static LayoutNode2 createRootNode(ContentNode2 context, LayoutWalker2 listener) throws Exception {
		LayoutNode2 rootNode = create(context, false, (TreeNode)listener, null, true);
		if (rootNode != null) {
			rootNode.resolved = true;
		}
		return rootNode;
	}

	public static LayoutNode2 create(ContentNode2 context, boolean scanMode, TreeNode parentNode, LayoutNode2 siblingNode, boolean afterMode) throws Exception {
		LayoutWalker2 listener = findTerminal(parentNode);
		boolean isRoot = hasParent(parentNode);

		// The listener chain may swap the content for the stop's own node; with no stop the EMPTY
		// stop is used, giving kind, flags and visibility from that default.
		ColorStop pen = listener.getListener().runChain(context, isRoot);

		if (pen != null) {
			context = pen.getColor();
		}
		else {
			pen = ColorStop.EMPTY;
		}

		// Hidden content yields null and nothing is inserted, so every caller has to check for
		// null.
		if (context.isHidden()) {
			return null;
		}

		LayoutNode2 expr = new LayoutNode2(context, scanMode, pen);
		// The node is inserted before its flags are added, because addStyleFlags reaches ancestors
		// through the parent link.
		TreeNode.insert(parentNode, siblingNode, expr, afterMode);

		expr.addStyleFlags(pen.getCount());

		// A finished node (kind 2) is never registered as the content's container.
		if (!expr.finished) {
			expr.context.setContainer(expr);
		}

		return expr;
	}

	public static boolean hasParent(TreeNode source) {
		return source.getParent() != null;
	}

	/**
	 * Walks up while ancestors are visible and returns the highest one of that unbroken run; e.g.
	 * with a visible parent whose own parent is invisible, the parent is returned, and with an
	 * invisible parent this node itself.
	 */
	public LayoutNode2 getLastStable() {
		LayoutNode2 peer = getNextNode();
		LayoutNode2 result = this;

		while (true) {
			if (peer == null) {
				return result;
			}

			if (!peer.isVisible()) {
				break;
			}

			result = peer;
			peer = peer.getNextNode();
		}

		return result;
	}

	/**
	 * Clears and recomputes the result of every ancestor's content, not this node's own, stopping
	 * below the root walker.
	 */
	public void refreshAncestors() {
		LayoutNode2 walker = this;

		while (walker.hasNextNode()) {
			walker = walker.getNextNode();
			walker.context.clearResult();
			walker.context.refreshResult();
		}
	}

	public void markVisited() {
		this.visited = true;
	}

	/**
	 * minHeight only grows: with minHeight 1 and a special type of 3 it becomes 3, while a special
	 * type of 0 leaves it at 1.
	 */
	public void measure() throws Exception {
		int minHeight = this.context.getSpecialType();
		if (this.minHeight < minHeight) {
			this.minHeight = minHeight;
		}

		this.laidOut = true;
	}

	/**
	 * Children still marked SENTINEL get a handle that clears this node's content result, and
	 * children whose handler stayed null since reset are detached; unless the walker is busy, each
	 * ancestor then recomputes its wrapping and takes in the wrapping of its children.
	 */
	public void refreshChildren() {
		pendingChild = null;

		if (hasChildren()) {
			for (LayoutNode2 current : this) {
				if (current.handler == SENTINEL) {
					current.handler = new ContextHandle(context);
				}

				if (current.handler == null) {
					TreeNode.detach(current);
				}
			}
		}

		LayoutWalker2 listener = findTerminal(getParent());
		if (listener.isBusy()) {
			return;
		}
		for (LayoutNode2 peer = getNextNode(); peer != null; peer = peer.getNextNode()) {
			peer.updateWrapping();
			if (peer.hasChildren()) {
				for (LayoutNode2 child : peer) {
					peer.propagateWrapping(child);
				}
			}
		}
	}

	public void updateWrapping() {
		this.wrapping = FieldTypeNames.isNested(this.context.getType());
	}

	/**
	 * After reset every child has a null handler, so a child not attached again by insertSegment
	 * before refreshChildren is detached there.
	 */
	public void reset() {
		updateWrapping();

		if (hasChildren()) {
			for (LayoutNode2 current : this) {
				current.handler = null;
				current.resolved = current.fresh;
			}
		}
	}

	public void clearCache() {
		if (this.cache != null) {
			this.cache = null;
		}
	}

	public boolean isVisited() {
		return this.visited;
	}

	public boolean isLaidOut() {
		return this.laidOut;
	}

	public boolean isResolved() {
		return this.resolved;
	}

	public int getRowIndex() {
		return this.rowIndex;
	}

	public int getDepth() {
		return this.depth;
	}

	public int getStyleFlags() {
		return this.styleFlags;
	}

	public int getAreaFlags() {
		return this.areaFlags;
	}

	public Finishable getHandler() {
		return (Finishable)this.handler;
	}

	/**
	 * Wrapping needs all three: the stored flag, a special mark on the content, and a root walker
	 * that has no parent layout.
	 */
	public boolean isWrapping() {
		return this.wrapping && this.context.hasSpecialMark() && !findTerminal(getParent()).hasParentLayout();
	}

	/**
	 * Any style flag makes the node visible; otherwise a separator type of 0 hides it, and the
	 * remaining nodes are visible when marked last or not wrapping.
	 */
	public boolean isVisible() {
		if (this.styleFlags != 0) {
			return true;
		}
		if (FieldTypeNames.getSeparatorType(this.context.getType()) == 0) {
			return false;
		}

		return this.last || !isWrapping();
	}

	public boolean isFirstVisible() {
		return this == getLastStable() && isVisible();
	}

	/**
	 * Returns the parent as the next node, or null once the parent is the root walker or there is
	 * no parent at all.
	 */
	public LayoutNode2 getNextNode() {
		if (hasNextNode()) {
			return (LayoutNode2)getParent();
		}
		return null;
	}

	public boolean hasNextNode() {
		return getParent() != null && hasParent(getParent());
	}

	public int getMinHeight() {
		return minHeight;
	}

	@Override
	public void execute() {
		clearCache();
	}

	public boolean isLast() {
		return this.last;
	}

	public boolean isFresh() {
		return this.fresh;
	}

	public boolean isFinished() {
		return this.finished;
	}

	/**
	 * The stop index the node was created with: 0 and 1 set the starting minHeight, 2 makes a
	 * finished node (see the constructor).
	 */
	public int getKind() {
		return this.kind;
	}

	/**
	 * True once the node has left its parent (TreeNode.detach clears the parent).
	 */
	public boolean isDetached() {
		return this.parent == null;
	}

	/**
	 * Ends the node's use once its walker is done: every unfinished field of the subtree lets go
	 * of its container (cleanupTree) and the node leaves its parent.
	 */
	public void release() throws Exception {
		LayoutWalker2.cleanupTree(this);
		TreeNode.detach(this);
	}

	public void flushCache() {
		RangeRemover cache = this.cache;
		if (cache != null) {
			cache.applyJoinMode(FieldTypeNames.getRemovalMode(context));
		}

		clearCache();
	}

	public ContentNode2 getContext() {
		return this.context;
	}

	/**
	 * The range remover is built and executed only on the first call; the returned handle flushes
	 * it later, applying the content's join mode and then dropping it.
	 */
	public ThrowingRunnable createEventHandle() throws Exception {
		if (cache == null) {
			cache = new RangeRemover(context.getRange(1), FieldTypeNames.getRemovalMode(context), false);
			cache.execute();
		}
		return new FlushHandle(this);
	}

	/**
	 * The sibling goes right after this node under the same parent in scan mode, so it is fresh;
	 * it shares this node's handler and then passes its wrapping up through each ancestor in turn.
	 */
	public LayoutNode2 createSibling(ContentNode2 context) throws Exception {
		LayoutNode2 sibling = create(context, true, getParent(), this, true);
		if (sibling == null) {
			return null;
		}

		sibling.handler = handler;
		sibling.resolved = true;

		for (LayoutNode2 peer = sibling.getNextNode(), prev = sibling; peer != null; prev = peer, peer = peer.getNextNode()) {
			peer.propagateWrapping(prev);
		}

		return sibling;
	}

	public void resetStyleFlags() {
		this.styleFlags = 0;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public boolean isForced() {
		return this.forced;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public LayoutWalker2 getTerminal() {
		return findTerminal(getParent());
	}

	/**
	 * With flag 4 and an ancestor present, bit 4 is replaced by bit 1 and the flags are merged
	 * into getLastStable's node, which keeps bit 2 only if it had bit 2 or no flags before; e.g.
	 * flags 6 on a node whose flags were 1 leave it at 1, and on a node with flags 0 give it 3.
	 */
	public void addStyleFlags(int flags) {
		this.styleFlags |= flags;

		if ((flags & 4) != 0 && hasNextNode()) {
			this.styleFlags |= flags & 2;

			flags ^= 4;
			flags |= 1;

			LayoutNode2 peer = getLastStable();

			int peerFlags = peer.styleFlags;
			boolean flag = ((flags & 2) != 0) && (((peerFlags & 2) == 2) || (peerFlags == 0));
			peerFlags |= flags;

			peer.styleFlags = peerFlags;
			if (!flag) {
				peer.styleFlags = peerFlags & ~2;
			}
		}
	}

	/**
	 * Edge 0 sets bit 2 and edge 1 sets bit 1 on this node, while every ancestor below the walker
	 * gets bit 2 whichever edge was passed.
	 */
	public void markArea(int edge) {
		switch (edge) {
			case 0:
				this.areaFlags |= 2;
				break;
			case 1:
				this.areaFlags |= 1;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: area");
		}

		for (LayoutNode2 neighbor = getNextNode(); neighbor != null; neighbor = neighbor.getNextNode()) {
			neighbor.areaFlags |= 2;
		}
	}

	/**
	 * Only children still marked SENTINEL take the handler; children already given a handle keep
	 * theirs.
	 */
	public void assignHandler(MathTextRun handler) {
		if (!hasChildren()) {
			return;
		}
		for (LayoutNode2 child : this) {
			if (child.handler == SENTINEL) {
				child.handler = handler;
			}
		}
	}

	/**
	 * When children exist and the walker is idle, scans past pendingChild (or from the first child
	 * when none is pending) for a child whose content start is the same object as start. A match
	 * is reattached instead of building a new node; a structural match also reattaches the fresh
	 * children that follow it, up to the first non-fresh one.
	 */
	public void insertSegment(DataRecord2 start, HandleNode source, SegmentNode end) throws Exception {
		end.isEnabled();
		boolean skipCreation = false;
		boolean hasPending;

		if (hasChildren()) {
			LayoutWalker2 listener = findTerminal(getParent());
			if (!listener.isBusy()) {
				// 0: looking for the pending child, 1: looking for the start match, 2: attaching fresh followers
				int mode = 0;

				if (this.pendingChild == null) {
					mode = 1;
				}

				for (LayoutNode2 it : this) {
					if (mode == 0) {
						if (it == this.pendingChild) {
							mode = 1;
						}
					}
					else if (mode == 1) {
						if (it.context.getStart() == start) {
							attachChild(it);
							if (FieldTypeNames.isStructural(it.context.getType())) {
								mode = 2;
							}
							else {
								skipCreation = true;
								break;
							}
						}
					}
					else if (mode == 2) {
						if (it.fresh) {
							attachChild(it);
						}
						else {
							break;
						}
					}
					else {
						throw new IllegalArgumentException();
					}
				}

				if (mode == 2) {
					skipCreation = true;
				}

			}
		}

		if (!skipCreation) {
			// No reusable child was found, so new content is built and inserted after
			// pendingChild, or with afterMode false when nothing is pending.
			ContentNode2 element = ElementFactory4.createElement(start, source, end);
			hasPending = pendingChild != null;

			LayoutNode2 created = create(element, false, this, pendingChild, hasPending);

			if (created != null) {
				attachChild(created);
			}
		}
	}

	public void propagateWrapping(LayoutNode2 node) {
		if (node.wrapping) {
			this.wrapping = true;
		}
	}

	public void setForced(boolean forceMode) {
		this.forced = forceMode;
	}

	/**
	 * Marks the child as awaiting a handler and records it as pendingChild, so the next
	 * insertSegment resumes its scan after it.
	 */
	public void attachChild(LayoutNode2 node) {
		node.handler = SENTINEL;

		if (this.forced) {
			node.resolved = true;
		}

		propagateWrapping(node);

		this.pendingChild = node;
	}

	public static final class ContextHandle implements Finishable {
		public ContextHandle(ContentNode2 context) {
			this.context = context;
		}

		@Override
		public void finish() {
			this.context.clearResult();
		}

		public ContentNode2 context;
	}

	public static final class FlushHandle implements ThrowingRunnable {
		public FlushHandle(LayoutNode2 owner) {
			this.owner = owner;
		}

		@Override
		public void execute() {
			owner.flushCache();
		}

		public LayoutNode2 owner;
	}

	public boolean resolved;

	public int areaFlags = 0;
	public int styleFlags = 0;

	public int rowIndex;

	/**
	 * Holds null after reset, SENTINEL after attachChild, or the handle given by refreshChildren,
	 * assignHandler or createSibling.
	 */
	public Object handler;

	public boolean last;
	public boolean visited;
	public boolean finished;
	public boolean wrapping;
	public boolean fresh;
	public boolean laidOut;
	public int depth;
	public boolean forced;
	public int minHeight;
	public int kind;
	public RangeRemover cache;
	/**
	 * Last child attached through attachChild; refreshChildren clears it, after which
	 * insertSegment scans from the first child again.
	 */
	public LayoutNode2 pendingChild;

	public ContentNode2 context;
}
