package app.layout;

/**
 * Static merge rules for parts. Type 8 parts are handled as LayoutBox5 and type 32 parts as
 * Box.
 */
public final class PartMergeUtil {
	
	/**
	 * Returns false for a removed or empty part, or one with no renderable first part. Any first
	 * part type other than 8 or 32 throws.
	 */
	public static boolean isMergeable(DocumentPart part, boolean allowLeading) throws Exception {
		if (!part.hasContainer() || part.isEmpty()) {
			return false;
		}
		LayoutNode7 first = LayoutNode9.findFirstRenderable(part);
		if (first == null) {
			return false;
		}
		
		switch (first.getPartType()) {
		case 8:
			// A non-loose type 8 part is considered only when floating. Its children are then
			// merged, and leading is allowed only if both the caller and the table allow it.
			if (!first.isMergeable()) {
				if (!first.isFloating()) {
					return false;
				}
				LayoutBox5 table = (LayoutBox5)first;
				return mergeChildren(table, allowLeading && table.isMergeable());
			}
			return mergeInto(first, part, allowLeading);
		case 32:
			// A non-loose type 32 part never merges.
			if (!first.isMergeable()) {
				return false;
			}
			return mergeInto(first, part, allowLeading);
		default:
			throw new IllegalStateException("Unexpected part type.");
		}
	}
	
	public static LayoutNode7 getParentPart(LayoutNode7 part) {
		LayoutNode4 layout = part.getOwnerNode().getLayoutParent();
		// A type 8 part with no outer layout falls back to the outer layout two container levels
		// up from its cell.
		if (layout == null && part.getPartType() == 8) {
			LayoutBox5 table = (LayoutBox5)part;
			layout = ((ParagraphNode)table.getOwnerNode()).getParentNode().getLayoutParent();
		}
		if (layout == null) {
			return null;
		}
		
		// Layout type 4 resolves through the owner part of its first cell. Types 8 and 32 use
		// their own owner part, and any other type throws.
		switch (layout.getNodeType()) {
		case 4:
			return (LayoutNode7)((ParagraphNode)((DocObject)layout).getFirst()).getFirst().getLastChild();
		case 8:
		case 32:
			return (LayoutNode7)layout.getLastChild();
		default:
			throw new IllegalStateException("Unexpected layout type.");
		}
	}
	
