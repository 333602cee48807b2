package app.core;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.Normalizer;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Conversions between numbers, dates and text. Unless a name says otherwise they are
 * culture-invariant: '.' as decimal point, no grouping, so files read and written through them do
 * not depend on the machine's locale. The separators and patterns of the current culture come
 * from the methods named after them (decimalSeparator, getListSeparator, getShortDatePattern...).
 */
public final class CharUtil {
    private CharUtil() {
    }

    /** The element type codes a symbol run may carry: spaces, dashes, hyphens and joiners. */
    private static final int[] SYMBOL_TYPES = {9238, 9747, 9752, 9753, 10768, 10769, 10770, 10782, 10783,
            10784, 11284, 11285, 11799};

    // ---- the current culture ----

    private static DecimalFormatSymbols symbols() {
        return DecimalFormatSymbols.getInstance(Locale.getDefault());
    }

    public static char decimalSeparator() {
        return symbols().getDecimalSeparator();
    }

    public static char getDecimalSeparator() {
        return decimalSeparator();
    }

    public static char groupingSeparator() {
        return symbols().getGroupingSeparator();
    }

    public static char getGroupSeparator() {
        return groupingSeparator();
    }

    public static char getThousandsSeparator() {
        return groupingSeparator();
    }

    public static String getThousandsSeparatorText() {
        return Character.toString(groupingSeparator());
    }

    /** Digits per group of the current culture's number format, 3 in most cultures; 0 for none. */
    public static int groupingSize() {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        if (format instanceof DecimalFormat && format.isGroupingUsed()) {
            return ((DecimalFormat) format).getGroupingSize();
        }
        return 0;
    }

    public static String currencySymbol() {
        return symbols().getCurrencySymbol();
    }

    public static String getCurrencySymbol() {
        return currencySymbol();
    }

    /** Separates list items and function arguments: ';' where the decimal separator is ',', else ','. */
    public static char getListSeparator() {
        return decimalSeparator() == ',' ? ';' : ',';
    }

    public static char defaultSeparator() {
        return getListSeparator();
    }

    public static char getSeparator() {
        return getListSeparator();
    }

    public static String getShortDatePattern() {
        return DateSymbols.getInstance().shortDatePattern;
    }

    /** The pattern the current culture shows times of day with, e.g. "h:mm tt". */
    public static String getShortTimePattern() {
        return DateSymbols.getInstance().shortTimePattern;
    }

    public static String getDefaultDateFormat() {
        return getShortDatePattern();
    }

    /** The pattern the current culture shows dates with. */
    public static String currentDate() {
        return getShortDatePattern();
    }

    public static String getDatePattern(LocaleInfo locale) {
        return locale.getCache().shortDatePattern;
    }

    public static String getTimePattern(LocaleInfo locale) {
        return locale.getCache().longTimePattern;
    }

    /** The text between the hour and the minute of the locale's time pattern, ":" in most. */
    public static String getTimeSeparator(LocaleInfo locale) {
        String pattern = getTimePattern(locale);
        if (pattern != null) {
            int hour = Math.max(pattern.lastIndexOf('H'), pattern.lastIndexOf('h'));
            int minute = pattern.indexOf('m', hour + 1);
            if (hour >= 0 && minute > hour + 1) {
                return pattern.substring(hour + 1, minute).replace("'", "");
            }
        }
        return ":";
    }

    // ---- element types ----

    /** Throws IllegalArgumentException unless the type is one a symbol run may carry. */
    public static void checkSymbolType(int type) {
        for (int symbolType : SYMBOL_TYPES) {
            if (symbolType == type) {
                return;
            }
        }
        throw new IllegalArgumentException("Not a symbol type: " + type);
    }

    public static String describe(int id) {
        return Integer.toString(id);
    }

    // ---- integers to text ----

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /** null gives the empty string. */
    public static String formatInt(Integer value) {
        return value == null ? "" : formatInt(value.intValue());
    }

    /** Rounded half to even first, so 2.5 gives "2" and 3.5 gives "4". */
    public static String formatInt(double value) {
        return Long.toString((long) Math.rint(value));
    }

