/*
 * A field boundary node in a story, whose role is set by the node type of position: 22, 23 or 24.
 * The type-24 node is the hub of a field. Its next links mutually with the type-22 node, and its
 * counterpart links mutually with the type-23 node, so getNextBoundary from any of the three
 * reaches the hub in one step. findEnd returns the type-22 node and findStart the type-23 node.
 * getFormula builds the field content from their positions and caches it, and getFormulaKind reads
 * the kind from the level of the type-22 position. finishPrepare and updateField replace result
 * nodes near the hub through insertRange, which inserts the new range and unlinks the old nodes.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.ObjectUtils;
import app.core.NodeCursor;
import java.util.Map;

public class FieldNode extends CodedElement implements NamedLabel
{
	/**
	 * Both links are set in pairs by linkCounterpart, linkEnd and remapSpan.
	 */
	public FieldNode counterpart, next;
	public String code;
	/**
	 * Cache filled by getFormula; createCopy shares it with the copy.
	 */
	public ContentNode2 formula;
	public AbstractElement position;

	// node types: 22 = field start, 23 = field separator, 24 = field end
	public final FieldNode getNextBoundary()
	{
		switch (position.getNodeType())
		{
			case 22:
				return next;

			case 23:
				return counterpart;

			case 24:
				return this;

			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	@Override
	public final int getRowSpan()
	{
		switch (position.getNodeType())
		{
			case 22:
				return (2);

			case 23:
				return (1);

			case 24:
				return (3);

			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	public final AbstractElement getPosition()
	{
		return (position);
	}

	/**
	 * Needs the links that the role requires. A type-23 node needs both its hub and the type-22
	 * node, a type-22 node needs its hub, and a hub needs its next. If a link is missing, the
	 * result is null and nothing is cached, so a later call retries. A missing type-23 node is
	 * passed as null.
	 */
	public final ContentNode2 getFormula()
	{
		DataRecord2 posEnd;
		SegmentNode posStart;

		if (formula == null)
		{
			switch (getRowSpan())
			{
				case 1:
					if (getNextBoundary() == null || findEnd() == null)
						return (null);
					break;

				case 2:
					if (getNextBoundary() == null)
						return (null);

					break;

				case 3:
					if (findEnd() == null)
						return (null);

					break;

				default:
					return (null);
			}

			posEnd = (DataRecord2)findEnd().position;
			posStart = (SegmentNode)getNextBoundary().position;
			formula = ElementFactory4.createElement(posEnd, findStart() != null ? (HandleNode)findStart().position : null, posStart);
		}

		return (formula);
	}

	/**
	 * Type 22 steps to the hub via next, and the hub returns its counterpart. For example,
	 * starting at type 22, the walk goes to the hub and returns the type-23 node.
	 */
	public final FieldNode findStart()
	{
		FieldNode curNode;
		int nodeType = -1;

		for (curNode = this; ; curNode = curNode.getNextBoundary())
		{
			nodeType = curNode.position.getNodeType();

			switch (nodeType)
			{
				case 22:
					break;

				case 23:
					return (curNode);

				case 24:
					return (curNode.counterpart);

				default:
					throw new IllegalStateException("Unexpected node type.");
			}
		}
	}

	/**
	 * A type-23 start walks to its hub through counterpart, and the hub returns next. For example,
	 * starting at type 23, the walk returns the type-22 node.
	 */
	public final FieldNode findEnd()
	{
		FieldNode curNode;
		int nodeType = -1;

		for (curNode = this; ; curNode = curNode.getNextBoundary())
		{
			nodeType = curNode.position.getNodeType();

			switch (nodeType)
			{
				case 22:
					return (curNode);

				case 23:
					curNode.getNextBoundary();
					break;

				case 24:
					return (curNode.next);

				default:
					throw new IllegalStateException("Unexpected node type.");
			}
		}
	}

	/**
	 * Needs findEnd to give a non-null node, so a hub with no next fails here.
	 */
	public final int getFormulaKind()
	{
		return (findEnd().position.getLevel());
	}

	/**
	 * Kinds 0x3 and 0x48 give # plus their bookmark name; 0x25 does so only when isHidden2 is
	 * true; 0x58 gives the hyperlink display text; anything else gives null.
	 */
	@Override
	public final String getTitle()
	{
		int filterKind;
		RefField refField;
		RefField2 noteRefField;
		BookmarkAnnotation bookmark;

		filterKind = getFormulaKind();

		switch (filterKind)
		{
			case 0x3:
				refField = (RefField)getFormula();
				return ("#" + refField.getBookmarkName());


			case 0x25:
				bookmark = (BookmarkAnnotation)getFormula();

				if (bookmark.isHidden2())
					return ("#" + bookmark.getBookmarkName());
				break;

			case 0x48:
				noteRefField = (RefField2)getFormula();
				return ("#" + noteRefField.getBookmarkName());

			case 0x58:
				HyperlinkElement hyperlink = (HyperlinkElement)getFormula();
				return (hyperlink.getDisplayText2());
		}

		return (null);
	}

	public final boolean isEmptyResult()
	{
		// Kinds that never or always have a result (separator type 0 or 2) are judged by kind
		// alone. A kind whose result may be absent (1) needs the formula built to inspect it.
		if (FieldTypeNames.getSeparatorType(getFormulaKind()) == 1)
		{
			return (FieldTypeNames.isEmptyField(getFormula()));
		}
		else
		{
			return (FieldTypeNames.getSeparatorType(getFormulaKind()) == 0);
		}
	}

	/**
	 * Returns a kind-specific count or level, or -1 for other kinds or when nothing can be found.
	 */
	public final int getResultType()
	{
		int filterKind;
		NamedItemNode item;
		BookmarkAnnotation curNode;

		filterKind = getFormulaKind();

		switch (filterKind)
		{
			case (0x1a):
				return (getDocument().getSectionStyles().getPages().size());

			case (0x21):
				return (getNodeLevel(this));

			case (0x41):
				return (countChainNodes(this));

			case (0x42):
				return (countSiblingEntries(this));

			case (0x25):
				curNode = (BookmarkAnnotation)getFormula();
				// The bookmark name is looked up in the pending-nodes map; when a match is found,
				// it becomes the bookmark's target, and the level of that entry is returned.
				item = (NamedItemNode)getDocument().getPendingNodes().get(curNode.getBookmarkName());

				if (item == null)
				{
					curNode.getBookmarkName();
					return (-1);
				}

				curNode.setTarget(item.getNode());

				return (getNodeLevel(item));
		}

		return (-1);
	}

	/**
	 * Returns -1 when no wrapped node or no section is found; otherwise the section's
	 * computeOffset.
	 */
	public static int getNodeLevel(Span2 curNode)
	{
		int result;
		Region4 parent;

		curNode = findLeadingNode(curNode);

		if (curNode == null)
			return (-1);

		parent = curNode.findSection();

		if (parent == null)
			return (-1);

		result = parent.computeOffset();

		return (result);
	}

	@Override
	public final int getWeight()
	{
		return (1);
	}

	/**
	 * Uses the GridSection that encloses the table parent when there is one, else the section's
	 * layout, then counts it and each following sibling. For example, a section with two later
	 * siblings gives 3.
	 */
	public static int countChainNodes(Span2 p)
	{
		GridSection list;
		int count;
		GridSection posGridSection1;

		p = findLeadingNode(p);

		if (p == null)
		{
			return (-1);
		}

		if (ComponentLocator.findComponent(p.getLayout().getTableParent(), GridSection.class) != null)
		{
			posGridSection1 = ComponentLocator.findComponent(p.getLayout().getTableParent(), GridSection.class);
		}
		else
			posGridSection1 = (GridSection)p.findSection().getLayout();

		count = 0;

		for (list = posGridSection1; list != null; list = (GridSection)list.getNextSibling(), count++)
			;

		return (count);

	}

	/**
	 * Counts the first block only if it is non-empty, then each following part while it still has
	 * the same layout. For example, an empty first block followed by two parts in that layout and
	 * then one elsewhere gives 2.
	 */
	public static int countSiblingEntries(Span2 p)
	{
		GridSection posGridSection;
		Region4 pieceCopy;
		int countEntries;
		Parent nd;

		nd = findLeadingNode(p);

		if (nd == null)
			return (-1);

		posGridSection = (GridSection)nd.findSection().getLayout();
		countEntries = (posGridSection.getFirstBlock().isEmpty() ? 0 : 1);
		pieceCopy = (Region4)posGridSection.getFirstBlock().nextPart;

		while (pieceCopy != null && pieceCopy.getLayout() == posGridSection)
		{
			countEntries++;
			pieceCopy = (Region4)pieceCopy.nextPart;
		}

		return (countEntries);
	}

	@Override
	public final void finishPrepare()
	{
		ContentNode2 clone;
		NodeRange3 range;

		try
		{
			// Only type-22 nodes proceed.
			if (getRowSpan() != 2)
				return;

			if (hasFlag((short)1024))
				return;

			// Flag 1024 is set before the emptiness check, so each node is prepared at most once,
			// even when its result is empty.
			setFlag((short)1024, true);

			if (isEmptyResult())
				return;

			// With field codes shown, kind 0x53 gets no range, so nothing is inserted.
			if (getDocument().isFieldCodesVisible() && getFormulaKind() == 0x53)
			{
				range = null;
			}
			else
			{
				clone = getFormula();
				range = clone.getTextRange();

			}
			if (range == null)
				return;

			NodeCursor<Span2> curNode = new NodeCursor<Span2>(null);
			NodeCursor<Span2> endRange = new NodeCursor<Span2>(null);

			collectRange(curNode, endRange);
			// stream is true, so the inserted nodes get bit 4 and a later collectRange can find
			// them again.
			insertRange(curNode.get(), endRange.get(), range, true, null);
			getDocument().getLayoutProcessor().resolveLinks();
		}
		catch (Exception ex)
		{
			// Checked exceptions from the insertion are wrapped, because this override declares
			// none.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Finds the run of bit-4 nodes that follows the hub in a copy of the story's work list. end
	 * stays null when the first item checked lacks bit 4. The method throws when the hub is
	 * absent, when nothing follows it, or when the list ends while items still carry bit 4.
	 */
	public final void collectRange(NodeCursor<Span2> start, NodeCursor<Span2> end)
	{
		NodeList6 siblings;

		siblings = getStory().getWorkList().copy();

		if (siblings.moveTo(getNextBoundary()) == false || siblings.hasNext() == false)
			throw new IllegalStateException();

		start.set((Span2)siblings.skipRemoved());
		end.set(null);

		do
		{
			if (((Span2)siblings.skipRemoved()).hasBit4() == false)
				return;

			end.set((Span2)siblings.skipRemoved());
		}
		while (siblings.hasNext());

		throw new IllegalStateException();
	}

	/**
	 * For a wrapped node, returns the node itself, or on a PageLayoutBase story the story part of
	 * the shape holding its layout. Otherwise it searches backward from the node for a wrapped
	 * node, then forward from the list start. It returns null when the node is not in the list or
	 * no wrapped node exists.
	 */
	public static Span2 findLeadingNode(Span2 node)
	{
		Span2 item;
		NodeList6 siblings;
		ContainerNode4 wrapper;

		if (node.hasWrapper())
		{
			if (node.getStory() instanceof PageLayoutBase)
			{
				wrapper = node.getLayout();
				return (((ShapeStoryPart)wrapper.getTableParent()).getStoryPart());
			}
			else
				return (node);
		}

		siblings = node.getStory().getWorkList().copy();

		// iterate backwards to find the next with wrapper.

		if (siblings.moveTo(node))
		{
			while (siblings.hasPrevious())
			{
				node = (Span2)siblings.skipRemoved();

				if (node.hasWrapper() == true)
					return (node);
			}

			// iterate forward to find the wrapper.

			siblings = node.getStory().getWorkList().copy(); siblings.reset();

			while (siblings.hasNext())
			{
				item = (Span2)siblings.skipRemoved();

				if (item.hasWrapper() == true)
					return (item);
			}
		}

		return (null);
	}

	/**
	 * Walks the boxes of the start node's layout: a type-16 part is entered through its first
	 * child, a type-32 part is used as it is, and any other type stops the walk. The first box
	 * with a current owner has its nodes cleared up to the last, and the walk ends there.
	 */
	public static void unlinkField(Span2 startNode) throws Exception
	{
		LayoutNode7 pLayout;
		Parent childNode;

		for (childNode = startNode.findLayout().getFirstBox(); childNode != null; childNode = pLayout.getTail())
		{
			if (childNode.getPartType() == 16)
			{
				pLayout = (LayoutNode7)((FlowBlock)childNode).getFirstChild();
			}
			else if (childNode.getPartType() == 32)
			{
				pLayout = (LayoutBox)childNode;
			}
			else
				return;

			if (pLayout.getCurrentOwner() != null)
			{
				pLayout.getCurrentOwner().clearNodesUntilLast();
				return;
			}
		}
	}

	/**
	 * Does nothing when LayoutWalker2 produces no range. The range index picks which nodes are
	 * replaced: 0 is the nodes between findStart and the hub, 1 is from the type-22 node to the
	 * hub, and 2 is the bit-4 run after the hub, which is replaced in stream mode without a cache.
	 */
	public final void updateField(ContentNode2 newFormula, TreeNavigator cacheDir, boolean dontFlush) throws Exception
	{
		NodeCursor<Span2> start;
		NodeCursor<Span2> end;

		Span2 startNode;
		Span2 endNode;
		boolean stream;
		TreeNavigator cache;
		DocumentPart p;
		Parent parentPart;
		IndexedRange newRange;
		NodeList6 siblings;

		newRange = LayoutWalker2.computeRange(newFormula, cacheDir);

		if (newRange == null)
			return;

		switch (newRange.getIndex())
		{
			case 0:
				start = new NodeCursor<Span2>(null);
				end = new NodeCursor<Span2>(null);

				findStart();
				siblings = getStory().getWorkList().copy();

				if (siblings.moveTo(findStart()) == false || siblings.hasNext() == false)
					throw new IllegalStateException();

				start.set((Span2)siblings.skipRemoved());

				// When the item after findStart is the hub itself, nothing lies between them, so
				// no end is given.
				if (start.get() == getNextBoundary())
				{
					end.set(null);
				}
				else
				{
					if (siblings.moveTo(getNextBoundary()) == false || siblings.hasPrevious() == false)
						throw new IllegalStateException();

					end.set((Span2)siblings.skipRemoved());
					end.get();
					findStart();
				}

				startNode = start.get();
				endNode = end.get();
				cache = cacheDir;
				stream = false;
				break;

			case 1:
				startNode = findEnd();
				endNode = getNextBoundary();
				cache = cacheDir;
				stream = false;
				break;

			case 2:
				start = new NodeCursor<Span2>(null);
				end = new NodeCursor<Span2>(null);

				collectRange(start, end);

				startNode = start.get();
				endNode = end.get();
				stream = true;
				cache = null;
				break;

			default:
				throw new IllegalStateException("Unexpected field range type.");
		}

		unlinkField(startNode);

		p = (DocumentPart)startNode.findPartOfType(2);

		// A locked containing part is prepared, and its group head is unlocked, before the
		// insertion.
		if (p != null && p.isLocked())
		{
			if (p.isPrepared() == false)
				p.prepare();

			parentPart = p.groupHead;

			if (parentPart != null && ((DocumentPart)parentPart).isLocked())
				p.groupHead.setLocked(false);
		}

		insertRange(startNode, endNode, newRange.getRange(), stream, cache);

		// Links are resolved only when the third argument is true.
		if (dontFlush)
			getDocument().getLayoutProcessor().resolveLinks();
	}

	/**
	 * updateField receives true, so links are resolved.
	 */
	public final void updateRange(DocumentContext4 ctx) throws Exception
	{
		position.setState(4);
		updateField(getFormula(), new NodeIndex(this, ctx), true);
	}

	/**
	 * Returns the first inserted shape, or null when the range is detached or empty. When stream
	 * is false, each shape goes to cache.collect, so cache must then be non-null.
	 */
	public final Span2 insertRange(Span2 startItem, Span2 endItem, NodeRange3 range, boolean stream, TreeNavigator cache) throws Exception
	{
		Span2 newStart;
		NodeList6 nl;

		if (range.hasDetached() || range.isEmpty())
		{
			newStart = null;
		}
		else
		{
			DocumentWalker nw = new DocumentWalker(range, startItem);
			newStart = null;

			while (nw.walkNext())
			{
				if (newStart == null)
				{
					// Only the first shape sets the root frame owner, to the owner node's run
					// container.
					nw.getRootFrame().owner = getOwnerNode().getRunContainer();
					newStart = nw.getCurrentShape();
				}

				if (stream)
				{
					nw.getCurrentShape().setBit4(true);
				}

				getDocument().getLayoutProcessor().resolveStory(nw.getRootFrame(), nw.getCurrentShape());

				if (stream == false)
				{
					cache.collect(nw.getCurrentShape());
				}
			}
		}

		// Old items are unlinked from startItem onward until the walk reaches the item found after
		// endItem, or null when endItem is last.
		if (endItem != null)
		{
			NodeLinkManager linkOperations = startItem.getDocument().getLayoutProcessor();
			endItem.hasParent();
			nl = startItem.getStory().getWorkList().copy();
			nl.seekTo(endItem);

			Span2 endIter = nl.hasNext() ? (Span2)nl.skipRemoved() : null;
			nl.seekTo(startItem);

			while (ObjectUtils.sameRef(nl.skipRemoved(), endIter) == false)
				linkOperations.unlink((Span2)nl.skipRemoved());
		}

		return (newStart);
	}

	/**
	 * After the base remap, this copy and the copy of p's counterpart, when dic holds one, are
	 * linked as mutual counterparts. If the counterpart is missing or not mapped, the links are
	 * left as they are.
	 */
	@Override
	public final void remapSpan(Map<Span2, Span2> dic, Span2 p)
	{
		super.remapSpan(dic, p);

		FieldNode messageItem = ((FieldNode)p).counterpart;
		FieldNode newPart;

		if (messageItem == null)
			return;

		newPart = ComponentLocator.findComponent(CacheUtil.getOrNull(dic, messageItem), FieldNode.class);

		if (newPart == null)
			return;

		counterpart = newPart;

		newPart.counterpart = this;
	}

	/**
	 * The copy gets no next or counterpart; remapSpan can restore counterpart later.
	 */
	@Override
	public final Span2 createCopy() throws Exception
	{
		FieldNode newExpr;

		newExpr = new FieldNode(position);
		newExpr.code = code;
		newExpr.formula = formula;

		copyStyleTo(newExpr);

		return (newExpr);
	}

	@Override
	public final String getText()
	{
		switch (position.getNodeType())
		{
			case 23:
				return ("|");

			case 22:
				return ("[");

			case 24:
				return ("]");

			default:
				return (" ");
		}
	}

	public FieldNode(AbstractElement position)
	{
		super(0);

		this.position = position;
	}

	@Override
	public final Span2 getOtherSpan()
	{
		return (next);
	}

	public final void setFormula(ContentNode2 value)
	{
		formula = value;
	}

	@Override
	public final void onLinked(Span2 lastItem)
	{
		next = (FieldNode)lastItem;
	}

	/**
	 * Valid only on type 22 or type 24. A type-22 node hands the pairing to its hub, then points
	 * span at that hub again.
	 */
	public final void linkCounterpart(FieldNode span)
	{
		switch (position.getNodeType())
		{
			case 22:
				getNextBoundary().linkCounterpart(span);
				span.counterpart = getNextBoundary();
				return;

			case 24:
				counterpart = span;
				span.counterpart = this;
				return;

			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * Valid only on type 23 or type 24. A type-23 node delegates to its hub, and the hub and span
	 * become each other's next.
	 */
	public final void linkEnd(FieldNode span)
	{
		switch (position.getNodeType())
		{
			case 23:
				getNextBoundary().linkEnd(span);
				span.next = getNextBoundary();
				return;

			case 24:
				next = span;
				span.next = this;
				return;

			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	@Override
	public final String getDescription()
	{
		HyperlinkElement currentField;

		// Only hyperlink fields (kind 0x58) have a tooltip; every other kind gives an empty
		// string.
		if (getFormulaKind() == 0x58)
		{
			currentField = (HyperlinkElement)getFormula();
			return (currentField.getTooltip());
		}

		return ("");
	}
}
