/*
 * Rewrites a one-value font-size before the base property handles it. Percentages and the
 * larger/smaller keywords become factors in unit 7, and absolute-size keywords become fixed
 * numbers in unit 4. A relative AbsoluteLength is then turned into unit 4, measured against the
 * spec's start and the font size of its end. matches accepts those keywords, plus non-negative
 * values that are type 5 or pass isZeroOrDefault with inherited2.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class FontSizeProperty2 extends SimpleProperty
{

	public FontSizeProperty2(boolean inherited)
	{
		super("font-size", true, DecorationKind.medium);
		// Kept for matches, which passes it to isZeroOrDefault.
		inherited2 = inherited;
	}

	@Override
	public final PropertyValueList rewriteValue(PropertyValueList values, ItemSpec spec)
	{
		// Lists with more or fewer than one value skip the rewrite and reach the base unchanged.
		if (values.size() == 1)
		{
			DecorationKind value = values.first();
			DecorationKind resolved = value;
			switch (value.getType())
			{
			case 5:
				double percentage = ((PercentValue)value).getDoubleValue();
				// E.g. 150% becomes 1.5 in unit 7.
				resolved = CssValueParser.newDimension(percentage / 100D, 7);
				break;

			case 0:
				// Stays -1 for larger, smaller and unlisted keywords, so the fixed-size branch
				// below is skipped; e.g. medium gives 12 in unit 4.
				double points = -1D;
				if (value.matches(DecorationKind.xxSmall))
					points = 7D;
				else
				if (value.matches(DecorationKind.xSmall))
					points = 7.5D;
				else
				if (value.matches(DecorationKind.small))
					points = 10D;
				else
				if (value.matches(DecorationKind.medium))
					points = 12D;
				else
				if (value.matches(DecorationKind.large))
					points = 13.5D;
				else
				if (value.matches(DecorationKind.xLarge))
					points = 18D;
				else
				if (value.matches(DecorationKind.xxLarge))
					points = 24D;
				else
				if (value.matches(DecorationKind.xxxLarge))
					points = 36D;
				else
				if (value.matches(DecorationKind.larger))
					resolved = CssValueParser.newDimension(1.20000000000000001D, 7);
				else
				if (value.matches(DecorationKind.smaller))
					resolved = CssValueParser.newDimension(0.83333333333333337D, 7);
				if (points > 0.0D)
					resolved = CssValueParser.newDimension(points, 4);
				break;
			}
			// Reference check: the list is rebuilt only when a case above produced a new value
			// object.
			if (!ObjectUtils.sameRef(resolved, value))
				values = new PropertyValueList(resolved);
			// Runs on the possibly replaced list, so a value made above is checked as well.
			AbsoluteLength absoluteLength = ComponentLocator.tryCast(values.first(), AbsoluteLength.class);
			if (absoluteLength != null && absoluteLength.isRelative())
			{
				double pixels = StyleUtils2.scaledLength(absoluteLength, spec.getStart(), StyleUtils2.fontSize(spec.getEnd()));
				// -Double.MAX_VALUE means no length could be computed, so the list is left as it
				// is.
				if (!MathUtil.areEqual(pixels, -1.7976931348623157E+308D))
					values = new PropertyValueList(CssValueParser.newDimension(pixels, 4));
			}
		}
		return super.rewriteValue(values, spec);
	}

	@Override
	public final boolean matches(DecorationKind value)
	{
		boolean match = value.matches(DecorationKind.xxSmall) || value.matches(DecorationKind.xSmall) || value.matches(DecorationKind.small) || value.matches(DecorationKind.medium) || value.matches(DecorationKind.xxLarge) || value.matches(DecorationKind.xLarge) || value.matches(DecorationKind.large) || value.matches(DecorationKind.xxxLarge);
		if (!match)
			match = value.matches(DecorationKind.larger) || value.matches(DecorationKind.smaller);
		if (!match)
		{
			// E.g. -10% is type 5 but fails the non-negative check.
			boolean isValidValue = value.getType() == 5 || value.isZeroOrDefault(inherited2);
			match = isValidValue && value.getDoubleValue() >= 0.0D;
		}
		return match;
	}

	public boolean inherited2;
}
