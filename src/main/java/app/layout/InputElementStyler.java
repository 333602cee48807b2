/*
 * Turns attributes of an input element into style properties. applyBase sets a sans-serif font
 * family; applyStyles hides elements whose type is hidden and, for type image, maps align to float
 * or vertical-align, passes height and width to the shared helpers, turns hspace and vspace into
 * margins and, inside an a element, turns border into solid borders. A mode of 2, given at
 * construction, also adds border-box sizing.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class InputElementStyler extends ElementAttributes
{
	public int mode;
	/**
	 * Positions in this map are the case labels in applyStyles, so reordering names changes which
	 * style each align value produces.
	 */
	public static final StringIndexMap ALIGN_VALUES = new StringIndexMap("left",
			"right", "top", "baseline", "texttop", "center", "middle",
			"absmiddle", "abscenter", "bottom");

	public InputElementStyler(int mode)
	{
		this.mode = mode;
	}

	@Override
	public final void applyBase(SourceNode element, StyleSink target)
	{
		target.put(new StringStyleProperty("font-family",
				new ArgumentListWriter(new StringToken("sans-serif"))));
	}

	@Override
	public final void applyStyles(SourceNode element, StyleSink target)
	{
		// The type attribute is compared after passing through Text2.toLowerCaseChars, with an
		// empty string when it is absent.
		if ("hidden".equals(Text2.toLowerCaseChars(element
				.lookup("type", ""))))
		{
			target.put(new StringStyleProperty("display", DecorationKind.none, (byte) 0));
		}

		if ("image".equals(Text2.toLowerCaseChars(element
				.lookup("type", ""))))
		{
			// Indexes 0 and 1 become float; 5 to 8 (center, middle, absmiddle, abscenter) all
			// become vertical-align middle; any other index matches no case and adds nothing.
			switch (ALIGN_VALUES.indexOf(Text2.toLowerCaseChars(element
					.lookup("align", ""))))
			{
				case 0:
					target.put(new StringStyleProperty("float", DecorationKind.left, (byte) 0));
					break;
				case 1:
					target.put(new StringStyleProperty("float", DecorationKind.right, (byte) 0));
					break;
				case 2:
					target.put(new StringStyleProperty("vertical-align", DecorationKind.top, (byte) 0));
					break;
				case 3:
					target.put(new StringStyleProperty("vertical-align", DecorationKind.baseline, (byte) 0));
					break;
				case 4:
					target.put(new StringStyleProperty("vertical-align", DecorationKind.textTop, (byte) 0));
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					target.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
					break;
				case 9:
					target.put(new StringStyleProperty("vertical-align", DecorationKind.bottom, (byte) 0));
					break;
			}

			ElementAttributes.addHeight(element, target);
			ElementAttributes.addWidth(element, target);

			// A null result means hspace was absent or not parsed, so no horizontal margins are
			// added; when present the same value goes on both sides.
			DecorationKind hSpacing = CssValueParser.parseNumber(element
					.translate("hspace"));
			if (hSpacing != null)
			{
				target.put(new StringStyleProperty("margin-left", hSpacing, (byte) 0));
				target.put(new StringStyleProperty("margin-right", hSpacing, (byte) 0));
			}

			DecorationKind vSpacing = CssValueParser.parseNumber(element
					.translate("vspace"));
			if (vSpacing != null)
			{
				target.put(new StringStyleProperty("margin-top", vSpacing, (byte) 0));
				target.put(new StringStyleProperty("margin-bottom", vSpacing, (byte) 0));
			}

			LocaleInfo parent = element.getParent();

			// Borders are added only when the parent is named a and the parsed border is above
			// zero.
			if (parent != null && "a".equals(parent.getName()))
			{
				int border = StyleUtils.parseIntOrMin(element
						.translate("border"));

				if (border > 0)
				{
					// The same length object is shared by all four width properties, each paired
					// with a solid style.
					AbsoluteLength pixels = new AbsoluteLength(border, 6);

					target.put(new StringStyleProperty("border-top-width", pixels, (byte) 0));
					target.put(new StringStyleProperty("border-right-width", pixels, (byte) 0));
					target.put(new StringStyleProperty("border-bottom-width", pixels, (byte) 0));
					target.put(new StringStyleProperty("border-left-width", pixels, (byte) 0));
					target.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
					target.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
					target.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
					target.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));
				}
			}
		}

		if (mode == 2)
		{
			target.put(new StringStyleProperty("box-sizing", DecorationKind.borderBox, (byte) 0));
		}
	}
}
