/*
 * Models a node in a grid of edges linked four ways: parent, child, previous and next. The key
 * packs two floats, with the first read from the low 32 bits and the second read through
 * PointPacker.unpackY. Each border getter returns the stored BorderSpec2 only when the links and
 * kinds it depends on are present, and otherwise returns BorderSpec2.DEFAULT. computeFlags
 * compares the four borders that meet at this node, and the flag and state queries read its
 * result, so it must run first. splitAfter and splitBefore insert new nodes along the parent and
 * previous links.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Handler;

public final class CellEdge {
	public long key = 0L;
	public int kind;
	public BorderSpec2 bottomEdge;
	public BorderSpec2 topEdge;
	public BorderSpec2 startEdge;
	public BorderSpec2 endEdge;
	public int flags;
	public int state;
	public CellEdge parent;
	public CellEdge child;
	public CellEdge previous;
	public CellEdge next;

	// Climbs the parent chain until a parent with a child is found or the top is reached.
	public static CellEdge rootOf(CellEdge edge) {
		if (edge != null) {
			while (true) {
				CellEdge up = edge.parent;
				// A node without a parent is its own root, and a null argument comes back as null.
				if (up == null)
					return edge;
				if (up.child != null)
					return up;
				edge = up;
			}
		}
		return edge;
	}

	public final CellEdge getNextSibling() {
		CellEdge edge = null;
		// Only nodes of kind 0 or 1 that have both a next node and a parent can have a sibling.
		if (hasNoNext() || hasNoParent())
			return edge;
		if (kind != 0 && kind != 1)
			return edge;
		// Walks the next links past nodes of kind 2 or 3. If the walk runs off the end,
		// rootOf(null) returns null.
		for (edge = next; edge != null
				&& (edge.kind == 2 || edge.kind == 3); edge = edge.next)
			;
		return rootOf(edge);
	}

	public final CellEdge getChild() {
		return child;
	}

	public final CellEdge getParent() {
		return parent;
	}

	public final CellEdge getPrevious() {
		return previous;
	}

	public final BorderSpec2 getEndEdge() {
		// The end edge counts only for a node with both a child and a parent whose own kind is
		// neither 2 nor 3.
		if (!hasNoChild() && !hasNoParent()
				&& kind != 3 && kind != 2)
			return endEdge;
		else
			return BorderSpec2.DEFAULT;
	}

	public final BorderSpec2 getStartEdge() {
		// The start edge depends on the kind of the next node: a next node of kind 1 or 2 makes it
		// DEFAULT.
		if (!hasNoNext() && !hasNoParent()
				&& next.kind != 1 && next.kind != 2)
			return startEdge;
		else
			return BorderSpec2.DEFAULT;
	}

	public final BorderSpec2 getTopChildEdge() {
		if (hasNoChild())
			return BorderSpec2.DEFAULT;
		else
			return child.getTopEdge();
	}

	public final BorderSpec2 getTopEdge() {
		if (hasNoNext())
			return BorderSpec2.DEFAULT;
		else
			return topEdge;
	}

	public final BorderSpec2 getBottomEdge() {
		if (hasNoParent())
			return BorderSpec2.DEFAULT;
		else
			return parent.getBottomChildEdge();
	}

	public final BorderSpec2 getBottomChildEdge() {
		if (hasNoPrevious())
			return BorderSpec2.DEFAULT;
		else
			return bottomEdge;
	}

	public final boolean hasNoChild() {
		return child == null;
	}

	public final boolean hasNoNext() {
		return next == null;
	}

	public final boolean hasNoParent() {
		return parent == null;
	}

	public final boolean hasNoPrevious() {
		return previous == null;
	}

	public final CellEdge splitAfter(float f) {
		// When a previous node exists, the split is handed to it as splitBefore at the same
		// position.
		if (!hasNoPrevious())
			return previous.splitBefore(f);
		CellEdge dm = null;
		// A node is created only for positions before this node's x. For x=10, f=4 gives a new
		// previous node at (4, y), while f=12 returns null.
		if (f < Float.intBitsToFloat((int) key)) {
			dm = new CellEdge();
			dm.key = PointPacker.packFloats(f,
					PointPacker.unpackY(key));
			previous = dm;
			dm.parent = this;
		}
		return dm;
	}

	public final CellEdge splitBefore(float position) {
		CellEdge dm = null, up = parent;
		// Splits only strictly between this node's x and its parent's x. For x=2, parent x=8 and
		// position 5, a node at (5, y) is linked between them. With no parent, short-circuiting
		// skips reading up.key.
		if (Float.intBitsToFloat((int) key) < position
				&& (hasNoParent() || position < Float
						.intBitsToFloat((int) up.key))) {
			dm = new CellEdge();
			dm.key = PointPacker.packFloats(position,
					PointPacker.unpackY(key));
			parent = dm;
			dm.previous = this;
			if (up != null) {
				dm.parent = up;
				up.previous = dm;
			}
		}
		return dm;
	}

	public final void adjustKey(float offset) {
		// Only y moves by the offset, and x keeps its value.
		key = PointPacker.packFloats(Float.intBitsToFloat((int) key) + 0.0F,
				PointPacker.unpackY(key) + offset);
	}

	public final void setEndEdge(BorderSpec2 edge) {
		endEdge = edge;
	}

	public final void setKind(int i) {
		kind = i;
	}

	public final void setStartEdge(BorderSpec2 edge) {
		startEdge = edge;
	}

	public final void setTopEdge(BorderSpec2 edge) {
		topEdge = edge;
	}

	public final void setBottomEdge(BorderSpec2 edge) {
		bottomEdge = edge;
	}

	public final void setChild(CellEdge edge) {
		child = edge;
	}

	public final void setNext(CellEdge edge) {
		next = edge;
	}

	public final void setParent(CellEdge edge) {
		parent = edge;
	}

	public final void setPrevious(CellEdge edge) {
		previous = edge;
	}

	public final void setWeight(long key) {
		this.key = key;
	}

	public final long getWeight() {
		return key;
	}

	public final void computeFlags() {
		// Tests each pair of borders that meet here, in turn. The pairs are bottom-child with top,
		// top with bottom, bottom with top-child, and top-child with bottom-child. Each compatible
		// pair sets two flag bits. The handler carries its value into each test, and conflict
		// keeps the handler value from the last compatible pair.
		flags = 0;
		Handler bh = new Handler(false);
		boolean flag1 = getBottomChildEdge().isCompatible(getTopEdge(), bh);
		boolean flag = bh.value;
		boolean conflict;
		if (flag1) {
			flags |= 1;
			flags |= 4;
			conflict = flag;
		} else {
			conflict = false;
		}
		bh.value = flag;
		boolean flag2 = getTopEdge().isCompatible(getBottomEdge(), bh);
		flag = bh.value;
		if (flag2) {
			flags |= 4;
			flags |= 2;
			conflict = flag;
		}
		bh.value = flag;
		flag1 = getBottomEdge().isCompatible(getTopChildEdge(), bh);
		flag = bh.value;
		if (flag1) {
			flags |= 2;
			flags |= 8;
			conflict = flag;
		}
		bh.value = flag;
		flag2 = getTopChildEdge().isCompatible(getBottomChildEdge(), bh);
		flag = bh.value;
		if (flag2) {
			flags |= 8;
			flags |= 1;
			conflict = flag;
		}
		// Any flag gives state 1, or 2 on conflict. With no flags, state 3 means the two bottom
		// edges match and state 4 means the two top edges match. Otherwise the state is 0. For
		// example, if only the first pair is compatible, flags becomes 5 and the state is 1 or 2.
		if (flags != 0)
			if (conflict)
				state = 2;
			else
				state = 1;
		else if (getBottomChildEdge().isSameAs(getBottomEdge()))
			state = 3;
		else if (getTopEdge().isSameAs(getTopChildEdge()))
			state = 4;
		else
			state = 0;
	}

	public final boolean hasFlagEight() {
		return (flags & 8) != 0;
	}

	public final boolean hasFlagFour() {
		return (flags & 4) != 0;
	}

	public final boolean hasFlagTwo() {
		return (flags & 2) != 0;
	}

	public final boolean hasFlagOne() {
		return (flags & 1) != 0;
	}

	public final int countFlags() {
		// Counts set bits among 1, 2, 4 and 8, but only in states 1 and 2. For example, flags=5
		// gives 2.
		if (!isActive())
			return 0;
		int i;
		if (hasFlagOne())
			i = 1;
		else
			i = 0;
		if (hasFlagTwo())
			i++;
		if (hasFlagFour())
			i++;
		if (hasFlagEight())
			i++;
		return i;
	}

	public final boolean isActive() {
		return state == 1 || state == 2;
	}

	public final boolean isKindFour() {
		return state == 4;
	}

	public final boolean isKindThree() {
		return state == 3;
	}

	public final boolean isKindTwo() {
		return state == 2;
	}

	public final CellEdge findPrevious() {
		// Applies only to kinds 0 and 1 with both a child and a parent. It descends child links
		// while the kind is 1 or 2, takes that node's root, and returns the root's child, or null
		// when the descent ends at null.
		if (hasNoChild() || hasNoParent())
			return null;
		if (kind != 0 && kind != 1)
			return null;
		CellEdge dm = this;
		while (dm != null
				&& (dm.kind == 2 || dm.kind == 1)) {
			dm = dm.child;
		}
		CellEdge root = rootOf(dm);
		if (root != null)
			return root.child;
		return root;
	}
}
