/*
 * Renders drawing shapes for an XmlVisitor presenter. paintShape chooses one of three paths,
 * text-box image data resolved through the font resolver, chart reading through ChartReader, or
 * rendering through ShapeImageRenderer, and brackets the work with hookHandler.open and reset when
 * open returns true for the shape's label. renderLabel and renderScaled return the name of a
 * rendered output or null.
 */
package app.layout;

import app.core.DocumentSaver;
import app.core.FilterStream;
import app.core.FloatBits;
import app.core.ImageFormats;
import app.core.StringUtils;

public final class ShapeRenderer {
	public XmlVisitor presenter;
	public ExporterBase hookHandler;
	public StateSnapshot styleContext;
	public ImageResource fontResolver;
	public ShapeImageRenderer textRenderer;
	public ChartReader shapeRenderer;
	public boolean useLayout;
	public StateSnapshot cachedStyle;
	public DocumentElement currentShape;

	public ShapeRenderer(XmlVisitor presenter, ExporterBase hookHandler, StateSnapshot styleContext, ImageResource fontResolver, FilterStream zip, DocumentSaver zippedEntries, boolean useLayout, boolean layoutOnlyTextBoxes, boolean allowTextureShapes) {
		this.presenter = presenter;
		this.hookHandler = hookHandler;
		this.styleContext = styleContext;
		this.fontResolver = fontResolver;
		this.useLayout = useLayout;
		this.textRenderer = new ShapeImageRenderer(fontResolver, layoutOnlyTextBoxes);
		this.shapeRenderer = new ChartReader(allowTextureShapes, zip, zippedEntries);
	}
	public final void paintShape(DrawingElement shape) throws Exception {
		shape.isTopLevel();
		boolean isTable = (shape.getNodeType() == 18);
		boolean hasLabel = StringUtils.hasText(shape.getLabel());
		
		boolean isLinkedShape = false;
		if (hasLabel) {
			// open runs only for shapes with label text; its result decides whether reset runs at
			// the end.
			isLinkedShape = hookHandler.open(shape.getLabel(), shape.getDescription(), false, false);
		}
		
		if (ElementProcessor2.isBlockLevel(shape)) {
			if (shape.getRowIndex() == 3) {
				DocumentElement table = (DocumentElement)shape.getParentElement();
				if (table.getTableHelper().getCount() == 0) {
					// currentShape remembers the last table whose attributes were added, so
					// consecutive shapes under the same table add its layout once.
					if (this.currentShape == null || this.currentShape != table) {
						this.presenter.addLayout(table.getAttributes().cloneDetached());
						this.currentShape = table;
					}
				}
			}
		}
		
		boolean isRendered = false;
		boolean isTextBox = false;
		// Node type 18 takes the image path only with layout on and a text body holding image
		// data.
		if (isTable) {
			if (useLayout) {
				if (((DrawingShape)shape).getTextBody() != null) {
					if (((DrawingShape)shape).getTextBody().hasImageData() == true) {
						isTextBox = true;
					}
				}
			}
			if (isTextBox) {
				ShapeRenderer2 renderer = shape.createRenderer();
				this.presenter.visitDrawingElementState(shape, isLinkedShape, this.fontResolver.resolve(((DrawingShape)shape).getTextBody().getImageBytes()), renderer.getFrameBounds(), renderer.getGraphic());
				isRendered = true;
			}
		}
		
		if (!isRendered) {
			boolean isImage = false;
			// Otherwise the chart path is taken for state 202 under a locked style, or state 75 at
			// style level 1 with a supported format code; every other shape is text-rendered.
			if ((shape.getState() == 202) && styleContext.locked) {
				isImage = true;
			} else if ((shape.getState() == 75) && styleContext.level == 1) {
				if (ImageFormats.isSupportedType(((DrawingShape)shape).getTextBody().encoder.getFormatCode()) == true) {
					isImage = true;
				}
			}
			if (isImage) {
				FieldPair2 pair = this.shapeRenderer.readChart(shape);
				this.presenter.visitDrawingElement(shape, pair.getName(), pair.getValue());
			} else {
				PositionedSource output = this.textRenderer.render(shape, this.styleContext);
				// A null output adds nothing to the presenter.
				if (output != null) {
					this.presenter.visitDrawingElementState(shape, isLinkedShape, output.getName(), output.getRect(), output.getSource());
				}
			}
		}
		if (isLinkedShape) {
			this.hookHandler.reset();
		}
	}
	public final String renderLabel(DrawingShape shape) throws Exception {
		if (shape.getFillFormat().getRawData() == null) {
			return null;
		}
		switch(shape.getFillFormat().getKind()) {
		case 1:
			// Kind 1 renders a shallow clone resized to 24 by 24 without refresh.
			DrawingElement rc = (DrawingShape)shape.cloneNode(false);
			rc.setHeightNoRefresh(24);
			rc.setWidthNoRefresh(24);
			
			PositionedSource output = this.textRenderer.render(rc, this.styleContext);
			return output != null ? output.getName() : null;
		case 2:
		case 3:
			// Kinds 2 and 3 render the raw bytes; a detected format of 0 gives null, as do all
			// other kinds.
			int format = ImageFormats.detectFormat(shape.getFillFormat().getRawData());
			
			return format == 0 ? null : this.textRenderer.renderBytes(shape.getFillFormat().getRawData(), shape, format, this.styleContext.enabled);
		}
		return null;
	}
	public final String renderScaled(DrawingShape shape, double scale) throws Exception {
		// The scaled style is copied once with visible set and then reused, so later changes to
		// styleContext do not reach it.
		if (this.cachedStyle == null) {
			(this.cachedStyle = this.styleContext.copy()).visible = true;
		}
		// Example: scale 2.0 with an unpacked size of 4.0 gives weight 0.5.
		this.cachedStyle.weight = ((float)scale / FloatBits.unpackHighFloat(shape.getBoundsInParent().getSizeBits()));
		PositionedSource output = this.textRenderer.render(shape, this.cachedStyle);
		return output == null ? null : (output.getName());
	}
}
