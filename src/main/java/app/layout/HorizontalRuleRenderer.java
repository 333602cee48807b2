/*
 * Turns an hr-style source element into CSS properties put into a StyleSink. It first puts a fixed
 * block style: the default rule colour, four equal inset borders and auto side margins. The
 * element's align, color, noshade and size attributes then add overrides, each put after the
 * default for the same property name. Width comes last, from addWidth.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;
import app.core.Text2;

// Converts the horizontal line html element
public final class HorizontalRuleRenderer extends ElementAttributes
{
	/**
	 * Position in this map picks the case in applyStyles: index 0 keeps both margins auto, 1
	 * zeroes the left margin and 2 zeroes the right one.
	 */
	public static final StringIndexMap ALIGNMENTS = new StringIndexMap("center", "left", "right");
	
	@Override
	public final void applyStyles(SourceNode el, StyleSink style)
	{
		// This one colour value is used as the text colour here, and later as the border and
		// background colour when noshade is set and no parsable color is given.
		ColorValue colorValue = new ColorValue(Color2.RULE_DEFAULT);
		style.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
		style.put(new StringStyleProperty("color", colorValue, (byte) 0));
		// One length object serves all four border widths; the variable is reused later for
		// height.
		AbsoluteLength length = new AbsoluteLength(1, 6);
		style.put(new StringStyleProperty("border-top-width", length, (byte) 0));
		style.put(new StringStyleProperty("border-right-width", length, (byte) 0));
		style.put(new StringStyleProperty("border-bottom-width", length, (byte) 0));
		style.put(new StringStyleProperty("border-left-width", length, (byte) 0));
		style.put(new StringStyleProperty("border-top-style", DecorationKind.inset, (byte) 0));
		style.put(new StringStyleProperty("border-right-style", DecorationKind.inset, (byte) 0));
		style.put(new StringStyleProperty("border-bottom-style", DecorationKind.inset, (byte) 0));
		style.put(new StringStyleProperty("border-left-style", DecorationKind.inset, (byte) 0));
		style.put(new StringStyleProperty("margin-right", DecorationKind.auto, (byte) 0));
		style.put(new StringStyleProperty("margin-left", DecorationKind.auto, (byte) 0));
		// Align is lowercased before lookup, so matching ignores letter case; a missing attribute
		// looks up the empty string.
		String align = Text2.toLowerCaseChars(el.lookup("align", ""));
		int alignment = ALIGNMENTS.indexOf(align);
		switch (alignment)
		{
			case 0:
				style.put(new StringStyleProperty("margin-left", DecorationKind.auto, (byte) 0));
				style.put(new StringStyleProperty("margin-right", DecorationKind.auto, (byte) 0));
				break;
				
			case 1:
				style.put(new StringStyleProperty("margin-left", DecorationKind.zeroLength, (byte) 0));
				style.put(new StringStyleProperty("margin-right", DecorationKind.auto, (byte) 0));
				break;
				
			case 2:
				style.put(new StringStyleProperty("margin-left", DecorationKind.auto, (byte) 0));
				style.put(new StringStyleProperty("margin-right", DecorationKind.zeroLength, (byte) 0));
				break;
		}
		
		// Either attribute switches all four borders from inset to solid. The colour then comes
		// from the color attribute when it parses, otherwise from the default when noshade is
		// present.
		if (el.translate("color") != null || el.translate("noshade") != null)
		{
			style.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
			style.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
			style.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
			style.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));
			
			// If parsing gives null, a failed color value still gets default-coloured borders when
			// noshade is also set, and no colour when it is not.
			DecorationKind color = CssValueParser.parseColor(el.translate("color"));
			if (color != null)
			{
				style.put(new StringStyleProperty("border-top-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-right-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-color", color, (byte) 0));
				style.put(new StringStyleProperty("border-left-color", color, (byte) 0));
				style.put(new StringStyleProperty("background-color", color, (byte) 0));
			}
			else if (el.translate("noshade") != null)
			{
				style.put(new StringStyleProperty("border-top-color", colorValue, (byte) 0));
				style.put(new StringStyleProperty("border-right-color", colorValue, (byte) 0));
				style.put(new StringStyleProperty("border-bottom-color", colorValue, (byte) 0));
				style.put(new StringStyleProperty("border-left-color", colorValue, (byte) 0));
				style.put(new StringStyleProperty("background-color", colorValue, (byte) 0));
			}
		}
		
		// Without size, height is zero. A parsed size of 1 or less also zeroes the bottom border
		// width. Otherwise height is size minus 2; for example, size 5 gives a height of 3 units.
		String size = el.translate("size");
		if (size == null)
		{
			length = new AbsoluteLength(0, 6);
			style.put(new StringStyleProperty("height", length, (byte) 0));
		}
		else
		{
			int i = StyleUtils.parseIntOrMin(size);
			if (i <= 1)
			{
				length = new AbsoluteLength(0, 6);
				style.put(new StringStyleProperty("border-bottom-width", length, (byte) 0));
				length = new AbsoluteLength(0, 6);
				style.put(new StringStyleProperty("height", length, (byte) 0));
			}
			else
			{
				length = new AbsoluteLength(i - 2, 6);
				style.put(new StringStyleProperty("height", length, (byte) 0));
			}
		}
		
		addWidth(el, style);
	}
}
