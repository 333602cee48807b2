/*
 * Replaces a drawing shape that holds equation XML with the decoded math node. The bytes are
 * decoded, cloned into the shape's document and inserted before the shape, and then the shape is
 * removed. If decoding yields null, the shape stays in place and a warning is reported through the
 * importer.
 */
package app.layout;

import app.core.ComponentLocator;

public final class EquationImporter
{
	public static void insertEquation(DrawingShape shape, ItemVisitor importer) throws Exception
	{
		byte[] equation = getEquationXmlBytes(shape);
		if (shape.isEquationObject() && equation != null)
		{
			MathNode equationCont = new ByteDecoder3().decode(
				equation,
				0
			);
			if (equationCont != null)
			{
				Node5 startOffset = shape.getDocument().cloneNodeNoIndex(equationCont, true);
				shape.getParent().insertBefore(startOffset, shape);
				shape.removeFromParent();
			}
			else
			{
				Warnings.reportAt(
					importer,
					1,
					17,
					"Aspose.Words failed to load OfficeMath XML for equation."
				);
			}
		}
	}

	public static byte[] getEquationXmlBytes(DrawingShape shape)
	{
		return ComponentLocator.castTo(shape.getAttributes().getLocal(780), byte[].class);
	}
}
