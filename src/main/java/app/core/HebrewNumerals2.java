package app.core;

public final class HebrewNumerals2 {

	/// <summary>
	/// Returns a Hebrew letter sequence for the integer argument: one Tav
	/// for every full 22, followed by the letter for the remainder.
	/// </summary>
	public static String toHebrewNumber(int value)
	{
		int number = NumeralUtils.normalize(value);

		StringBuilder buf = new StringBuilder();

		// Each full 22 adds one Tav, and the remainder picks one more letter. For example, 47
		// gives two Tavs and then the third table entry, since 47 / 22 = 2 and 47 % 22 = 3.
		int count = number / 22;
		Formatter.appendNonNull(buf, Text2.repeatChar('\u05ea', count));  // Hebrew character Tav

		int units = number % 22;
		// A remainder of 0 adds no letter, so a multiple of 22 is only Tavs and 0 gives an empty
		// string.
		if (units > 0) {
			int[] codepoints = {
					0x05d0, 0x05d1, 0x05d2, 0x05d3, 0x05d4, 0x05d5, 0x05d6, 0x05d7,
					0x05d8, 0x05d9, 0x05db, 0x05dc, 0x05de, 0x05e0, 0x05e1, 0x05e2,
					0x05e4, 0x05e6, 0x05e7, 0x05e8, 0x05e9
			};

			// The table has 21 entries, so units 1..21 map to indexes 0..20.
			buf.append((char)codepoints[units - 1]);
		}

		return buf.toString();
	}

	/// <summary>
	/// Returns a Hebrew numeral representation of the specified integer value,
	/// built from the letters for units, tens and hundreds.
	/// </summary>
	public static String toHebrewText(int value)
	{
		if (value == 0)
			return "";

		IntList digits = RadixDigits.toBaseDigits(NumeralUtils.normalize(value), 1);

		StringBuilder sb = new StringBuilder();

		String special = null;

		// The index i is the place, from the highest down, and picks the LETTER_GROUPS row. The
		// hundreds row holds only three letters.
		for (int i = digits.size() - 1; i >= 0; i--) {
			// 15 and 16 are written as 9+6 and 9+7
			if (i == 1 && digits.get(i) == 1) {
				int digit2 = digits.get(i - 1);

				// The special pair stands for both the tens and the units digit, so the return
				// below ends the loop before the units digit is added. Higher digits are already
				// in sb.
				if (digit2 == 5)
					special = "טו";
				else if (digit2 == 6)
					special = "טז";
			}

			if (special != null) {
				Formatter.appendNonNull(sb, special);
				return sb.toString();
			}

			int digit = digits.get(i);

			if (digit != 0) {
				sb.append(LETTER_GROUPS[i][digit - 1]);
			}
		}

		return sb.toString();
	}

	/* Constants */

	public static char[][] LETTER_GROUPS = new char[][] {
			new char[] { 'א', 'ב', 'ג', 'ד', 'ה', 'ו', 'ז', 'ח', 'ט' },
			new char[] { 'י', 'כ', 'ל', 'מ', 'נ', 'ס', 'ע', 'פ', 'צ' },
			new char[] { 'ק', 'ר', 'ש' }
	};

}
