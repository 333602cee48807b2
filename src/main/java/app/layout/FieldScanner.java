package app.layout;

import java.util.ArrayList;
import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.SortedArrayMap;
import app.core.StringDictionary2;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Walks the document tree and collects entries from field nodes.
 */
public final class FieldScanner extends AbstractNodeScanner
{
	//region Fields

	public BookmarkField lastMatch;

	public SortedArrayMap<String, Bookmarks> entries = new SortedArrayMap<String, Bookmarks>();

	public Document2 document;

	public String sourceName;

	public BookmarkRange scope;

	public String anchor;

	public LayoutWalker2 context;

	public boolean matched;

	public ChildScanner childScanner;

	//endregion

	//region Constructors

	/**
	 * Initializes a new instance of the FieldScanner class.
	 *
	 * @param document
	 * 		The document.
	 */
	public FieldScanner(Document2 document, String sourceName,
						BookmarkRange scope, String anchor, LayoutWalker2 context)
	{
		this.document = document;
		this.sourceName = sourceName;
		this.scope = scope;
		this.anchor = anchor;
		this.context = context;

		// With no scope, matching is on from the start. Otherwise it starts at the scope's start
		// element.
		this.matched = scope == null;

		// Walks the whole document once, up front. The result is null exactly when anchor is null.
		this.childScanner = ChildScanner.create(document, anchor, context);
	}

	//endregion

	//region Public Methods

	/**
	 * Collects the entries of the given document.
	 *
	 * @param document
	 * 		The document to read.
	 *
	 * @return A list of the collected entries.
	 */
	public static ArrayList<Bookmarks> collectEntries(
			Document2 document, String sourceName, BookmarkRange source,
			String limitName, LayoutWalker2 context) {
		FieldScanner scanner = new FieldScanner(document, sourceName,
				source, limitName, context);

		scanner.visit(document);

		return scanner.entries.valueList();
	}

	//endregion

	//region Protected Methods

	/**
	 * Stops at the end of the scope.
	 */
	@Override
	public final int visitNamedNode(NamedNode node) throws Exception
	{
		// Returns 2 only at the scope's end node. Without a scope it always returns 0.
		return scope != null && node == scope.getEnd() ? 2 : 0;
	}

	/**
	 * Starts matching at the start of the scope.
	 */
	@Override
	public final int visitNamedElement(NamedElement node)
	{
		// The flag is sticky: once set, it is never cleared.
		matched = matched || (scope != null && node == scope.getStart());

		return 0;
	}

	/**
	 * Keeps track of entries.
	 */
	@Override
	public final void processMatches() throws Exception
	{
		switch (getLevel()) {
			// Anchor fields are tracked whether or not matching has started, so an anchor before
			// the scope still counts.
			case 12:
				BookmarkField f = (BookmarkField) getOrCreateCursor();
				
				if (anchor != null && Text2.equalsNullSafe(f.getName(), anchor))
					lastMatch = f;
				return;
			case 74:
				TextStyleNode node = (TextStyleNode) getOrCreateCursor();

				// Skips a node until matching has started, when its name is empty, or when its
				// source name differs.
				if (!matched)
					return;

				String name = node.getLeft();

				if (Text2.isNullOrEmpty(name))
					return;

				if (!Text2.equalsNullSafe(node.getCenter(), sourceName))
					return;

				Bookmarks entry = CacheUtil.getOrNull(entries, name);

				// One entry per name. Its flag comes from the \l switch of the first node with
				// that name, and later nodes do not change it.
				if (entry == null) {
					entry = new Bookmarks(node.getResultPart().getSwitchRange("\\l"));

					entries.put(name, entry);
				}

				boolean bold = node.isBold();
				boolean italic = node.isItalic();

				// With \r, levels come from the named bookmark; a span is added when its start and
				// end levels differ. If the bookmark name is empty or not found, a fallback with
				// the node's own level is added instead.
				if (node.getResultPart().isKnown("\\r")) {
					final String targetBookmark = node.getRight();

					NamedItemNode target;
					if (StringUtils.hasText(targetBookmark)) {
						target = document.getLayout().findStyle(targetBookmark);
					} else target = null;

					if (target != null)
					{
						int low = FieldNode.getNodeLevel(target);
						int high = FieldNode.getNodeLevel(target.getOtherSpan());

						// childScanner is null only when anchor is null, which gives
						// Integer.MIN_VALUE as in resolveIndex.
						int offset = childScanner == null ? Integer.MIN_VALUE
								: childScanner.lookupValue(targetBookmark);

						if (low != high)
							entry.addSpan(bold, italic, low, high, offset);
						else
							entry.addLevel(bold, italic, low, offset);

					}
					else
						entry.addFallback(bold, italic, indexOfNode(node), currentIndex());
				} else
					entry.addLevel(bold, italic, indexOfNode(node), currentIndex());
				break;
		}

	}

