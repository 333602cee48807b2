package app.layout;

import app.core.ListUtils;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of the nodes of a container that match a filter, either
 * the direct child nodes of the container or, for a deep collection, any
 * of its descendants.
 *
 * <p>Indexed access walks from the last accessed node, which is cached
 * until the document changes.</p>
 *
 * @param <T> the node type
 */
public class NodeCollection<T extends Node5> implements DocumentSource, Iterable<T> {


	public ParentNode owner;
	public Document3 tree;
	public boolean deep;
	public TextMatcher matcher;
	/**
	 * cachedIndex -1 with cachedNode set to owner means walks start at the owner; cachedCount -1
	 * means the count is not known yet.
	 */
	public Node5 cachedNode;
	public int cachedIndex;
	public int cacheVersion;
	public int cachedCount;

	/**
	 * Construct a shallow or deep NodeCollection for matching nodes
	 * with a specific node type.
	 */

	public NodeCollection(ParentNode container, int type, boolean deep) {
		this(container, new TypeFilter(type), deep);
	}

	/**
	 * Construct a deep NodeCollection for matching nodes
	 * with one of a set of node types.
	 */

	public NodeCollection(ParentNode container, int[] types) {
		this(container, new TypeFilter(types) , true);
	}

	/**
	 * Construct a shallow or deep NodeCollection for matching nodes
	 * with a matcher.
	 */

	public NodeCollection(ParentNode owner, TextMatcher matcher, boolean deep) {
	if (owner == null) { throw new NullPointerException("container"); }
		if (matcher == null) { throw new NullPointerException("matcher"); }
		this.owner = owner;
		// The document is captured once; the cache follows its node counter.
		this.tree = owner.getDocument2();
		this.matcher = matcher;
		this.deep = deep;
		invalidateCache();
	}

	/**
	 * Returns the container node which owns the node collection.
	 */
	@Override
	@Deprecated public ParentNode getDocument() { return owner; }

	/**
	 *  Appends a node to the container of this node collection.
	 */
	public void addNode(Node5 newNode) {
		// Deep collections cannot append because a descendant has no single parent to add to.
		if (deep) {
			throw new UnsupportedOperationException("Adding nodes is not yet supported for deep node collections.");
		}
		owner.appendChild(newNode);
	}

	/**
	 * Determines whether a node is contained in this node collection.
	 *
	 * <p>This uses reference equality.</p>
	 */
	public boolean contains(Node5 node) {
		return indexOf(node) != -1;
	}

	/**
	 * Returns the node at the specified index; a negative index counts
	 * from the end. Returns null if there is no such node.
	 */
	public Node5 getNodeAt(int index) {
		try {
			checkCache();

			Node5 anchor = null;
			// A negative index counts from the end, e.g. with 5 nodes, -2 becomes 3, and -6
			// returns null.
			if (index < 0) {
				index += getCount();
				if (index < 0) {
					return null;
				}
			}

			if (cachedIndex == index) { return cachedNode; }
			// Walks |delta| steps from the cached node. After invalidation cachedIndex is -1, so
			// index 0 is one step from the owner.
			int delta = index - cachedIndex;
			// walk from the cached node towards the requested index
			anchor = cachedNode;
			boolean forward = (delta > 0);
			int levels = (delta < 0) ? -delta : delta;
			for (int i = 0; i < levels; i++) {
				NodeCursor<Node5> cur = new NodeCursor<Node5>(anchor);

				advance(cur, forward);
				anchor = cur.get();

				if (anchor == null) { break; }
			}

			// The cache moves only when the walk finds a node, so an index past the end leaves it
			// unchanged.
			if (anchor != null) {
				cachedIndex = index;
				cachedNode = anchor;
			}

			return anchor;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns the index of the specified node, or -1 if it is not in the collection.
	 */
	public int indexOf(Node5 anchor) {
		int i = 0;
		for (T hilite: this) {
			if (anchor == hilite) { return i; }
			++i;
		}
		return -1;
	}

	/**
	 * Removes the node at the specified index from its parent.
	 */
	public void removeAt(int index) {
		Node5 anchor = getNodeAt(index);
		// getNodeAt returns null for an index out of range, so this throws NullPointerException.
		anchor.removeFromParent();
	}

	/**
	 * Moves the cursor forward to the next matching node and returns the node it started at.
	 */
	@Override
	@Deprecated public Node5 build(NodeCursor<Node5> cur) throws Exception {
		return advance(cur, true);
	}
	public Node5[] toArray2() {
		return toList().toArray(new Node5[0]);
	}

	public int getCount() {
		checkCache();
		// The count is computed once per document version.
		if (cachedCount == -1) {
			cachedCount = NodeIterator.countNodes(this);
		}
		return cachedCount;
	}
	@Override
	public Iterator<T> iterator() {
		return new NodeIterator<T>(this);
	}
	public void insert(int index, Node5 item) {
		if (deep) {
			throw new UnsupportedOperationException("Inserting nodes is not yet supported for deep node collections.");
		}
		owner.insertBefore(item, getNodeAt(index));
	}
	public void clear() {
		for (Iterator<T> iterator = iterator(); iterator.hasNext();) {
			iterator.next().removeFromParent();
		}
	}

	public final int currentVersion() {
		// Without a document the version stays 0, so the cache is never invalidated.
		return (tree != null ? tree.getNodeCounter() : 0);
	}
	public final void invalidateCache() {
		cacheVersion = currentVersion();
		cachedIndex = -1;
		cachedNode = owner;
		cachedCount = -1;
	}
	public final void checkCache() {
		if (cacheVersion != currentVersion()) { invalidateCache(); }
	}
	public final <TValue extends Node5> ArrayList<TValue> toList() {
		ArrayList<TValue> list_channel = new ArrayList<TValue>();
		for (Iterator<T> iter = iterator(); iter.hasNext(); ) {
			T node = iter.next();
			ListUtils.addAndGetIndex(list_channel, (TValue) node);
		}
		return list_channel;
	}

	/**
	 * Moves the cursor to the next node the matcher accepts, or to null, and returns the node the
	 * cursor started at.
	 */
	public final Node5 advance(NodeCursor<Node5> cur, boolean next) throws Exception {
		cur.get();
		Node5 item0;
		do {
			item0 = cur.get();
			Node5 item1;
			if (deep) { // walk all descendants
				item1 = next
				 ? cur.get().getLeadingNode(owner)
				 : cur.get().getTrailingNode(owner);
			} else if (!matcher.isReady()) { // walk the direct children
				item1 = next
				 ? (cur.get() == owner) ? owner.getFirstChild() : cur.get().getNextSiblingNode()
				 : (cur.get() == owner) ? owner.getLastChild() : cur.get().getPreviousSiblingNode();
			} else { // walk the nodes in tree order, stopping at the owner's siblings
				item1 = next
				 ? (cur.get() == owner) ? owner.getNextNode() : cur.get().getLeadingNode(null)
				 : (cur.get() == owner) ? owner.getPreviousNode() : cur.get().getTrailingNode(null);
				// Reaching a sibling of the owner means the walk has left the owner's subtree.
				if (item1 == owner.getNextSiblingNode() || item1 == owner.getPreviousSiblingNode()) {
					item1 = null;
				}
			}
			cur.set(item1);
		} while (cur.get() != null && !matcher.accepts(cur.get()));
		return item0;
	}
}
