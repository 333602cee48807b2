/*
 * Imports one shape element from an XML stream into a parent node. It first reads attributes,
 * letting readShapeGeometry consume geometry and reporting the remaining known names as
 * unsupported. It then reads children through the text and drawing-metadata readers. The two
 * StyleDefaults sets are filled along the way and attached to the new DrawingShape before it is
 * appended. Element skipping on the context is switched on for the whole import and switched off
 * only at the end.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ShapeImporter {
	/**
	 * Positions in this list are the case numbers in the switch below: "r" is 0, and the arc and
	 * ellipse names are 1 to 7.
	 */
	public static final StringIndexMap shapeAttributeNames = new StringIndexMap("r", "end-angle", "kind", "start-angle", "cx", "cy", "rx", "ry");

	public static void importShapeElement(ImportContext context, ParentNode parentNode, TextProperties2 properties, String shapePrefix) throws Exception {
		context.setIgnoreElements(true);

		// The current element name is captured before the attributes are read, and the child loop
		// uses it to know when the element ends.
		String shapeNamespace = context.getXmlReader().getText();
		DrawingShape shape = new DrawingShape(context.getDocument());

		if (properties != null) {
			properties.copyAttributesTo(shape.getContentHolder());
		}

		StyleDefaults attrs = new StyleDefaults();
		StyleDefaults renderAttrs = new StyleDefaults();
		// Key 4155 gets a value of 3 before any attribute is read, so geometry handling can still
		// overwrite it.
		renderAttrs.setLocal(4155, 3);
		context.setCurrentStyleName(null);

		final XmlReader ds = context.getXmlReader();

		while (ds.hasDeclaredAttributes()) {
			// Only attributes not consumed by the geometry reader reach the name switch.
			if (!context.readShapeGeometry(context, renderAttrs, shapePrefix)) {
				final int shapeAttributeKind = shapeAttributeNames.indexOf(ds.getText());

				switch (shapeAttributeKind) {
					case 0:
						// "r" is reported only for a circle and passes silently for other shapes.
						if ("circle".equals(shapePrefix)) {
							context.reportUnsupported(1, false, shapePrefix);
						}
						break;

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						context.reportUnsupported(256, false, shapePrefix);
						break;

					default:
						context.reportUnexpectedTag(shapePrefix, ds.getText());
						break;
				}
			}
		}

		// attrs receives the graphic options here. renderAttrs holds what the geometry and
		// metadata readers stored.
		FrameElementParser.applyGraphicOptions(context, attrs);

		final XmlReader ds2 = context.getXmlReader();

		while (ds2.containsChild(shapeNamespace)) {
			// Children not taken by the text or metadata readers are reported only when the name
			// is an ignored attribute.
			if (!ImportContext.importTextElement(context, shape) && !context.readDrawingMetadata(renderAttrs)) {
				if (ImportContext.isIgnoredAttribute(ds2.getText())) {
					context.reportUnsupported(1, true, shapeNamespace);
				}
			}
		}

		shape.setAttributes(attrs);
		// This copy comes after setAttributes so that the render values go into the attribute set
		// that has just been attached.
		renderAttrs.copyAttributesTo(shape.getAttributes());
		parentNode.appendChild(shape);
		context.setIgnoreElements(false);
	}
}
