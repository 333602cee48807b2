/*
 * Serves as a document's render context: it keeps the document, its content node, a font provider
 * and a style sink, and creates the effect renderer, content node and style sink on first use when
 * they are null.
 */
package app.layout;

import app.core.Listener;

public final class RenderContext6 implements DocumentContext
{

	public Document3 context;
	public TextEffectRenderer cache;
	public TableLookup settings;
	public ParserContext sink;
	public MathRunFactory layout;

	public RenderContext6(Document3 context, ParserContext sink)
	{
		this.context = context;
		this.settings = context.getContentNode();
		this.layout = new CachedFontProvider(context);
		this.sink = sink;
	}

	@Override
	public final Document3 getRange()
	{
		return this.context;
	}

	@Override
	public final Listener getProps()
	{
		// Goes through getStyles so that a missing sink is created before its font table is read.
		return this.getStyles().getFontTable();
	}

	@Override
	public final TextEffectRenderer getPieces()
	{
		if (this.cache == null)
		{
			this.cache = new TextEffectRenderer();
		}

		return this.cache;
	}

	@Override
	public final TableLookup getCurrentNode()
	throws Exception
	{
		if (this.settings == null)
		{
			// Falls back to a newly loaded theme's content when the document gave no content node
			// or setCurrentNode cleared it.
			this.settings = (new ThemeLoader()).getContent();
		}

		return this.settings;
	}

	@Override
	public final void setCurrentNode(TableLookup settings)
	{
		this.settings = settings;
	}

	@Override
	public final ParserContext getStyles()
	{
		if (this.sink == null)
		{
			this.sink = new StyleContext3();
		}

		return this.sink;
	}

	@Override
	public final MathRunFactory getLists()
	{
		return this.layout;
	}
}
