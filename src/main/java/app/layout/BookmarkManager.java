/*
 * Pairs bookmark start and end nodes by name, removing duplicate starts, unpaired ends and
 * unpaired starts with a warning. While pushStack has opened a drawing context,
 * handleBookmarkStart and handleBookmarkEnd queue nodes in pendingBookmarks instead of pairing
 * them at once. resolveBookmarks runs after the walk: it drops starts still reporting isMatch(),
 * then replays the queue. The name map, the queue and the stack are state shared by all these
 * calls.
 */
package app.layout;

import app.core.IdentitySet;
import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.StringKeyMap;
import app.core.Text2;
import app.core.TypedCollection;
import java.util.ArrayList;

public final class BookmarkManager {

	/**
	 * Keyed by bookmark name after any truncation; each entry keeps the start element and the
	 * index given to startBookmark, and receives its end in other.
	 */
	public StringKeyMap<ElementPredicate> bookmarks;

	public ElementLayout document;

	public ArrayList<PendingBookmark> pendingBookmarks;

	public ReverseStack<DrawingElement> startStack;

	public ItemVisitor logger;

	public BookmarkManager(final ItemVisitor logger, final ElementLayout parent)
	{
		this.bookmarks = new StringKeyMap<ElementPredicate>(false);
		this.pendingBookmarks = new ArrayList<PendingBookmark>();
		this.startStack = new ReverseStack<DrawingElement>();
		this.document = parent;
		this.logger = logger;
	}

	/**
	 * True only while a context is open, that context has a parent shape, and the node lies under
	 * that shape; an empty stack always gives false.
	 */
	public final boolean matchesOpenBookmark(final Node5 node)
	{
		DrawingElement context;
		if (isNesting()) {
			context = this.startStack.peek();
			if (context.getParentShape() != null && node.isDescendantOf(context.getParentShape())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Format id 40 lifts the limit; otherwise a 41-character name is too long and a 40-character
	 * one is not.
	 */
	public final boolean isNameTooLong(final String name)
	{
		return this.document.settings.getFormatId() != 40 && name.length() > 40;
	}

	/**
	 * Returns 1 when the end node is removed and 0 when it is paired. Pairing needs a start under
	 * the same name, isMatch() on it, and the same index as the start.
	 */
	public final int endBookmark(final NamedNode bookmark, final int index) {
		final ElementPredicate ep;
		if (isNameTooLong(bookmark.getName())) {
			warn("Bookmark name exceeded maximum allowed length was truncated.");
			// Truncating before the lookup lets the end find a start truncated the same way, so
			// two 45-character names sharing their first 40 characters pair up.
			bookmark.setName(bookmark.getName().substring(0, 40));
		}
		ep = bookmarks.get(bookmark.getName());
		if ((ep != null) && ep.isMatch() && (ep.depth == index)) {
			ep.other = bookmark;
		} else {
			bookmark.removeFromParent();
			warn(Text2.format("Bookmark '{0}' without corresponding BookmarkStart was removed.", bookmark.getName()));
			return 1;
		}
		return 0;
	}

	/**
	 * The first start seen for a name wins; a later start with that name is removed and 1 is
	 * returned.
	 */
	public final int startBookmark(final NamedElement bookmark, final int index) {
		final ElementPredicate ep;
		if (isNameTooLong(bookmark.getName())) {
			Warnings.reportCategory(logger, 0, "Bookmark name exceeded maximum allowed length was truncated.");
			bookmark.setName(bookmark.getName().substring(0, 40));
		}

		ep = bookmarks.get(bookmark.getName());

		if (ep == null) {
			bookmarks.add(bookmark.getName(), new ElementPredicate(bookmark, index));
		} else {
			bookmark.removeFromParent();
			warn(Text2.format("Bookmark with duplicated name '{0}' was removed.", bookmark.getName()));
			return 1;
		}

		return 0;
	}

	/**
	 * Nodes under the open context's shape are queued with isStart true, other nodes seen while
	 * nesting with false, and both return 0. Only with an empty stack is the end paired at once,
	 * returning endBookmark's result.
	 */
	public final int handleBookmarkEnd(final NamedNode bookmark, final int index)
	{
		if (matchesOpenBookmark(bookmark)) {
			ListUtils.addAndGetIndex(pendingBookmarks, new PendingBookmark(bookmark, true));
		} else {
			if (isNesting()) {
				ListUtils.addAndGetIndex(pendingBookmarks, new PendingBookmark(bookmark, false));
				return 0;
			}
			return endBookmark(bookmark, index);
		}
		return 0;
	}

	public final int handleBookmarkStart(final NamedElement bookmark, final int index)
	{
		if (matchesOpenBookmark(bookmark)) {
			ListUtils.addAndGetIndex(pendingBookmarks, new PendingBookmark(bookmark, true));
		} else {
			if (isNesting()) {
				ListUtils.addAndGetIndex(pendingBookmarks, new PendingBookmark(bookmark, false));
				return 0;
			}
			return startBookmark(bookmark, index);
		}
		return 0;
	}

	public final boolean isNesting()
	{
		return this.startStack.size() > 0;
	}

	/**
	 * The top of the stack decides what matchesOpenBookmark accepts, so each push needs a matching
	 * popStack.
	 */
	public final void pushStack(final DrawingElement context)
	{
		this.startStack.push(context);
	}

	public final void popStack()
	{
		this.startStack.pop();
	}

	/**
	 * Queued nodes are replayed with index 1, so an end pairs only with a start recorded at index
	 * 1.
	 */
	public final void resolveBookmarks()
	{
		for (ElementPredicate entry : this.bookmarks.values()) {
			if (entry.isMatch()) {
				warn(Text2.format("Bookmark '{0}' without corresponding BookmarkEnd was removed.",
						new Object[] { entry.element.getName() }));
				entry.element.removeFromParent();
			}
		}
		// Entries flagged isStart are replayed first; the map is then restored to its
		// earlier state before the remaining entries are replayed.
		StringKeyMap<ElementPredicate> snapshot = new StringKeyMap<ElementPredicate>(this.bookmarks);
		for (PendingBookmark pending : this.pendingBookmarks) {
			if (pending.isStart) {
				// Node type 9 is replayed as a start, any other type as an end.
				if (pending.bookmark.getNodeType() == 9) {
					this.startBookmark((NamedElement) pending.bookmark, 1);
					continue;
				}
				this.endBookmark((NamedNode) pending.bookmark, 1);
			}
		}
		this.bookmarks = snapshot;
		for (PendingBookmark pending : this.pendingBookmarks) {
			if (!pending.isStart) {
				if (pending.bookmark.getNodeType() == 9) {
					this.startBookmark((NamedElement) pending.bookmark, 1);
					continue;
				}
				this.endBookmark((NamedNode) pending.bookmark, 1);
			}
		}
	}

	/**
	 * Warnings are dropped when no logger was given.
	 */
	public final void warn(final String message)
	{
		if (this.logger == null) {
			return;
		}
		this.logger.visitItem(new WarningInfo(1, 17, message));
	}

	public final TypedCollection<String> getBookmarkNames()
	{
		return new IdentitySet<String>(this.bookmarks.keys());
	}

	public static final class PendingBookmark {

		public Node5 bookmark;

		public boolean isStart;

		public PendingBookmark(final Node5 bookmark, final boolean start)
		{
			this.bookmark = bookmark;
			this.isStart = start;
		}
	}
}
