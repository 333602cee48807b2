/*
 * Replaces ASCII digits in a string with entries from one of two ten-entry digit tables. The table
 * is picked by flag bits that scriptFlags derives from the style index, the editing flag and the
 * metric bits, and usesDigitMap reports whether those bits pick a table.
 */
package app.layout;

import app.core.BitUtil;
import app.core.ScriptChecks;

public final class ArabicDigits {

	public static int scriptFlags(int istd, boolean forEditing, int textMetrics) {
		if (istd == 0) {
			return 0;
		}
		// Indexes 1 and 2 get a table flag only when none of the bits in mask 13 are set in
		// textMetrics; index 3 takes its flags from TextCodes, and only while editing.
		if (istd == 1 && !BitUtil.anyBitsSet(textMetrics, 13)) {
			return 0x2;
		}
		if (istd == 2 && !BitUtil.anyBitsSet(textMetrics, 13)) {
			return 0x4;
		}
		if (istd == 3 && forEditing) {
			return TextCodes.getCodeMask(textMetrics);
		}
		return 0;
	}

	public static boolean usesDigitMap(int istd, boolean forEditing, int textMetrics) {
		int flags = scriptFlags(istd, forEditing, textMetrics);
		return (flags & 0x2) == 0x2 || (flags & 0x4) == 0x4;
	}

	public static String convertDigits(String txt, int istd, boolean forEditing, int textMetrics) {
		char currentCh;
		char[] charMap;
		int flags = scriptFlags(istd, forEditing, textMetrics);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			if (ScriptChecks.isDigit(txt.charAt(i))) {
				currentCh = txt.charAt(i);
				// The table is chosen per digit, so text with no digits never throws, even when
				// the flags pick no table.
				if ((flags & 0x4) == 0x4 || (flags & 0x8) == 0x8) {
					charMap = extendedArabicIndicDigits;
				} else if ((flags & 0x2) == 0x2) {
					charMap = arabicIndicDigits;
				} else {
					throw new IllegalArgumentException("Unknown script");
				}
				// Digits outside ASCII pass through unchanged; '7' becomes entry 7 of the chosen
				// table.
				if (currentCh >= '0' && currentCh <= '9') {
					currentCh -= 0x30;
					currentCh = charMap[(currentCh)];
				}
			} else {
				currentCh = txt.charAt(i);
			}
			builder.append(currentCh);
		}
		return builder.toString();
	}

	public static char[] arabicIndicDigits = {
			0x660,
			0x661,
			0x662,
			0x663,
			0x664,
			0x665,
			0x666,
			0x667,
			0x668,
			0x669
	};

	public static char[] extendedArabicIndicDigits = {
			0x6f0,
			0x6f1,
			0x6f2,
			0x6f3,
			0x6f4,
			0x6f5,
			0x6f6,
			0x6f7,
			0x6f8,
			0x6f9
	};
}
