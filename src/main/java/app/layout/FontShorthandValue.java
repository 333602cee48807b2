/*
 * Holds a CSS font shorthand value: the six parts are kept as fields, the present ones are
 * registered with the base list in shorthand order, and appendTo writes them with the separators
 * the shorthand needs.
 */
package app.layout;

import app.core.Formatter;

public final class FontShorthandValue extends PropertyValueList
{
	/**
	 * This is the size-and-family form, which appendTo writes as, for example, "12px serif".
	 */
	public FontShorthandValue(DecorationKind fontSize, DecorationKind fontFamily)
	{
		this(null, null, null, fontSize, null, fontFamily);
	}

	public FontShorthandValue(DecorationKind fontStyle, DecorationKind fontVariant, DecorationKind fontWeight, DecorationKind fontSize, DecorationKind lineHeight, DecorationKind fontFamily)
	{
		super(buildItems(fontStyle, fontVariant, fontWeight, fontSize, lineHeight, fontFamily));

		this.fontStyle = fontStyle;
		this.fontVariant = fontVariant;
		this.fontWeight = fontWeight;
		this.fontSize = fontSize;
		this.lineHeight = lineHeight;
		this.fontFamily = fontFamily;
	}

	public DecorationKind fontStyle;
	public DecorationKind fontVariant;
	public DecorationKind fontWeight;
	public DecorationKind fontSize;
	public DecorationKind lineHeight;
	public DecorationKind fontFamily;

	/**
	 * The optional style, variant and weight are joined by single spaces, and a space follows them
	 * only when one was written. Size and family are used without null checks, so both must be
	 * non-null. Italic, 12px, 1.5 and serif give "italic 12px/1.5 serif".
	 */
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
	 * Adds the non-null parts in the same order appendTo writes them, with size and family always
	 * added.
	 */
	private static ElementList2 buildItems(DecorationKind fontStyle, DecorationKind fontVariant, DecorationKind fontWeight, DecorationKind fontSize, DecorationKind lineHeight, DecorationKind fontFamily)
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
