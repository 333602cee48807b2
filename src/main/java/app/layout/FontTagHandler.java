/*
 * Converts a font element's color, face and size attributes into color, font-family and font-size
 * style properties, skipping each attribute that is missing or does not parse.
 */
package app.layout;

import app.core.Text2;

public final class FontTagHandler extends ElementAttributes
{
	@Override
	public void applyStyles(SourceNode element, StyleSink sink)
	{
		DecorationKind clr = CssValueParser.parseColor(element.translate("color"));

		if (clr != null)
		{
			sink.put(new StringStyleProperty("color", clr, (byte)0));
		}
		String face = element.translate("face");
		if (face != null && !Text2.equalsNullSafe(Text2.stripWhitespace(face), ""))
		{
			// Entries are trimmed and empty ones dropped, so "Arial, , serif" yields two families.
			String[] fonts = Text2.splitOnChar(face, ',');
			ElementList2 families = new ElementList2();

			for (String font : fonts)
			{
				String strippedFont = Text2.stripWhitespace(font);
				if (!(Text2.isNullOrEmpty(strippedFont)))
				{
					families.addItem(CssValueParser.toValue(strippedFont));
				}
			}
			sink.put(new StringStyleProperty("font-family", new ArgumentListWriter(families)));
		}
		String sizeStr = element.translate("size");
		DecorationKind size = CssValueParser.parseUnit(sizeStr);
		if (size != null)
		{
			sink.put(new StringStyleProperty("font-size", size, (byte)0));
		}
	}
}
