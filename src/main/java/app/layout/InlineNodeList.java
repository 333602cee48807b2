/*
 * Keeps an owner element's inline child nodes in an ArrayList and also maintains each node's
 * previous and next links and its owner. Neighbouring EscapedTextNode items are merged into one
 * node. Every change increments modCount, which starts at 1.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class InlineNodeList implements Iterable<LayoutNode10> {

	public HtmlElement2 owner;
	public ArrayList<LayoutNode10> items;
	public long modCount;

	public InlineNodeList(HtmlElement2 owner) {
		modCount = 1L;
		items = new ArrayList<LayoutNode10>();
		this.owner = owner;
	}

	public final LayoutNode10 get2(int i) {
		return items.get(i);
	}

	public final int indexOf(LayoutNode10 node) {
		return items.indexOf(node);
	}

	/**
	 * A text node placed next to another text node is not inserted itself. The neighbour is
	 * removed, and a new node holding the joined text is inserted in its place, so inserting "b"
	 * at 1 after "a" yields a single node "ab". The node before idx is checked first.
	 */
	public final void insert(int idx, LayoutNode10 node) {
		items.indexOf(node);
		items.size();
		boolean isText = node instanceof EscapedTextNode;
		// adjacent text nodes are merged into one
		if (isText && idx > 0) {
			int prevIdx = idx - 1;
			if (items.get(prevIdx) instanceof EscapedTextNode) {
				EscapedTextNode existing = (EscapedTextNode) items.get(prevIdx);
				remove(existing);
				String concatenated = existing.getText() + ((EscapedTextNode) node).getText();
				insert(prevIdx, new EscapedTextNode(concatenated));
				modCount++;
				return;
			}
		}
		// The merge with the following node puts the new text first. The recursive insert can then
		// merge again with a text node before it.
		if (isText && idx < items.size() && items.get(idx) instanceof EscapedTextNode) {
			EscapedTextNode existing = (EscapedTextNode) items.get(idx);
			remove(existing);
			String concatenated = ((EscapedTextNode) node).getText() + existing.getText();
			insert(idx, new EscapedTextNode(concatenated));
		} else {
			// Both neighbours are relinked to the node before it is added to the list.
			node.setOwner(owner);
			LayoutNode10 prev = null;
			if (idx > 0) {
				prev = items.get(idx - 1);
				prev.setNext(node);
			}
			node.setPrevious(prev);
			node.setNext(idx < items.size() ? items.get(idx) : null);
			if (node.getNext() != null) {
				node.getNext().setPrevious(node);
			}
			items.add(idx, node);
		}
		modCount++;
	}

	/**
	 * Links the node's neighbours to each other, then clears the node's owner and links before
	 * removing it from the list.
	 */
	public final void remove(LayoutNode10 node) {
		items.indexOf(node);
		node.setOwner(null);
		if (node.getPrevious() != null) {
			node.getPrevious().setNext(node.getNext());
		}
		if (node.getNext() != null) {
			node.getNext().setPrevious(node.getPrevious());
		}
		node.setPrevious(null);
		node.setNext(null);
		items.remove(node);
		modCount++;
	}

	/**
	 * Merges with a trailing text node the same way, by removing that node and appending a new
	 * node with the joined text.
	 */
	public final void append(LayoutNode10 node) {
		if (node instanceof EscapedTextNode && items.size() > 0 && items.get(items.size() - 1) instanceof EscapedTextNode) {
			EscapedTextNode existing = (EscapedTextNode) items.get(items.size() - 1);
			String concatenated = existing.getText() + ((EscapedTextNode) node).getText();
			remove(existing);
			append(new EscapedTextNode(concatenated));
		} else {
			node.setOwner(owner);
			LayoutNode10 prev = null;
			if (items.size() > 0) {
				prev = items.get(items.size() - 1);
				prev.setNext(node);
			}
			node.setPrevious(prev);
			node.setNext(null);
			ListUtils.addAndGetIndex(items, node);
		}
		modCount++;
	}

	public final long getModCount() {
		return modCount;
	}

	public final int getCount() {
		return items.size();
	}

	@Override
	public final Iterator<LayoutNode10> iterator() {
		return items.iterator();
	}

	/**
	 * Moves every node of otherList to the end of this list through append, which sets new owner
	 * and links and merges text at the join. otherList is then emptied, and its modCount is
	 * increased.
	 */
	public final void appendAll(InlineNodeList otherList) {
		int capacity = items.size() + otherList.items.size();
		items.ensureCapacity(capacity);
		for (LayoutNode10 item : otherList) {
			append(item);
		}
		otherList.items.clear();
		otherList.modCount++;
	}

}
