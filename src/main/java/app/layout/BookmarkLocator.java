package app.layout;

/**
 * helper class used to locate a bookmark in a document.
 */
public final class BookmarkLocator
{
	public BookmarkLocator(ContentNode2 p_doc)
	{
		document = p_doc;
	}

	/**
	 * return the document for this bookmark locator.
	 */
	public final ContentNode2 getDocument()
	{
		return document;
	}

	/**
	 * Return the table model of the start block's parent section, or null.
	 */
	public final Row getDefaultStyle()
	{
		// Null only when no enclosing block of the start is found.
		return (getStartParagraph() != null) ? getStartParagraph().getParentSection().getParentShape() : null;
	}
	
	
	/**
	 * Return true if this document has a bookmark with the specified name.
	 * @param p_p_szBookmarkName The name of the bookmark.
	 */
	public final boolean hasBookmark(String p_p_szBookmarkName)
		throws Exception
	{
		// True when the lookup returns any bookmark.
		return BidiUtil.findBookmark(document, p_p_szBookmarkName) != null;
	}

	
	/**
	 * Return the block that encloses the document's start.
	 */
	public final ContentNode4 getStartParagraph()
	{
		// Assumes the ancestor found for 7 is a ContentNode4; a null result passes through the cast.
		return (ContentNode4)document.getStart().getAncestorByType(7);
	}
	
	public ContentNode2 document;
}
