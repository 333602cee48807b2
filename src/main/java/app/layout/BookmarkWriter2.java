/*
 * Writes ODF bookmark-start and bookmark-end tags for bookmark nodes met during export.
 * collectStart and collectEnd either write a node's tags at once, for level-6 nodes, or queue it
 * in pendingNodes. flush writes the queue in order and then empties it. While isMarkupActive
 * holds, both collect methods also record each node in the writer's own pending list, and
 * writeBookmark and writeOrphanBookmark search that list by name.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class BookmarkWriter2
{
	public ArrayList<Node5> pendingNodes = new ArrayList<Node5>();
	public OdfDocumentWriter writer;

	public BookmarkWriter2(OdfDocumentWriter writer)
	{
		this.writer = writer;
	}
	
	/**
	 * Only a bookmark whose parent paragraph is in a field start can be hidden: it counts as
	 * visible only if its owner cell's range holds a bookmark of the same name. Any other parent
	 * yields true.
	 */
	public static boolean isVisible(NamedNode bookmark)
	{
		DocumentElement paragraph = ComponentLocator.tryCast(bookmark.getParent(), DocumentElement.class);

		if(paragraph != null && paragraph.isInFieldStart())
		{
			Node5 cell = paragraph.getOwnerCell();
			BookmarkCollection ranges = cell.getRange().getBookmarks();

			if(ranges.findBookmark(bookmark.getName()) == null)
				return false;
		}

		return true;
	}

	public final int collectStart(NamedNode bookmark)
	{
		if(isMarkupActive())
			writer.getPendingNodes().add(bookmark);

		// isSkippable is true whenever embedded mode is on, and isMarkupActive needs embedded
		// mode, so a node recorded in the writer's list above is never also written or queued
		// here.
		if(!isSkippable(bookmark) && isVisible(bookmark))
		{
			if(bookmark.getNodeLevel() == 6)
				writeOrphanBookmark(bookmark);
			else
				ListUtils.addAndGetIndex(pendingNodes, bookmark);
		}

		return 0;
	}

	public final int collectEnd(NamedElement bookmark) throws Exception
	{
		if(isMarkupActive())
			writer.getPendingNodes().add(bookmark);

		if(isSkippable(bookmark))
			return 0;

		if(bookmark.getNodeLevel() == 6)
			writeBookmark(bookmark);
		else
			ListUtils.addAndGetIndex(pendingNodes, bookmark);

		return 0;
	}

	public final void writeBookmark(NamedElement bookmark) throws Exception
	{
		String bookmarkName = bookmark.getName();
		DocumentElement endParagraph = ComponentLocator.tryCast(bookmark.createNode().getEnd().getParent(), DocumentElement.class);
		DocumentElement startParagraph = ComponentLocator.tryCast(bookmark.getParent(), DocumentElement.class);
		// False only when both paragraphs exist, both are in a field start and they belong to
		// different owner cells; the else branch then writes start and end back to back.
		boolean isMatch = startParagraph == null || endParagraph == null || !startParagraph.isInFieldStart() || !endParagraph.isInFieldStart() || endParagraph.getOwnerCell() == startParagraph.getOwnerCell();

		if(isMatch)
		{
			writeBookmarkTag("text:bookmark-start", bookmarkName);
			NamedNode node = bookmark.createNode().getEnd();
			String name = bookmark.getName();
			boolean startCollected = false;

			for(Node5 n : writer.getPendingNodes())
			{
				NamedNode range = ComponentLocator.tryCast(n, NamedNode.class);

				if(range != null && Text2.equalsNullSafe(range.getName(), name))
				{
					startCollected = true;
					break;
				}
			}

			// The end tag comes from this call only if a NamedNode of the same name was recorded
			// in the writer's pending list, or if the end node is hidden.
			if(startCollected || !isVisible(node))
				writeBookmarkTag("text:bookmark-end", bookmarkName);
		}
		else
		{
			writeBookmarkTag("text:bookmark-start", bookmarkName);
			writeBookmarkTag("text:bookmark-end", bookmarkName);
		}
	}

	public final void writeOrphanBookmark(NamedNode bookmark)
	{
		String name = bookmark.getName();
		boolean startCollected = false;

		for(Node5 n : writer.getPendingNodes())
		{
			NamedElement range = ComponentLocator.tryCast(n, NamedElement.class);
			
			if(range != null && Text2.equalsNullSafe(range.getName(), name))
			{
				startCollected = true;
				break;
			}
		}

		// The start tag is written only when a NamedElement of the same name was recorded; the end
		// tag is always written.
		if(startCollected)
			writeBookmarkTag("text:bookmark-start", bookmark.getName());

		writeBookmarkTag("text:bookmark-end", bookmark.getName());
	}

	public final boolean isSkippable(Node5 node)
	{
		// && binds tighter than ||, so the format check counts only in content mode and the
		// footnote check only inside a header.
		return writer.getExportMode() == 6 || writer.getExportMode() == 5 || !OdfDocumentWriter.isFormatVisible(node) && writer.isContentMode() || writer.isInHeader() && !writer.isInFootnote() || writer.isEmbeddedMode();
	}

	public final void writeBookmarkTag(String name, String bookmarkName)
	{
		writer.getXmlWriter().writeLabeled(name);
		writer.getXmlWriter().writeAttribute("text:name", bookmarkName);
		writer.getXmlWriter().writeLiteral("/>");
	}

	public final boolean isMarkupActive()
	{
		return writer.isInHeader() && !writer.isInFootnote() && writer.isEmbeddedMode();
	}

	public final void flush() throws Exception
	{
		for(Node5 node : pendingNodes)
		{
			switch(node.getNodeType())
			{
				case 9:
				{
					writeBookmark((NamedElement)node);
					break;
				}
				case 10:
				{
					writeOrphanBookmark((NamedNode)node);
					break;
				}
				default:
					// Any node type other than 9 or 10 throws here, and pendingNodes is then not
					// cleared.
					throw new IllegalStateException("Unexpected node type.");
			}
		}

		pendingNodes.clear();
	}
}
