package app.layout;

import app.core.Base64Chunker;
import app.core.CharUtil;
import app.core.Color2;
import app.core.NamedColors;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public final class ShapeIds
{
	public static char[] hashChars = new char[] { '#' }; //

	public static final StringIndexMap borderNames = new StringIndexMap(//
			"top", //
			"bottom", //
			"left", //
			"start", //
			"right", //
			"end", //
			"tl2br", //
			"tr2bl", //
			"insideH", //
			"insideV");

	/**
	 * Returns how many of the given units make up one point.
	 */
	public static double unitFactor(int units)
	{
		// For example, 1 in unit 3 is 72 points, which is 1440 in unit 7. Unknown units throw.
		switch (units)
		{
		case 1:
			return 0.08333333333333333;
		case 2:
			return 1.0;
		case 3:
			return 0.013888888888888888;
		case 4:
			return 0.35277777777777775;
		case 5:
			return 0.035277777777777776;
		case 6:
			return 2.0;
		case 7:
			return 20.0;
		case 8:
			return 100.0;
		case 9:
			return 12700.0;
		}

		throw new IllegalStateException("Unsupported units.");
	}

	/**
	 * Converts any measurement unit to another.
	 */
	public static double convertUnits(double value, int fromUnits, int toUnits)
	{
		// Equal units return the value unchanged without checking them. Otherwise the value is
		// divided down to points, then multiplied out.
		if (fromUnits != toUnits)
		{
			value /= unitFactor(fromUnits);

			value *= unitFactor(toUnits);
		}

		return value;
	}

	public static String formatTabPair(int ps)
	{
		int pair = ps;
		// The high 16 bits go before the dot and the low 16 after, so 0x00030005 gives 3 and 5.
		// parseDotPair is the inverse.
		int dec = pair % 0x10000;

		return Text2.format("{0}.{1}", CharUtil.formatInvariant(pair >> 16),
				CharUtil.formatNumber(dec));
	}

	/**
	 * Returns a string that represents the value of a specified integer in
	 * hexadecimal.
	 */
	public static String formatHexColor(int argb)
	{
		return CharUtil.toHexString(argb);
	}

	/**
	 * Returns the one-based reference in the form %{0}.
	 */
	public static String formatNumRef(int charCode)
	{
		return Text2.format("%{0}", (charCode + 1));
	}

	/**
	 * Parses the trailing number at the end of the specified string.
	 */
	public static int parseTrailingNumber(String num)
	{
		// Null or empty input returns Integer.MIN_VALUE.
		int result = Integer.MIN_VALUE;
		int j = 0;

		if (!StringUtils.hasText(num))
		{
			return result;
		}

		// Walk back over the trailing digits and dots.

		for (j = num.length() - 1; j >= 0; j--)
		{
			boolean nonNum = (num.charAt(j) < '0' || num.charAt(j) > '9');

			if (nonNum && num.charAt(j) != '.')
			{
				break;
			}
		}

		// This is now the first index of the trailing run. An all-numeric string is taken whole,
		// and "ab1.2" yields "1.2".
		j++;

		result = (int) CharUtil.parseNumber(num.substring(j));

		return result;
	}

	public static int parseDotPair(String num)
	{
		if (!StringUtils.hasText(num))
		{
			return 0;
		}

		String[] alignSymbols = Text2.splitOnChar(num, '.');
		int alignEdge = CharUtil.parseInteger(alignSymbols[0]);
		int leaderSign = 0;

		if (alignSymbols.length > 1)
		{
			leaderSign = CharUtil.parseInteger(alignSymbols[1]);
		}
		// The shift binds tighter than |, so "3.5" gives 3 << 16 | 5 = 196613. A missing part
		// after the dot leaves the low half 0.
		int result = leaderSign | alignEdge << 16;
		return result;
	}

	public static Color2 parseColor(String num)
	{
		// Lower-cased first so "AUTO" and hex digits of either case match. num must not be null.
		num = num.toLowerCase();

		if ("auto".equals(num))
		{
			return Color2.EMPTY;
		}

		boolean inhex = true;

		// Parse #RRGGBB codes.

		num = Text2.stripChars(num, hashChars);

		// Only exactly six hex digits parse as RGB, so "#FF8000" gives 255, 128, 0. Anything else
		// is looked up by name.
		if (num.length() == 6)
		{
			for (int i = 0; i < num.length(); i++)
			{
				if (!StringUtils.isHexDigit(num.charAt(i)))
				{
					inhex = false;
					break;
				}
			}

			if (inhex)
			{
				int argb = CharUtil.parseHex(num);
				int r = (argb & 0xFF0000) >> 16;
				int g = (argb & 0xFF00) >> 8;
				int b = (argb & 0xFF);
				return new Color2(r, g, b);
			}
		}

		String colorName = num;

		return NamedColors.colorByName(colorName);
	}

	public static int parseHex(String hexString)
	{
		return CharUtil.parseHex(hexString);
	}

	public static int parseHexTail(String idText)
	{
		// Only the last eight hex digits are parsed.

		String hexId = "";

		// Keeps the last eight digits so the value fits an int. For example, "1234567890AB" parses
		// "567890AB".
		if (idText.length() > 8)
		{
			hexId = idText.substring(idText.length() - 8);
		}
		else
		{
			hexId = idText;
		}

		int id = parseHex(hexId);
		return id;
	}

	public static byte[] decodeBytes10(String macChars)
	{
		int algoId = 10;

		byte[] mac = StringUtils.hexToBytes(macChars);

		// The result is always ten bytes: shorter input is zero-padded and longer input truncated.
		if (mac.length != 10)
		{
			byte[] tmp = new byte[algoId];
			for (int i = 0; i < Math.min(algoId, mac.length); i++)
			{
				tmp[i] = mac[i];
			}

			mac = tmp;
		}
		return mac;
	}

	/**
	 * Integer.MIN_VALUE when the text is missing or not a number, which every caller checks for.
	 */
	public static int parseInt(String num)
	{
		return CharUtil.tryParseInt(num);
	}

	/**
	 * Replaces the control characters 0 to 8 with their %n references.
	 */
	public static String escapeControlChars(String str)
	{
		// Characters 0 to 8 become %1 to %9.
		for (int i = 0; i < 0x8 + 1; i++)
		{
			str = str.replace(Character.toString((char) i), formatNumRef(i));
		}

		return str;
	}

	/**
	 * Translates a border side name to a border identifier.
	 */
	public static int borderToId(String name)
	{
		int id;

		// start and end share ids with left and right. Unknown names throw.
		switch (borderNames.indexOf(name))
		{
		case 0: // top
			id = 3110;
			break;
		case 1: // bottom
			id = 3130;
			break;
		case 2: // left
		case 3: // start
			id = 3120;
			break;
		case 4: // right
		case 5: // end
			id = 3140;
			break;
		case 6: // tl2br,
			id = 3150;
			break;
		case 7: // tr2bl,
			id = 3160;
			break;
		case 8: // insideH
			id = 3200;
			break;
		case 9: // insideV
			id = 3210;
			break;
		default:
			throw new IllegalStateException("Invalid border name.");
		}

		return id;
	}

	/**
	 * Returns true if the value is one of the recognized on/off values.
	 */
	public static boolean parseBoolean(String value)
	{
		boolean state = false;

		if ("on".equals(value) || "1".equals(value) || "true".equals(value)
				|| "t".equals(value))
		{
			state = true;
		}

		if ("off".equals(value) || "0".equals(value) || "false".equals(value)
				|| "f".equals(value))
		{
			state = true;
		}

		return state;
	}

	public static String serializeGrid(LayoutState state)
	{
		String tabs = state.getText();
		int[] align = state.getOtherValues();
		int[] leader = state.getValues();
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int j = 0;

		// Each entry is written as "%n:align:leader:" using the next align and leader values, so
		// the arrays need one value per entry. Character 1 followed by 'x', with align 3 and
		// leader 0, gives "%2:3:0:x".
		while (i < tabs.length())
		{
			int next = i + 1;
			Formatter.appendNonNull(sb, formatNumRef(tabs.charAt(i)));
			Formatter.appendNonNull(sb, ":");
			Formatter.appendNonNull(sb, CharUtil.formatInvariant(align[j]));
			Formatter.appendNonNull(sb, ":");
			Formatter.appendNonNull(sb, CharUtil.formatInvariant(leader[j]));
			Formatter.appendNonNull(sb, ":");

			// A following printable character belongs to this entry.
			if (next < tabs.length())
			{
				char esc = tabs.charAt(next);
				// Only characters above 8 join the entry. A control character starts the next
				// entry.
				if (esc > 0x8)
				{
					sb.append(esc);
					next++;
				}
			}
			i = next;
			j++;
		}
		return sb.toString();
	}

	/**
	 * Sets the font attribute if the name is not empty.
	 */
	public static void writeOptionalAttr(TextProperties2 record, int key,
			String name, boolean decode)
	{
		// A null or empty name leaves record unchanged.
		if (StringUtils.hasText(name))
		{
			record.setLocal(key,
					(decode) ? StringEncoder.fromThemeFont(ValueParser.parseThemeFont(name)) : StringEncoder
							.fromName(name));
		}
	}

	public static String joinIntList(int[] ids)
	{
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < ids.length; i++)
		{
			Formatter.appendNonNull(builder, CharUtil.formatInvariant(ids[i]));
			builder.append(',');
		}

		// An empty ids array gives an empty string.
		if (builder.length() > 0)
		{
			// Remove last comma.

			builder.setLength(builder.length() - 1);
		}

		return builder.toString();
	}

	/**
	 * Parses pairs of hex digits into bytes, storing them in reverse order.
	 */
	public static void fillBytesReversed(String text, byte[] bytes, int off)
	{
		// The text length must be even. "0A0B" at off 0 sets bytes[1] to 0x0A and bytes[0] to
		// 0x0B.
		for (int i = off + text.length() / 2 - 1, j = 0; j < text.length(); i--)
		{
			bytes[i] = (byte) CharUtil
					.parseHex(text.substring(j, j + 2));
			j += 2;
		}
	}

	public static String joinLines(byte[] bytes)
	{
		return Base64Chunker.encodeLines(bytes, "\n");
	}

	public static String escapeName(DrawingElement element)
	{
		String prefix = "s";

		// The prefix is i for kind zero and s otherwise, followed by the indent.
		if (element.isKindZero())
		{
			prefix = "i";
		}

		return Text2.format("_x0000_{0}{1}", prefix,
				CharUtil.formatNumber(element.getIndentValue()));
	}

	public static String colorToHex(Color2 color)
	{
		if (color.isTransparent())
		{
			return "auto";
		}

		int argb = color.getArgb();
		String hex = CharUtil.toHexString(argb);
		// Drops the first two hex characters, leaving the RGB part of an eight-digit ARGB string.
		return hex.substring(2);
	}

	public static String decodeShort(byte[] data, int off)
	{
		return StringUtils.toHexRange(data, off, 4, true);
	}

	public static String integerToString(Object value)
	{
		String text = null;
		// Non-Integer values, including null, give null.
		if (value instanceof Integer)
		{
			text = CharUtil.toHexString(((Integer) value));
		}
		return text;
	}

}
