/*
 * Maps numeric numbering, justification and color values to the names used in output, and tests
 * format names against those names.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Names for numbering formats, justification and colors.
 */
public final class NumberingFormats {

	public static final StringIndexMap FORMAT_SYMBOLS = new StringIndexMap("\uf0b7", "o", "\uf0a7");

	public static String getNumberingName(ParagraphProperties6 z) {
		switch (z.getFontCode()) {
		case 1:
			return "UpperRoman";
		case 2:
			return "LowerRoman";
		case 3:
			return "UpperLatin";
		case 4:
			return "LowerLatin";
		case 23:
			// For code 23 the font name picks the bullet shape: the second symbol gives Circle,
			// the third Square, and the first or any other name Disc.
			switch (FORMAT_SYMBOLS.indexOf(z.getFontName())) {
			case 1:
				return "Circle";
			case 2:
				return "Square";
			}
			return "Disc";
		case 0:
		case 46:
		case 48:
			return "Decimal";
		case 255:
			return "None";
		}
		return "";
	}

	public static String formatWithSuffix(double value, String text) {
		// Negative values and NaN both fail value > 0.0, so they print as 0.0 before the suffix.
		return Text2.format("{0}{1}", CharUtil.formatNumber(!(value > 0.0) ? 0.0 : value), text);
	}

	public static String getJustificationName(final int justification) {
		switch (justification) {
		case 1:
			return "Center";
		case 3:
		case 4:
			return "Justify";
		case 2:
			return "Right";
		}
		return "Left";
	}

	/**
	 * Returns a color as a hex string. Includes alpha value.
	 */
	public static String toHexColor(Color2 color) {
		// Alpha comes first, ahead of red, green and blue.
		return Text2.format("#{0:x2}{1:x2}{2:x2}{3:x2}", color.alpha(), color.red(), color.green(), color.blue());
	}

	/** Returns true if the numberFormat is bullet style. */
	public static boolean isBulletStyle(String numberFormat) {
		// Matches the lowercase forms of the three bullet names getNumberingName returns for code
		// 23.
		return StringUtils.equalsNormalized(numberFormat, "disc") || StringUtils.equalsNormalized(numberFormat, "circle")
				|| StringUtils.equalsNormalized(numberFormat, "square");
	}

	public static boolean isDecimalStyle(String numberFormat) {
		return StringUtils.equalsNormalized(numberFormat, "decimal");
	}
}
