package app.layout;

import java.util.Iterator;

/**
 A range of document nodes between a start and an end cursor, optionally 
 bound to an ancestor taken from a named element.
 */
public final class NodeRange3  implements Iterable<Node5>
{
	/** An empty range. */
	public static NodeRange3 EMPTY = new NodeRange3(
		NodeCursor3.emptyCursor, NodeCursor3.emptyCursor);
	
	/**
	 Creates a range covering the supplied nodes including both of them.
	 */
	public NodeRange3(Node5 start, Node5 end) {
		// Both nodes are included.
		this(start, true, end, true);
	}
	
	public NodeCursor3 start;
	public NodeCursor3 end;
	public Node5 parent;
	public int startOffset, endOffset;
	
	public NodeRange3(Node5 start, boolean includeStart, Node5 end, boolean includeEnd) {
		this(start, includeStart, end, includeEnd, null);
	}
	
	public NodeRange3(Node5 start, boolean includeStart, Node5 end, boolean includeEnd, NamedElement bookmark)
	{
		// An excluded start node puts the cursor at its end, and an excluded end node puts it at
		// its start, so neither node lies inside the range.
		this(includeStart ? NodeCursor3.forStart(start) :
			NodeCursor3.forEnd(start), includeEnd ? NodeCursor3.forEnd(end) : 
			NodeCursor3.forStart(end), bookmark);
	}
	
	public NodeRange3(NodeCursor3 start, NodeCursor3 end) 
	{
		this(start, end, null);
	}
	
	public NodeRange3(NodeCursor3 start, NodeCursor3 end, NamedElement bookmark)
	{
		this.start = start;
		this.end = end;
		parent = null;
		startOffset = -1;
		endOffset = -1;
		
		// Setup parent if bookmark supplied.
		if (bookmark != null && bookmark.isFlagged())
		{
			// parent is set only for a flagged bookmark that has a child of type 5. Otherwise both
			// offsets stay -1.
			parent = bookmark.getAncestorByType(5);
			if (parent != null)
			{
				startOffset = bookmark.getCountFlag();
				// The span is turned into a last inclusive index: a span flag of 4 gives 3.
				endOffset = bookmark.getSpanFlag()-1;
			}
		}
	}
	
	/**
	 Iterates through all contained nodes.
	 */
	@Override
	public Iterator<Node5> iterator() {
		return new NodeCursor2(this);
	}
	
	/**
	 Indicates whether the range covers nothing.
	 */
	public boolean isEmpty() 
	{
		// Only a type 21 end node compares indices. Other node types compare positions.
		if (end.getNode().getNodeType() != 21)
			return start.isSamePosition(end);
		return start.isSameNode(end) && (start.getIndex() >= end.getIndex() 
			|| start.isAtEnd());
	}
	
	/**
	 Indicates whether the end cursor is not at the start of its node.
	 */
	public boolean isEndOpen() {
		return !end.isAtStart();
	}
	
	/**
	 Indicates whether the start cursor is not at the end of its node.
	 */
	public boolean isStartOpen() {
		return !start.isAtEnd();
	}
	
	/**
	 Indicates whether the start and end nodes share the same ancestor of type 2.
	 */
	public boolean sameLevel() {
		return NodeUtils2.getChildOrSelf(start.getNode(), 2) == 
			NodeUtils2.getChildOrSelf(end.getNode(), 2);
	}
	
	/**
	 Gets the ancestor of type 8 shared by the start and end nodes, or null.
	 */
	public ParentNode commonAncestor()
	{
		ParentNode left = start.getNode().getAncestorByType(8);
		if (left == null)
			return null;
		ParentNode right = end.getNode().getAncestorByType(8);
		if (right == null)
			return null;
		// Null unless both ends have a type 8 ancestor and it is the same object.
		return left == right ? left : null;
	}
	
	/**
	 Splits text runs at the start and end cursors.
	 
	 @return The text split off at the start, or null.
	 */
	public TextRun6 normalize()
	{
		TextRun6 saved;
		if (start.getNode().getNodeType() == 21 &&
			!start.isAtEnd())
		{
			TextRun6 temp = (TextRun6)start.getNode();
			int index = start.getIndex();
			// After the head is split off, the start cursor moves to index 0 of the remaining run.
			saved = temp.splitHead(index);
			start.invalidateSize();
			start.toStart();
			// The end index is shifted by the removed head length when both cursors share the run:
			// start 3 and end 7 give end 4. An end index of -1 is left unchanged.
			if (start.isSameNode(end) && end.getIndex() != -1)
				end.setIndex(end.getIndex() - index);
		}
		else
			saved = null;
		// Runs after the start split, so it uses the already shifted end index. An index of 0
		// needs no split.
		if (end.getNode().getNodeType() == 21 &&
			end.getIndex() > 0)
		{
			TextRun6 temp = (TextRun6)end.getNode();
			temp.splitTail(end.getIndex());
			end.invalidateSize();
			end.toEnd();
		}
		return saved;
	}
	
	/**
	 Gets the start cursor.
	 */
	public NodeCursor3 getStart() {
		return start;
	}
	
	/**
	 Gets the end cursor.
	 */
	public NodeCursor3 getEnd() {
		return end;
	}
	
	/**
	 Gets the ancestor taken from the named element, or null.
	 */
	public Node5 getParent() {
		return parent;
	}
	
	public int getStartOffset() {
		return startOffset;
	}
	
	public int getEndOffset() {
		return endOffset;
	}
	
	/**
	 Indicates whether this range uses a parent object (and offsets).
	 */
	public boolean hasParent() {
		return parent != null;
	}
	
	/**
	 Indicates whether the start or end cursor is empty.
	 */
	public boolean hasDetached() {
		return start.isEmpty() || end.isEmpty();
	}
	
	/**
	 Removes the items within this range.
	 @return The node that remains afterwards.
	 */
	public Node5 consume() throws Exception
	{
		// Retrieve the node that will remain after the removal.
		normalize();
		Node5 obj = end.getNode();
		Node5 remain = !end.isAtStart() ? 
			obj.getNextSiblingOrParent() : obj;
		RangeRemover.removeRange(this, 1, false);
		return remain;
	}
	
	/**
	 Calls a visitor for all nodes inside this range, passing state data along.
	 */
	public void visit(DocumentVisitor visitor, Combiner state) throws Exception
	{
		NodeWalker walker = new NodeWalker(this, visitor, state);
		walker.drainChildren();
	}
}
