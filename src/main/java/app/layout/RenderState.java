/*
 * Carries per-render settings between layout and drawing code. Zoom factors default to 1 and
 * bounds start as a no-argument Rect2, while fill and style stay null until set. Provider, model
 * and options are given to the constructor and have no setters.
 */
package app.layout;

import app.core.PathNode;
import app.core.Rect2;

public final class RenderState
{
	public RenderContext4 style;
	public Rect2 bounds = new Rect2();
	public double zoomX = 1, zoomY = 1;
	public double offset;
	public PathNode fill;
	public StyleSet2 options;
	public Provider context;
	public DocumentContext model;

	
	public RenderState(Provider context, DocumentContext model, StyleSet2 options)
	{
		this.options = options;
		this.context = context;
		this.model = model;
	}

	public final void setFill(PathNode fill)
	{
		this.fill = fill;
	}
	
	public final PathNode getFill()
	{
		return fill;
	}

	public final void setStyle(RenderContext4 style)
	{
		this.style = style;
	}

	public final void setZoomY(double zoomY)
	{
		this.zoomY = zoomY;
	}

	public final void setZoomX(double zoomX)
	{
		this.zoomX = zoomX;
	}

	public final void setOffset(double offset)
	{
		this.offset = offset;
	}

	public final void setBounds(Rect2 bounds)
	{
		this.bounds = bounds;
	}

	public final double getZoomY()
	{
		return zoomY;
	}

	public final double getZoomX()
	{
		return zoomX;
	}

	public final double getOffset()
	{
		return offset;
	}

	public final Rect2 getBounds()
	{
		return bounds;
	}

	public final RenderContext4 getStyle()
	{
		return style;
	}

	/**
	 * Does no layout work; it returns the model's current node, so the result follows whatever
	 * node the DocumentContext currently points at.
	 */
	public final TableLookup computeLayout() throws Exception
	{
		return model.getCurrentNode();
	}

	public final Provider getContext()
	{
		return context;
	}

	public final StyleSet2 getOptions()
	{
		return options;
	}

}
