package app.layout;

import java.util.Iterator;

/**
 * An abstract baseclass for a tree of LayoutNode2-objects. Has methods for navigation within the tree.
 */
public abstract class TreeNode implements Iterable<LayoutNode2> {

	/** A link to the parent. */
	public TreeNode parent;
	public LayoutNode2 firstChild, lastChild;
	public LayoutNode2 previous, next;

	public Iterator<LayoutNode2> iterator() {
		return new ChildIterator(this);
	}

	public static final class ChildIterator implements Iterator {
		public LayoutNode2 current;
		public TreeNode owner;

		public ChildIterator(TreeNode par) {
			owner=par;
		}

		public boolean hasNext() {
			// hasNext itself advances the cursor, and next only returns it. Each next must follow
			// exactly one hasNext: a second hasNext skips a child, and next before any hasNext
			// throws.
			return (current=(current==null)?firstChildOf(owner):current.getNext())!=null;
		}

		public Object next() {
			if (current==null)
				throw new IllegalStateException();
			return current;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/** Insert the __extra__ structure before the __before__. The before structure
	 * must already be part of the list. */
	public static void insert(TreeNode parent, LayoutNode2 before, LayoutNode2 extra, boolean forwards) {
		// A null before selects the end given by forwards: the last child when true, the first
		// when false.
		if (before==null)
			before=parent.getChild(forwards);
		// In an empty list, extra becomes both the first and the last child.
		if (before==null) {
			parent.firstChild=extra;
			parent.lastChild=extra;
		} else {
			before.setChild(forwards, extra);
			extra.setSibling(forwards, before.getSibling(forwards));
			extra.setSibling(!forwards, before);
			before.setSibling(forwards, extra);
		}
		extra.parent=parent;
	}

	/** Detach this element from the list. */
	public static void detach(LayoutNode2 p) {
		// do not remove detached element
		if (p.parent==null)
			return;
		// Each side's link (a neighbour or the parent's end pointer) is pointed past p. p keeps
		// its own previous and next.
		p.setChild(false, p.next);
		p.setChild(true, p.previous);
		p.parent=null;
	}

	public static LayoutNode2 firstChildOf(TreeNode parent) {
		return parent.getFirstChild();
	}

	/**
	 * Does this element have children???
	 *
	 * @return TRUE, if there are any, FALSE if not.
	 */
	public final boolean hasChildren() {
		return (firstChild!=null);
	}

	public final LayoutNode2 getChild(boolean last) {
		return last?lastChild:firstChild;
	}

	public final LayoutNode2 getSibling(boolean next) {
		return next?this.next:previous;
	}

	public final void setSibling(boolean next, LayoutNode2 element) {
		if (next)
			this.next=element;
		else
			previous=element;
	}

	/** Redirects the link that points to this element from the given side (parent end or sibling) to __child__. */
	public final void setChild(boolean last, LayoutNode2 child) {
		// If this node is the parent's end child on that side, the parent's pointer is redirected,
		// otherwise the neighbour's link back to this node. The parent must be set.
		if (this==parent.getChild(last)) {
			if (last)
				parent.lastChild=child;
			else
				parent.firstChild=child;
		} else
			getSibling(last).setSibling(!last, child);
	}

	public final LayoutNode2 getFirstChild() {
		return firstChild;
	}

	public final LayoutNode2 getNext() {
		return next;
	}

	public final TreeNode getParent() {
		return parent;
	}
}
