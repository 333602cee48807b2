/*
 * Bundles page context, section info, list format and a bookmarks visitor into one object; create
 * fills all four fields from its arguments.
 */
package app.layout;

public final class LayoutContext
{
	public StringTable sectionInfo;
	public ThemeStyles listFormat;
	public FontTable3 pageContext;
	public ItemVisitor bookmarks;

	public static LayoutContext create(FontTable3 pageContext, StringTable sectionInfo, ThemeStyles listFormat, ItemVisitor bookmarks)
	{
		LayoutContext ctx = new LayoutContext();
		ctx.sectionInfo = sectionInfo;
		ctx.pageContext = pageContext;
		ctx.listFormat = listFormat;
		ctx.bookmarks = bookmarks;
		return ctx;
	}
}
