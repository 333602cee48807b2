/*
 * Writes typed XAML attribute values by formatting floats, doubles, rectangles, matrices, points
 * and colours through Numbers into comma-separated text.
 */
package app.core;

public final class XamlElementWriter extends TextWriter2
{
	public XamlElementWriter(OutputPosition output) throws Exception
	{
		super(output, true);
	}

	public final void setFloatAttribute(String name, float value) throws Exception
	{
		super.writeAttribute(name, Numbers.toFloatString(value));
	}

	public final void setDoubleAttribute(String name, double value) throws Exception
	{
		super.writeAttribute(name, Numbers.toDoubleString(value));
	}

	public final void setBoundsAttribute(String name, Rect2 bounds) throws Exception
	{
		// Rectangles are written as x,y,width,height.
		super.writeAttribute(name, Text2.format("{0},{1},{2},{3}", new Object[] {Numbers.toFloatString(bounds.getX()), Numbers.toFloatString(bounds.getY()), Numbers.toFloatString(bounds.getWidth()), Numbers.toFloatString(bounds.getHeight())}));
	}

	public final void setMatrixAttribute(String name, AffineTransform transform) throws Exception
	{
		// The order is scale X, shear Y, shear X, scale Y, translate X, translate Y, matching the
		// six-value M11,M12,M21,M22,OffsetX,OffsetY form of XAML matrices.
		super.writeAttribute(name, Text2.format("{0},{1},{2},{3},{4},{5}", new Object[] {Numbers.toFloatString(transform.getScaleX()), Numbers.toFloatString(transform.getShearY()), Numbers.toFloatString(transform.getShearX()), Numbers.toFloatString(transform.getScaleY()), Numbers.toFloatString(transform.getTranslateX()), Numbers.toFloatString(transform.getTranslateY())}));
	}

	public final void setPointAttribute(String name, float x, float y) throws Exception
	{
		super.writeAttribute(name, Text2.format("{0},{1}", new Object[] {Numbers.toFloatString(x), Numbers.toFloatString(y)}));
	}

	public final void setColorAttribute(String name, Color2 color) throws Exception
	{
		// A colour is '#' followed by Numbers.toHex of the ARGB value.
		super.writeAttribute(name, Text2.format("#{0}", new Object[] {Numbers.toHex(color.getArgb())}));
	}
}
