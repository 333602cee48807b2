/*
 * Static string helpers for ASCII tests, case mapping and comparison, hex conversion, substring
 * removal and case-conversion modes. compareStrings, matchesMode and the prefix and equality
 * checks all use compareIgnoringCase. hexToBytes uses isHexDigit and hexDigitValue, which in turn
 * relies on letterIndex. changeCase dispatches to capitalizeFirst and toFullWidth.
 */
package app.core;

public final class StringUtils
{
	public static boolean isAsciiLetter(int ch)
	{
		// Only the ASCII ranges a-z (97-122) and A-Z (65-90) count as letters.
		return (ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90);
	}

	public static char toLowerAscii(char ch)
	{
		if (ch >= 'A' && ch <= 'Z')
			return (char)((ch - 65) + 97);
		else
			return ch;
	}

	public static boolean isWhitespaceCode(int ch)
	{
		return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
	}

	/**
	 * An empty string returns true. Only U+0020 counts as a space, so a tab makes the result
	 * false.
	 */
	public static boolean isSpaceOnly(java.lang.String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			if (value.charAt(i) != ' ')
				return false;
		}

		return true;
	}

	/**
	 * Strings up to 10 characters come back unchanged. Longer ones keep their first 7 characters
	 * plus "...", so a 12-character input becomes 10 characters. Null or empty input gives "".
	 */
	public static java.lang.String abbreviate(java.lang.String value)
	{
		if (!hasText(value))
			return "";
		else if (10 >= value.length())
			return value;
		else
			return value.substring(0, 7) + "...";
	}

	public static boolean hasText(java.lang.String value)
	{
		return !app.core.Text2.isNullOrEmpty(value);
	}

	public static java.lang.String toFullWidth(java.lang.String value)
	{
		if (!hasText(value))
			return "";

		var builder = new StringBuilder();

		for (var i = 0; i < value.length(); i++)
		{
			int ch = value.charAt(i);

			// Printable ASCII from 33 to 126 moves into the full-width block. For example, 'A'
			// (65) becomes (65-32)|0xFF00, which is U+FF21. Space becomes U+3000.
			if (ch > 32 && ch < 127)
			{
				ch = (ch - 32) | 0xff00;
				builder.append((char)ch);
			}
			else if (ch == 32)
				builder.append('\u3000');
			else
				builder.append((char)ch);
		}

		return builder.toString();
	}

	public static boolean isSeparator(char ch)
	{
		// Anything that is not a letter or digit counts as a separator, including spaces,
		// punctuation and underscore.
		return !java.lang.Character.isLetterOrDigit(ch);
	}

	/**
	 * Upper-cases only the first letter or digit and skips any leading separators, so " abc"
	 * becomes " Abc". Null input throws with message "s".
	 */
	public static java.lang.String capitalizeFirst(java.lang.String value)
	{
		java.util.Objects.requireNonNull(value, "s");

		var work = new StringBuilder(value);

		for (int i = 0; i < work.length(); i++)
		{
			var ch = work.charAt(i);

			if (!app.core.StringUtils.isSeparator(ch))
			{
				work.setCharAt(i, java.lang.Character.toUpperCase(ch));

				break;
			}
		}

		return work.toString();
	}

	public static java.lang.String shuffleChars(java.lang.String content)
	{
		var chars = content.toCharArray();
		app.core.ArrayUtils2.reverseChars(chars);
		return new String(chars);
	}

	public static java.lang.String trimAfterLastDigit(java.lang.String text)
	{
		// Drops everything after the last digit, so "v12ab" becomes "v12". Text with no digit is
		// returned unchanged. Character.isDigit also accepts non-ASCII digits.
		for (var index = text.length() - 1; index >= 0; --index)
		{
			if (java.lang.Character.isDigit(text.charAt(index)))
				return text.substring(0, index + 1);
		}

		return text;
	}

	/**
	 * Characters that are not hex digits are skipped, so "0A-ff" gives 0x0A, 0xFF. An unpaired
	 * last digit is dropped. The array is sized for length/2 and trimmed to the bytes actually
	 * produced.
	 */
	public static byte[] hexToBytes(java.lang.String hex)
	{
		var result = new byte[hex.length() / 2];
		// '\0' marks that no digit is pending; it works because '\0' is never a hex digit.
		var pending = '\0';
		var written = 0;

		for (var i = 0; i < hex.length(); i++)
		{
			var ch = hex.charAt(i);

			if (app.core.StringUtils.isHexDigit(ch))
			{
				if (pending == '\0')
					pending = ch;
				else
				{
					result[written++] = (byte)((app.core.StringUtils.hexDigitValue(pending) << 4) | app.core.StringUtils.hexDigitValue(ch));
					pending = '\0';
				}
			}
		}

		if (written < result.length)
		{
			byte[] fixed = new byte[written];
			System.arraycopy(result, 0, fixed, 0, written);

			return fixed;
		}
		else
			return result;
	}

	/**
	 * Only ASCII 0-9 pass, and an empty string returns true.
	 */
	public static boolean isAllDigits(java.lang.String value)
	{
		for (var i = 0; i < value.length(); i++)
		{
			if (!app.core.StringUtils.isDigitCode(value.charAt(i)))
				return false;
		}

		return true;
	}

	public static boolean containsSpace(java.lang.String value)
	{
		for (var i = 0; i < value.length(); i++)
		{
			if (app.core.CharUtils.isWhitespace(value.charAt(i)))
				return true;
		}

		return false;
	}

	/**
	 * Compares the first maxLen characters, and both strings must have at least that many. ASCII
	 * lower-case letters are flipped to upper case with XOR 0x20. Other characters are mapped to
	 * upper case and then to lower case. Comparing "abc" with "ABD" reaches 'C' (67) against 'D'
	 * (68) and returns -1.
	 */
	public static int compareIgnoringCase(java.lang.String a, java.lang.String b, int maxLen)
	{
		for (var i = 0; i < maxLen; ++i)
		{
			int ac = a.charAt(i);
			int bc = b.charAt(i);
			if (ac != bc)
			{
				if ((ac | bc) <= 127)
				{
					// ASCII letters are compared in upper case
					if (ac >= 97 && ac <= 122)
						ac ^= 0x20;
					if (bc >= 97 && bc <= 122)
						bc ^= 0x20;

					if (ac != bc)
						return ac - bc;
				}
				else
				{
					ac = app.core.CharUtils.toUpperCase((char)ac);
					bc = app.core.CharUtils.toUpperCase((char)bc);
					if (ac != bc)
					{
						ac = app.core.CharUtils.toLowerCase((char)ac);
						bc = app.core.CharUtils.toLowerCase((char)bc);
						if (ac != bc)
						{
							return ac - bc;
						}
					}
				}
			}
		}

		return 0;
	}

	public static java.lang.String toHexRange(byte[] value, int offset, int length, boolean invert)
	{
		var buffer = new StringBuilder(length * 2);

		var step = invert ? -1 : 1;

		// With invert set, reading starts at the last byte and moves backwards, so {0x12, 0x34}
		// gives "3412".
		if (invert)
			offset += (length - 1);

		for (var i = 0; i < length; ++i)
		{
			buffer.append(app.core.StringUtils.byteToHex(value[offset]));
			offset += step;
		}

		return buffer.toString();
	}

	public static java.lang.String toHex(byte[] value)
	{
		return app.core.StringUtils.toHexRange(value, 0, value.length, false);
	}

	public static int compareLocale(java.lang.String a, java.lang.String b)
	{
		return app.core.Collators.getComparator().compare(a, b);
	}

	/**
	 * Returns the other value when one side is null or empty. Otherwise both are joined through
	 * the "{0},{1}" pattern.
	 */
	public static java.lang.String joinNonEmpty(java.lang.String first, java.lang.String second)
	{
		if (!app.core.StringUtils.hasText(first))
			return second;
		else if (!app.core.StringUtils.hasText(second))
			return first;
		else
			return app.core.Text2.format("{0},{1}", first, second);
	}

	public static boolean isAlphanumericCode(int code)
	{
		return app.core.StringUtils.isAsciiLetter(code) || app.core.StringUtils.isDigitCode(code);
	}

	/**
	 * Makes two passes. The first counts non-overlapping matches, jumping past each one, so the
	 * output array can be sized exactly. The second copies the characters that are not part of a
	 * match. Removing "ab" from "abcab" counts 2 matches and yields "c". Removing "aa" from "aaaa"
	 * yields "".
	 */
	public static java.lang.String removeAllOccurrences(java.lang.String text, java.lang.String sub)
	{
		int len = text.length();
		int subLen = sub.length();

		if (len == 0 || subLen == 0)
			return text;

		int numOccurances = 0;
		int i = 0;
		// No match can begin after index len-subLen, so the scan stops here. Any characters past
		// that point are copied by the tail loop.
		int maxloop = len - subLen + 1;

		while (i < maxloop)
		{
			var all = true;

			for (int j = 0; j < subLen; ++j)
			{
				if (text.charAt(i + j) != sub.charAt(j))
				{
					all = false;
					break;
				}
			}

			if (all)
			{
				i += subLen;
				++numOccurances;
			}
			else
				++i;
		}

		if (numOccurances == 0)
			return text;

		char[] buf = new char[len - numOccurances * subLen];

		int src = 0;
		int dst = 0;

		for (; src < maxloop; )
		{
			var all = true;

			for (int j = 0; j < subLen; ++j)
			{
				if (text.charAt(src + j) != sub.charAt(j))
				{
					all = false;
					break;
				}
			}

			if (all)
				src += subLen;
			else
				buf[dst++] = text.charAt(src++);
		}

		if (src < len)
		{
			for (; src < len; )
				buf[dst++] = text.charAt(src++);
		}

		text = new String(buf);
		return text;
	}

	/**
	 * Mode 0 leaves the text unchanged, 1 converts to upper case and 2 to lower case. Mode 3
	 * upper-cases the first letter or digit of each word and lower-cases the rest, so "hELLO
	 * wORLD" becomes "Hello World". Mode 4 capitalises only the first character and mode 5
	 * converts to full width. Any other mode throws.
	 */
	public static java.lang.String changeCase(java.lang.String value, int charCase)
	{
		switch (charCase)
		{
			case 0:
				return value;
			case 1:
				return value.toUpperCase();
			case 2:
				return value.toLowerCase();
			case 3:
			{
				java.util.Objects.requireNonNull(value, "s");

				var work = new StringBuilder(value);
				var flag = false;

				for (int i = 0; i < work.length(); i++)
				{
					var ch = work.charAt(i);

					if (app.core.StringUtils.isSeparator(ch))
						flag = false;
					else if (!flag)
					{
						work.setCharAt(i, java.lang.Character.toUpperCase(ch));

						flag = true;
					}
					else
						work.setCharAt(i, java.lang.Character.toLowerCase(ch));
				}

				return work.toString();
			}
			case 4:
				return app.core.StringUtils.capitalizeFirst(value);
			case 5:
				return app.core.StringUtils.toFullWidth(value);
			default:
				throw new java.lang.IllegalStateException("Unknown char case specified.");
		}
	}

	/**
	 * Null passes through. Otherwise the string is cut to maxChars, so "abcdef" with 3 gives
	 * "abc".
	 */
	public static java.lang.String truncate(java.lang.String s, int maxChars)
	{
		if (s == null)
			return s;
		else if (s.length() <= maxChars)
			return s;
		else
			return s.substring(0, maxChars + 0);
	}

	public static boolean startsWithIgnoreCase(java.lang.String text, java.lang.String prefix)
	{
		return app.core.StringUtils.matchesMode(text, prefix, true);
	}

	public static boolean equalsIgnoreCase(java.lang.String a, java.lang.String b)
	{
		return app.core.StringUtils.matchesMode(a, b, false);
	}

	public static boolean equalsNormalized(java.lang.String lhs, java.lang.String rhs)
	{
		return app.core.Text2.compareByFlag(lhs, rhs, true) == 0;
	}

	public static int indexOfWith(java.lang.String text, java.lang.String pattern)
	{
		return app.core.Text2.indexOfByMode(text, pattern, app.core.CompareMode.ORDINAL_IGNORE_CASE);
	}

	public static boolean isQuoteChar(char ch)
	{
		// Only double-style quotation marks and guillemets match. Apostrophes and single quotes
		// return false.
		switch (ch)
		{
			case '»':
			case '"':
			case '\u201c':
			case '\u201d':
			case '\u201e':
			case '\u00ab':
			case '\u201f':
				return true;
			default:
				return false;
		}
	}

	public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static char[] byteToHex(byte value)
	{
		var res = new char[2];

		// Masking with 255 treats the byte as unsigned, so -1 becomes "FF". Digits are upper case.
		res[0] = app.core.StringUtils.HEX_DIGITS[(value & 255) >>> 4 & 15];
		res[1] = app.core.StringUtils.HEX_DIGITS[(value & 255) & 15];

		return res;
	}

	/**
	 * The same reference compares as 0, and a null sorts before any string. Otherwise the shared
	 * prefix is compared ignoring case and then the shorter string comes first, so "ab" against
	 * "ABC" gives -1. Non-String arguments fail at the cast.
	 */
	public static int compareStrings(java.lang.Object a, java.lang.Object b)
	{
		if (app.core.ObjectUtils.sameRef(a, b))
			return 0;
		else if (a == null)
			return -1;
		else if (b == null)
			return 1;
		else
		{
			java.lang.String ac = (java.lang.String)a;
			java.lang.String bc = (java.lang.String)b;
			int aLen = ac.length();
			int bLen = bc.length();
			int i = app.core.StringUtils.compareIgnoringCase(ac, bc, Math.min(aLen, bLen));
			if (i != 0)
				return i;

			return aLen - bLen;
		}
	}

	public static boolean isDigitCode(int ch)
	{
		return ch >= 48 && ch <= 57;
	}

	public static boolean isHexDigit(char ch)
	{
		return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f');
	}

	public static int letterIndex(char ch)
	{
		// Characters up to 'Z' are measured from 'A' and all others from 'a', so both 'C' and 'c'
		// give 2. A result outside 0-25 throws.
		var loc = ch <= 'Z' ? 'A' : 'a';

		var index = ch - loc;

		if (index < 0 || index > 25)
			throw new IllegalArgumentException("Parameter name: letter");

		return index;
	}

	public static int hexDigitValue(char ch)
	{
		// 'f' gives letterIndex 5 plus 10, which is 15. 'g' gives 16 and is rejected.
		var value = ch > '9' ? app.core.StringUtils.letterIndex(ch) + 10 : ch - '0';

		if (value < 0 || value > 15)
			throw new IllegalArgumentException("Parameter name: digit");

		return value;
	}

	/**
	 * Lists only public fields, including inherited ones, each with its name, its value and the
	 * same value through the {1:X} format. Reflection failures are rethrown unchecked.
	 */
	public static java.lang.String dumpFields(java.lang.Object value, java.lang.String label)
	{
		try
		{
			StringBuilder sb = new StringBuilder();

			app.core.Formatter.appendFormat(sb, "{0} Start\n", label);

			for (var field : value.getClass().getFields())
			{
				var fieldValue = field.get(value);

				app.core.Formatter.appendFormat(sb, "{0}:{1}, 0x{1:X}\n", field.getName(), fieldValue);
			}

			app.core.Formatter.appendFormat(sb, "{0} End", label);

			return sb.toString();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static boolean matchesMode(java.lang.String text, java.lang.String pattern, boolean prefix)
	{
		if (app.core.ObjectUtils.sameRef(text, pattern))
			return true;
		else if (text == null || pattern == null)
			return false;
		else
		{
			int tl = text.length();
			int pl = pattern.length();
			// In prefix mode, text must be at least as long as the pattern; otherwise the lengths
			// must be equal. In both cases only the pattern's length is then compared.
			if ((prefix && tl < pl) || (!prefix && tl != pl))
				return false;
			else
				return app.core.StringUtils.compareIgnoringCase(text, pattern, pl) == 0;
		}
	}

	public static boolean contains(java.lang.String text, java.lang.String sub, boolean ignoreCase)
	{
		if (ignoreCase)
			return app.core.StringUtils.indexOfWith(text, sub) >= 0;
		else
			return text.indexOf(sub) >= 0;
	}

	public static int indexOfWhitespace(java.lang.String source)
	{
		// Null and all-non-whitespace strings both return -1.
		if (source != null)
		{
			for (int i = 0; i < source.length(); i++)
			{
				if (app.core.CharUtils.isWhitespace(source.charAt(i)))
					return i;
			}
		}

		return -1;
	}

	public static int indexOfNonWhitespace(java.lang.String source)
	{
		if (source != null)
		{
			for (int i = 0; i < source.length(); i++)
			{
				if (!app.core.CharUtils.isWhitespace(source.charAt(i)))
					return i;
			}
		}

		return -1;
	}

	public static boolean isWhitespaceOnly(java.lang.String value)
	{
		// Null and empty strings count as whitespace-only.
		return indexOfNonWhitespace(value) == -1;
	}

	public static boolean isSymbol(char ch)
	{
		// Only characters in Unicode's private-use category count.
		return java.lang.Character.getType(ch) == java.lang.Character.PRIVATE_USE;
	}
}
