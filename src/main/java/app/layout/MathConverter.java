package app.layout;

import app.core.AffineTransform;
import app.core.DictionaryUtil;
import app.core.GraphicsState6;
import app.core.Text2;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MathConverter {
	public HashMap<MathNode, DrawingShape> shapeMap = new HashMap<>();
	public Document2 document;
	public int formatType;
	public HashMap<DrawingElement, MathNode> sourceMap;

	public MathConverter(Document2 document, int formatType) {
		this.document = document;
		this.formatType = formatType;
		this.shapeMap = new HashMap<>();
		this.sourceMap = new HashMap<>();
	}

	/**
	 * Creates shape
	 *
	 * @param math The math node.
	 * @return The shape.
	 */
	public static DrawingShape createShape(MathNode math) throws Exception {
		BoxBuilder builder = new BoxBuilder();
		MathBox root = builder.buildBox(math);

		GraphicsState6 state = new GraphicsState6();
		state.setTransform(new AffineTransform());
		// The 0.5 shift, together with the extra 1.0 of height below, leaves half a unit above and
		// below the box. For example, a box 10 high gives a shape 11 high.
		state.getTransform().translate(0, 0.5f);

		state.add(root.getDrawing());

		double width = root.bounds.getWidth();
		double height = root.bounds.getHeight() + 1.0f;

		DrawingShape shape = DrawingShape.renderShape((Document2) math.getDocument2(), state, width, height);
		shape.setLayoutKind(0);
		// For example, axis 7 with font size 10 gives -(7 - 5) = -2.
		shape.getLayoutHelper().setLeftIndent(-(root.getAxis() - root.getFont().getFontSize() / 2.0f));

		// The shape is inserted while the math node is still in the tree, because its position is
		// taken from the math node.
		NodeUtils2.insertIntoParent(shape, math);
		return shape;
	}

	/**
	 * Converts a math node to a shape node and renders it to the given format.
	 *
	 * @param math The math node.
	 * @param exporter Docx exporter.
	 * @return 1 if the math was converted to a shape, otherwise 0.
	 */
	public int convertMath(MathNode math, OoxmlExportVisitor exporter) throws Exception {
		if (convertAndWarn(math, exporter)) {
			return 1;
		}

		return 0;
	}

	/**
	 * Fallback conversion; the base implementation converts nothing.
	 *
	 * @param math The math node.
	 * @param exporter Docx exporter.
	 * @return Always 0.
	 */
	public int convertFallback(MathNode math, OoxmlExportVisitor exporter) throws Exception {
		return 0;
	}

	/**
	 * Called after a shape has been created for a math node; the base implementation does nothing.
	 *
	 * @param math The math node.
	 * @param shape shape.
	 */
	public void onShapeCreated(MathNode math, DrawingShape shape) throws Exception {
	}

	/**
	 * Attaches the math node to the document again and puts it back in place of the shape created from it.
	 *
	 * @param math The math node.
	 * @param shape shape.
	 */
	public void restoreShape(MathNode math, DrawingShape shape) {
		// The node is reattached before it is reinserted so that it belongs to this document
		// again.
		math.setDocument(this.document);
		NodeUtils2.insertIntoParent(math, shape);
	}

	/**
	 * Replaces the math node with a shape, exports the shape and reports a warning.
	 *
	 * @param math The math node.
	 * @param exporter OoxmlExportVisitor object
	 * @return Always true.
	 */
	public boolean convertAndWarn(MathNode math, OoxmlExportVisitor exporter) throws Exception {
		DrawingShape shape = MathConverter.createShape(math);
		// The node is removed only after the shape has taken its place.
		math.removeFromParent();

		DictionaryUtil.addUnique(this.shapeMap, math, shape);
		DictionaryUtil.addUnique(this.sourceMap, shape, math);

		// The hook runs before export, so changes an override makes to the shape are written out.
		onShapeCreated(math, shape);
		shape.accept(exporter);

		String message = Text2.format(
			"Office math is not supported in {0} format and will be converted to shape.",
			CharsetMapping.getName(this.formatType));

		ItemVisitor itemVisitor = this.document.getFontSettings();
		// The warning is reported only when the document has a visitor.
		if (itemVisitor != null) {
			itemVisitor.visitItem(new WarningInfo(65536, 3, message));
		}

		return true;
	}

	/**
	 * A map from each drawing shape to the math node that it was converted from.
	 */
	public final Map<DrawingElement, MathNode> getSourceMap() {
		return this.sourceMap;
	}

	/**
	 * A map from each math node to the shape that it was converted to.
	 */
	public final Map<MathNode, DrawingShape> getShapeMap() {
		return this.shapeMap;
	}

	/**
	 * Puts every converted math node back in place of its shape and removes the shape.
	 */
	public final void restoreAll() {
		Set<Map.Entry<MathNode, DrawingShape>> set = this.shapeMap.entrySet();

		for (Map.Entry<MathNode, DrawingShape> entry : set) {
			DrawingShape shape = entry.getValue();
			MathNode math = entry.getKey();
			// The math node is put back before the shape is removed, because its position is taken
			// from the shape.
			this.restoreShape(math, shape);
			shape.removeFromParent();
		}
	}
}
