package app.layout;

import app.core.StringUtils2;

public final class FontTagHandler extends ElementAttributes
{
	@Override
	public void applyStyles(SourceNode element, StyleSink sink)
	{
		CssValue clr = CssValueParser.parseColor(element.getAttribute("color"));

		if (clr != null)
		{
			sink.put(new StringStyleProperty("color", clr, (byte)0));
		}
		String face = element.getAttribute("face");
		// A blank face adds no property. Entries are stripped and empty ones dropped, so "Arial,
		// ,Courier" gives two families.
		if (face != null && !StringUtils2.equalsNullSafe(StringUtils2.stripWhitespace(face), ""))
		{
			String[] fonts = StringUtils2.splitOnChar(face, ',');
			ElementList2 families = new ElementList2();

			for (String font : fonts)
			{
				String strippedFont = StringUtils2.stripWhitespace(font);
				if (!(StringUtils2.isNullOrEmpty(strippedFont)))
				{
					families.addItem(CssValueParser.toValue(strippedFont));
				}
			}
			sink.put(new StringStyleProperty("font-family", new ArgumentListWriter(families)));
		}
		String sizeStr = element.getAttribute("size");
		// When parseUnit returns null, no font-size is set.
		CssValue size = CssValueParser.parseUnit(sizeStr);
		if (size != null)
		{
			sink.put(new StringStyleProperty("font-size", size, (byte)0));
		}
	}
}
