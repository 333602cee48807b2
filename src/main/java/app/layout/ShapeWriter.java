/*
 * Imports a caption element into a new DrawingShape and appends it to parent. writeShape first
 * reads the element's attributes into shapeAttr, scaling the caption point into shape coordinates
 * and reporting unsupported or unexpected names. It then reads child text and drawing metadata,
 * and finally hands the parent-level and shape attributes to the shape. Element ignoring is
 * switched on at the start and off after the append.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ShapeWriter
{
	public static final StringIndexMap shapeAttributes = new StringIndexMap(//
			"caption-point-x",
			"caption-point-y",
			"caption-id",
			"class-names",
			"corner-radius",
			"id",
			"layer",
			"name",
			"style-name",
			"text-style-name",
			"transform",
			"z-index",
			"end-cell-address",
			"end-x",
			"end-y",
			"table-background",
			"anchor-page-number",
			"anchor-type");

	public static void writeShape(ImportContext importer, ParentNode parent,
			TextProperties2 callback) throws Exception
	{
		importer.setIgnoreElements(true);

		DrawingShape shape = new DrawingShape(importer.getDocument());

		// The callback's attributes are copied to the content holder before anything else is read.
		if (callback != null)
		{
			callback.copyAttributesTo(shape.getContentHolder());
		}

		StyleDefaults parentAttr = new StyleDefaults();
		StyleDefaults shapeAttr = new StyleDefaults();
		shapeAttr.setLocal(4155, 48);

		importer.setCurrentStyleName(null);

		XmlReader xmlReader = importer.getXmlReader();

		Integer modeInt = (Integer) shapeAttr.getLocal(4126);
		// When 4126 has no local value, mode is 21600, which puts 10800 into keys 328 and 330.
		int mode = (modeInt != null) ? modeInt.intValue() : 21600;

		shapeAttr.setLocal(327, 0);
		shapeAttr.setLocal(328, mode / 2);
		shapeAttr.setLocal(330, mode / 2);

		while (xmlReader.hasDeclaredAttributes())
		{
			// Attributes consumed by readShapeGeometry skip the name switch.
			if (importer.readShapeGeometry(importer, shapeAttr, "caption"))
			{
				continue;
			}

			String localName = xmlReader.getText();

			switch (shapeAttributes.indexOf(localName))
			{
			case 0:
				// Scale the caption point from points to shape coordinates.
				Integer rangeProp = (Integer) shapeAttr.getLocal(4125);
				int vRange = (rangeProp != null) ? rangeProp.intValue() : 21600;
				double vUnit = vRange / (Double) shapeAttr.getOrDefault(4131);
				int val0x = (int) (LengthUnits.toPoints(xmlReader.getPrefix()) * vUnit);

				shapeAttr.setLocal(331, val0x);
				shapeAttr.setLocal(329, val0x / 2);
				break;
			case 1:
				// The y value uses mode, not key 4125, as its range.
				vUnit = mode / (Double) shapeAttr.getOrDefault(4132);

				shapeAttr.setLocal(332,
						(int) (LengthUnits.toPoints(xmlReader.getPrefix()) * vUnit));

				break;
			case 2: // caption-id
			case 3:// class-names
			case 4:// corner-radius
			case 5: // id
			case 6: // layer
			case 7: // name
			case 8: // style-name
			case 9: // text-style-name
			case 10: // transform
			case 11: // z-index
			case 12: // end-cell-address
			case 13: // end-x
			case 14: // end-y
			case 15: // table-background
			case 16: // anchor-page-number
			case 17: // anchor-type
				importer.reportUnsupported(256, false, "caption");
				break;
			default:
				importer.reportUnexpectedTag("caption", localName);
			}
		}

		FrameElementParser.applyGraphicOptions(importer, parentAttr);

		XmlReader pc = importer.getXmlReader();

		while (pc.containsChild("caption"))
		{
			if (ImportContext.importTextElement(importer, shape))
			{
				continue;
			}

			if (importer.readDrawingMetadata(shapeAttr))
			{
				continue;
			}

			if (ImportContext.isIgnoredAttribute(pc.getText()))
			{
				importer.reportUnsupported(1, true, "caption");
			}
		}

		// Key 190 is set after applyGraphicOptions, so it is false whatever that call stored.
		parentAttr.setLocal(190, Boolean.FALSE);

		shape.setAttributes(parentAttr);

		shapeAttr.copyAttributesTo(shape.getAttributes());

		parent.appendChild(shape);
		importer.setIgnoreElements(false);
	}
}
