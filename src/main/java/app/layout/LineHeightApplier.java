/*
 * Copies a one-value line-height onto paragraph spacing. If a DelegatingHandler holds a
 * percentage, it sets rule 2 with 12 scaled by that percentage. A type 3 number sets rule 0 with
 * the number times the font size, and other values set rule 0 with their pixel length.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;

public final class LineHeightApplier
{

	public static void applyLineHeight(PropertyList style, ParagraphProperties properties)
	{
		StyledRunKey internalCascadeProperty = style.findProperty("line-height");
		// A missing or multi-valued line-height leaves the properties untouched.
		if (internalCascadeProperty == null)
			return;
		if (internalCascadeProperty.getStyle().size() != 1)
			return;
		DelegatingHandler keywordHandler = ComponentLocator.tryCast(internalCascadeProperty, DelegatingHandler.class);
		boolean scaleLineHeight = keywordHandler != null && keywordHandler.getOwner().first().getType() == 5;
		if (scaleLineHeight)
		{
			DecorationKind value = keywordHandler.getOwner().first();
			properties.setLineSpacingRule(2);
			// The base is fixed at 12, not the style's font-size; e.g. 150% gives 18.
			double lineHeight = 12D * (((PercentValue)value).getDoubleValue() / 100D);
			properties.setLineSpacing(lineHeight);
		} else
		{
			DecorationKind value = internalCascadeProperty.getStyle().first();
			switch (value.getType())
			{
			case 5:
				// A percentage that did not come through the handler sets nothing.
				break;

			case 3:
				double scale = ((NumberValue3)value).getDoubleValue();
				// Zero and negative numbers set nothing.
				if (scale > 0.0D)
				{
					double fontSize = 12D;
					// E.g. 1.5 with a font-size of 10 gives 15; with no font-size, the base 12
					// gives 18.
					StyledRunKey fontSizeProperty = style.findProperty("font-size");
					if (fontSizeProperty != null)
						fontSize = StyleUtils2.numericValueOf(fontSizeProperty.getStyle());
					if (!MathUtil.areEqual(fontSize, -1.7976931348623157E+308D))
					{
						properties.setLineSpacingRule(0);
						properties.setLineSpacing(scale * fontSize);
					}
				}
				break;

			default:
				double lineHeight = StyleUtils2.pixelValue(value);
				// -Double.MAX_VALUE means the length could not be read, so spacing is left
				// unchanged.
				if (!MathUtil.areEqual(lineHeight, -1.7976931348623157E+308D))
				{
					properties.setLineSpacingRule(0);
					properties.setLineSpacing(lineHeight);
				}
				break;
			}
		}
	}
}
