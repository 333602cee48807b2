/*
 * Pairs row nodes (type 22) and optional cell nodes (type 23) with the segment node that follows
 * them, and hands each matching triple to the subclass through processMatches. visitDataRecord and
 * visitHandleNode push allowed nodes onto elementStack. visitSegmentNode pops at most one cell and
 * then one row, checks that they match, sets the current fields, calls processMatches and clears
 * those fields again. The start and end of a ShapeStyleNode save and restore this state, so
 * content inside it gets an empty stack. The static helpers run ItemCollector or AnchorIndex over
 * a tree or range and return what they gathered.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ReverseStack;
import java.util.ArrayList;
import java.util.Map;

public abstract class AbstractNodeScanner extends DocumentVisitor {
	/**
	 * Holds row and cell nodes that have been pushed but not yet consumed by a segment node. It is
	 * swapped for a fresh stack at a shape style start and put back at the end.
	 */
	public ReverseStack<Node5> elementStack = new ReverseStack<>();
	public DataRecord2 currentRowElement;
	public HandleNode currentCellElement;
	public SegmentNode currentContext;
	public ContentNode2 currentNode;
	public ReverseStack<Node5> savedStack = new ReverseStack<>();
	/**
	 * Only one level of saved state is held, so a second shape style start before the matching end
	 * replaces these values.
	 */
	public DataRecord2 savedRowElement;
	public HandleNode savedCellElement;
	public SegmentNode savedContext;
	public ContentNode2 savedNode;
	public int[] allowedTypes;
	/**
	 * True when allowedTypes is null or empty; row levels are then not filtered at all.
	 */
	public boolean acceptAll;

	public abstract void processMatches() throws Exception;

	public AbstractNodeScanner() {
		// The cast picks the array constructor, so this scanner has acceptAll set.
		this((int[])null);
	}

	public AbstractNodeScanner(int[] allowed) {
		this.allowedTypes = allowed;
		this.acceptAll = allowed == null || allowed.length == 0;
	}

	public static ArrayList<ContentNode2> collectNodes(Node5 root, boolean includeRoot, int... allowed) {
		ItemCollector finder = new ItemCollector(includeRoot, allowed);
		finder.visit(root);
		return finder.getItems();
	}

	public static ArrayList<ContentNode2> collectNodesFrom(NodeRange3 range, int... allowed) throws Exception {
		ItemCollector finder = new ItemCollector(true, allowed);
		finder.walk(range);
		return finder.getItems();
	}

	public static Map<Node5, ContentNode2> mapNodes(Node5 root) {
		AnchorIndex visitor = new AnchorIndex();
		visitor.visit(root);
		return visitor.getAnchors();
	}

	public static ArrayList<ContentNode2> collectAll(Node5 root) {
		return collectNodes(root, true, (int[])null);
	}

	/**
	 * Returns null and leaves the stack unchanged when it is empty, when its top is null, or when
	 * the top has another node type.
	 */
	public final Node5 popIfType(int type) {
		if (this.elementStack.size() > 0) {
			Node5 top = this.elementStack.peek();
			if (top != null && top.getNodeType() == type) {
				return this.elementStack.pop();
			}
		}

		return null;
	}

	/**
	 * The walker calls visit on its current node on every move left and every move right.
	 */
	public final void walk(NodeRange3 range) throws Exception {
		(new AbstractNodeScanner.ElementWalker(range, this)).walk();
	}

	public final int getLevel() {
		// Valid only while a row is current, that is inside processMatches; elsewhere
		// currentRowElement is null.
		return this.currentRowElement.getLevel();
	}

	/**
	 * Built lazily from the current row, cell and context, then reused for the rest of the match.
	 * visitSegmentNode resets it to null afterwards, so each match gets its own element.
	 */
	public final ContentNode2 getOrCreateCursor() {
		if (this.currentNode == null) {
			this.currentNode = ElementFactory4.createElement(this.currentRowElement, this.currentCellElement, this.currentContext);
		}

		return this.currentNode;
	}

	public final boolean hasStackElements() {
		return this.elementStack.size() > 0;
	}

	/**
	 * Checked exceptions from accept are wrapped in RuntimeException, so this can be called from
	 * walker callbacks that declare none.
	 */
	public final void visit(Node5 node) {
		try {
			node.accept(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public final void visitAll(ArrayList<Node5> list) {
		for (Node5 element : list) {
			this.visit(element);
		}

	}

	@Override
	public int visitSegmentNode(SegmentNode mark) throws Exception {
		// A segment that is not allowed leaves the stack untouched.
		if (!mark.isAllowedIn(this)) {
			return 0;
		} else {
			// The cell is popped before the row because it sits above the row when it was pushed
			// later. With row then cell pushed, both are popped; with only a row pushed, this
			// returns null and the row is popped next.
			HandleNode newCellElement = (HandleNode)this.popIfType(23);
			// A removed cell is still popped but counts as absent.
			if (newCellElement != null && newCellElement.isRemoved()) {
				newCellElement = null;
			}

			DataRecord2 newRowElement = (DataRecord2)this.popIfType(22);
			// Without a row nothing is processed, and any cell popped above is dropped.
			if (newRowElement == null) {
				return 0;
			} else {
				// Example: with allowedTypes {1, 2}, a row at level 3 fails the check, yet the row
				// and cell have already been taken off the stack.
				boolean isMatch = !newRowElement.isRemoved() && !mark.isRemoved() && NodeUtils2.haveSameFirstAttr(newRowElement, mark) && (newCellElement == null || NodeUtils2.haveSameFirstAttr(newRowElement, newCellElement)) && (this.acceptAll || ArrayUtils2.indexOfInt(this.allowedTypes, newRowElement.getLevel(), this.allowedTypes.length) != -1);
				if (isMatch) {
					this.currentRowElement = newRowElement;
					this.currentCellElement = newCellElement;
					this.currentContext = mark;
					this.processMatches();
					// Clearing the fields, including the cursor, keeps one match's state from
					// leaking into the next.
					this.currentRowElement = null;
					this.currentCellElement = null;
					this.currentContext = null;
					this.currentNode = null;
				}

				return 0;
			}
		}
	}

	@Override
	public int visitHandleNode(HandleNode mark) throws Exception {
		if (mark.isAllowedIn(this)) {
			this.elementStack.push(mark);
		}

		return 0;
	}

	@Override
	public int visitDataRecord(DataRecord2 mark) throws Exception {
		if (mark.isAllowedIn(this)) {
			this.elementStack.push(mark);
		}

		return 0;
	}

	@Override
	public int visitShapeStyleNodeEnd(ShapeStyleNode mark) {
		// Restores the fields saved at the start, including the pending stack, so matching resumes
		// where it was before the nested content.
		this.currentRowElement = this.savedRowElement;
		this.currentCellElement = this.savedCellElement;
		this.currentContext = this.savedContext;
		this.currentNode = this.savedNode;
		this.elementStack = this.savedStack;
		return 0;
	}

	@Override
	public int visitShapeStyleNodeStart(ShapeStyleNode mark) {
		// Saves the outer state and starts empty, so rows and cells inside the shape style cannot
		// pair with segments outside it.
		this.savedRowElement = this.currentRowElement;
		this.savedCellElement = this.currentCellElement;
		this.savedContext = this.currentContext;
		this.savedNode = this.currentNode;
		this.savedStack = this.elementStack;
		this.currentRowElement = null;
		this.currentCellElement = null;
		this.currentContext = null;
		this.currentNode = null;
		this.elementStack = new ReverseStack<>();
		return 0;
	}

	/**
	 * Drives a scanner over a NodeRange3 by forwarding each node the traversal moves to.
	 */
	public static final class ElementWalker extends TreeWalker {
		public AbstractNodeScanner owner;

		public ElementWalker(NodeRange3 range, AbstractNodeScanner scanner) {
			super(range);
			this.owner = scanner;
		}

		public final void walk() throws Exception {
			this.runTraversal();
		}

		@Override
		public final void onMoveLeft() {
			this.owner.visit(this.current());
		}

		@Override
		public final void onMoveRight() {
			this.owner.visit(this.current());
		}
	}
}