	/**
	 * The result depends on the frame. A single-box frame or a fixed-size frame gives false. A
	 * frame that does not auto-fit gives true. An auto-fit frame gives true only with four or more
	 * boxes: 4 gives true, 3 gives false.
	 */
	public static boolean isSingleBlock(ContainerNode4 frame) {
		LayoutBox box;
		int i;
		frame.getProperties();
		if (frame.getFirstBox() == frame.getLastBox()) {
			return false;
		}
		if (frame.getProperties().getWeightParamsLazy().getLineSpacing() < 0) {
			return false;
		}
		if (frame.getProperties().getWeightParamsLazy().getLineSpacing() != 0) {
			return true;
		}
		// more than three boxes in this frame
		i = 0;
		// Counting stops at the first box whose container is not this frame.
		for (box = frame.getFirstBox(); box != null && box.getOwnerNode() == frame; box = (LayoutBox)box.nextPart) {
			i++;
			if (i > 3) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walk up from the given part through loose parent parts that
	 * belong to the given owner.
	 * @param part the part to start search from, inclusive
	 * @param stop the owner the parent parts must belong to
	 * @return the topmost such part, or a floating shape that is
	 *    not anchored
	 * @throws Exception 
	 */
	public static LayoutNode7 findTopAncestor(LayoutNode7 part, LayoutNode6 stop) throws Exception {
		LayoutNode7 parent;
		
		while (true) {
			// A floating, unanchored box is returned at once. Other boxes restart from the first
			// box of their frame, or from the first child of stop if that box has another owner.
			if (part.getPartType() == 32) {
				LayoutBox box = (LayoutBox)part;
				if (part.isFloating() &&
						!box.isAnchored())
					return box;
				part = ((ContainerNode4)box.getOwnerNode()).getFirstBox(); // use first box of the frame
				if (part.getParentContainer() != stop)
					part = (LayoutNode7)stop.getFirstChild();
			}
			
			parent = getParentPart(part);
			if (parent == null ||
					parent.getParentContainer() != stop)
				return part;
			// Climbing stops at the first parent that is not loose.
			if (!parent.isMergeable())
				return part;
			part = parent;
		}
	}
	
	/**
	 * Move the topmost loose ancestor of the given part behind the
	 * owner part, if the part that follows it allows this.
	 * 
	 * @param part the part to merge
	 * @param owner the part that the given part is in
	 * @param allowLeading <code>true</code> if a leading part may be
	 *     joined with the following one
	 * @return <code>true</code> if the part was merged
	 * @throws Exception
	 */
	public static boolean mergeInto(LayoutNode7 part, DocumentPart owner, boolean allowLeading) throws Exception {
		LayoutNode7 next; // part that follows
		LayoutNode7 top;
		LayoutNode7 ancestor;
		LayoutNode9 ownerNode;
		LayoutBox box;
		LayoutBox5 table;
		boolean blocked, merge;
		
		// For a non-empty type 8 part, the next part is its sibling. Otherwise it is the start
		// part of the container's next layout.
		if (part.getPartType() == 8 && !part.isEmpty()) {
			next = (LayoutNode7)part.getNextPart();
		}
		else {
			LayoutNode4 layout = part.getOwnerNode().getNextLayout();
			if (layout == null) {
				next = null;
			}
			else
				next = (LayoutNode7)layout.getFirstChild();
		}
		
		if (next == null)
			return false;
		if (part.getPartType() == 32 && !part.isEmpty())
			return false;
		if (next.hasConflict(null))
			return false;
		
		// find the topmost parent that this part is a child of
		
		top = findTopAncestor(part, owner);
		
		// This path does not move anything; the result comes from joinPrevious.
		if (top.isLastChild() && allowLeading && top.isFloating()) {
			top.getOwner();
			return next.joinPrevious();
		}
		
		// A leading top that is not floating never merges.
		if (!top.isLastChild() ||
				top.isFloating()) {
			if (top.getPartType() == 32) {
				box = (LayoutBox)top;
				if (next.isFloating()) {
					box.getOwner();
					box.getProperties();
					box.isEmpty();
					blocked = false;
					if (!isSingleBlock((ContainerNode4)box.getOwnerNode())) {
						ownerNode = (DocumentPart)box.getParentContainer();
						if (((LayoutNode7)ownerNode.getTail()).isMergeable()) {
							// all parts between this shape and its owner must be loose
							boolean allLoose = true;
							for (ancestor = getParentPart(box);
									ancestor != null &&
									ancestor.getParentContainer() == ownerNode;
									ancestor = getParentPart(ancestor)) {
								if (!ancestor.isMergeable()) {
									allLoose = false;
									break;
								}
							}
							if (allLoose) {
								if (ancestor == null) {
									ancestor = (LayoutNode7)ownerNode.getTail();
								}
								// If the loop ran past the owner, ancestor is the first part
								// outside it. Otherwise ancestor is the owner's first child. A
								// part that is not type 8 is cast to Box here.
								blocked = ancestor.getPartType() == 8 ||
										!isSingleBlock((ContainerNode4)((LayoutBox)ancestor).getOwnerNode());
							}
						}
					}
					merge = !blocked;
				}
				else if (next.getPartType() == 32 && ((LayoutBox)next).shouldWrap()) {
					merge = false;
				}
				else
					merge = true;
			}
			else if (top.getPartType() == 8 &&
					next.getPartType() == 8 &&
					part.getPartType() == 8 &&
					top.getOwnerNode().getParentNode() != next.getOwnerNode().getParentNode() &&
					top.getOwnerNode().getParentNode() != part.getOwnerNode().getParentNode() &&
					!top.isFloating()) {
				table = (LayoutBox5)top;
				table.getOwner();
				ownerNode = (DocumentPart)table.getParentContainer();
				blocked = false;
				if (((LayoutNode7)ownerNode.getTail()).isMergeable()) {
					// a fixed shape or an empty table between this table and
					// its owner allows the merge
					blocked = true;
					for (ancestor = getParentPart(table);
							ancestor != null &&
							ancestor.getParentContainer() == ownerNode;
							ancestor = getParentPart(ancestor)) {
						if (!ancestor.isMergeable()) {
							int type = ancestor.getPartType();
							// A non-loose type 32 ancestor always unblocks. A type 8 ancestor
							// unblocks only when its container is empty, and any other type never
							// does.
							if (type != 8 ? type == 32 : ((NodeList4) ancestor.getOwnerNode()).isEmpty()) {
								blocked = false;
								break;
							}
						}
					}
				}
				merge = !blocked;
			}
			else if (next.getPartType() != 8) {
				// Here top is treated as a table. The merge is blocked when its row also holds the
				// owner's first child and that row's first cell is merged.
				table = (LayoutBox5)top;
				ParagraphNode row = (ParagraphNode)table.getOwnerNode();
				if (table.getCurrentOwner() != null &&
						row == (ParagraphNode) table.getCurrentOwner().getNode().getOwnerNode() &&
						((TextBoxSettings)((FormulaNode)row.getFirst()).getShading()).isVisible()) {
					merge = false;
				}
				else
					merge = true;
			}
			else
				merge = true;
		}
		else
			merge = false;
		
		if (!merge)
			return false;
		
		top.getOwner();
		LayoutNode9 following = (LayoutNode9)top.getNextPart();
		// The owner is flagged modified before top is moved to the owner's next sibling.
		owner.setDirty(true);
		top.moveTo((DocumentPart)owner.previousPart);
		
		return true;
	}
	
	/**
	 * Merge the child parts of the table.
	 * 
	 * @param table a table
	 * @param allowLeading <code>true</code> if leading parts may be
	 *     joined with the following ones
	 * @return the result for the last child that was handled
	 * @throws Exception
	 */
	public static boolean mergeChildren(LayoutBox5 table, boolean allowLeading) throws Exception {
		// Gives false for an empty table or one owned by a float. Otherwise it gives the value from
		// the last block handled.
		LayoutNode9 following;
		boolean allowed, moved;
		LayoutNode7 first;
		Parent target;
		
		if (table.isEmpty())
			return false;
		
		if (table.getCurrentOwner() != null)
			return false;
		
		allowed = false;
		moved = false;
		
		for (FlowBlock block = (FlowBlock)table.getTail();
				block != null;
				block = (FlowBlock)block.getNextPart()) {
			// Removed blocks are skipped here, so the check further down catches only removal
			// during this pass.
			if (!block.hasContainer() || block.hasLayout()) {
				continue;
			}
			if ((((FormulaNode)block.getOwnerNode()).getLevel()) == 0) {
				first = LayoutNode9.findFirstRenderable(block);
				if (block.getTail().getPartType() == 8) {
					LayoutBox5 inner = (LayoutBox5)block.getTail();
					allowed = mergeChildren(inner, allowLeading && inner.isMergeable());
				}
				else if (first.isMergeable() &&
						(first.getPartType() != 32 ||
								first.isEmpty())) {
					target = findTopAncestor(first, block);
					if (target.getPartType() == 8) {
						ParagraphNode row = (ParagraphNode)((LayoutBox5)target).getOwnerNode();
						// A table target is replaced by the content part of the last cell in its
						// row.
						target = ((FormulaNode)((FormulaNode)row.getLast()).getNextSibling()).getLastChild();
					}
					target.getOwner();
					following = (LayoutNode9)target.nextPart;
					target.moveTo((LayoutNode9)target.getParentContainer().nextPart);
					allowed = true;
				}
				else
					allowed = false;
			}
			else
				allowed = false;
			
			// If handling emptied the block, the whole table moves after its owner and the scan
			// stops.
			if (!block.hasContainer()) {
				table.getOwner();
				following = (LayoutNode9)table.getParentContainer().nextPart;
				table.moveTo((LayoutNode9)table.getParentContainer().nextPart);
				moved = true;
				break;
			}
			block.setProcessed(true);
		}
		
		// A moved table is neither marked processed nor invalidated.
		if (!moved && !table.isProcessed()) {
			table.setProcessed(true);
			table.updateLayout();
		}
		
		return allowed;
	}
}
