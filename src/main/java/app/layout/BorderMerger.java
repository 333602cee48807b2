/*
 * Static helpers that convert between ODF attribute strings and internal values: lengths,
 * percentages and angles as 16.16 fixed-point numbers, colours as hex strings, border widths per
 * line style, field-code fragments, file URLs and escaped names. Fixed values are made with
 * UnitConverter2.toFixed16 and read back by dividing by 65536. The only shared state is the static
 * matchers, char arrays and KEYWORD_INDEX, built once in the static initializer. KEYWORD_INDEX
 * positions 0-6 are index kinds, 7-10 numbering formats and 11-55 arrow-head names. getBorderWidth
 * and computeCharSpacing multiply by the same per-style factors that computeCharWidth divides by.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.Color2;
import app.core.CompoundStorage;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.ObjectList;
import app.core.PathUtils;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.Utf16;
import java.io.File;
import java.util.ArrayList;

public final class BorderMerger {
	public static char[] emptyChars;
	public static RegexUtils emptyPattern;
	public static RegexUtils nameMatcher;
	public static RegexUtils valueMatcher;
	public static char[] pathSeparators;
	/**
	 * The switch cases in toNumberingSwitch, isIndexFieldName and createArrowStyle depend on each
	 * name's position in this map, so reordering the list in the static initializer changes their
	 * results.
	 */
	public final static StringIndexMap KEYWORD_INDEX;
	/**
	 * A null or empty value falls back to toTwentieths(12.0). A percentage is taken as a share of
	 * 12, so "50%" gives toTwentieths(6.0). Any other value goes to LengthUnits.toIntCentimeters.
	 */
	public static int parseLength(String string) {
		if (CharUtil.isNullOrEmpty((CharSequence) string)) {
			return UnitConverter2.toTwentieths(12.0);
		}
		if (string.endsWith("%")) {
			String string2 = string.replace("%", "");
			double d = CharUtil.parseDouble(string2) / 100.0;
			return UnitConverter2.toTwentieths(d * 12.0);
		}
		return LengthUnits.toIntCentimeters(string);
	}
	/**
	 * Every '%' is removed and the number is divided by 100, so "25%" and a bare "25" both give
	 * 0.25.
	 */
	public static double parsePercentFraction(String string) {
		String string2 = string.replace("%", "");
		return CharUtil.parseDouble(string2) / 100.0;
	}
	public static int parsePercentFixed(String string) {
		return UnitConverter2.toFixed16(parsePercentFraction(string));
	}
	/**
	 * The fraction is halved before the fixed-point conversion, so "50%" becomes 0.25 and then
	 * toFixed16(0.25).
	 */
	public static int parseHalfPercentFixed(String string) {
		double d = BorderMerger.parsePercentFraction(string);
		return UnitConverter2.toFixed16(d / 2.0);
	}
	/**
	 * The range -100%..100% is moved onto 0..1 before PictureHolder.percentToScale: "-100%" gives
	 * 0, "0%" gives 0.5 and "100%" gives 1.
	 */
	public static int parsePercentScaleFixed(String string) {
		double d = parsePercentFraction(string);
		return UnitConverter2.toFixed16(PictureHolder.percentToScale(d / 2.0 + 0.5));
	}
	/**
	 * Only "path" and "full" produce the formatted variant with a switch. Any other value, null
	 * included, returns the bare FILENAME field.
	 */
	public static String buildFilenameField(String string) {
		String string2 = null;
		if ("path".equals(string) || "full".equals(string)) {
			string2 = "";
		}
		if (string2 == null) {
			return "FILENAME";
		}
		return Text2.format("FILENAME \\* \\{0} \\*", string2);
	}
	public static String toFilenameType(String string) {
		if (string.indexOf("") != -1) {
			return "full";
		}
		return "name-and-extension";
	}
	/**
	 * Map positions 7 to 10 select the four numbering switches. Any other lookup result returns
	 * null, and callers must handle that.
	 */
	public static String toNumberingSwitch(String string) {
		switch (BorderMerger.KEYWORD_INDEX.indexOf(string)) {
			case 7 : {
				return " \\* ROMAN";
			}
			case 8 : {
				return " \\* roman";
			}
			case 9 : {
				return " \\* ALPHABETIC";
			}
			case 10 : {
				return " \\* alphabetic";
			}
		}
		return null;
	}
	/**
	 * Without a \* switch the result is null. The case-sensitive checks run in order, so a code
	 * containing both ROMAN and roman is decided by ROMAN. The result is also null when none of
	 * the four format words appears.
	 */
	public static String extractNumberingSwitch(String string) {
		if (string.indexOf("\\*") == -1) {
			return null;
		}
		if (string.indexOf("ROMAN") != -1) {
			return "";
		}
		if (string.indexOf("roman") != -1) {
			return "";
		}
		if (string.indexOf("ALPHABETIC") != -1) {
			return "";
		}
		if (string.indexOf("alphabetic") != -1) {
			return "";
		}
		return null;
	}
	/**
	 * The name starts right after "SET " and ends at the first quote, else at the first space,
	 * else at the end of the string. Surrounding spaces and quotes are then stripped. For example,
	 * SET myVar "hello" leaves myVar "hello" after the skip; the quote is at index 6, and
	 * substring(0, 6) stripped gives myVar.
	 */
	public static String extractSetFieldName(String string) {
		if (!StringUtils.hasText(string)) {
			return "";
		}
		int n2 = string.indexOf("SET ");
		if (n2 == -1) {
			return "";
		}
		n2 += 4;
		String string2 = Text2.stripChar(string.substring(n2), ' ');
		int n3 = 0;
		n2 = string2.indexOf("\"");
		if (n2 == -1) {
			n2 = string2.indexOf(" ");
		}
		if (n2 == -1) {
			n2 = string2.length();
		}
		n3 = n2;
		return Text2.stripChar(Text2.stripChar(string2.substring(0, n3 + 0), ' '), '\"');
	}
	/**
	 * Returns the text between the first two quotes after the \@ switch, so DATE \@ "dd.MM.yyyy"
	 * gives dd.MM.yyyy. A missing switch, or a missing opening or closing quote, gives null.
	 */
	public static String extractQuotedArg(String string) {
		int n = string.indexOf("\\@");
		if (n == -1) {
			return null;
		}
		n = string.indexOf("\"", n);
		if (n == -1) {
			return null;
		}
		int n2 = string.indexOf("\"", n + 1);
		if (n2 != -1) {
			return string.substring(n + 1, n2 - (n + 1) + (n + 1));
		}
		return null;
	}
	/**
	 * The grad suffix is tested first and scales by 0.9, so 100grad gives 90 before the
	 * fixed-point conversion.
	 */
	public static int parseAngle(String string) {
		double d;
		String string2 = string.replace("grad", "");
		string2 = string2.replace("", "");
		string2 = string2.replace("", "");
		double d2 = CharUtil.parseDouble(string2);
		if (string.endsWith("grad")) {
			d = d2 * 0.9;
		}
		else if (string.endsWith("")) {
			d = d2 * 180.0 / 3.141592653589793;
		}
		else {
			d = CharUtil.parseDouble(string2);
		}
		return UnitConverter2.toFixed16(d);
	}
	/**
	 * Parses the number and passes it straight to toFixed16; no separate rounding step happens
	 * here.
	 */
	public static int parseRoundedNumber(String string) {
		return UnitConverter2.toFixed16(CharUtil.parseDouble(string));
	}
	/**
	 * Only map positions 0 to 6, table-of-content through bibliography, count as index field
	 * names.
	 */
	public static boolean isIndexFieldName(String string) {
		switch (BorderMerger.KEYWORD_INDEX.indexOf(string)) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 : {
				return true;
			}
		}
		return false;
	}
	public static boolean isSpecialNode(AbstractElement element) {
		return element.getLevel() == 8 || element.getLevel() == 13;
	}
	/**
	 * The four strings are stored in order as first value, second value, key and value.
	 */
	public static KeyValueEntry createArrowEnd(String string, String string2, String string3, String string4) {
		KeyValueEntry entry = new KeyValueEntry();
		entry.setFirstValue(string);
		entry.setSecondValue(string2);
		entry.setKey(string3);
		entry.setValue(string4);
		return entry;
	}
	/**
	 * The stream must exist and hold at least 32 bytes before CompObjStream.read parses the
	 * storage. A missing or shorter stream gives null instead of a parse attempt.
	 */
	public static CompObjStream readOptionalObject(CompoundStorage compoundStorage) throws Exception {
		ByteBuffer2 byteBuffer2 = compoundStorage.openStream("");
		if (byteBuffer2 != null && byteBuffer2.getLength() >= 32L) {
			return CompObjStream.read(compoundStorage);
		}
		return null;
	}
	/**
	 * What the embedded object's storage says of it: the class id the storage carries (its
	 * getEncoding). No storage gives null; ObjectExporter then falls back to the object's name.
	 */
	public static EmbeddedObjectInfo readObjectInfo(CompoundStorage compoundStorage) {
		if (compoundStorage == null) {
			return null;
		}
		return new EmbeddedObjectInfo(compoundStorage.getEncoding());
	}
	public static int scaleInt(int n, double d) {
		return (int) ((double) n * d);
	}
	/**
	 * "normal" is false and "bold" is true. Any other value, numeric weights included, is reported
	 * to the importer as unsupported and still treated as bold.
	 */
	public static BoolEx parseFontWeight(ImportContext importer, String string) {
		if ("normal".equals(string)) {
			return BoolEx.FALSE;
		}
		if (!"bold".equals(string)) {
			importer.reportUnsupportedValue("style:text-properties", "fo:font-weight", string);
		}
		return BoolEx.TRUE;
	}
	/**
	 * Returns the media type of the first manifest entry whose full path equals the argument,
	 * compared with a null-aware check. It returns null when no entry matches.
	 */
	public static String findStyleValue(ImportContext importer, String string) {
		for (ManifestEntry entry : importer.getManifestEntries()) {
			if (!Text2.equalsNullSafe( entry.getFullPath(), string)) continue;
			return entry.getMediaType();
		}
		return null;
	}
	/**
	 * With bl set, any transparent colour is replaced by Color2.DEFAULT_COLOR and formatted.
	 * Without it, the TRANSPARENT constant gives the word "transparent". The output is '#'
	 * followed by an optional alpha byte and then red, green and blue, so a half-transparent
	 * colour yields eight hex digits with alpha first.
	 */
	public static String toHexColor(Color2 color2, boolean bl) {
		if (bl && color2.isTransparent()) {
			color2 = Color2.DEFAULT_COLOR;
		}
		else {
			if (Color2.sameColor(color2, Color2.TRANSPARENT)) {
				return "transparent";
			}
			if (color2.isTransparent()) {
				return "";
			}
		}
		if (!(!Color2.sameColor(color2, new Color2(239,240,2,0)))) {
			return "";
		}
		String object = "";
		// Alpha is written only when it is neither opaque nor zero
		if (color2.alpha() != 255 && color2.alpha() != 0) {
			object = app.core.StringUtil2.toHexByte(color2.alpha());
		}
		// The argument array order decides the digit order: alpha, red, green, blue.
		Object object2 = object;
		String string2 = app.core.StringUtil2.toHexByte(color2.red());
		String string3 = app.core.StringUtil2.toHexByte(color2.green());
		String string4 = app.core.StringUtil2.toHexByte(color2.blue());
		Object[] arrobject = new Object[]{object2, string2, string3, string4};
		return Text2.format("#{0}{1}{2}{3}", arrobject);
	}
	/**
	 * Multiplies the fraction by 100 and rounds half-even before formatting, so 0.25 gives "25%".
	 */
	public static String toPercentString(double d) {
		Object[] arrobject = new Object[]{MathUtils.roundHalfEven(d * 100.0)};
		return CharUtil.formatNumber((double) arrobject[0]) + "%";
	}
	/**
	 * The size value comes from property 467 when bl is set and from 469 otherwise; when the
	 * property is absent it counts as 1. The size is appended to ShapeNames.arrowHeadName(n) and
	 * the result is looked up in KEYWORD_INDEX. Within each group of nine, the end number follows
	 * the name's position in the list, not a fixed size order. For example, ArrowShortMedium (14)
	 * gives end 4, but DiamondShortMedium (20) gives diamond end 1.
	 */
	public static KeyValueEntry createArrowStyle(StyleDefaults defaults, int n, boolean bl) {
		int n3 = bl ? 467 : 469;
		int n4 = defaults.hasKey(n3) ? ((Integer) defaults.getProperty(n3)).intValue() : 1;
		Object[] arrobject = new Object[]{ShapeNames.arrowHeadName(n), n4};
		String string2 = Text2.format("{0}{1}", arrobject);
		switch (BorderMerger.KEYWORD_INDEX.indexOf(string2)) {
			case 11 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_1", "msArrowEnd 1", "", "");
			}
			case 12 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_2", "msArrowEnd 2", "", "");
			}
			case 13 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_3", "msArrowEnd 3", "", "");
			}
			case 14 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_4", "msArrowEnd 4", "", "");
			}
			case 15 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
			}
			case 16 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_6", "msArrowEnd 6", "", "");
			}
			case 17 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_7", "msArrowEnd 7", "", "");
			}
			case 18 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_8", "msArrowEnd 8", "", "");
			}
			case 19 : {
				return BorderMerger.createArrowEnd("msArrowEnd_20_9", "msArrowEnd 9", "", "");
			}
			case 20 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "", "");
			}
			case 21 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "", "");
			}
			case 22 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "", "");
			}
			case 23 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "", "");
			}
			case 24 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "", "");
			}
			case 25 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "", "");
			}
			case 26 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "", "");
			}
			case 27 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "", "");
			}
			case 28 : {
				return BorderMerger.createArrowEnd("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "", "");
			}
			case 29 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "", "");
			}
			case 30 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "", "");
			}
			case 31 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "", "");
			}
			case 32 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "", "");
			}
			case 33 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "", "");
			}
			case 34 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "", "");
			}
			case 35 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "", "");
			}
			case 36 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "", "");
			}
			case 37 : {
				return BorderMerger.createArrowEnd("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "", "");
			}
			case 38 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "", "");
			}
			case 39 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "", "");
			}
			case 40 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "", "");
			}
			case 41 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "", "");
			}
			case 42 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "", "");
			}
			case 43 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "", "");
			}
			case 44 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "", "");
			}
			case 45 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "", "");
			}
			case 46 : {
				return BorderMerger.createArrowEnd("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "", "");
			}
			// The Block names, positions 47 to 55, map onto the stealth end styles.
			case 47 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "", "");
			}
			case 48 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "", "");
			}
			case 49 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "", "");
			}
			case 50 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "", "");
			}
			case 51 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "", "");
			}
			case 52 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "", "");
			}
			case 53 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "", "");
			}
			case 54 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "", "");
			}
			case 55 : {
				return BorderMerger.createArrowEnd("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "", "");
			}
		}
		// A key that matches no arrow name falls back to the fifth plain end style.
		return BorderMerger.createArrowEnd("msArrowEnd_20_5", "msArrowEnd 5", "", "");
	}
	/**
	 * Returns 1.0 unless both sizes are positive and at least one of them is below 500000.
	 * Otherwise the smaller size divides one million; with 3000 and 4000, 1000000 / 3000 is 333,
	 * so the result is 333.0.
	 */
	public static double computeScaleFactor(int n, int n2) {
		boolean bl = n > 0 && n2 > 0 && (n < 500000 || n2 < 500000);
		if (!bl) {
			return 1.0;
		}
		int n3 = n < n2 ? n : n2;
		// Integer division is intended here
		return n3 == 0 ? 1.0 : (double) (1000000 / n3);
	}
	/**
	 * Returns true when every child has node type 17 or 18. An element with no children also
	 * returns true.
	 */
	public static boolean isAllBreaks(DocumentElement element) {
		for (Node5 node : (NodeCollection<Node5>) element.getChildIterator()) {
			if (node.getNodeType() != 18 && node.getNodeType() != 17) {
				return false;
			}
		}
		return true;
	}
	/**
	 * When the tab stop has leader 0, d is set from the amount by which start, or failing that the
	 * absolute offset, exceeds property 1650, divided by 20. The offset check replaces the start
	 * result rather than adding to it. For tab position 2 the initial offset is then added. Tab
	 * position 0 returns 0 and ignores d.
	 */
	public static double computeIndent(DocumentElement element, TabStop tabStop) {
		StyleProperties2 props = element.getAttributes();
		double d = 0.0;
		if (tabStop.getTabLeader() == 0) {
			int n = ((LineSpacing) props.getProperty(1650)).getValue();
			if (props.getStart() > n) {
				int n2 = props.getStart() - n;
				d = (double) n2 / 20.0;
			}
			if (Math.abs(props.getOffset()) > n) {
				int n3 = Math.abs(props.getOffset()) - n;
				d = (double) n3 / 20.0;
			}
			if (tabStop.getTabPosition() == 2) {
				d += (double) props.getInitialOffset() / 20.0;
			}
		}
		DocumentNode paragraph = element.getParagraphProps();
		double d2 = 0.0;
		switch (tabStop.getTabPosition()) {
			case 0 : {
				return 0.0;
			}
			// Tab position 1 uses half the available width. In a cell inside a field start, that
			// width is the cell helper's space before minus its right and first-line indents.
			// Otherwise it is one page column: with content 600, gutter 400 (20 after dividing by
			// 20) and 2 columns, (600 - 20) / 2 = 290, halved to 145.
			case 1 : {
				double d3;
				double d4;
				if (element.isInFieldStart() && element.getOwnerCell() != null) {
					ParagraphProperties5 cellProps = element.getOwnerCell().getHelper();
					d4 = cellProps.getSpaceBefore() - cellProps.getRightIndent() - cellProps.getFirstLineIndent();
				} else {
					PageSetup pageSetup = paragraph.getPropertyStore();
					d4 = paragraph.getLayoutContext().getContentHeight();
					d3 = (double) pageSetup.getGutter() / 20.0;
					int n = pageSetup.getColumnCount();
					d4 = (d4 - d3 * (double) (n - 1)) / (double) n;
				}
				d3 = d4 / 2.0;
				d2 = d3;
				break;
			}
			// Tab position 2 uses the full content height from the layout context. Any other
			// position throws.
			case 2 : {
				d2 = paragraph.getLayoutContext().getContentHeight();
				break;
			}
			default : {
				throw new IllegalStateException("Unexpected alignment value.");
			}
		}
		return d2 + d;
	}
	/**
	 * The output always carries a colour, because transparent colours are swapped for the default
	 * colour.
	 */
	public static String toColorCss(Color2 color2) {
		return BorderMerger.toHexColor(color2, true);
	}
	/**
	 * Divides the whole border width by the style's line factor to get one line's width. It
	 * converts with 72 / 2.54 points per centimetre, multiplies by 8 and rounds. For example,
	 * style 3 at 0.1 gives 0.0333 * 28.35 = 0.945, then 7.56, which rounds to 8. A positive width
	 * that rounds to 0 is raised to 1, so a thin border is not lost.
	 */
	public static int computeCharWidth(BorderSpec2 border, double d) {
		switch (border.getStyle()) {
			case 3 : {
				d /= 3.0;
				break;
			}
			case 11 : 
			case 12 : {
				d /= 2.5;
				break;
			}
			case 13 : {
				d /= 1.5;
				break;
			}
			case 24 : 
			case 25 : {
				d /= 1.5;
				break;
			}
			case 10 : 
			case 21 : {
				d /= 5.0;
				break;
			}
			case 14 : 
			case 15 : {
				d /= 2.0;
				break;
			}
			case 16 : 
			case 19 : 
			case 20 : {
				d /= 3.0;
				break;
			}
			case 17 : 
			case 18 : {
				d /= 3.25;
			}
		}
		double d2 = d * 28.34645669291339;
		int n = MathUtil.round(8.0 * d2);
		if (n == 0 && d2 > 0.0) {
			n = 1;
		}
		return n;
	}
	/**
	 * The ODF width in points of a whole border line of the given style whose single line is
	 * width points wide: the factors computeCharWidth divides by on import. For example, a double
	 * line (style 3) of 1 point gives 3, and a style without a factor keeps its width.
	 */
	public static double getBorderWidth(int style, double width) {
		switch (style) {
			case 3 :
			case 16 :
			case 19 :
			case 20 :
				return width * 3.0;
			case 11 :
			case 12 :
				return width * 2.5;
			case 13 :
			case 24 :
			case 25 :
				return width * 1.5;
			case 10 :
			case 21 :
				return width * 5.0;
			case 14 :
			case 15 :
				return width * 2.0;
			case 17 :
			case 18 :
				return width * 3.25;
			default :
				return width;
		}
	}
	/**
	 * Gives 100 minus the rounded percentage: 16384 is 25, so the result is "75%".
	 */
	public static String toPercentComplement(int n) {
		return BorderMerger.formatPercent(n, true);
	}
	/**
	 * A null attributes object is created here. "transparent" stores Color2.EMPTY rather than the
	 * TRANSPARENT constant that parseColor would return.
	 */
	public static InheritableAttributes setBackgroundColor(String string, InheritableAttributes attributes) {
		if (attributes == null) {
			attributes = new InheritableAttributes();
		}
		attributes.setParaSpec("transparent".equals(string) ? Color2.EMPTY : BorderMerger.parseColor(string));
		return attributes;
	}
	public static String toPercentValue(int n) {
		return BorderMerger.formatPercent(n, false);
	}
	public static String getStyleValue(BoolEx value, IndexedObjectStore store, int n, String string) {
		return BorderMerger.getBooleanStyleValue(value, store, n, string, null);
	}
	public static String toPercentFromFixed(int n) {
		return BorderMerger.toPercentString((double) n / 65536.0);
	}
	/**
	 * A null evaluation gives null. True gives the first string and false gives the second;
	 * through getStyleValue, false therefore also gives null.
	 */
	public static String getBooleanStyleValue(BoolEx value, IndexedObjectStore store, int n, String string, String string2) {
		Object object = value.evaluate(store, n);
		if (object != null) {
			if (((Boolean) object).booleanValue()) {
				return string;
			}
			return string2;
		}
		return null;
	}
	/**
	 * The fixed value is doubled before conversion, so 32768 becomes 1.0 and then "100%".
	 */
	public static String toPercentDoubled(int n) {
		return BorderMerger.toPercentString((double) (n * 2) / 65536.0);
	}
	/**
	 * When d is close to 1, the second channel is used if the first colour is transparent, else
	 * the first channel. When both channels are 0 and the first colour is not transparent, the
	 * result is 255 - d * 255. When n is 255, the second channel is returned. Otherwise the result
	 * is the larger channel minus d times the difference: n 100, n2 200 and d 0.25 give 200 - 25 =
	 * 175.
	 */
	public static String blendChannel(Color2 color2, Color2 color22, int n, int n2, double d) {
		if (MathUtil.areClose(d, 1.0)) {
			return app.core.StringUtil2.toHexByte(color2.isTransparent() ? n2 : n);
		}
		if (n == 0 && n2 == 0) {
			if (color2.isTransparent() && !color22.isTransparent()) {
				return app.core.StringUtil2.toHexByte( (int) ((double) n2 - d * (double) n2) & 255);
			}
			int n3 = (int) (255.0 - d * 255.0);
			return app.core.StringUtil2.toHexByte( (byte) n3 & 255);
		}
		if (n == 255) {
			return app.core.StringUtil2.toHexByte(n2);
		}
		return app.core.StringUtil2.toHexByte( (int) ((double) Math.max(n, n2) - (double) Math.abs(n - n2) * d) & 255);
	}
	/**
	 * The converted value in 0..1 is mapped to -100%..100% as (x - 0.5) * 2, so 0.75 gives "50%".
	 */
	public static String toRotationPercent(int n) {
		return BorderMerger.toPercentString((PictureHolder.escherContrastToPercent((double) n / 65536.0) - 0.5) * 2.0);
	}
	/**
	 * The first manifest entry whose normalized path equals the part name decides the result. A
	 * null list or no match gives false.
	 */
	public static boolean hasMatchingFlag(PackagePart2 part, ArrayList<ManifestEntry> arrayList) {
		if (arrayList != null) {
			for (ManifestEntry entry : arrayList) {
				if (!Text2.equalsNullSafe( entry.getNormalizedPath(), part.getName()))
					continue;
				return entry.hasEncryptionData();
			}
		}
		return false;
	}
	/**
	 * Converts 16.16 fixed-point to a decimal in invariant format, so 98304 gives 1.5.
	 */
	public static String toFixedDecimal(int n) {
		return CharUtil.formatInvariant((double) n / 65536.0);
	}
	/**
	 * The opening delimiter is the next quote after the key if any quote follows, even past a
	 * nearer space; otherwise it is the next space. The value ends at the next quote, else the
	 * next space, else the end of the string. For example, with key \l, HYPERLINK \l "Mark" gives
	 * Mark.
	 */
	public static String extractQuotedAfter(String string, String string2) {
		if (!StringUtils.hasText(string)) {
			return "";
		}
		int n = string.indexOf(string2);
		if (n == -1) {
			return "";
		}
		int n2 = n + string2.length();
		n = string.indexOf("\"", n2) != -1 ? string.indexOf("\"", n2) : string.indexOf(" ", n2);
		if (n == -1) {
			return "";
		}
		int n3 = 0;
		int n4 = string.indexOf("\"", n + 1);
		if (n4 == -1) {
			n4 = string.indexOf(" ", n + 1);
		}
		if (n4 == -1) {
			n4 = string.length();
		}
		n3 = n4;
		return string.substring(n + 1, n3 - (n + 1) + (n + 1));
	}
	/**
	 * Negative angles get 180 added before the modulo, and the result is in tenths of a degree.
	 * -90 degrees becomes 90 and then 900; 45 degrees gives 450. Java's % keeps the sign, so -270
	 * becomes -90 and then -900.
	 */
	public static String toRotationAngle(int n) {
		return CharUtil.formatInvariant(((double) n / 65536.0 + (double) (n < 0 ? 180 : 0)) % 360.0 * 10.0);
	}
	/**
	 * Takes the text after the key up to the next backslash, or to the end, with spaces stripped.
	 * With key PAGEREF, PAGEREF x \h gives x.
	 */
	public static String extractUnquotedAfter(String string, String string2) {
		if (!StringUtils.hasText(string)) {
			return "";
		}
		int n = string.indexOf(string2);
		if (n == -1) {
			return "";
		}
		int n2 = n + string2.length();
		n = string.indexOf("\\", n2);
		if (n == -1) {
			n = string.length();
		}
		int n3 = n;
		return Text2.stripChar(string.substring(n2, n3 - (n2) + (n2)), ' ');
	}
	/**
	 * Values 0 to 2 pass through unchanged; anything else throws.
	 */
	public static int toAlignmentCode(int n) {
		switch (n) {
			case 0 : {
				return 0;
			}
			case 1 : {
				return 1;
			}
			case 2 : {
				return 2;
			}
		}
		throw new IllegalStateException("Unexpected alignment value.");
	}
	/**
	 * The percentage is rounded half-even before bl decides whether to take its complement: 16384
	 * gives 25, so the result is "25%", or "75%" when bl is set.
	 */
	public static String formatPercent(int n, boolean bl) {
		double d = MathUtils.roundHalfEven(n / 65536.0 * 100.0);
		return Text2.format("{0}%", CharUtil.formatNumber(bl ? 100.0 - d : d));
	}
	/**
	 * Fixed table: 0 gives 1, 1 gives 2, 2 gives 5, 3 gives 0 and 4 gives 3. Any other code
	 * throws.
	 */
	public static int toLeaderCode(int n) {
		switch (n) {
			case 0 : {
				return 1;
			}
			case 1 : {
				return 2;
			}
			case 2 : {
				return 5;
			}
			case 3 : {
				return 0;
			}
			case 4 : {
				return 3;
			}
		}
		throw new IllegalStateException("Unexpected leader character value.");
	}
	public static String formatHalfInteger(Object object) {
		double d = (double) ((Integer) object).intValue() / 2.0;
		return Text2.format("", CharUtil.formatNumber(d));
	}
	/**
	 * The int is cast to char first, so values above 0xFFFF are truncated before the tests.
	 */
	public static boolean isSpecialCode(int n) {
		return Parse.getCharType((char) n) == 2 || Character.isSurrogate((char) n);
	}
	/**
	 * Applies only when there is no super or sub prefix and a '%' is present; otherwise the result
	 * is 0. The percent is rounded before it is applied: "33.6%" of 1000 becomes 34, giving 340.
	 */
	public static int parsePercentOf(String string, int n) {
		int n2 = string.indexOf("%");
		if (!StringUtils.hasText(BorderMerger.getScriptPosition(string)) && n2 != -1) {
			double d = CharUtil.parseDouble(string.substring(0, n2 + 0));
			return MathUtil.round(MathUtil.round(d) * n / 100.0);
		}
		return 0;
	}
	/**
	 * Matches only the four top-level package parts, written with a leading slash.
	 */
	public static boolean isMainPartName(String string) {
		return "/content.xml".equals(string) || "/meta.xml".equals(string) || "/settings.xml".equals(string) || "/styles.xml".equals(string);
	}
	/**
	 * With a '%' the number is divided by 100; without one it is read as a fraction already. So
	 * "30%" and "0.3" both give 0.3, and with bl set both give 0.7 before toFixed16.
	 */
	public static int parsePercentInverted(String string, boolean bl) {
		double d;
		if (string.endsWith("%")) {
			String string2 = string.replace("%", "");
			d = CharUtil.parseDouble(string2) / 100.0;
		}
		else {
			d = CharUtil.parseDouble(string);
		}
		return UnitConverter2.toFixed16(bl ? 1.0 - d : d);
	}
	public static String toAbsolutePath(String string) {
		return "/" + string;
	}
	public static String trimSlashes(String string) {
		return Text2.stripLeadingChar(string, '/');
	}
	/**
	 * The test is a prefix match, so "superscript" also returns "super". parsePercentOf uses the
	 * result to reject super and sub values.
	 */
	public static String getScriptPosition(String string) {
		if (string.startsWith("super")) {
			return "super";
		}
		if (string.startsWith("sub")) {
			return "sub";
		}
		return "";
	}
	/**
	 * The ratio is rounded to a whole percent and limited to plus or minus 100. So 1 over 4 gives
	 * "25% 100%", and 3 over 2 is capped at "100% 100%".
	 */
	public static String formatRatioPercent(Object object, Object object2) {
		double d = 100.0 * (double) ((Integer) object).intValue() / (double) ((Integer) object2).intValue();
		int n = MathUtil.round(d);
		if (Math.abs(n) > 100) {
			n = 100 * Integer.signum(n);
		}
		return Text2.format("{0}% 100%", CharUtil.formatNumber(n));
	}
	public static String toFileUrl(String string, String string2, boolean bl) {
		File file;
		int n;
		String string3 = string;
		if (!bl) {
			Hyperlink hyperlink = Hyperlink.parseField(string3);
			string3 = hyperlink.getLocation();
		}
		if (PathUtils.hasDrive(string3)) {
			return string3;
		}
		boolean bl2 = StringUtils.hasText(string3) && Text2.indexOfAny(string3, emptyChars) == -1;
		if (!bl2) {
			return "";
		}
		if (!PathUtils.isAbsolutePath(string3)) {
			String object;
			file = new File(string3);
			n = 0;
			// Keep the path as is when its parent folder has the base path's name
			if (!"/".equals(file.getParent()) && string2 != null) {
				File file2 = new File(string2);
				n = file.getParentFile() != null && file2.getName().equals(file.getParentFile().getName()) ? 1 : 0;
			}
			if (n == 0) {
				object = string3;
				string3 = PathUtils.combinePaths(string2, Text2.stripLeadingChars(object, pathSeparators));
			}
			Object[] arrobject = new Object[]{string3};
			object = Text2.format("file:///{0}", arrobject);
			string3 = object;
		}
		else {
			string3 = PathUtils.toFileUri(string3);
		}
		string3 = string3.replace("\\", "/");
		return string3;
	}
	/**
	 * Removes every occurrence of the prefix, not only a leading one.
	 */
	public static String stripFileUrlPrefix(String string) {
		return string.replace("file:///", "");
	}
	/**
	 * Any value other than "none" must have at least two space-separated tokens. Only the second
	 * token is measured, and the border counts when that length is above zero.
	 */
	public static boolean hasNonZeroBorder(String string) {
		if ("none".equals(string)) {
			return false;
		}
		String[] arrstring = Text2.splitOnChar(string, ' ');
		return LengthUnits.toIntCentimeters(arrstring[1]) > 0;
	}
	/**
	 * The first character is checked against emptyPattern and the rest against nameMatcher; each
	 * match becomes _hex_ built from the matched character's code. Matches are applied with
	 * String.replace, which replaces every occurrence of the matched text in the whole result.
	 */
	public static String encodeNameChars(String string) {
		if (!StringUtils.hasText(string)) {
			return string;
		}
		String string2 = string.substring(0, 1);
		ObjectList matches = emptyPattern.findAll(string2);
		boolean bl = matches.getCount() > 0;
		String string3 = string;
		if (bl) {
			String string4 = Text2.format("_{0}_", CharUtil.toHexCode(matches.getItem(0).getMatchedText().charAt(0)));
			string3 = Text2.format("{0}{1}", string4, string.substring(1));
		}
		string = string.substring(1);
		matches = nameMatcher.findAll(string);
		for (RegexMatch match : matches) {
			Object[] arrobject = new Object[]{CharUtil.toHexCode(match.getMatchedText().charAt(0))};
			String string5 = Text2.format("_{0}_", arrobject);
			string3 = string3.replace(match.getMatchedText(), string5);
		}
		return string3;
	}
	/**
	 * Each non-empty match has its underscores stripped, and the rest is parsed as hex into a
	 * single char. This is the inverse of the _hex_ form that encodeNameChars writes.
	 */
	public static String decodeNameChars(String string) {
		if (!StringUtils.hasText(string)) {
			return string;
		}
		ObjectList matches = valueMatcher.findAll(string);
		for (RegexMatch match : matches) {
			String string2 = match.getMatchedText();
			if (!StringUtils.hasText(string2)) continue;
			String string3 = Text2.stripChar(string2, '_');
			string = string.replace(string2, Character.toString((char) CharUtil.parseHex(string3)));
		}
		return string;
	}
	public static int parseInvertedPercent(String string) {
		return BorderMerger.parsePercentInverted(string, true);
	}
	public static int parsePlainPercent(String string) {
		return BorderMerger.parsePercentInverted(string, false);
	}
	/**
	 * "transparent" gives the TRANSPARENT constant. A value that does not start with '#' gives
	 * EMPTY, and an empty string fails at charAt(0). Six hex digits are read as three byte pairs
	 * and eight as four, passed to the constructor in string order. Any other length gives EMPTY.
	 */
	public static Color2 parseColor(String string) {
		if ("transparent".equals(string)) {
			return Color2.TRANSPARENT;
		}
		if (string.charAt(0) != '#') {
			return Color2.EMPTY;
		}
		string = Text2.stripLeadingChar(string, '#');
		if (string.length() == 6) {
			return new Color2(CharUtil.parseHex(string.substring(0, 2)), CharUtil.parseHex(string.substring(2, 4)), CharUtil.parseHex(string.substring(4, 6)));
		}
		if (string.length() == 8) {
			return new Color2(CharUtil.parseHex(string.substring(0, 2)), CharUtil.parseHex(string.substring(2, 4)), CharUtil.parseHex(string.substring(4, 6)), CharUtil.parseHex(string.substring(6, 8)));
		}
		return Color2.EMPTY;
	}
	/**
	 * An ODF style:shadow value casts a shadow unless it is empty or "none"; the colour and
	 * offsets are not kept, only whether the borders are shadowed.
	 */
	public static boolean parseShadow(String string) {
		return StringUtils.hasText(string) && !"none".equals(string.trim());
	}
	/**
	 * Only "italic" counts as true; "oblique" and every other value give false.
	 */
	public static BoolEx parseFontStyle(String string) {
		if ("italic".equals(string)) {
			return BoolEx.TRUE;
		}
		return BoolEx.FALSE;
	}
	/**
	 * At level 0 or 65535 there is no mixing: the background colour is formatted unless it is
	 * transparent, in which case the result is null.
	 */
	public static String toBlendedHexColor(InheritableAttributes attributes) {
		Color2 color2 = attributes.getFontSpec();
		Color2 color22 = attributes.getParaSpec();
		int n = attributes.getLevel();
		if (n == 0 || n == 65535) {
			if (!(color22.isTransparent() || Color2.sameColor(color22, Color2.TRANSPARENT))) {
				return BorderMerger.toColorCss(color22);
			}
			return null;
		}
		// Mixes both colors channel by channel according to the shading level
		double d = ShapeNames.percentFraction(n);
		// The alpha digits are written only when the font colour's alpha is partial, matching the
		// rule toHexColor uses.
		boolean bl = color2.alpha() == 255 || color2.alpha() == 0;
		String string = "";
		if (!bl) {
			string = BorderMerger.blendChannel(color2, color22, color2.alpha(), color22.alpha(), d);
		}
		Object[] arrobject = new Object[]{string, BorderMerger.blendChannel(color2, color22, color2.red(), color22.red(), d), BorderMerger.blendChannel(color2, color22, color2.green(), color22.green(), d), BorderMerger.blendChannel(color2, color22, color2.blue(), color22.blue(), d)};
		return Text2.format("#{0}{1}{2}{3}", arrobject);
	}
	/**
	 * The width is divided by 8 first and then multiplied by the style's line factor. For example,
	 * style 11 with 8 gives 1 * 2.5 = 2.5. Styles without a factor keep the divided width.
	 */
	public static double computeCharSpacing(int n, int n2) {
		double d = (double) n2 / 8.0;
		switch (n) {
			case 3 : {
				return d * 3.0;
			}
			case 11 : 
			case 12 : {
				return d * 2.5;
			}
			case 13 : {
				return d * 1.5;
			}
			case 24 : 
			case 25 : {
				return d * 1.5;
			}
			case 10 : 
			case 21 : {
				return d * 5.0;
			}
			case 14 : 
			case 15 : {
				return d * 2.0;
			}
			case 16 : 
			case 19 : 
			case 20 : {
				return d * 3.0;
			}
			case 17 : 
			case 18 : {
				return d * 3.25;
			}
		}
		return d;
	}
	static {
		emptyChars = new char[0];
		emptyPattern = new RegexUtils("");
		nameMatcher = new RegexUtils("");
		valueMatcher = new RegexUtils("");
		pathSeparators = new char[]{'\\', '/'};
		KEYWORD_INDEX = new StringIndexMap("table-of-content", "alphabetical-index", "illustration-index", "table-index", "object-index", "user-index", "bibliography", "", "", "", "", "ArrowShortNarrow", "ArrowMediumNarrow", "ArrowLongNarrow", "ArrowShortMedium", "ArrowMediumMedium", "ArrowLongMedium", "ArrowShortWide", "ArrowMediumWide", "ArrowLongWide", "DiamondShortMedium", "DiamondMediumMedium", "DiamondLongNarrow", "DiamondShortNarrow", "DiamondMediumNarrow", "DiamondMediumWide", "DiamondShortWide", "DiamondLongMedium", "DiamondLongWide", "OpenShortMedium", "OpenMediumMedium", "OpenLongNarrow", "OpenShortNarrow", "OpenMediumNarrow", "OpenMediumWide", "OpenShortWide", "OpenLongMedium", "OpenLongWide", "OvalShortMedium", "OvalMediumMedium", "OvalLongNarrow", "OvalShortNarrow", "OvalMediumNarrow", "OvalMediumWide", "OvalShortWide", "OvalLongMedium", "OvalLongWide", "BlockShortMedium", "BlockMediumMedium", "BlockLongNarrow", "BlockShortNarrow", "BlockMediumNarrow", "BlockMediumWide", "BlockShortWide", "BlockLongMedium", "BlockLongWide");
	}
}