    public static String intToString(int value) {
        return formatInt(value);
    }

    public static String intToString(Integer value) {
        return formatInt(value);
    }

    public static String intText(int value) {
        return formatInt(value);
    }

    public static String intToText(Integer value) {
        return formatInt(value);
    }

    public static String formatInteger(Integer value) {
        return formatInt(value);
    }

    public static String toText(int value) {
        return formatInt(value);
    }

    public static String toDecimal(int value) {
        return formatInt(value);
    }

    public static String toDecimalString(int value) {
        return formatInt(value);
    }

    public static String toXmlString(int value) {
        return formatInt(value);
    }

    public static String formatValue(int value) {
        return formatInt(value);
    }

    public static String formatNumber(int value) {
        return formatInt(value);
    }

    public static String formatInvariant(int value) {
        return formatInt(value);
    }

    public static String formatDimension(int value) {
        return formatInt(value);
    }

    public static String valueOf(int value) {
        return formatInt(value);
    }

    public static String formatCounter(int value) {
        return formatInt(value);
    }

    public static String formatStyleVersion(int version) {
        return formatInt(version);
    }

    /** A compatibility or file format version number: 15 gives "15". */
    public static String formatVersion(int version) {
        return formatInt(version);
    }

    public static String flagsToString(int flags) {
        return formatInt(flags);
    }

    public static String diagramValueToString(Integer value) {
        return formatInt(value);
    }

    /**
     * A counter written in capital letters, as spreadsheet columns are: 0 gives "A", 25 "Z", 26
     * "AA", 27 "AB".
     */
    public static String toLetters(int value) {
        StringBuilder letters = new StringBuilder();
        int n = Math.max(0, value) + 1;
        while (n > 0) {
            n--;
            letters.insert(0, (char) ('A' + n % 26));
            n /= 26;
        }
        return letters.toString();
    }

    /** A flag as part of a cache key: "1" for true, "0" for false. */
    public static String toKeyPart(boolean flag) {
        return flag ? "1" : "0";
    }

    public static String longString(Long value) {
        return value == null ? "" : Long.toString(value);
    }

    /** The value followed by a percent sign: 50 gives "50%". */
    public static String percentToString(Integer value) {
        return formatInt(value) + "%";
    }

    /** Ten digits, as offsets in a PDF cross-reference table: 1234 gives "0000001234". */
    public static String formatOffset(int offset) {
        return String.format(Locale.ROOT, "%010d", offset);
    }

    /** Two digits at least: 5 gives "05", 42 gives "42". */
    public static String formatTwoDigits(int value) {
        String text = Integer.toString(Math.abs(value));
        if (text.length() < 2) {
            text = "0" + text;
        }
        return value < 0 ? "-" + text : text;
    }

    // ---- hexadecimal ----

