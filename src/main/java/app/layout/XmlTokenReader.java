/*
 * Extends XmlReader with parsing of typed attribute values: on/off flags, measures with unit
 * suffixes, percents, widths, borders, fonts and symbols. Warnings go to an optional ItemVisitor.
 * Attribute loops run while hasDeclaredAttributes() holds, look up getText() in attributeNames to
 * pick a case, and take the value from getPrefix(); names with no case go to skipUnknownAttribute,
 * which only warns. Subclasses override readIntValue2 and isMatchingNamespace. The node stack,
 * current node, text buffer, level and context stack hold state for callers; the parsing here does
 * not use them.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.RegexUtils;
import app.core.ReverseStack;
import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;
import app.core.XmlTextReader;
import java.util.Map;

public class XmlTokenReader extends XmlReader
{
	/**
	 * Compiled on the first isMeasure call and reused afterwards.
	 */
	public static RegexUtils lengthPattern;
	/**
	 * Index order matters: every switch in this class uses positions in this array as its case
	 * labels.
	 */
	public static final StringIndexMap attributeNames;

	/**
	 * May be null; reportEvent then drops every warning.
	 */
	public ItemVisitor errorHandler;
	/**
	 * Source kind reported with warnings; the short constructors use 14 and WordMlReader passes
	 * 13.
	 */
	public int readerKind;
	public int level;

	public StringBuilder textBuffer = new StringBuilder();
	public ReverseStack<Node5> nodeStack = new ReverseStack<Node5>();
	public Node5 currentNode;
	public ReverseStack<ListStyleProperties2> contextStack = new ReverseStack<ListStyleProperties2>();
	public byte[] buffer;

	public XmlTokenReader(OutputPosition s) throws Exception
	{
		this(s, null, 0xE);
	}

	public XmlTokenReader(OutputPosition source, ItemVisitor errorHandler, int readerKind)
		throws Exception
	{
		super(source);

		this.errorHandler = errorHandler;

		this.readerKind = readerKind;
	}

	public XmlTokenReader(String s, Map<String, String> object)
	{
		this(s, object, (byte)0);
	}

	public XmlTokenReader(String s, Map<String, String> object, byte marker)
	{
		super(s, object);

		errorHandler = null;

		readerKind = 14;
	}

	/**
	 * Returns 0 here, so in readLayoutAttributes a val other than nil yields style 0 unless a
	 * subclass overrides this.
	 */
	public int readIntValue2()
	{
		return 0;
	}

	@Override
	public final boolean readBoolean()
	{
		return parseOnOff(getPrefix());
	}

	public final void skipElement2()
	{
		super.skipElement();
	}

	/**
	 * Steps over the declaration, processing instructions, comments, white space and the document
	 * type until the reader stands on content: a start or end element, text or an entity
	 * reference. On an attribute it returns to the owning element. Returns the event reached.
	 */
	public final int moveToContent()
	{
		XmlTextReader r = getReader();
		if (r.getEventType() == 10)
			r.isInAttributes();

		while (true)
		{
			switch (r.getEventType())
			{
			case 1:
			case 2:
			case 4:
			case 9:
			case 12:
			case 24:
				return r.getEventType();

			default:
				// When advance() fails, the loop stops on whatever event the reader holds, so
				// callers must check the result.
				if (!r.advance())
					return r.getEventType();
			}
		}
	}

	public final void skipUnknownAttribute()
	{
		reportEvent(
			0x1000000,
			0xE,
			Text2.format("Unexpected attribute '{0}' is occurred while reading document, ignored.", getText()));
	}

	/**
	 * Subclasses that rely on namespace checks must override this.
	 */
	public boolean isMatchingNamespace()
	{
		throw new IllegalStateException("Abstract implementation is called.");
	}

	/**
	 * Matching is exact and case-sensitive: on, 1, true and t give true; off, 0, false and f give
	 * false; anything else, including null, empty text or On, throws.
	 */
	public static boolean parseOnOff(String value)
	{
		if ("on".equals(value) || "1".equals(value) || "true".equals(value) || "t".equals(value))
			return true;

		if ("off".equals(value) || "0".equals(value) || "false".equals(value) || "f".equals(value))
			return false;

		throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
	}

	public final boolean readToggle(boolean b)
	{
		// Decides by the local name: true or t gives true, false or f gives false, and any other
		// name returns b.
		switch (attributeNames.indexOf(getLocalName()))
		{
		case 0:
		case 1:
			return true;

		case 2:
		case 3:
			return false;

		default:
			return b;
		}
	}

	public static boolean isMeasure(String value)
	{
		// Empty input, and values whose last character StringUtils.isDigitCode accepts, return
		// false before the pattern runs. Otherwise a number with an mm, cm, in, pt, pc or pi
		// suffix matches, e.g. -1.5cm but not 12px.
		if (!StringUtils.hasText(value) || StringUtils.isDigitCode(value.charAt(value.length() - 1)))
			return false;

		if (lengthPattern == null)
			lengthPattern = new RegexUtils("-?[0-9]+(\\.[0-9]+)?(mm|cm|in|pt|pc|pi)", 0);

		return lengthPattern.matches(value);
	}

	public static boolean isPercent(String value)
	{
		int len = value.length();
		if (len == 0)
			return false;

		return value.charAt(len - 1 + 0) == '%';
	}

	public static double parseNumber(String value)
	{
		return parseMeasure(value, 9, null);
	}

	public static int parseIntOrPercent(String val, ParseState conv)
	{
		if (isPercent(val))
		{
			if (conv != null)
				conv.ensureLevelOne();

			// E.g. "50%" flags the state, then parses 50 and rounds it to 50; without % the text
			// must be a plain integer.
			return MathUtil.roundToInt(CharUtil.parseDouble(val.substring(0, val.length() - 1 + 0)));
		}

		return CharUtil.parseInt(val);
	}

	/**
	 * Splits the text at its last digit into number and suffix, maps the suffix to a unit code and
	 * converts to kind via ShapeIds.convertUnits. Empty text, a missing number or an unparsable
	 * number yields NaN; an unknown suffix throws.
	 */
	public static double parseMeasure(String amount, int kind, ParseState state)
	{
		double result = Double.NaN;

		if (StringUtils.hasText(amount))
		{
			int end = amount.length() - 1;
			int start;
			int units = 1;

			// Reads unit part of the amount.
			while (end >= 0 && (amount.charAt(end) < '0' || amount.charAt(end) > '9'))
				end--;

			start = end + 1;

			// Reads numeric part of the amount.
			String numeric = amount.substring(0, start + 0);

			if (!StringUtils.hasText(numeric))
				return Double.NaN;

			// True whenever a non-digit suffix follows the last digit: 12.5pt gives end 3, numeric
			// 12.5, suffix pt and true, while 1.5 gives false.
			boolean isFloat = end < amount.length() - 1;
			double defUnits = CharUtil.tryParseDouble(numeric);

			if (Double.isNaN(defUnits))
				return Double.NaN;

			// Numbers with no suffix go through MathUtil.round, so a bare 1.5 is rounded before
			// conversion.
			if (!isFloat)
				defUnits = MathUtil.round(defUnits);

			// Takes the characters after end: for 12.5pt that is substring(4, 6), pt, and for 12
			// it is the empty string, index 28.
			String name = amount.substring(start, amount.length() - end - 1 + start);

			switch (attributeNames.indexOf(name))
			{
			case 22/*in*/: units = 3; break;
			case 23/*pt*/: units = 2; break;
			case 24/*mm*/: units = 4; break;
			case 25/*cm*/: units = 5; break;

			// pc and pi keep the initial unit code 1.
			case 26/*pc*/:
			case 27/*pi*/:
				break;

			// With no suffix, the source unit is taken to be the target kind itself.
			case 28/*""*/:
				units = kind; break;

			default:
				throw new IllegalArgumentException("Parameter name: " + Text2.format("Unknown universal measure {0}", name));
			}

			result = ShapeIds.convertUnits(defUnits, units, kind);

			// The state is flagged only for values that carried a unit suffix.
			if (isFloat && state != null)
				state.ensureLevelOne();
		}

		return result;
	}

	public static double parseMeasureOrZero(String forUnits, int defUnits, ParseState state)
	{
		double result = parseMeasure(forUnits, defUnits, state);
		return !Double.isNaN(result) ? result : 0;
	}

	public final double readDouble(ParseState state)
	{
		return parseMeasureOrZero(getPrefix(), 9, state);
	}

	public final double readDoubleFrom(String key, ParseState state)
	{
		double size = parseMeasure(findAttribute(key, null), 9, state);
		return !Double.isNaN(size) ? size : 0;
	}

	public final int readIntMeasure(ParseState state)
	{
		return MathUtil.roundToInt(parseMeasureOrZero(getPrefix(), 7, state));
	}

	public final PreferredWidth readBorder(ParseState state)
	{
		// Collects w and type, then picks the kind after the loop, so attribute order does not
		// matter. E.g. w="720" alone keeps kind 1 with 720, w="1in" becomes kind 3 with the
		// measure in unit 7, and w="50%" becomes kind 2.
		int value = 1;

		boolean isPercent = false;
		boolean isValue = false;

		boolean isStyleSpecified = false;
		int styleValue = 0;

		// Loops through all available attributes.
		while (hasDeclaredAttributes())
		{
			switch (attributeNames.indexOf(getText()))
			{
			case 20:
				{
					isPercent = isPercent(getPrefix());
					isValue = !isPercent && isMeasure(getPrefix());

					if (isValue)
					{
						styleValue = readIntMeasure(state);

						if (state != null)
							state.ensureLevelOne();
					}
					else if (isPercent)
					{
						// A percent is stored scaled by 50, so 50% becomes 2500.
						styleValue = MathUtil.roundToInt(CharUtil.parseDouble(getPrefix().substring(0, getPrefix().length() - 1 + 0)) * 50.0);
						if (state != null)
							state.ensureLevelOne();
					}
					else
						styleValue = CharUtil.parseInt(getPrefix());
				}

				break;

			case 0x15:
				isStyleSpecified = true;
				value = ColorParser.parseWidthType(getPrefix());
				break;

			default:
				skipUnknownAttribute();
				break;
			}
		}

		// A measured width becomes kind 3 unless type named a kind other than 0 or 2.
		if (isPercent)
			value = 2;
		else if (isValue && (value == 2 || value == 0 || !isStyleSpecified))
			value = 3;

		return PreferredWidth.of(value, styleValue);
	}

	public final int readBorderWidth(ParseState state)
	{
		return readBorder(state).getValue();
	}

	/**
	 * Reads val with default unit code 6; readIntValue below uses 7. An absent or unreadable value
	 * gives 0.
	 */
	public final int readShortValue(ParseState state)
	{
		return MathUtil.roundToInt(parseMeasureOrZero(findAttribute("val", null), 6, state));
	}

	public final int readIntValue(ParseState state)
	{
		return MathUtil.roundToInt(parseMeasureOrZero(findAttribute("val", null), 7, state));
	}

	public final BoolEx readOnOffState()
	{
		String onOff = findAttribute("val", null);
		if (StringUtils.hasText(onOff))
			return BoolEx.of(parseOnOff(onOff));

		return BoolEx.TRUE;
	}

	public final boolean readBooleanValue()
	{
		String onOff = findAttribute("val", null);
		if (StringUtils.hasText(onOff))
			return parseOnOff(onOff);

		// The attribute is ommited, suppose that the property must be 'true'.
		return true;
	}

	/**
	 * The named attribute as a signed number, or def when it is absent or blank. Unlike
	 * readIntOr, a leading minus sign is allowed (e.g. a chart's overlap of "-50").
	 */
	public final int getIntOr(String name, int def)
	{
		String text = findAttribute(name, null);
		return StringUtils.hasText(text) ? CharUtil.parseInt(text) : def;
	}

	/**
	 * The text content of the current element as a number, e.g. a posOffset of "914400".
	 */
	public final double readDoubleValue()
	{
		return CharUtil.parseDouble(getLocalName());
	}

	/**
	 * The current attribute's value as a long, for coordinates beyond the int range.
	 */
	public final long getLongValue()
	{
		return CharUtil.parseLongValue(getPrefix());
	}

	public final int readIntAttribute()
	{
		String intAttr = findAttribute("val", null);
		if (StringUtils.hasText(intAttr))
			return CharUtil.parseInt(intAttr);

		return 0;
	}

	/**
	 * By attributeNames index, val sets the level and color and fill are parsed as colors.
	 * themeColor, themeShade, themeTint, themeFill, themeFillShade and themeFillTint are stored as
	 * raw text. Any other name only warns.
	 */
	public final InheritableAttributes readFontAttributes()
	{
		InheritableAttributes result = new InheritableAttributes();

		while (hasDeclaredAttributes())
		{
			switch (attributeNames.indexOf(getText()))
			{
			case 6:
				result.setLevel(ColorParser.parseKind(getPrefix()));
				break;

			case 9:
				result.setFontSpec(ShapeIds.parseColor(getPrefix()));
				break;

			case 12:
				result.setStyleName(getPrefix());
				break;

			case 13:
				result.setStyleId(getPrefix());
				break;

			case 14:
				result.setBasedOn(getPrefix());
				break;

			case 16:
				result.setParaSpec(ShapeIds.parseColor(getPrefix()));
				break;

			case 17:
				result.setNextStyle(getPrefix());
				break;

			case 18:
				result.setLinkedStyle(getPrefix());
				break;

			case 19:
				result.setUiName(getPrefix());
				break;

			default:
				skipUnknownAttribute();
				break;
			}
		}

		return result;
	}

	public final BorderSpec2 readLayoutAttributes()
	{
		BorderSpec2 border = new BorderSpec2();

		// Starts true, so only a color attribute other than auto lets a zero style mark the border
		// explicit.
		boolean autoColor = true;
		while (hasDeclaredAttributes())
		{
			switch (attributeNames.indexOf(getText()))
			{
				// w:val - optional, "nil" means no border.
			case 6:
				// Returns at once, discarding attributes already read and leaving later ones
				// unread.
				if ("nil".equals(getPrefix()))
					return BorderSpec2.newExplicit();

				border.setStyle(readIntValue2());
				break;

				// w:sz (val) - optional.
			case 7:
				border.setRawWidth(readUnsignedValue());
				break;

				// w:space (val) - optional.
			case 8:
				border.setRawDistance(readUnsignedValue());
				break;

				// w:color (val) - optional.
			case 9:
				autoColor = "auto".equals(getPrefix());
				border.setKind(ShapeIds.parseColor(getPrefix()));
				break;

				// w:shadow (val) - optional.
			case 0xA:
				border.setDotted(parseOnOff(getPrefix()));
				break;

				// w:frame (val) - optional.
			case 0xB:
				border.setVisible(parseOnOff(getPrefix()));
				break;

			case 0xC:
				border.setColorName(getPrefix());
				break;

			case 0xD:
				border.setStyleName(getPrefix());
				break;

			case 0xE:
				border.setLabel(getPrefix());
				break;

			case 0xF:
				reportEvent(
					0x10000,
					0xE,
					Text2.format("Attribute with name '{0}' is not supported.", getText()));
				break;

			default:
				skipUnknownAttribute();
				break;
			}
		}

		// If style is missed and auto color is not specified - import as explicit.
		if (border.getStyle() == 0 && !autoColor)
			border.markExplicit();

		return border;
	}

	public final PreferredWidth readOptionalBorder(ParseState state)
	{
		// Check for w:type=“nil” attribute value.
		// If set, don't import this border.
		if (!"nil".equals(findAttribute("type", null)))
			return readBorder(state);

		// Callers receive null for type=nil and must handle it.
		return null;
	}

	/**
	 * The element is skipped before the warning is sent; with no error handler the message is
	 * dropped.
	 */
	public final void reportError(int detailCode, int readerKind, String message)
	{
		// Skip the unsupported element.
		super.skipElement();

		// Report the warning.
		reportEvent(detailCode, readerKind, message);
	}

	public final void reportEvent(int event, int readerKind, String message)
	{
		if (errorHandler != null)
			errorHandler.visitItem(new WarningInfo(event, readerKind, message));
	}

	@Override
	public final void skipElement()
	{
		String message = null;

		// The message is built only when a handler will receive it, and before reportError moves
		// the reader off the element.
		if (errorHandler != null)
			message = Text2.format("Import of element '{0}' is not supported in {1} format by Aspose.Words.",
				getText(), WarningInfo.sourceName(readerKind));

		reportError(0x10000, readerKind, message);
	}

	public final void skipUnexpectedElement(boolean levelUp)
	{
		// Read before super.skipElement() moves past the element; levelUp chooses reader kind 9
		// instead of 13 for the warning.
		String message = (errorHandler != null) ? Text2.format("Unexpected element '{0}' is occurred while reading document, ignored.", getText()) : null;

		super.skipElement();

		reportEvent(
			0x1000000,
			(levelUp) ? 9 : 13,
			message);
	}

	public final char readSymbol(TextProperties2 tp)
	{
		String name = "Symbol";
		// Defaults apply when font or char is missing. The font name is written to tp in every
		// case, and the char cast keeps only 16 bits of parseHex's result.
		char code = '\uF0FF';
		while (hasDeclaredAttributes())
		{
			switch (attributeNames.indexOf(getText()))
			{
			case 4:
				name = getPrefix();
				break;

			case 5:
				code = (char)ShapeIds.parseHex(getPrefix());
				break;

			default:
				skipUnknownAttribute();
				break;
			}
		}

		tp.setFontName(name);

		return code;
	}

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int l)
	{
		level = l;
	}

	public final ReverseStack<Node5> getNodeStack()
	{
		return nodeStack;
	}

	public final StringBuilder getTextBuffer()
	{
		return textBuffer;
	}

	public final void setCurrentNode(Node5 node)
	{
		currentNode = node;
	}

	public final Node5 getCurrentNode()
	{
		return currentNode;
	}

	public final ItemVisitor getErrorHandler()
	{
		return errorHandler;
	}

	public final ListStyleProperties2 peekContext()
	{
		// Returns null when the context stack is empty instead of failing.
		return contextStack.size() > 0 ? contextStack.peek() : null;
	}

	public final void pushContext(ListStyleProperties2 properties)
	{
		contextStack.push(properties);
	}

	public final void popContext()
	{
		contextStack.pop();
	}

	static
	{
		// Entries 22 to 27 are the unit suffixes that parseMeasure accepts; entry 28, the empty
		// string, stands for no suffix.
		attributeNames = new StringIndexMap(
			new String[]
		{
			"true", "t", "false", "f", "font", "char", "val", "sz", "space", "color",
			"shadow", "frame", "themeColor", "themeShade",
			"themeTint", "bdrwidth", "fill", "themeFill",
			"themeFillShade", "themeFillTint", "w", "type",
			"in", "pt", "mm", "cm", "pc", "pi", ""
		});
	}
}
