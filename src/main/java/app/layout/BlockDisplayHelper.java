/*
 * Computes a vertical margin scale for HTML block elements from their tag name and, for some tags,
 * their ancestors. blockMarginScale finds the tag's position in BLOCK_TAGS, uses headingScale for
 * headings and returns fixed scales for the other tags. isNoVerticalMargin reduces that scale to a
 * true or false result.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringIndexMap;

public final class BlockDisplayHelper
{
	public static double headingScale(int level)
	{
		// The array is indexed by heading level 0 to 5. Any level outside that range gets a scale
		// of 1.
		double[] coefficients = { 1.00 * 0.67, 1.00 * 0.83, 1.00, 1.00 * 1.33, 1.00 * 1.67, 1.00 * 2.33 };
		if (level < 0 || level >= coefficients.length)
			return 1.00;

		return coefficients[level];
	}

	public static double blockMarginScale(SourceNode node)
	{
		// The switch cases depend on the order of the names in BLOCK_TAGS. Any index that no case
		// names falls to the default and returns 0.
		int idx = BLOCK_TAGS.indexOf(node.getName());
		int level = 0;

		switch (idx)
		{
			case 0: // h1
				// Count nested sectioning elements.
				for (LocaleInfo parent = node.getParent(); parent != null && level < 5; parent = parent.getParent())
				{
					if ("article".equals(parent.getName()) || "aside".equals(parent.getName()) || "nav".equals(parent.getName()) || "section".equals(parent.getName()))
						level++;
				}

				return headingScale(level);
			case 1: // h2
				return headingScale(1);
			case 2: // h3
				return headingScale(2);
			case 3: // h4
				return headingScale(3);
			case 4: // h5
				return headingScale(4);
			case 5: // h6
				return headingScale(5);
			case 6: // dir
			case 7: // menu
			case 8: // ol
			case 9: // ul
				// If the list is not nested inside another list, then it gets vertical margin > 0.
				for (LocaleInfo parent = node.getParent(); parent != null && level == 0; parent = parent.getParent())
				{
					if ("ol".equals(parent.getName()) || "ul".equals(parent.getName()) || "dir".equals(parent.getName()) || "menu".equals(parent.getName()))
						level = 1;
				}

				if (level != 0)
					return 0;

				return 1;
			case 10: // blockquote
			case 11: // dl
			case 12: // figure
			case 13: // listing
			case 14: // plaintext
			case 15: // pre
			case 16: // xmp
				return 1;
			case 17: // p
				// A p for which isDefault is true gets 0. Any other p breaks out of the switch to
				// the final return of 1.
				if (node.isDefault())
					return 0;

				break;
			case 18: // hr
				return 0.5;
			default:
				return 0;
		}

		return 1;
	}

	public static boolean isNoVerticalMargin(SourceNode node)
	{
		double scaling = blockMarginScale(node);
		// Returns true when the scale is nonzero, including the 0.5 used for hr.
		return !MathUtil.isZero(scaling);
	}

	public final static StringIndexMap BLOCK_TAGS = new StringIndexMap("h1", "h2", "h3", "h4", "h5", "h6", "dir", "menu", "ol", "ul", "blockquote", "dl", "figure", "listing", "plaintext", "pre", "xmp", "p", "hr");
}
