/*
 * Builds a drawing shape from a connector element. Attributes are read first into connector
 * defaults and a coordinate array, graphic options go into separate shape defaults, and child
 * elements are checked last. Both sets of defaults are then applied to the shape, connector values
 * after the shape's, and the shape is appended to the connector node.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ConnectorWriter {

	public static final StringIndexMap ATTRIBUTES = new StringIndexMap("type", "end-glue-point", "end-shape",
			"line-skew", "start-glue-point", "start-shape", "d", "viewBox");

	public static void convert(ImportContext context, ParentNode connector, TextProperties2 source) {
		DrawingElement shape = new DrawingShape(context.getDocument());
		if (source != null)
			source.copyAttributesTo(shape.getRunProperties());

		StyleDefaults shapeDefaults = new StyleDefaults();
		StyleDefaults connectorDefaults = new StyleDefaults();
		connectorDefaults.setLocal(4155, 32);

		context.setCurrentStyleName(null);
		OdfStreamReader reader = context.getXmlReader();
		double[] dims = new double[4];

		while (reader.hasDeclaredAttributes()) {
			// An attribute claimed by the geometry reader skips both the switch below and the
			// coordinate read.
			if (context.readShapeGeometry(context, connectorDefaults, "connector"))
				continue;

			switch (ATTRIBUTES.indexOf(reader.getText())) {
			case 0:
				connectorDefaults.setLocal(771, ShapeNames.borderWidthCode(reader.getPrefix()));
				break;

			case 7:
			case 6:
			case 5:
			case 4:
			case 3:
			case 2:
			case 1:
				context.reportUnsupported(256, false, "connector");
				break;

			default:
				context.reportUnexpectedTag("connector", reader.getText());
				break;
			}
			// Every attribute the geometry reader did not claim, including reported and unexpected
			// ones, is offered to readCoordinate to fill dims.
			ConnectorBounds.readCoordinate(reader, dims);
		}
		ConnectorBounds.writeBoundsAttributes(connectorDefaults, dims);

		FrameElementParser.applyGraphicOptions(context, shapeDefaults);

		// Text content inside a connector is not supported.
		XmlReader xmlReader = context.getXmlReader();
		while (xmlReader.containsChild("connector")) {
			if (context.readDrawingMetadata(connectorDefaults))
				continue;
			String name = xmlReader.getText();
			if (ImportContext.isIgnoredAttribute(name) || "list".equals(name) || "p".equals(name)) {
				context.reportUnsupported(1, true, "connector");
				continue;
			}
		}

		shape.setAttributes(shapeDefaults);
		// This runs after setAttributes, so the connector values are written into the set just
		// assigned from the shape defaults.
		connectorDefaults.copyAttributesTo(shape.getAttributes());

		connector.appendChild(shape);
	}
}