    private static String hex(long value, int digits) {
        StringBuilder text = new StringBuilder(Long.toHexString(value).toUpperCase(Locale.ROOT));
        while (text.length() < digits) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    /** Eight upper-case hex digits: 255 gives "000000FF", -1 gives "FFFFFFFF". */
    public static String toHexString(int value) {
        return hex(value & 0xFFFFFFFFL, 8);
    }

    public static String toHexString(Integer value) {
        return toHexString(value.intValue());
    }

    /** A character code as an 8-digit hex number: 'A' gives "00000041". */
    public static String formatChar(int charCode) {
        return toHexString(charCode);
    }

    public static String format(int value) {
        return toHexString(value);
    }

    /** Four upper-case hex digits: 'A' gives "0041". */
    public static String toHexString(char c) {
        return hex(c, 4);
    }

    public static String toHex(char c) {
        return toHexString(c);
    }

    public static String fromChar(char c) {
        return toHexString(c);
    }

    public static String hexCode(char c) {
        return toHexString(c);
    }

    /** The char as an XML name escape without its underscores: ' ' gives "x0020". */
    public static String toHexCode(char c) {
        return "x" + toHexString(c);
    }

    /** The lower-case hex digit of a value from 0 to 15: 10 gives "a". */
    public static String toHexDigit(int value) {
        return Character.toString(Character.forDigit(value & 0xF, 16));
    }

    /** Two upper-case hex digits of the low byte: 0 gives "00", 204 gives "CC". */
    public static String formatCharset(int charset) {
        return hex(charset & 0xFF, 2);
    }

    /** Lower-case hex digits without padding, as a CSS escape takes them after its backslash. */
    public static String toHexEscape(char c) {
        return Integer.toHexString(c);
    }

    public static String escapeHexChar(char c) {
        return toHexEscape(c);
    }

    /**
     * Parses hex digits; a leading "0x", "x", "#" or "U+" is skipped, so "x0020", "0x20" and
     * "20" all give 32. Throws NumberFormatException for anything else.
     */
    public static int parseHex(String text) {
        String digits = text.trim();
        String lower = digits.toLowerCase(Locale.ROOT);
        if (lower.startsWith("0x") || lower.startsWith("u+")) {
            digits = digits.substring(2);
        } else if (lower.startsWith("x") || lower.startsWith("#")) {
            digits = digits.substring(1);
        }
        return (int) Long.parseLong(digits, 16);
    }

    public static int parseCodePoint(String text) {
        return parseHex(text);
    }

    /** The code point of the hex digits of a CSS escape; digits beyond U+10FFFF give -1. */
    public static int firstCodePoint(String hexDigits) {
        long value = Long.parseLong(hexDigits, 16);
        return value > Character.MAX_CODE_POINT ? -1 : (int) value;
    }

    // ---- floating point to text ----

    /**
     * The shortest text that reads back as the same double, without a trailing ".0": 2.0 gives
     * "2", 0.1 gives "0.1". Magnitudes from 1E15 and below 1E-5 take an exponent: "1E+15",
     * "1.5E-07". NaN and the infinities give "NaN", "Infinity" and "-Infinity".
     */
    public static String formatDouble(double value) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == 0) {
            return "0";
        }
        double magnitude = Math.abs(value);
        if (magnitude >= 1E-5 && magnitude < 1E15) {
            return toPlainString(value);
        }
        return toExponentialString(value);
    }

    public static String formatDouble(Double value) {
        return value == null ? "" : formatDouble(value.doubleValue());
    }

    /** The shortest round-trip digits of a float, in the form formatDouble gives a double. */
    public static String formatFloat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return formatDouble(value);
        }
        return formatDouble(Double.parseDouble(Float.toString(value)));
    }

    /** Never an exponent: 1E-7 gives "0.0000001" and 1E20 gives "100000000000000000000". */
    public static String toPlainString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return formatDouble(value);
        }
        if (value == 0) {
            return "0";
        }
        return new BigDecimal(Double.toString(value)).stripTrailingZeros().toPlainString();
    }

    /** Mantissa and a signed exponent of at least two digits: 1.5E-07, 2E+12. */
    public static String toExponentialString(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0) {
            return formatDouble(value);
        }
        BigDecimal decimal = new BigDecimal(Double.toString(value)).stripTrailingZeros();
        int exponent = decimal.precision() - decimal.scale() - 1;
        String mantissa = decimal.movePointLeft(exponent).stripTrailingZeros().toPlainString();
        String digits = Integer.toString(Math.abs(exponent));
        if (digits.length() < 2) {
            digits = "0" + digits;
        }
        return mantissa + "E" + (exponent < 0 ? "-" : "+") + digits;
    }

    public static String toGeneralString(double value) {
        return formatDouble(value);
    }

    public static String formatNumber(double value) {
        return formatDouble(value);
    }

    public static String formatNumber(float value) {
        return formatFloat(value);
    }

    public static String formatValue(double value) {
        return formatDouble(value);
    }

    public static String formatInvariant(double value) {
        return formatDouble(value);
    }

    public static String doubleString(double value) {
        return formatDouble(value);
    }

    public static String doubleToString(double value) {
        return formatDouble(value);
    }

    public static String formatDoubleValue(double value) {
        return formatDouble(value);
    }

    public static String toInvariantString(double value) {
        return formatDouble(value);
    }

    public static String toDecimalString(double value) {
        return formatDouble(value);
    }

    public static String plainNumber(double value) {
        return toPlainString(value);
    }

    public static String formatPrecise(double value) {
        return formatDouble(value);
    }

    public static String formatDecimal(double value) {
        return formatDouble(value);
    }

    public static String formatDecimal(float value) {
        return formatFloat(value);
    }

    public static String format(float value) {
        return formatFloat(value);
    }

    public static String formatCoordinate(float value) {
        return formatFloat(value);
    }

    public static String toPoints(double points) {
        return formatDouble(points);
    }

    /**
     * Rounded half away from zero to at most the given number of decimals, trailing zeros
     * dropped: (1.23456, 2) gives "1.23", (2.5, 0) gives "3", (1.5, 3) gives "1.5".
     */
    public static String formatDecimal(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return formatDouble(value);
        }
        BigDecimal rounded = new BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals), RoundingMode.HALF_UP);
        if (rounded.signum() == 0) {
            return "0";
        }
        return rounded.stripTrailingZeros().toPlainString();
    }

    public static String formatDecimal(float value, int decimals) {
        return formatDecimal(Double.parseDouble(Float.toString(value)), decimals);
    }

    public static String formatFloat(float value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String truncateAt(double value, int decimals) {
        return formatDecimal(value, decimals);
    }

    public static String formatNumber(int value, int decimals) {
        return formatDecimal((double) value, decimals);
    }

    /** Exactly the given number of decimals, zeros kept: (1.5, 3) gives "1.500". */
    public static String formatFixed(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return formatDouble(value);
        }
        return new BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
    }

    // ---- numbers in the current culture ----

    /**
     * The value in the current culture with the given number of decimals; grouped adds group
     * separators, currency puts the culture's currency symbol before it, and accounting shows a
     * negative value in parentheses instead of with a minus sign.
     */
    public static String formatNumber(double value, boolean grouped, boolean currency, int decimals, boolean accounting) {
        DecimalFormat format = new DecimalFormat("0", symbols());
        format.setGroupingUsed(grouped);
        if (grouped) {
            format.setGroupingSize(Math.max(1, groupingSize() == 0 ? 3 : groupingSize()));
        }
        format.setMinimumFractionDigits(Math.max(0, decimals));
        format.setMaximumFractionDigits(Math.max(0, decimals));
        format.setRoundingMode(RoundingMode.HALF_UP);
        String text = format.format(Math.abs(value));
        if (currency) {
            text = currencySymbol() + text;
        }
        // A value that rounds to zero shows no sign.
        if (value < 0 && text.matches(".*[1-9].*")) {
            text = accounting ? "(" + text + ")" : symbols().getMinusSign() + text;
        }
        return text;
    }

    /**
     * The value formatted with a numeric picture such as "#,##0.00", "0%" or "$#,##0;($#,##0)":
     * a section per sign (positive; negative; zero), '0' for a digit always shown, '#' for one
     * shown when significant, ',' for grouping, '.' for the decimal point, '%' to multiply by 100;
     * quoted text and any other character is copied. Separators are the current culture's unless
     * invariant is set. With keepSign a negative value keeps its minus sign in a section of its
     * own; with noRounding the decimals beyond the picture are cut off rather than rounded.
     */
    public static String formatNumber(double value, String pattern, boolean invariant, boolean keepSign, boolean noRounding) {
        if (pattern == null || pattern.isEmpty()) {
            return formatDouble(value);
        }
        String[] sections = splitSections(pattern);
        String section = sections[0];
        boolean ownNegative = false;
        if (value < 0 && sections.length > 1 && !sections[1].isEmpty()) {
            section = sections[1];
            ownNegative = true;
        } else if (value == 0 && sections.length > 2 && !sections[2].isEmpty()) {
            section = sections[2];
        }
        DecimalFormatSymbols local = invariant ? DecimalFormatSymbols.getInstance(Locale.ROOT) : symbols();
        StringBuilder prefix = new StringBuilder();
        StringBuilder suffix = new StringBuilder();
        StringBuilder picture = new StringBuilder();
        boolean percent = false;
        boolean inQuote = false;
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            if (c == '"' || c == '\'') {
                inQuote = !inQuote;
                continue;
            }
            boolean pictureChar = !inQuote && (c == '0' || c == '#' || (picture.length() > 0 && (c == ',' || c == '.')));
            if (pictureChar && suffix.length() == 0) {
                picture.append(c);
            } else {
                if (!inQuote && c == '%') {
                    percent = true;
                }
                if (!inQuote && c == '\\' && i + 1 < section.length()) {
                    c = section.charAt(++i);
                }
                (picture.length() == 0 ? prefix : suffix).append(c);
            }
        }
        double number = percent && !Double.isNaN(value) && !Double.isInfinite(value)
                ? new BigDecimal(Double.toString(Math.abs(value))).movePointRight(2).doubleValue()
                : Math.abs(value) * (percent ? 100 : 1);
        String digits = number(number, picture.toString(), local, noRounding);
        String sign = value < 0 && (!ownNegative || keepSign) ? Character.toString(local.getMinusSign()) : "";
        return sign + prefix + digits + suffix;
    }

    public static String formatNumberPattern(double value, String pattern, boolean invariant, boolean keepSign, boolean noRounding) {
        return formatNumber(value, pattern, invariant, keepSign, noRounding);
    }

    public static String formatNumber(int value, String pattern, boolean invariant, boolean keepSign, boolean noRounding) {
        return formatNumber((double) value, pattern, invariant, keepSign, noRounding);
    }

    private static String[] splitSections(String pattern) {
        java.util.ArrayList<String> sections = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean inQuote = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '"') {
                inQuote = !inQuote;
            }
            if (c == ';' && !inQuote) {
                sections.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        sections.add(current.toString());
        return sections.toArray(new String[0]);
    }

    /** Formats a non-negative number with a picture of '0', '#', ',' and '.'. */
    private static String number(double number, String picture, DecimalFormatSymbols local, boolean noRounding) {
        if (picture.isEmpty()) {
            return "";
        }
        int point = picture.indexOf('.');
        String integerPart = point < 0 ? picture : picture.substring(0, point);
        String fractionPart = point < 0 ? "" : picture.substring(point + 1).replace(",", "");
        boolean grouping = integerPart.indexOf(',') >= 0;
        integerPart = integerPart.replace(",", "");
        int minInteger = integerPart.length() - integerPart.replace("0", "").length();
        int minFraction = 0;
        while (minFraction < fractionPart.length() && fractionPart.charAt(minFraction) == '0') {
            minFraction++;
        }
        DecimalFormat format = new DecimalFormat("0", local);
        format.setGroupingUsed(grouping);
        format.setGroupingSize(3);
        format.setMinimumIntegerDigits(minInteger);
        format.setMinimumFractionDigits(minFraction);
        format.setMaximumFractionDigits(fractionPart.length());
        format.setRoundingMode(noRounding ? RoundingMode.DOWN : RoundingMode.HALF_UP);
        return format.format(number);
    }

    // ---- text to numbers ----

    /** An int in invariant form, surrounding blanks allowed; throws NumberFormatException otherwise. */
    public static int parseInt(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("+")) {
            trimmed = trimmed.substring(1);
        }
        return Integer.parseInt(trimmed);
    }

    /** A Number gives its int value; anything else is parsed from its text. */
    public static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return parseInt(String.valueOf(value));
    }

    public static int parseInteger(String text) {
        return parseInt(text);
    }

    public static int parseIntValue(String text) {
        return parseInt(text);
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static int parseDigits(String text) {
        return parseInt(text);
    }

    public static int digitValue(String text) {
        return parseInt(text);
    }

    public static int parseColumn(String text) {
        return parseInt(text);
    }

    public static int parseLevel(String text) {
        return parseInt(text);
    }

    public static int parseCode(String text) {
        return parseInt(text);
    }

    public static int parseCharCode(String text) {
        return parseHex(text);
    }

    public static int parseDegrees(String text) {
        return parseInt(text);
    }

    public static int parseFlag(String text) {
        return parseInt(text);
    }

    public static int parseScale(String text) {
        return parseInt(text);
    }

    public static int toCharValue(String text) {
        return parseInt(text);
    }

    public static int toDigitCode(String text) {
        return parseInt(text);
    }

    public static int parseNumericValue(String text) {
        return parseInt(text);
    }

    /** An optional sign and decimal digits, nothing else. */
    public static boolean isNumericValue(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        int start = text.charAt(0) == '-' || text.charAt(0) == '+' ? 1 : 0;
        if (start == text.length()) {
            return false;
        }
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumeric(String text) {
        return isNumericValue(text == null ? null : text.trim());
    }

    /** The int, or Integer.MIN_VALUE when the text is null or no int. */
    public static int tryParseInt(String text) {
        if (text == null) {
            return Integer.MIN_VALUE;
        }
        try {
            return parseInt(text);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    public static int parseIntSafe(String text) {
        return tryParseInt(text);
    }

    /** A whole-text int such as a style id, or Integer.MIN_VALUE. */
    public static int parseMode(String text) {
        return tryParseInt(text);
    }

    /** The digits that end the text: "level12" gives 12; Integer.MIN_VALUE when it ends otherwise. */
    public static int parseTrailingInt(String text) {
        if (text == null) {
            return Integer.MIN_VALUE;
        }
        int start = text.length();
        while (start > 0 && Character.isDigit(text.charAt(start - 1))) {
            start--;
        }
        return start == text.length() ? Integer.MIN_VALUE : tryParseInt(text.substring(start));
    }

    /** A value from 0 to 4294967295 as an int of the same 32 bits: "4294967295" gives -1. */
    public static int parseUnsignedInt(String text) {
        return (int) parseUnsignedLong(text);
    }

    public static long parseUnsignedLong(String text) {
        return Long.parseUnsignedLong(text.trim());
    }

    public static long parseLongValue(String text) {
        return Long.parseLong(text.trim());
    }

    /** A double in invariant form; throws NumberFormatException for other text. */
    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    public static double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return parseDouble(String.valueOf(value));
    }

    public static double parseDoubleValue(String text) {
        return parseDouble(text);
    }

    /** Digits with an optional sign, point and exponent; no hex, no "NaN"/"Infinity", no suffix. */
    private static boolean isDecimalText(String text) {
        return text.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    }

    /** The invariant double, or NaN when the text is null or no number. */
    public static double parseNumber(String text) {
        if (text == null) {
            return Double.NaN;
        }
        String trimmed = text.trim();
        return isDecimalText(trimmed) ? Double.parseDouble(trimmed) : Double.NaN;
    }

    public static double parseNumberOrNaN(String text) {
        return parseNumber(text);
    }

    public static double parseDoubleOrNaN(String text) {
        return parseNumber(text);
    }

    public static double tryParseDouble(String text) {
        return parseNumber(text);
    }

    public static double parseDecimal(String text) {
        return parseNumber(text);
    }

    /** A number written in the current culture, group separators allowed; NaN when the whole text is none. */
    public static double parseLocalNumber(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Double.NaN;
        }
        String trimmed = text.trim();
        DecimalFormat format = new DecimalFormat("#,##0.###", symbols());
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(trimmed, position);
        if (number == null || position.getIndex() != trimmed.length()) {
            return Double.NaN;
        }
        return number.doubleValue();
    }

    /**
     * The text trimmed, with no-break spaces read as the culture's group separator where that is
     * a space, so "1 234" and "1\u00a0234" parse alike.
     */
    public static String normalizeNumberText(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        char group = groupingSeparator();
        if (Character.isSpaceChar(group)) {
            trimmed = trimmed.replace('\u00a0', group).replace('\u202f', group).replace(' ', group);
        }
        return trimmed;
    }

    /** True when the text is a bare number, without any unit after it. */
    public static boolean isUnitless(String text) {
        return text != null && isDecimalText(text.trim());
    }

    // ---- booleans ----

    public static boolean isBooleanWord(String text) {
        return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text);
    }

    public static boolean isTrueWord(String text) {
        return "true".equalsIgnoreCase(text);
    }

    /** "1", "true", "on" and "t" in any case are true; anything else, null included, is false. */
    public static boolean isTrueText(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        return "1".equals(trimmed) || "true".equalsIgnoreCase(trimmed) || "on".equalsIgnoreCase(trimmed)
                || "t".equalsIgnoreCase(trimmed);
    }

    public static boolean parseBoolean(String text) {
        return isTrueText(text);
    }

    public static String toBooleanString(boolean value) {
        return value ? "true" : "false";
    }

    /** null gives the empty string. */
    public static String formatBoolean(Boolean value) {
        return value == null ? "" : toBooleanString(value.booleanValue());
    }

    // ---- text ----

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The text in Unicode normal form C, so composed and decomposed accents compare equal. */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    public static String normalizeText(String text) {
        return normalize(text);
    }

    // ---- dates ----

    /** Year to seconds as in XML: "2024-03-05T14:07:09Z". */
    public static String formatDateTime(DateTimeValue date) {
        return date.format("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    public static String dateTimeString(DateTimeValue date) {
        return formatDateTime(date);
    }

    public static String toXmlDateTime(DateTimeValue date) {
        return formatDateTime(date);
    }

    public static String formatFullDate(DateTimeValue date) {
        return formatDateTime(date);
    }

    /** Digits from year to second, as PDF dates take them after "D:": "20240305140709". */
    public static String formatDate(DateTimeValue date) {
        return date.format("yyyyMMddHHmmss");
    }

    /**
     * Reads an XML date "2024-03-05", "2024-03-05T14:07" or "2024-03-05T14:07:09" with optional
     * fraction and zone ("Z" or "+01:00", which are dropped); other text is read with the current
     * culture's patterns. Throws IllegalArgumentException when no form fits.
     */
    public static DateTimeValue parseDateTime(String text) {
        String trimmed = text.trim();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(-?\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?(Z|[+-]\\d{2}:?\\d{2})?")
                .matcher(trimmed);
        if (m.matches()) {
            int year = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int day = Integer.parseInt(m.group(3));
            int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
            int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
            DateTimeValue value = new DateTimeValue(year, month, day, hour, minute, second);
            if (m.group(7) != null) {
                String fraction = (m.group(7) + "0000000").substring(0, 7);
                value = value.addTicks(Long.parseLong(fraction));
            }
            return value;
        }
        java.text.DateFormat local = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                java.text.DateFormat.SHORT, Locale.getDefault());
        java.text.DateFormat localDate = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
        for (java.text.DateFormat format : new java.text.DateFormat[] {local, localDate}) {
            ParsePosition position = new ParsePosition(0);
            java.util.Date parsed = format.parse(trimmed, position);
            if (parsed != null && position.getIndex() == trimmed.length()) {
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar.setTime(parsed);
                return new DateTimeValue(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                        calendar.get(java.util.Calendar.DAY_OF_MONTH), calendar.get(java.util.Calendar.HOUR_OF_DAY),
                        calendar.get(java.util.Calendar.MINUTE), calendar.get(java.util.Calendar.SECOND));
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }

    /**
     * The record number after the last colon of a source such as "recindex:00012" (12);
     * Integer.MIN_VALUE when there is none.
     */
    public static int parseRecordIndex(String source) {
        if (source == null) {
            return Integer.MIN_VALUE;
        }
        return tryParseInt(source.substring(source.lastIndexOf(':') + 1));
    }

    public static String toIsoDate(DateTimeValue date) {
        return formatDateTime(date);
    }

    public static DateTimeValue parseDate(String text) {
        return parseDateTime(text);
    }

    public static DateTimeValue toDateTime(String text) {
        return parseDateTime(text);
    }
}