	//endregion

	//region Helper Methods

	public final int currentIndex() throws Exception
	{
		// Uses the last anchor field seen so far in walk order, so the result depends on the
		// position in the walk.
		return resolveIndex(anchor, lastMatch, context);
	}

	public final int indexOfNode(TextStyleNode node) throws Exception
	{
		return FieldNode.getNodeLevel(document.getLayout().findEntry(node.getStart()));
	}

	/**
	 * Collects the index values of the elements relative to the anchor field.
	 */
	public static final class ChildScanner extends AbstractNodeScanner
	{
		//region Fields

		public BookmarkField match;
		public StringDictionary2 values = new StringDictionary2(false);
		public String anchorName;
		public LayoutWalker2 context;

		//endregion

		//region Constructors

		/**
		 * Initializes a new instance of the ChildScanner class.
		 *
		 * @param anchorName
		 * 		The name of the anchor field.
		 *
		 * @param context
		 * 		The walker context.
		 */
		public ChildScanner(String anchorName, LayoutWalker2 context)
		{
			this.anchorName = anchorName;
			this.context = context;
		}

		//endregion

		//region Public Methods

		/**
		 * Creates the scanner.
		 *
		 * @return The scanner, or null if no anchor name is given.
		 */
		public static ChildScanner create(Document2 source, String anchorName,
										  LayoutWalker2 context)
		{
			if (anchorName == null)
				return null;

			ChildScanner child = new ChildScanner(anchorName, context);
			child.visit(source);

			return child;
		}

		//endregion

		//region Protected Methods

		/**
		 * Records the current index value under the element name.
		 */
		@Override
		public final int visitNamedElement(NamedElement node) throws Exception
		{
			// Stores the index in effect at each element under that element's name, using the last
			// anchor field seen before it.
			int value = getIndexFor(anchorName, match, context);

			values.add(node.getName(), value);

			return super.visitNamedElement(node);
		}

		/**
		 * Keeps track of the anchor field.
		 */
		@Override
		public final void processMatches()
		{
			switch (getLevel()) {
				case 12:
					BookmarkField f = (BookmarkField) getOrCreateCursor();

					if (!Text2.equalsNullSafe(f.getName(), anchorName))
						return;

					match = f;
					return;
			}
		}

		//endregion

		//region Public Methods

		/**
		 * Looks up the value for the given field name.
		 */
		public final int lookupValue(String fieldName)
		{
			int value = values.get(fieldName);

			// An unknown field name gives 0.
			if (StringDictionary2.isAbsent(value)) {
				value = 0;
			}

			return value;
		}

		//endregion
	}

	//endregion

	//region Public Methods

	/**
	 * Gets the index value of the given field.
	 *
	 * @param anchor
	 * 		The anchor name.
	 *
	 * @param context
	 * 		The walker context.
	 */
	public static int getIndexFor(String anchor, BookmarkField f, LayoutWalker2 context) throws Exception
	{
		return resolveIndex(anchor, f, context);
	}

	public static int resolveIndex(String anchor, BookmarkField fd, LayoutWalker2 context) throws Exception
	{
		// A null anchor gives Integer.MIN_VALUE. No anchor field seen yet, or a non-numeric value,
		// gives 0. Otherwise the number is truncated to int.
		if (anchor == null)
			return Integer.MIN_VALUE;

		if (fd == null)
			return 0;

		ReferenceResolver2 node = context.getLayer();

		AbstractValue box = node.resolve(fd);

		NumberNode nn = ComponentLocator.tryCast(box, NumberNode.class);

		if (nn == null)
			return 0;

		return (int)nn.getNumber();
	}

	//endregion
}
