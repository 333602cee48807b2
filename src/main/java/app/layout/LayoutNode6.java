/*
 * Layout containers keep a level and a flag and navigate children while skipping parts that
 * FloaterHelper marks as specially positioned. processNode and processList reconcile float boxes
 * with a FloatingSelector and return status codes 0, 1, 5 or 9. Those codes come from resolveCode
 * and from this container's part type.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

/**
 * Holds a sub-tree of layout parts.
 */
public abstract class LayoutNode6 extends LayoutNode9 {
	public int level;
	public boolean flagged;

	/**
	 * Walks next parts from nodeTail up to, but not including, next, and reports the first
	 * invisible part. If next is never reached, the scan runs until the chain ends.
	 */
	public static boolean hasHiddenSibling(Parent nodeTail, Parent next) {
		while (nodeTail != null && nodeTail != next) {
			if (!nodeTail.isVisible()) {
				return true;
			}
			nodeTail = nodeTail.getNextPart();
		}

		return false;
	}

	/**
	 * Code 1024 always gives 1. For code 2, a hidden part between the region's tail and a
	 * line-start part that is not the last child gives 9. After that, an invisible host, or a
	 * hidden part from the container's tail up to host, gives 0, and anything else gives 1.
	 */
	public static int resolveCode(Parent host, int code) {
		if (code != 1024) {
			if (code == 2) {
				if (host != null) {
					host.getParentContainer();
				}
				DocumentPart lineStart = (DocumentPart) host.getParentContainer().findPartOfType(2);
				if (!lineStart.isLastChild()) {
					Parent tail = ((Region4) lineStart.getParentContainer()).getTail();
					if (hasHiddenSibling(tail, lineStart)) {
						return 9;
					}
				}
			}

			if (!host.isVisible()) {
				return 0;
			}

			Parent tail = host.getParentContainer().getTail();
			if (hasHiddenSibling(tail, host)) {
				return 0;
			}
		}

		return 1;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Starts at the tail (forward) or the head. A part of type 8 is treated as a table whose rows
	 * are each descended through tails or heads until a type 32 part is found. A backward scan
	 * first skips a head row that has layout. The first row that yields a cell wins unless the
	 * table's flow priority is positive, in which case the last row's descent result, possibly
	 * null, is returned.
	 */
	public final LayoutBox findBoundaryCell(boolean scanForward) throws Exception {
		LayoutNode9 node;
		if (scanForward) {
			node = (LayoutNode7) this.getTail();
		} else {
			node = (LayoutNode7) this.getHead();
		}

		if (node != null && node.getPartType() == 8) {
			LayoutBox5 table = (LayoutBox5) node;
			FlowBlock row = (FlowBlock) (scanForward ? table.getTail() : table.getHead());
			if (!scanForward && row.hasLayout()) {
				row = (FlowBlock) row.getPrevPart();
			}

			for (; row != null; row = (FlowBlock) (scanForward ? row.getNextPart() : row.getPrevPart())) {
				// descend until a cell-level part is reached
				for (node = row; node != null && 32 != node.getPartType(); node = (LayoutNode9) (scanForward
						? node.getTail() : node.getHead())) {
				}

				if (node != null && !table.isFlowPriorityPositive()) {
					break;
				}
			}
		}

		return (LayoutBox) node;
	}

	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * The part that continues this one (nextPart): content the cursor reaches that already sits
	 * there is left in place.
	 */
	public final LayoutNode9 getBoundary() {
		return (LayoutNode9) this.nextPart;
	}

	/**
	 * The child of this container that holds node: node itself when it is a direct child, else
	 * its ancestor whose parent container is this one; null when node lies outside.
	 */
	public final Parent getEnclosing(Parent node) {
		for (Parent current = node; current != null; current = current.getParentContainer()) {
			if (current.getParentContainer() == this) {
				return current;
			}
		}
		return null;
	}

	/** The section (Region4) of the last part this container continues into (nextPart chain). */
	public final Region4 getLastSection() {
		Parent last = this;
		while (last.nextPart != null) {
			last = last.nextPart;
		}
		return last.findSection();
	}

	/**
	 * An empty source gives 1. With no cached rect, the box is placed and recomputed: pending
	 * content gives 5, a selectable box gives the code from resolveCode, and otherwise 1. A box
	 * whose cached layout is incomplete, that is not vertically aligned, that is block level or
	 * whose shape is unchanged gives 1.
	 */
	public final int processNode(FloatBox box, FloatingSelector selector, int code) throws Exception {
		this.hasContainer();
		int ownerType = selector.getOwner().getPartType();
		int result = 1;
		if (!box.isBlockLevel() || ownerType != 16) {
			box.isBlockLevel();
		}

		box.isEmptySource();
		if (box.isEmptySource()) {
			return 1;
		} else if (!box.hasCachedRect()) {
			if (code == 16) {
				box.isBlockLevel();
			}

			box.placeNodes();
			box.recompute();
			if (box.hasPending()) {
				result = 5;
			} else if (selector.isSelectable(box)) {
				selector.applyToNode(box, false);
				selector.removeAll();
				result = resolveCode(box.getAnchor(), code);
			}

			return result;
		} else if (!box.isLayoutComplete()) {
			return 1;
		} else {
			box.placeNodes();
			boolean needsReflow = false;
			if (box.hasOwnerAttached()) {
				box.isFloatAnchored();
				if (!box.isVerticalAligned()) {
					return 1;
				} else if (box.isBlockLevel()) {
					return 1;
				} else {
					Region3 currentRect = box.measureCurrent();
					if (box.getCachedResult().sameShape(currentRect)) {
						return 1;
					} else {
						// A block-kind box first tries its changed rect on the float's subtree.
						// Only when that fails is it re-applied and recomputed, and removing any
						// unmatched items turns the result into 9.
						if (box.isBlockKind()) {
							Parent floatNode = box.findFloatNode();
							needsReflow = selector.applyToSubtree(currentRect, floatNode);
						}

						if (!needsReflow) {
							selector.applyToNode(box, true);
							box.recompute();
							int removedCount = selector.removeUnmatched(((DocumentPart) box.getAnchor()
									.findPartOfType(2)).getParentLink());
							if (removedCount > 0) {
								result = 9;
							}
						} else {
							selector.clearItems();
						}

						selector.getItemCount();
						return result;
					}
				}
			} else {
				// Boxes with no owner attached only get afterLayout.
				box.afterLayout();
				return 1;
			}
		}
	}

	public final int processList(ArrayList<FloatBox> boxes, FloatingSelector selector) throws Exception {
		this.hasContainer();
		int count = boxes.size();

		// The loop iterates backward so that removals do not shift entries it has yet to visit.
		for (int i = count - 1; i >= 0; --i) {
			FloatBox floatBox = boxes.get(i);
			if (floatBox == null || floatBox.isEmptySource() || !floatBox.isBlockKind() || floatBox.isFlagged()) {
				boxes.remove(i);
			}
		}

		selector.getItemCount();
		ArrayList<FloatBox> pendingBoxes = null;
		boolean needsReflow = false;

		// An unselectable box without a cached rect is just recomputed. A selectable one is
		// applied. A cached box whose shape changed is deferred when neither its current nor its
		// cached shape applies to the float's subtree.
		for (FloatBox currentBox : boxes) {
			currentBox.isBlockKind();
			boolean hasCachedRect = currentBox.hasCachedRect();
			if (!selector.isSelectable(currentBox)) {
				if (!hasCachedRect) {
					currentBox.recompute();
				}
			} else if (!hasCachedRect) {
				selector.applyToNode(currentBox, false);
				needsReflow = true;
			} else {
				Region3 currentRect = currentBox.measureCurrent();
				if (!currentBox.getCachedResult().sameShape(currentRect)) {
					Parent floatNode = currentBox.findFloatNode();
					if (!selector.applyToSubtree(currentRect, floatNode)
							&& !selector.applyToSubtree(currentBox.getCachedResult(), floatNode)) {
						if (pendingBoxes == null) {
							pendingBoxes = new ArrayList<>();
						}

						ListUtils.addAndGetIndex(pendingBoxes, currentBox);
					}
				}
			}
		}

		if (pendingBoxes != null) {
			for (FloatBox box : pendingBoxes) {
				selector.applyToNode(box, true);
				box.recompute();
				needsReflow = true;
			}
		}

		// Without any application the selector's items are cleared. Otherwise the returned code
		// depends on this container's type: 2 gives 9, 16 gives 0, and any other type gives 1.
		if (!needsReflow) {
			selector.clearItems();
			return 1;
		} else {
			selector.removeAll();
			int nodeType = this.getPartType();
			switch (nodeType) {
				case 2:
					return 9;
				case 16:
					return 0;
				default:
					return 1;
			}
		}
	}

	public final Parent getFirstChild() {
		if (this.isEmpty()) {
			return null;
		} else {
			Parent firstChild = this.getTail();
			// The tail is taken as the first child. A specially positioned tail is skipped through
			// findNext, which may return null.
			return FloaterHelper.isSpecialPosition(firstChild) ? findNext(firstChild) : firstChild;
		}
	}

	/**
	 * The head is taken as the last child, the counterpart of getFirstChild. If it is specially
	 * positioned, it is skipped through findPrevious, which may return null.
	 */
	public final Parent getLastChild() {
		if (this.isEmpty()) {
			return null;
		} else {
			Parent lastChild = this.getHead();
			return FloaterHelper.isSpecialPosition(lastChild) ? findPrevious(lastChild) : lastChild;
		}
	}

	public final boolean isFlagged() {
		return this.flagged;
	}

	/**
	 * True when the container holds a child that is not specially positioned (getFirstChild).
	 */
	public final boolean hasChildren() {
		return this.getFirstChild() != null;
	}

	public final int getLevel() {
		return this.level;
	}

	/**
	 * Returns null once the previous part leaves this container. A specially positioned part is
	 * stepped past by resuming from its owner's parent container.
	 */
	public final Parent findPrevious(Parent node) {
		Parent current = node;
		if (node != null) {
			node.getParentContainer();
		}

		while (true) {
			node = current.getPrevPart();
			if (node == null || node.getParentContainer() != this) {
				return null;
			}

			if (!FloaterHelper.isSpecialPosition(node)) {
				return node;
			}

			current = node.getOwner().getParentContainer();
		}
	}

	/**
	 * Mirrors findPrevious. A specially positioned part is stepped past by resuming from that
	 * part itself.
	 */
	public final Parent findNext(Parent node) {
		Parent current = node;
		if (node != null) {
			node.getParentContainer();
		}

		while (true) {
			node = current.getNextPart();
			if (node == null || node.getParentContainer() != this) {
				return null;
			}

			if (!FloaterHelper.isSpecialPosition(node)) {
				return node;
			}

			current = node;
		}
	}

	/**
	 * A null node defaults to the head, as in getLastChild.
	 */
	public final Parent getPreviousChild(Parent node) {
		if (this.isEmpty()) {
			return null;
		} else {
			Parent current = node != null ? node : this.getHead();
			return FloaterHelper.isSpecialPosition(current) ? findPrevious(current) : current;
		}
	}
}
