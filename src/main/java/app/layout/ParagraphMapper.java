/*
 * Builds a Comment for each SelectionRange from the document's field-update tracker that the
 * config's color index selects, then files it in two maps: the Comment to its range, and an anchor
 * node to the Comments anchored there. The constructor fills both maps once through buildMappings;
 * findEntry, findGroup and applyKeepWithNext only read them afterwards. buildRuns copies a range's
 * flat nodes into the Comment as paragraphs, and applyDefaults strips five properties from each
 * copied run and paragraph.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

public final class ParagraphMapper
{
	/**
	 * Groups the built Comments by the node they are anchored at
	 */	
	public HashMap<Node5, ArrayList<Node5>> nodeGroups;

	/**
	 * Maps Comments to the SelectionRanges they've been built from
	 */	
	public HashMap<Comment, SelectionRange> entryByBlock;

	/**
	 * The adapted document.
	 */	
	public Document2 document;

	/**
	 * Decides which ranges are captured.
	 */	
	public ShadingTheme config;

	/**
	 * Initializes a new instance of the ParagraphMapper class
	 */	
	public ParagraphMapper(Document2 document, ShadingTheme config)
	{
		nodeGroups = new HashMap<Node5, ArrayList<Node5>>();
		entryByBlock = new HashMap<Comment, SelectionRange>();
		this.document = document;
		this.config = config;
		// Runs last so that document and config are already set when the ranges are read.
		buildMappings();
	}

	/**
	 * Removes the properties 12, 10010, 14, 15 and 13 from the given element.
	 */	
	public static void applyDefaults(ElementNode4 style)
	{
		style.removeKey(12);
		style.removeKey(10010);
		style.removeKey(14);
		style.removeKey(15);
		style.removeKey(13);
	}

	/**
	 * Retrieves the SelectionRange for the given Comment
	 */	
	public final SelectionRange findEntry(Comment entry)
	{
		entry.getNodeType();
		return CacheUtil.get(entryByBlock, entry);
	}

	/**
	 * Retrieves the Comments anchored at the given cursor's node, or null.
	 */	
	public final ArrayList<Node5> findGroup(NodeCursor3 cursor)
	{
		if (cursor == null)
			return null;

		// A cursor at its end has no node to look up, so it yields null like a null cursor.
		if (cursor.isAtEnd())
			return null;
		else
			return CacheUtil.get(nodeGroups, cursor.getNode());
	}

	/**
	 * Builds runs recorded by the given SelectionRange in the given Comment
	 */	
	public final void buildRuns(SelectionRange range, Comment entry)
	{
		// Runs go into the Comment's last paragraph if it has one; otherwise they wait in the
		// detached newParagraph until a paragraph node arrives to hold them.
		ParentNode currentParagraph = entry.getLastParagraph();
		ParentNode<Node5> newParagraph = new DocumentElement(document);
		for (Node5 childNode : range.getFlatNodes())
		{
			if (childNode.getNodeLevel() == 6)
			{
				if (currentParagraph == null)
					currentParagraph = newParagraph;
				// shapes of type 18 that are not inline are replaced by a text run
				if ((childNode.getNodeType() == 18) && !((DrawingShape)childNode).isInline())
					childNode = new TextRun6(childNode.getDocument(), RunText.defaultText());

				// The deep clone is what gets changed and appended, so the node from the range is
				// left in its place.
				Node5 newNode = childNode.cloneNode(true);

				applyDefaults(((FieldNode2)newNode).getRunProperties());
				currentParagraph.appendChild(newNode);
			}
			else if (childNode.getNodeType() == 8)
			{
				// The shallow clone copies the paragraph without its children and then takes the
				// waiting runs. For flat nodes [run A, paragraph P, run B] in an empty Comment, A
				// lands in the copy of P, and B ends up in the new paragraph added after the loop.
				DocumentElement paragraph = (DocumentElement)((DocumentElement)childNode).cloneNode(false);
				applyDefaults(paragraph.getPropertyMap());
				entry.appendChild(paragraph);
				while (newParagraph.hasLastChild())
				{
					paragraph.appendChild(newParagraph.getFirstChild());
				}

				// Later runs wait in newParagraph again instead of going into the paragraph just
				// added.
				currentParagraph = null;
			}
			else
			{
				childNode.getNodeType();
			}
		}

		// Runs after the last paragraph node get a fresh paragraph of their own.
		if (newParagraph.hasLastChild())
		{
			entry.appendChild(new DocumentElement(document));
			while (newParagraph.hasLastChild())
			{
				entry.getLastParagraph().appendChild(newParagraph.getFirstChild());
			}
		}
	}

	/**
	 * For type 4 sets the flag when the paragraph has a previous non-empty sibling or
	 * when the nodes of the Comment's range end with a paragraph.
	 */	
	public final void applyKeepWithNext(BreakElement breakSet, int paragraphTypes, DocumentElement beforeNode)
	{
		// Any type other than 4 leaves the flag unchanged.
		if (paragraphTypes != 4)
			return;

		if (beforeNode.getPreviousSignificantSibling() != null)
		{
			breakSet.setFlagged(true);
		}
		else
		{
			// With no earlier sibling, the flag comes from the enclosing Comment's range: it is
			// set only when the range has no list format and its flat nodes end with a paragraph
			// node. For [run, paragraph] that gives true, and for an empty list it gives false.
			Comment comment = (Comment)beforeNode.getAncestorByType(19);
			SelectionRange range = CacheUtil.get(entryByBlock, comment);
			if ((range != null) && (range.getListFormat() == null))
			{
				ArrayList<Node5> generatedNodes = range.getFlatNodes();
				breakSet.setFlagged((generatedNodes.size() > 0) && (generatedNodes.get(generatedNodes.size() - 1).getNodeType() == 8));
			}
			else
			{
				breakSet.setFlagged(false);
			}
		}
	}

	/**
	 * Builds the mappings from the document's SelectionRanges.
	 */	
	public final void buildMappings()
	{
		for (int index = 0; index < document.getFieldUpdater().getTracker().getCount(); index++)
		{
			SelectionRange range = document.getFieldUpdater().getTracker().get(index);
			Comment referenceNode = null;
			boolean captureNode = false;
			// Index 0 captures nothing, 1 captures only list ranges, and 2 also captures character
			// formats and type 1 borders. Any other index leaves captureNode false.
			switch (config.getColorIndex())
			{
				case 0: 
					{
						captureNode = false;
						break;
					}
				case 1: 
					{
						captureNode = range.getListFormat() != null;
						break;
					}
				case 2: 
					{
						captureNode = ((range.getListFormat() != null) || (range.getCharacterFormat() != null)) || ((range.getBorderFormat() != null) && (range.getBorderFormat().getType() == 1));
						break;
					}
			}
			if (!captureNode)
				continue;

			referenceNode = new Comment(document);
			// A border format wins over a character format. A type 1 character format gets one
			// empty paragraph, and a list-only range gets one paragraph holding its text.
			if (range.getBorderFormat() != null)
			{
				buildRuns(range, referenceNode);
			}
			else if (range.getCharacterFormat() != null)
			{
				if (range.getCharacterFormat().getType() != 1)
					buildRuns(range, referenceNode);
				else
					referenceNode.appendChild(new DocumentElement(document));
			}
			else
			{
				range.getListFormat();
				referenceNode.appendChild(new DocumentElement(document));
				referenceNode.getFirstParagraph().appendChild(new TextRun6(document, range.getText()));
			}

			entryByBlock.put(referenceNode, range);
			Node5 plotNode = null;
			// The anchor is two levels below the first node for types 1 and 2. For a paragraph in
			// a table-styled range, it is the footnote marker if one is found.
			Node5 mapNode = range.getFirstNode();
			switch (mapNode.getNodeType())
			{
				case 1: 
					{
						plotNode = ((Document2)mapNode).getFirstSection().getFirstChild();
						plotNode = ((SimpleNode)plotNode).getFirstChild();
						break;
					}
				case 2: 
					{
						plotNode = ((DocumentNode)mapNode).getFirstChild();
						plotNode = ((SimpleNode)plotNode).getFirstChild();
						break;
					}
				case 8: 
					{
						if (!range.hasTableStyle())
						{
							plotNode = mapNode;
							break;
						}

						DocumentElement paragraph = (DocumentElement)mapNode;
						Node5 lastRun = paragraph.findFootnoteMarker();
						if (lastRun != null)
							plotNode = lastRun;
						else
							plotNode = mapNode;

						break;
					}
				default: 
					{
						plotNode = mapNode;
						break;
					}
			}
			// Comments sharing an anchor are kept in the tracker's order.
			if (!nodeGroups.containsKey(plotNode))
			{
				ArrayList<Node5> newGroup = new ArrayList<Node5>();
				ListUtils.addAndGetIndex(newGroup, referenceNode);
				nodeGroups.put(plotNode, newGroup);
			}
			else
			{
				ArrayList<Node5> existingGroup = nodeGroups.get(plotNode);
				ListUtils.addAndGetIndex(existingGroup, referenceNode);
			}
		}
	}
}
