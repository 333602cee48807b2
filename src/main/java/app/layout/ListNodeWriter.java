/*
 * Pushes and pops canvas states carrying list-related nodes as a page renderer visits layout
 * elements. collectListItems finds, for a layout node, the chain of Worksheet parents above the
 * owner of the node's break element. The start visits pop one canvas state per collected node, and
 * the end visits push one ValueNode per collected node. pushNode and removeNodes also track depth,
 * the count of states pushed for field and bookmark runs, which handleFootnote unwinds at a block
 * end. Every push and pop goes to the owner's canvas.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.ValueNode;
import java.util.ArrayList;

public final class ListNodeWriter {
	public PageRenderer owner;
	public int depth;

	public ListNodeWriter(PageRenderer owner) {
		this.owner = owner;
	}

	/**
	 * Node types 4, 8 and 16 descend through getLast until a type-32 container is reached; type 32
	 * is used directly; any other type returns null. Null is also returned when there is no break
	 * element, no owner, or no Worksheet parent.
	 */
	public static ArrayList<Node5> collectListItems(LayoutNode4 node) {
		BreakElement result = null;
		switch (node.getNodeType()) {
			case 4:
			case 8:
			case 16:
				LayoutNode4 current = node;
				while (current.getNodeType() != 32) {
					current = ((NodeList4) current).getLast();
				}
				result = ((ContainerNode4) current)
						.getBreakElement();
				break;
			case 32:
				result = ((ContainerNode4) node)
						.getBreakElement();
				break;
		}

		if (result == null) {
			return null;
		} else {
			Node5 carrier = result.getOwner5();
			if (carrier == null) {
				return null;
			} else {
				// For container types the owner is first lifted to its ancestor of type 5, 6 or 7
				// respectively; type 32 keeps the owner as it is.
				switch (node.getNodeType()) {
					case 4:
						carrier = carrier.getAncestorByType(5);
						break;
					case 8:
						carrier = carrier.getAncestorByType(6);
						break;
					case 16:
						carrier = carrier.getAncestorByType(7);
						break;
				}

				ArrayList<Node5> listNumbers = new ArrayList<>();
				// Walk up through the enclosing tags, collecting each one.
				while (true) {
					// Results are collected nearest first; the walk ends as soon as find yields
					// null for the current parent.
					carrier = ComponentLocator.find(
							carrier.getParent(), Worksheet.class);
					if (carrier == null) {
						return listNumbers.size() > 0 ? listNumbers : null;
					}
					ListUtils.addAndGetIndex(listNumbers, carrier);
				}
			}
		}
	}

	public final void visitStart(InlineBlock nextSibling) {
		countNodes(collectListItems(nextSibling.getOwnerPage()));
	}

	/**
	 * Pops every state counted in depth when the element ends a block and its previous sibling is
	 * in the same container.
	 */
	public final void handleFootnote(TimedSegment previous) throws Exception {
		if (!((LayoutBox) previous.element).isPrevDifferentContainer()
			&& ((LayoutBox) previous.element).isBlockEnd()) {
			if (depth > 0) {
				removeNodes(depth);
			}
		}
	}

	/**
	 * Scans the spans after the element's tail while they share its owner layout or have no
	 * wrapper. Kind-3 runs are stacked, a later run of another kind cancels the most recent one,
	 * and a run of another kind with nothing to cancel is queued. Each queued run's owner is then
	 * pushed through pushNode, raising depth. For kinds 3, 2, 2 the first 2 cancels the 3 and only
	 * the second 2 is pushed.
	 */
	public final void handleBookmarkEnds(TimedSegment previous) {
		if (!((LayoutBox) previous.element).isNextDifferentContainer()
			&& ((LayoutBox) previous.element).isPrevDifferentContainer()) {
			ReverseStack<RunNode> seenKinds = new ReverseStack<>();
			ReverseStack<RunNode> pending = new ReverseStack<>();
			for (Span2 current = (Span2) ((Span2) ((LayoutBox) previous.element)
					.getTail()).nextPart; current != null
					&& (current.getLayout() == ((LayoutBox) previous.element)
							.getOwnerNode() || !current.hasWrapper()); current = (Span2) current.nextPart) {
				RunNode runNode = ComponentLocator.find(current, RunNode.class);
				if (runNode != null) {
					if (runNode.getKind() == 3) {
						seenKinds.push(runNode);
					} else if (seenKinds.size() > 0) {
						seenKinds.pop();
					} else {
						pending.push(runNode);
					}
				}
			}

			while (pending.size() > 0) {
				pushNode(pending.pop().getOwner3());
			}
		}
	}

	public final void visitSymbolStart(TimedSpan node) {
		ParagraphNode textBlock = (ParagraphNode) ((LayoutBox5) node.element)
				.getOwnerNode();
		DocObject layoutNode = (DocObject)
				 textBlock.getParentNode();
		countNodes(collectListItems(layoutNode));
	}

	public final void visitField(TimedMediaNode child) {
		countNodes(collectListItems(((LayoutBox5) child.element)
				.getOwnerNode()));
	}

	public final void visitHyperlink(TableCellLayout cell) {
		countNodes(collectListItems(((FlowBlock) cell.element)
				.getOwnerNode()));
	}

	/**
	 * Unlike insertNode, counts the push in depth so that removeNodes or handleFootnote can undo
	 * it later.
	 */
	public final void pushNode(Node5 node) {
		insertNode(node);
		++depth;
	}

	public final void insertNode(Node5 node) {
		ValueNode valueNode = new ValueNode(65536);
		valueNode.setValue(node);
		owner.getCanvas().push(valueNode);
	}

	public final void visitSymbolEnd(TimedSpan node) {
		ParagraphNode textBlock = (ParagraphNode) ((LayoutBox5) node.element)
				.getOwnerNode();
		DocObject layoutNode = (DocObject)
				 textBlock.getParentNode();
		insertNodesReversed(collectListItems(layoutNode));
	}

	/**
	 * Kind 2 pushes the run's owner and counts it; any other kind removes one counted state. The
	 * node must resolve to a RunNode, since the result of find is dereferenced without a null
	 * check.
	 */
	public final void visitEndField(VisitorNode node) {
		RunNode runNode = ComponentLocator.find(node.getNode(),
				RunNode.class);
		if (runNode.getKind() == 2) {
			pushNode(runNode.getOwner3());
		} else {
			runNode.getKind();
			removeNodes(1);
		}
	}

	public final void visitFieldEnd(TimedMediaNode child) {
		insertNodesReversed(collectListItems(((LayoutBox5) child.element)
				.getOwnerNode()));
	}

	public final void visitEnd(InlineBlock nextSibling) {
		insertNodesReversed(collectListItems(nextSibling.getOwnerPage()));
	}

	public final void visitHyperlinkEnd(TableCellLayout cellInfo) {
		insertNodesReversed(collectListItems(((FlowBlock) cellInfo.element)
				.getOwnerNode()));
	}

	public final void countNodes(ArrayList<Node5> source) {
		if (source != null) {
			popNodes(source.size());
		}
	}

	/**
	 * Iterates from the last (outermost) node to the first, so the nearest ancestor is pushed last
	 * and ends on top.
	 */
	public final void insertNodesReversed(ArrayList<Node5> source) {
		if (source == null) {
			return;
		}

		for (int i = source.size() - 1; i >= 0; --i) {
			insertNode(source.get(i));
		}
	}

	/**
	 * Pops count states and lowers depth by the same amount.
	 */
	public final void removeNodes(int count) {
		popNodes(count);
		depth -= count;
	}

	/**
	 * Pops canvas states without touching depth; countNodes uses it for the list states.
	 */
	public final void popNodes(int count) {
		for (int i = 0; i < count; ++i) {
			owner.getCanvas().popState();
		}
	}
}
