/*
 * Base for navigators that take a record, locate its FieldNode through the subclass, and then walk
 * regions linked by nextPart from that node's section to find DocumentElements reached through
 * break elements. findTarget descends along head or tail parts, and searchChildren scans sibling
 * parts recursively with a ChainedSearch. createState and applyChange repeat these per region, and
 * subclasses supply locate, rootNode, isReversed and collect.
 */
package app.layout;

import app.core.ComponentLocator;

public abstract class TreeNavigator extends ItemResolver {
	public DocumentContext4 context;
	// Returned when a search leaves the region being scanned.
	public static Object SENTINEL = new Object();

	/**
	 * Follows head parts, or tail parts when prev is true, down through LayoutNode9 wrappers until
	 * it reaches a part of type 32, then returns the DocumentElement behind that part's break
	 * element. A part without a wrapper, or a break without an owner, yields null.
	 */
	public static Node5 findTarget(Parent node, boolean prev) {
		while (node != null) {
			if (node.getPartType() == 32) {
				ContainerNode4 container = (ContainerNode4) node.getOwnerNode();
				BreakElement br = ComponentLocator.find(container.getBreakElement(), BreakElement.class);
				if (br != null && br.getOwner5() != null) {
					return ComponentLocator.find(br.getOwner5(), DocumentElement.class);
				}

				return null;
			}

			LayoutNode9 inline = ComponentLocator.find(node, LayoutNode9.class);
			if (inline != null) {
				node = prev ? inline.getTail() : inline.getHead();
			} else {
				return null;
			}
		}

		return null;
	}

	public static Object searchChildren(Region4 root, LayoutNode9 parent, ChainedSearch search) throws Exception {
		// isDone is read again at every step, so it sets both where the scan starts and which way
		// it moves, and a change of state during matchNext reverses the walk.
		Parent node = search.isDone() ? parent.getTail() : parent.getHead();
		while (node != null) {
			if (node.getPartType() == 32) {
				ContainerNode4 container = (ContainerNode4) node.getOwnerNode();
				BreakElement br = ComponentLocator.find(container.getBreakElement(), BreakElement.class);
				if (br != null && br.getOwner5() != null) {
					DocumentElement matched = search.matchNext(br.getOwner5());
					if (matched != null) {
						return matched;
					}
				}

				// With no match, the walk jumps past the container; leaving root's section ends
				// the search with SENTINEL rather than null.
				node = search.isDone() ? container.getFollowingPart() : container.getPrecedingPart();
				if (node == null) {
					return null;
				}
				if (node.findSection() != root) {
					return SENTINEL;
				}
			} else {
				LayoutNode9 inline = ComponentLocator.find(node, LayoutNode9.class);
				if (inline != null) {
					// Any non-null result, whether a match or SENTINEL, also stops the scan at
					// this level.
					Object output = searchChildren(root, inline, search);
					if (output != null) {
						return output;
					}
				}
			}

			node = search.isDone() ? node.getNextPart() : node.getPrevPart();
		}

		return null;
	}

	@Override
	public final int indexOf(ContentNode2 field) throws Exception {
		FieldNode target = locate(field.getStart());
		if (target == null) {
			return -1;
		} else {
			target.setFormula(field);
			return target.getResultType();
		}
	}

	@Override
	public final int findIndex(DataRecord2 node) throws Exception {
		Parent part = locate(node);
		if (part == null) {
			return -1;
		} else {
			// Counts the siblings after the section's owner node, so a last sibling gives 0 and a
			// part with no section gives -1.
			int order = -1;
			Region4 section = part.findSection();
			if (section != null) {
				order = 0;
				LayoutNode4 grid = section.getOwnerNode();
				for (LayoutNode4 previous = grid.getNextSibling(); previous != null; previous = previous.getNextSibling()) {
					++order;
				}
			}

			return order;
		}
	}

	@Override
	public final DocumentElement createState(DataRecord2 node, ChainedSearch search) throws Exception {
		FieldNode target = locate(node);
		if (target == null) {
			return null;
		} else {
			StyleHolder5 holder = context.getLayout().getOrCreate(node);
			Region4 root = startNode(target);
			Region4 current = root;
			// Walks region by region until it reaches the region the holder stored. Once a run has
			// stored root there, a later call from the same region skips the walk and matches
			// against the stored base style.
			while (current != holder.getListStyle()) {
				Object result = searchChildren(current, current, search);
				if (result != null && result != SENTINEL) {
					DocumentElement matched = (DocumentElement) result;
					if (search.accepts(matched)) {
						holder.setListStyle(root);
						holder.setBaseStyle(matched);
					}

					// A match is returned even when the search does not accept it; only acceptance
					// updates the holder.
					return matched;
				}

				// A region that gives no match, or gives SENTINEL, restarts the search before the
				// next region is tried.
				search.restart();
				current = (Region4) current.nextPart;
			}

			if (search.accepts(null)) {
				holder.setListStyle(root);
			}

			return search.matchNext(holder.getBaseStyle());
		}
	}

	@Override
	public final void applyChange(DataRecord2 node, LayoutFilter flag) throws Exception {
		FieldNode target = locate(node);
		if (target == null) {
			return;
		}

		Region4 root = startNode(target);
		while (root != null) {
			Node5 start = findTarget(root, true);
			Node5 end = findTarget(root, false);
			// Regions where either end cannot be found are skipped; the walk stops at the first
			// range the filter accepts, or when nextPart runs out.
			if (start != null && end != null && flag.accept(new NodeRange3(start, end), root)) {
				break;
			}

			root = (Region4) root.nextPart;
		}
	}

	@Override
	public final boolean isApplicable(ContentNode2 field, boolean override) throws Exception {
		if (!override && !BidiUtil.isSupported(field.getType())) {
			return false;
		}

		// Both rejections happen before updateField, so a false result never calls it.
		if (isReversed() != field.hasSpecialMark()) {
			return false;
		} else {
			FieldNode target = locate(field.getStart());
			if (target == null) {
				return false;
			} else {
				target.updateField(field, this, override);
				return true;
			}
		}
	}

	@Override
	public final DocumentContext4 getFactory() {
		return context;
	}

	public final Region4 startNode(FieldNode part) {
		Region4 section = part.findSection();
		// Falls back to the subclass's root when the part has no section.
		return section == null ? rootNode() : section;
	}

	public TreeNavigator(DocumentContext4 context) {
		this.context = context;
	}

	public abstract void collect(Span2 item);

	public abstract FieldNode locate(DataRecord2 node) throws Exception;

	public abstract boolean isReversed();

	public abstract Region4 rootNode();
}
