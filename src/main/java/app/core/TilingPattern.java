/*
 * PDF tiling pattern object whose subclasses supply the tile width and height. writeExtraEntries
 * writes the pattern dictionary, using those sizes for the bounding box and both steps so tiles
 * abut, then the resources and the pattern matrix.
 */
package app.core;

public abstract class TilingPattern extends PdfStreamObject implements MatchablePattern {

	@Override
	public final void writeExtraEntries(
		PdfWriter writer
	) throws Exception {
		writer.writeKeyValue("/Type", "/Pattern");
		writer.writeIntKeyValue("/PatternType", 1);
		writer.writeIntKeyValue("/PaintType", 1);
		// PatternType 1 is a tiling pattern, PaintType 1 coloured, TilingType 3 constant spacing
		// with faster tiling.
		writer.writeIntKeyValue("/TilingType", 3);
		writer.writeRectangle("/BBox", new Rect2(0.0F, 0.0F, getWidth(), getHeight()));
		writer.writeIntKeyValue("/XStep", getWidth());
		writer.writeIntKeyValue("/YStep", getHeight());
		writer.writeRaw("/Resources");
		resources.writeResources(writer);
		writer.writeMatrix("/Matrix", matrix);
	}

	public AffineTransform matrix;
	public PageResources resources;

	public DrawingGridSettings shading;

	@Override
	public final boolean matches(GraphicsObject bg, AffineTransform ctm) {
		return false;
	}

	public abstract int getHeight();

	public abstract int getWidth();

	/**
	 * resources is created before shading because shading takes it.
	 */
	public TilingPattern(FormFieldContext doc, AffineTransform matrix) throws Exception {
		super(doc);
		this.matrix = matrix;

		resources = new PageResources(doc);
		shading = new DrawingGridSettings(getDocument(), resources, this);
	}

	public final AffineTransform getMatrix() {
		return matrix;
	}

	public final DrawingGridSettings getShading() {
		return shading;
	}
}
