/*
 * Stores one document's layout and style settings behind getter and setter pairs. Three getters
 * fall back to a defaults holder that getDefaults builds lazily from graphicStyle and the
 * context's content node, so their results depend on when that holder is first created.
 */
package app.layout;

import app.core.StringKeyMap;

public final class DocumentContext5 implements ShapeLayoutSource, ContentSource2
{
	public ShapeFormat background;
	public PositionedBox page;
	public ShapeDef master;
	public DrawingShape2 paragraphStyle;
	public Element2 textStyle;
	public StyleProps footer;
	public StyleSet2 graphicStyle;
	public ElementMap2 header;
	public SourceHolder defaults;
	public StringKeyMap<ObjectState> handler;

	public Document3 context;

	/**
	 * Starts at 255; setMode writes it and getIndex reads it back.
	 */
	public int opacity = 255;

	public DocumentContext5(Document3 context)
	{
		this.context = context;
	}

	@Override
	public final void setBorderStyle(ShapeDef style)
	{
		this.master = style;
	}

	@Override
	public final ShapeDef getShading()
	{
		return master;
	}

	@Override
	public final void setSpacing(ShapeFormat spacing)
	{
		this.background = spacing;
	}

	@Override
	public final ShapeFormat getSpacing3()
	{
		// The primary default is returned without being stored, so a later setSpacing(ShapeFormat)
		// call still wins. getLayout3 does the same with the secondary default.
		if (background != null)
			return background;

		return getDefaults().getPrimary();
	}


	@Override
	public final void setPosition(PositionedBox position)
	{
		this.page = position;
	}

	@Override
	public final PositionedBox getPosition()
	{
		return page;
	}

	@Override
	public final void setSpacing(Element2 spacing)
	{
		this.textStyle = spacing;
	}

	@Override
	public final Element2 getSpacing()
	{
		return textStyle;
	}

	@Override
	public final void setLayout(DrawingShape2 layout)
	{
		this.paragraphStyle = layout;
	}

	@Override
	public final DrawingShape2 getLayout()
	{
		return paragraphStyle;
	}

	@Override
	public final void setLayout(StyleProps layout)
	{
		this.footer = layout;
	}

	@Override
	public final StyleProps getLayout3()
	{
		if (footer != null)
			return footer;

		return getDefaults().getSecondary();
	}

	@Override
	public final void setStyle(StyleSet2 style)
	{
		this.graphicStyle = style;
	}

	@Override
	public final StyleSet2 getStyle6()
	{
		return graphicStyle;
	}

	@Override
	public final void setStyle(ElementMap2 style)
	{
		this.header = style;
	}

	@Override
	public final ElementMap2 getStyle()
	{
		// Unlike the other fallbacks, the tertiary default is copied into header on first read and
		// returned from there afterwards. A null tertiary leaves header null.
		if ((header == null) && (getDefaults().getTertiary() != null))
			header = getDefaults().getTertiary();

		return header;
	}

	@Override
	public final void setItems(StringKeyMap<ObjectState> items)
	{
		this.handler = items;
	}

	@Override
	public final StringKeyMap<ObjectState> getItems()
	{
		return handler;
	}

	@Override
	public final void setMode(int drawingMode)
	{
		this.opacity = drawingMode;
	}

	@Override
	public final int getIndex()
	{
		return opacity;
	}

	public final SourceHolder getDefaults()
	{
		// Created once and kept. The holder captures graphicStyle as it is on the first call, so
		// setStyle(StyleSet2) must run before any fallback getter for that style to count.
		if (defaults == null)
			defaults = new SourceHolder(graphicStyle, context.getContentNode());

		return defaults;
	}
}
