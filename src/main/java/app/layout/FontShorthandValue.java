package app.layout;

import app.core.Formatter;

public final class FontShorthandValue extends PropertyValueList
{
	/**
	 * Size and family only. These are the two parts appendTo writes unconditionally.
	 */
	public FontShorthandValue(CssValue fontSize, CssValue fontFamily)
	{
		this(null, null, null, fontSize, null, fontFamily);
	}

	public FontShorthandValue(CssValue fontStyle, CssValue fontVariant, CssValue fontWeight, CssValue fontSize, CssValue lineHeight, CssValue fontFamily)
	{
		super(buildItems(fontStyle, fontVariant, fontWeight, fontSize, lineHeight, fontFamily));

		this.fontStyle = fontStyle;
		this.fontVariant = fontVariant;
		this.fontWeight = fontWeight;
		this.fontSize = fontSize;
		this.lineHeight = lineHeight;
		this.fontFamily = fontFamily;
	}

	public CssValue fontStyle;
	public CssValue fontVariant;
	public CssValue fontWeight;
	public CssValue fontSize;
	public CssValue lineHeight;
	public CssValue fontFamily;

	@Override
	public void appendTo(StringBuilder sb)
	{
		boolean wroteStyle = false;
		if (this.fontStyle != null)
		{
			this.fontStyle.appendTo(sb);
			wroteStyle = true;
		}
		if (this.fontVariant != null)
		{
			if (wroteStyle)
			{
				Formatter.appendNonNull(sb, " ");
			}
			this.fontVariant.appendTo(sb);
			wroteStyle = true;
		}
		if (this.fontWeight != null)
		{
			if (wroteStyle)
			{
				Formatter.appendNonNull(sb, " ");
			}
			this.fontWeight.appendTo(sb);
			wroteStyle = true;
		}
		// The separator before the size is added only when a style, variant or weight preceded it.
		if (wroteStyle)
		{
			Formatter.appendNonNull(sb, " ");
		}
		this.fontSize.appendTo(sb);
		if (this.lineHeight != null)
		{
			Formatter.appendNonNull(sb, "/");
			this.lineHeight.appendTo(sb);
		}
		Formatter.appendNonNull(sb, " ");
		this.fontFamily.appendTo(sb);
	}

	/**
	 * Same order as appendTo, skipping nulls, so the item list matches the written text.
	 */
	private static ElementList2 buildItems(CssValue fontStyle, CssValue fontVariant, CssValue fontWeight, CssValue fontSize, CssValue lineHeight, CssValue fontFamily)
	{
		ElementList2 items = new ElementList2();
		if (fontStyle != null)
		{
			items.addItem(fontStyle);
		}
		if (fontVariant != null)
		{
			items.addItem(fontVariant);
		}
		if (fontWeight != null)
		{
			items.addItem(fontWeight);
		}
		items.addItem(fontSize);
		if (lineHeight != null)
		{
			items.addItem(lineHeight);
		}
		items.addItem(fontFamily);
		return items;
	}
}
