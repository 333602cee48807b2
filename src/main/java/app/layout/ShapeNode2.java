/*
 * Chart shape part that only stores its type, width, height, pen, brush, spacing and font in
 * public fields, with accessors for most of them; width and height have setters but no getters.
 * The style registry is handed straight to the ChartPart constructor.
 */
package app.layout;

/**
 * Represents the shape of the chart.
 */
public final class ShapeNode2 extends ChartPart {
	public ShapeNode2(StyleRegistry buf) {
		super(buf);
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public ChartScale getPen()
	{
		return pen;
	}

	public void setPen(ChartScale pen)
	{
		this.pen = pen;
	}

	public TableLayout3 getBrush()
	{
		return brush;
	}

	public void setBrush(TableLayout3 brush)
	{
		this.brush = brush;
	}

	public BoundedTextNode getSpacing()
	{
		return spacing;
	}

	public void setSpacing(BoundedTextNode spacing)
	{
		this.spacing = spacing;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	public ChartAxisSettings getFont()
	{
		return font;
	}

	public void setFont(ChartAxisSettings font)
	{
		this.font = font;
	}

	public int type;
	public double width;
	public double height;
	public TableLayout3 brush;

	public ChartScale pen;

	public BoundedTextNode spacing;

	public ChartAxisSettings font;
}
