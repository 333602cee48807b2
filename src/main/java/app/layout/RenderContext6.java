package app.layout;

import app.core.Listener;

public final class RenderContext6 implements RenderSource
{

	public DocumentContext context;
	public CacheStore cache;
	public TableLookup settings;
	public ResultSink sink;
	public LayoutEngine layout;

	/**
	 * Settings come from the context at once, so context must not be null; cache and sink are
	 * created on first use if absent.
	 */
	public RenderContext6(DocumentContext context, ResultSink sink)
	{
		this.context = context;
		this.settings = context.getContentNode();
		this.layout = new LayoutImpl(context);
		this.sink = sink;
	}

	@Override
	public final DocumentContext getRange()
	{
		return this.context;
	}

	@Override
	public final Listener getProps()
	{
		return this.getStyles().getFontTable();
	}

	@Override
	public final CacheStore getPieces()
	{
		if (this.cache == null)
		{
			this.cache = new CacheStore();
		}

		return this.cache;
	}

	@Override
	public final TableLookup getCurrentNode()
	throws Exception
	{
		// Also rebuilds the settings after setCurrentNode(null).
		if (this.settings == null)
		{
			this.settings = (new SettingsFactory()).getContent();
		}

		return this.settings;
	}

	@Override
	public final void setCurrentNode(TableLookup settings)
	{
		this.settings = settings;
	}

	@Override
	public final ResultSink getStyles()
	{
		if (this.sink == null)
		{
			this.sink = new StyleContext3();
		}

		return this.sink;
	}

	@Override
	public final LayoutEngine getLists()
	{
		return this.layout;
	}
}
