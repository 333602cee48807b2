/*
 * Finds bookmark start and end nodes by name and pairs them into ranges. The name map is built
 * lazily: the first getBookmark call walks the whole document with BookmarkVisitor, which feeds
 * each start and end through registerStart and registerEnd into setStart and setEnd, and then
 * queues this finder with the document. Tree visitor callbacks later update entries through
 * collectBookmarks, and detach drops the map so the next lookup rebuilds it.
 */
package document;

import app.core.StringKeyMap;
import app.layout.BookmarkRange;
import app.layout.Document2;
import app.layout.DocumentVisitor;
import app.layout.NamedElement;
import app.layout.NamedNode;
import app.layout.Node5;
import app.layout.ParentNode;
import app.layout.TreeVisitor;
import app.layout.Triplet;

public final class BookmarkFinder implements TreeVisitor
{
	public static final class BookmarkNodes
	{
		/**
		 * Either end stays null until a node with the matching name is seen; a later node with the
		 * same name replaces the earlier one.
		 */
		public NamedElement start;
		public NamedNode end;

		public final void setStart(NamedElement bookmarkStart)
		{
			start = bookmarkStart;
		}

		public final void setEnd(NamedNode bookmarkEnd)
		{
			end = bookmarkEnd;
		}

		/**
		 * A range is built only when both ends are known, so a bookmark with only a start or only
		 * an end gives null.
		 */
		public final BookmarkRange toRange()
		{
			if ((start == null) || (end == null))
				return null;

			return new BookmarkRange(start, end);
		}
	}

	public static final class BookmarkVisitor extends DocumentVisitor
	{
		public BookmarkFinder owner;

		public BookmarkVisitor(BookmarkFinder owner)
		{
			this.owner = owner;
		}

		@Override
		public final int visitNamedElement(NamedElement bookmarkStart)
		{
			registerStart(owner, bookmarkStart.getName(), bookmarkStart);
			return 0;
		}

		@Override
		public final int visitNamedNode(NamedNode bookmarkEnd)
		{
			registerEnd(owner, bookmarkEnd.getName(), bookmarkEnd);
			return 0;
		}
	}

	public static void registerStart(BookmarkFinder owner, String bookmarkName, NamedElement bookmarkStart)
	{
		owner.setStart(bookmarkName, bookmarkStart);
	}

	public static void registerEnd(BookmarkFinder owner, String bookmarkName, NamedNode bookmarkEnd)
	{
		owner.setEnd(bookmarkName, bookmarkEnd);
	}

	public Document2 document;
	public StringKeyMap<BookmarkNodes> bookmarks;

	public BookmarkFinder(Document2 document)
	{
		this.document = document;
	}

	public final void detach()
	{
		if (bookmarks == null)
			return;

		document.hasPendingChange(this);
		// Clearing the map makes the next getBookmark rescan the whole document.
		bookmarks = null;
	}

	public final BookmarkRange getBookmark(String name) throws Exception
	{
		if (bookmarks == null)
		{
			bookmarks = new StringKeyMap<BookmarkNodes>(false);

			BookmarkVisitor visitor = new BookmarkVisitor(this);
			document.accept(visitor);

			document.queueChange(this);
		}

		// create is false, so looking up an unknown name never adds an empty pair and the method
		// returns null instead.
		BookmarkNodes pair = getOrCreatePair(name, false);
		if (pair != null)
			return pair.toRange();

		return null;
	}

	/**
	 * Reads bookmarks directly, so it needs the map that getBookmark builds.
	 */
	public final BookmarkNodes getOrCreatePair(String name, boolean create)
	{
		BookmarkNodes nodes = bookmarks.get(name);
		if ((nodes == null) && create)
		{
			nodes = new BookmarkNodes();
			bookmarks.put(name, nodes);
		}

		return nodes;
	}

	public final void setStart(String name, NamedElement bookmarkStart)
	{
		getOrCreatePair(name, true).setStart(bookmarkStart);
	}

	public final void setEnd(String name, NamedNode bookmarkEnd)
	{
		getOrCreatePair(name, true).setEnd(bookmarkEnd);
	}

	public final void collectBookmarks(Node5 node, boolean start)
	{
		if (node.isComposite())
		{
			// Composite nodes are searched depth-first through their children, so bookmark markers
			// at any depth are reached.
			for (Node5 child = ((ParentNode)node).getFirstChild(); child != null; child = child.getNextSiblingNode())
				collectBookmarks(child, start);
		}
		else
		{
			// Node type 9 is a bookmark start, 10 a bookmark end.
			if (node.getNodeType() == 9)
			{
				NamedElement bookmarkStart = (NamedElement)node;
				// With start false, the named pair's start is set to null rather than to the node
				// itself.
				setStart(bookmarkStart.getName(), start ? bookmarkStart : null);
			}
			if (node.getNodeType() == 10)
			{
				NamedNode bookmarkEnd = (NamedNode)node;
				setEnd(bookmarkEnd.getName(), start ? bookmarkEnd : null);
			}
		}
	}

	@Override
	public final void visitOpen(Triplet t)
	{
		// Opened nodes clear the start or end of each bookmark found beneath them, while visitText
		// sets them to the nodes found.
		collectBookmarks(t.getFirst(), false);
	}

	@Override
	public final void visitEmpty(Triplet t)
	{
	}

	@Override
	public final void visitText(Triplet t)
	{
		collectBookmarks(t.getFirst(), true);
	}

	@Override
	public final void visitClose(Triplet t)
	{
	}
}
