/*
 * Reads a colorStyle element into a ColorStyle, first its attributes and then its children,
 * collecting color entries and variation lists into arrays. It returns null without reading
 * anything when the current element has another name. ATTRIBUTE_NAMES serves both passes: indices
 * 0 and 1 match attributes, and 2 and 3 match child elements.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class ColorStyleReader extends BaseEffectReader
{
	public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("meth", "id", "variation", "extLst");
	
	public static ColorStyle readColorStyle(DocumentParser context) throws Exception
	{
		if (!"colorStyle".equals(context.getNumbering().getLocalName()))
			return null;
		
		ColorStyle result = new ColorStyle();
		XmlTokenReader reader = context.getNumbering();
		
		// Only meth and id are kept; every other attribute, including one named variation or
		// extLst, goes to skipUnknownAttribute.
		while (reader.hasDeclaredAttributes())
		{
			switch (ATTRIBUTE_NAMES.indexOf(reader.getText()))
			{
				case 0:
					result.setMethod(reader.getPrefix());
					break;
				case 1:
					result.setLabel(reader.getPrefix());
					break;
				default:
					BaseEffectReader.skipUnknownAttribute(reader);
					break;
			}
		}
		
		reader.hasNextToken();
		
		XmlTokenReader childReader = context.getNumbering();
		ArrayList<Paint2> entries = new ArrayList<Paint2>();
		ArrayList<SeriesList> spacers = new ArrayList<SeriesList>();
		// Loops until the reader leaves colorStyle; any child not named variation or extLst, even
		// one named meth or id, is parsed as a single color and dropped when parseColor returns
		// null.
		while (childReader.containsChild("colorStyle"))
		{
			switch (ATTRIBUTE_NAMES.indexOf(childReader.getText()))
			{
				case 2:
				{
					SeriesList spacer = new SeriesList();
					spacer.setItems(EffectParser.parseColors(childReader, context.getBuilderFactory()));
					ListUtils.addAndGetIndex(spacers, spacer);
					break;
				}
				case 3:
					result.setExtensionList(ExtListReader.readExtensions(context));
					break;
				default:
				{
					Paint2 item = EffectParser.parseColor(childReader, context.getBuilderFactory());
					
					if (item != null)
						ListUtils.addAndGetIndex(entries, item);
					
					break;
				}
			}
		}
		
		// The arrays are set only when at least one item was read, so a style with no colors
		// leaves getEntries at whatever ColorStyle starts with.
		if (entries.size() > 0)
		{
			result.setEntries(new Paint2[entries.size()]);
			for (int i = 0; i < entries.size(); i++)
				result.getEntries()[i] = entries.get(i);
		}
		
		if (spacers.size() > 0)
		{
			result.setSpacers(new SeriesList[spacers.size()]);
			for (int i = 0; i < spacers.size(); i++)
				result.getSpacers()[i] = spacers.get(i);
		}
		
		return result;
	}
}
