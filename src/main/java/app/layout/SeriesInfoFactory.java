package app.layout;

import app.core.TaggedValue;

public final class SeriesInfoFactory 
{
	/**
	 *   Builds Series Info based on the node type and the text of the wrapped drawing element.
	 * @param node
	 * @return
	 */

	public final static TaggedValue buildSeriesInfo( BlockInput node)
	{
		Node5 owner = node.getOwnerDocument();

		int kind = 0;

		// Node type 33 gives kind 1. Types 17 and 18 give kind 2 unless the drawing's own kind is
		// 1. Anything else stays 0.
		switch (owner.getNodeType()) 
		{
			case 33:
				kind = 1;
				break;
			case 17:
			case 18:
				if (((DrawingElement)(owner)).getKind() != 1)
				{
					kind = 2;
				}
			break;
		}

		String heading;
		// The parent must be a LayoutNode5, or the cast throws. The heading is empty unless the
		// wrapped node is a DrawingElement.
		NodeValue valueElement = ((LayoutNode5)node.getNode()).getWrapper();
		if (valueElement.getNode() instanceof DrawingElement)
		{
			heading = ((DrawingElement)valueElement.getNode()).getTextValue();
		}
		else
		{
			heading = "";
		}

		TaggedValue seriesInfo =  new TaggedValue(kind, heading);

		return seriesInfo;
	}
}
