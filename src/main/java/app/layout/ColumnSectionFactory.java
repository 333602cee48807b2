/*
 * Supplies the functions a ShapeAdapter asks for: a NodeFilterTransformer built with the source's
 * alignment, a CornerRounder, and a ShapeShadingRenderer built from two glyphs, the graphics
 * state, the singlePage flag and the index.
 */
package app.layout;

import app.core.PlacedGlyph;
import app.core.Point3D;
import app.core.Vector3;

public final class ColumnSectionFactory extends ShapeAdapter
{
	public boolean singlePage;

	public ColumnSectionFactory(GraphicsState state, int index, boolean flag)
	{
		super(state, index);
		this.singlePage = flag;
	}

	@Override
	public NodeFilterTransformer createPathFunction(Vector3 vector, Point3D point)
	{
		return new NodeFilterTransformer(true, vector, point, this.source.getAlignment());
	}

	@Override
	public GeometryTransform createLineFunction()
	{
		return new CornerRounder();
	}

	@Override
	public StreamVisitor createCoordFunction()
	{
		GraphicsState graphics = this.source;
		// The first glyph pairs the top border with spacing-after and bold, and the second pairs
		// the right border with the x offset and italic.
		PlacedGlyph[] glyphs = new PlacedGlyph[]{new PlacedGlyph(graphics.getTopBorder(), graphics.getSpaceAfter(), graphics.isBold()), new
			PlacedGlyph(graphics.getRightBorder(), graphics.getOffsetX(), graphics.isItalic())};
		return new ShapeShadingRenderer(glyphs, graphics, this.singlePage, this.index);
	}
}
