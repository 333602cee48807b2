/*
 * Formats date-time values from format strings built from standard one-letter specifiers and
 * custom pattern letters. format2 turns an empty or one-letter format into a full pattern through
 * expandPattern and the symbols in DateSymbols, then formatInternal walks that pattern token by
 * token, measuring each run of a repeated letter with countRepeat and rendering it from the
 * value's calendar fields. Quoted literals, backslash escapes and '%' prefixes are handled by
 * parseQuoted, peekNextChar and a recursive call. Numbers are padded either by appendZeroPadded or
 * by per-thread DecimalFormat instances indexed by digit count. format2 catches every exception
 * and returns a fixed error string, while the other methods throw.
 */
package app.core;

import java.text.DecimalFormat;
import java.util.Locale;

public final class DateTimeFormat {
    /**
     * Returns -1 when pos is the last index or beyond: for "ab" pos 0 gives 'b', pos 1 gives -1.
     */
    public static int peekNextChar(String str, int pos) {
        if (pos >= str.length() - 1) {
            return -1;
        }
        return (int) str.charAt(pos + 1);
    }

    /**
     * digits indexes formatCache and must be 0 to 7; the formatter writes exactly that many
     * integer digits, so 42 with 4 gives "0042" and 12345 with 2 keeps only the low digits, "45".
     */
    public static String formatWithDigits(long x, int digits) {
        return formatCache.get()[digits].format(x);
    }

    /**
     * formatInternal routes month, day and year numbers here when the calendar's default kind is
     * 8, replacing zero-padded digits with HebrewNumerals.formatNumber output.
     */
    public static void appendEra(StringBuilder sb, int era) {
        sb.append(HebrewNumerals.formatNumber(era));
    }

    /**
     * Counts the character at pos without checking it, so the result is always at least 1: for
     * "yyyyM" at pos 0 with 'y' it returns 4.
     */
    public static int countRepeat(String pattern, int pos, char patternChar) {
        int n = pattern.length();
        int i = pos + 1;
        while (i < n && pattern.charAt(i) == patternChar) {
            i++;
        }
        return i - pos;
    }

    /**
     * pos must point at the opening quote, and the same character closes the literal; a backslash
     * copies the following character, so 'it\'s' yields it's. Returns the characters consumed
     * including both quotes, e.g. 5 for 'abc'. Throws when the closing quote is missing or the
     * pattern ends right after a backslash.
     */
    public static int parseQuoted(String pattern, int pos, StringBuilder result) throws Exception {
        boolean foundClosingQuote = false;
        int len = pattern.length();
        int i = pos;
        char quoteChar = pattern.charAt(i);
        while (true) {
            i++;
            if (i >= len) {
                break;
            } else if (pattern.charAt(i) != quoteChar) {
                if (pattern.charAt(i) != '\\') {
                    result.append(pattern.charAt(i));
                } else if (i + 1 < len) {
                    i++;
                    result.append(pattern.charAt(i));
                } else {
                    throw new Exception("Format_InvalidString");
                }
            } else {
                foundClosingQuote = true;
                break;
            }
        }
        if (foundClosingQuote) {
            return (i - pos) + 1;
        }
        throw new Exception("Format_BadQuote=" + quoteChar);
    }

    /**
     * Never throws: an unknown specifier or any other failure while formatting yields the literal
     * "DateTime error" instead.
     */
    public static String format2(app.core.DateTimeValue dt, String format, app.core.DateSymbols info) {
        try {
            // emptyOffset is null, so formatInternal is always called without an explicit offset
            // from here, and the 'K' and 'z' tokens fall back to the value's kind and offset.
            final app.core.TimeOfDay zero = app.core.DateTimeFormat.emptyOffset;
            if (format == null || format.length() == 0) {
                boolean dateTimeOnly = false;
                // Values below one day in ticks use the invariant sortable pattern for these calendar kinds
                if (dt.getTicks() < 864000000000L) {
                    switch (info.getCalendar().getDefaultKind()) {
                        case 3:
                        case 4:
                        case 6:
                        case 8:
                        case 13:
                        case 23:
                            info = app.core.DateSymbols.getInvariant();
                            dateTimeOnly = true;
                            break;
                        default:
                            break;
                    }
                }
                if (dateTimeOnly) {
                    format = "s";
                } else {
                    format = "G";
                }
            }
            // temp supplies the pattern text, and the fields are then rendered with temp as
            // well.
            if (format.length() == 1) {
                app.core.DateSymbols temp;
                // Only a one-character format is treated as a standard specifier; longer strings
                // go straight to formatInternal, so "d" is the short date pattern while "dd" is a
                // two-digit numeric field.
                char charAt = format.charAt(0);
                if (charAt == 'O') {
                    temp = app.core.DateSymbols.getInvariant();
                } else if (charAt == 'R') {
                    dt.getKind();
                    temp = app.core.DateSymbols.getInvariant();
                } else if (charAt == 'U') {
                    // setCalendar is called on the object returned by cloneWithCalendar, not on
                    // info itself; a calendar already of kind 1 is used unchanged.
                    if (info.getCalendar().getKind() != 1) {
                        temp = (app.core.DateSymbols) info.cloneWithCalendar();
                        temp.setCalendar(app.core.GregorianChronology.getInstance());
                    } else {
                        temp = info;
                    }
                    dt.toUniversal();
                } else if (charAt == 'o') {
                    temp = app.core.DateSymbols.getInvariant();
                } else if (charAt == 'u') {
                    dt.getKind();
                    temp = app.core.DateSymbols.getInvariant();
                } else if (charAt != 'r') {
                    switch (charAt) {
                        case 's':
                            temp = app.core.DateSymbols.getInvariant();
                            break;
                        default:
                            temp = info;
                            break;
                    }
                } else {
                    dt.getKind();
                    temp = app.core.DateSymbols.getInvariant();
                }
                // expandPattern throws for letters outside its table, such as "x", which this
                // method turns into the error string.
                format = app.core.DateTimeFormat.expandPattern(format, temp);
                info = temp;
            }
            return app.core.DateTimeFormat.formatInternal(dt, format, info, zero);
        } catch (Exception e) {
            return "DateTime error";
        }
    }

    /**
     * Each case sets tokLen to the characters it consumed and the loop advances by that amount, so
     * a new case must always assign it. Letters without a case, spaces included, are copied
     * literally one character at a time.
     */
    public static String formatInternal(app.core.DateTimeValue dt, String format, app.core.DateSymbols info, app.core.TimeOfDay offset) throws Exception {
        StringBuilder result = new StringBuilder();
        StringBuilder tmp = null;
        app.core.BaseCalendar cal = info.getCalendar();
        // Kind 8 switches numeric month, day and year output to appendEra and changes how month
        // names are looked up.
        boolean isHijri = cal.getDefaultKind() == 8;
        // Cleared once a month, day or year token is written; a later 'z' token reads it to decide
        // whether a value below one day in ticks should take the current local offset.
        boolean realLocalTime = true;
        int i = 0;
        while (i < format.length()) {
            int tokLen;
            char ch = format.charAt(i);
            switch (ch) {
                case '"':
                case '\'':
                    tmp = new StringBuilder();
                    tokLen = app.core.DateTimeFormat.parseQuoted(format, i, tmp);
                    result.append(tmp);
                    break;
                case '%': {
                    // "%d" formats 'd' as a single custom day token through a recursive call
                    // instead of expanding it to the short date pattern; "%%" or a trailing '%'
                    // throws.
                    int next = peekNextChar(format, i);
                    if (next < 0 || next == '%') {
                        throw new Exception("Format_InvalidString");
                    }
                    result.append(app.core.DateTimeFormat.formatInternal(dt, String.valueOf((char) next), info, offset));
                    tokLen = 2;
                    break;
                }
                case '/':
                    result.append(app.core.DateSymbols.getMinusSign());
                    tokLen = 1;
                    break;
                case ':':
                    result.append(app.core.DateSymbols.getDecimalSeparator());
                    tokLen = 1;
                    break;
                case 'F':
                case 'f': {
                    // Takes the low 7 digits of the ticks (10^7 per second) and keeps tokLen of
                    // them: ticks ending 1230000 with "ff" give 1230000 / 10^5 = 12, printed "12".
                    // More than 7 letters throws.
                    tokLen = app.core.DateTimeFormat.countRepeat(format, i, ch);
                    if (tokLen > 7) {
                        throw new Exception("Format_InvalidString");
                    }
                    long tick = dt.getTicks() % 10000000L;
                    tick /= (long) Math.pow(10.0d, (double) (7 - tokLen));
                    if (ch == 'f') {
                        result.append(app.core.DateTimeFormat.formatWithDigits(tick, tokLen));
                        break;
                    }
                    // 'F' strips trailing zeros: "FFF" on 1200000 gives 120, then 12 with n = 2,
                    // printed "12"; if every digit is zero, nothing is printed.
                    int n = tokLen;
                    while (n > 0 && tick % 10 == 0) {
                        tick /= 10;
                        n--;
                    }
                    if (n > 0) {
                        result.append(app.core.DateTimeFormat.formatWithDigits(tick, n));
                    } else if (result.length() > 0 && result.charAt(result.length() - 1) == '.') {
                        // Drop the separator left before an empty fraction
                        result.delete(result.length() - 1, result.length());
                    }
                    break;
                }
                case 'H':
                    tokLen = app.core.DateTimeFormat.countRepeat(format, i, ch);
                    // appendZeroPadded caps the width at 2, so "HHH" still prints two digits but
                    // consumes all three letters.
                    app.core.DateTimeFormat.appendZeroPadded(result, dt.getHour(), tokLen);
                    break;
                case 'K': {
                    // An explicit offset is used only when it is present with both hours and
                    // minutes nonzero; otherwise kind 1 prints "Z", kind 2 prints the value's own
                    // offset, and other kinds print nothing.
                    app.core.TimeOfDay zoneOffset = null;
                    if (offset != app.core.DateTimeFormat.emptyOffset && offset.getHours() != 0 && offset.getMinutes() != 0) {
                        zoneOffset = offset;
                    } else {
                        int kind = (int) dt.getKind();
                        if (kind == 1) {
                            result.append("Z");
                        } else if (kind == 2) {
                            zoneOffset = new app.core.TimeOfDay(dt.getOffset());
                        }
                    }
                    if (zoneOffset != null) {
                        // If either part is negative, a single sign is written and the offset is
                        // negated, so both fields print as unsigned two-digit numbers, e.g.
                        // "-05:30".
                        if (zoneOffset.getHours() < 0 || zoneOffset.getMinutes() < 0) {
                            result.append('-');
                            zoneOffset = zoneOffset.negate();
                        } else {
                            result.append('+');
                        }
                        result.append(app.core.DateTimeFormat.toPaddedString(zoneOffset.getHours(), 2));
                        result.append(":");
                        result.append(app.core.DateTimeFormat.toPaddedString(zoneOffset.getMinutes(), 2));
                    }
                    tokLen = 1;
                    break;
                }
                case 'M': {
                    tokLen = app.core.DateTimeFormat.countRepeat(format, i, ch);
                    // One or two letters print the month number, three the short name, and four or
                    // more the full name, except where the Hijri branch or feature bit 1 picks a
                    // different lookup.
                    int month = cal.getMonth(dt);
                    if (tokLen <= 2) {
                        if (isHijri) {
                            app.core.DateTimeFormat.appendEra(result, month);
                        } else {
                            app.core.DateTimeFormat.appendZeroPadded(result, month, tokLen);
                        }
                    } else if (isHijri) {
                        String monthName;
                        if (info.getCalendar().isValidMonth(info.getCalendar().getYear(dt), 0)) {
                            monthName = info.monthNameAt(month);
                        } else {
                            // In this Hijri branch a month of 7 or later is shifted by one before
                            // the name lookup, so month 7 reads name 8.
                            if (month >= 7) {
                                month++;
                            }
                            if (tokLen == 3) {
                                monthName = info.getShortMonthName(month);
                            } else {
                                monthName = info.getMonthName(month);
                            }
                        }
                        result.append(monthName);
                    } else if ((info.getFeatures() & 1) != 0 && tokLen >= 4) {
                        result.append(info.monthNameAt(month));
                    } else {
                        result.append(tokLen == 3 ? info.getShortMonthName(month) : info.getMonthName(month));
                    }
                    realLocalTime = false;
                    break;
                }
                case '\\': {
                    int next = peekNextChar(format, i);
                    if (next < 0) {
                        throw new Exception("Format_InvalidString");
                    }
                    result.append((char) next);
                    tokLen = 2;
                    break;
                }
                case 'd':
                    tokLen = countRepeat(format, i, ch);
                    // One or two letters print a number, padded or through appendEra; "ddd" prints
                    // the short weekday name and four or more letters the full name.
                    if (tokLen <= 2) {
                        int dayOfMonth = cal.getEra(dt);
                        if (!isHijri) {
                            app.core.DateTimeFormat.appendZeroPadded(result, dayOfMonth, tokLen);
                        } else {
                            app.core.DateTimeFormat.appendEra(result, dayOfMonth);
                        }
                    } else {
                        int dayOffWeek = cal.getDayOfYear(dt);
                        if (tokLen != 3) {
                            result.append(info.getWeekdayName(dayOffWeek));
                        } else {
                            result.append(info.getShortWeekdayName(dayOffWeek));
                        }
                    }
                    realLocalTime = false;
                    break;
                case 'g':
                    tokLen = countRepeat(format, i, ch);
                    // However many 'g' letters there are, a single name is appended; the run
                    // length only sets how much of the pattern is consumed.
                    result.append(info.getGenitiveMonthName(cal.getDayOfMonth(dt)));
                    break;
                case 'h': {
                    tokLen = countRepeat(format, i, ch);
                    // 12-hour clock: hours 0 and 12 both print 12, and 13 prints 1.
                    int hour = dt.getHour() % 12;
                    if (hour == 0) {
                        hour = 12;
                    }
                    app.core.DateTimeFormat.appendZeroPadded(result, hour, tokLen);
                    break;
                }
                case 'm':
                    tokLen = countRepeat(format, i, ch);
                    app.core.DateTimeFormat.appendZeroPadded(result, dt.getMinute(), tokLen);
                    break;
                case 's':
                    tokLen = countRepeat(format, i, ch);
                    app.core.DateTimeFormat.appendZeroPadded(result, dt.getSecond(), tokLen);
                    break;
                case 't':
                    tokLen = countRepeat(format, i, ch);
                    // A single 't' prints only the first character of the AM or PM marker, or
                    // nothing when that marker is empty; two or more print the whole marker.
                    if (tokLen != 1) {
                        result.append(dt.getHour() < 12 ? info.getAmMarker() : info.getPmMarker());
                    } else if (dt.getHour() < 12) {
                        if (info.getAmMarker().length() > 0) {
                            result.append(info.getAmMarker().charAt(0));
                        }
                    } else if (info.getPmMarker().length() > 0) {
                        result.append(info.getPmMarker().charAt(0));
                    }
                    break;
                case 'y': {
                    int y = cal.getYear(dt);
                    tokLen = countRepeat(format, i, ch);
                    // Lunisolar calendars print the whole year with padding of at most 2.
                    // Otherwise one or two letters print year mod 100 (2005 gives "5" for "y" and
                    // "05" for "yy"), and three or more print exactly four digits.
                    if (info.isLunisolar()) {
                        app.core.DateTimeFormat.appendZeroPadded(result, y, tokLen <= 2 ? tokLen : 2);
                    } else if (isHijri) {
                        app.core.DateTimeFormat.appendEra(result, y);
                    } else if (tokLen <= 2) {
                        app.core.DateTimeFormat.appendZeroPadded(result, y % 100, tokLen);
                    } else {
                        result.append(app.core.DateTimeFormat.toPaddedString(y, 4));
                    }
                    realLocalTime = false;
                    break;
                }
                case 'z': {
                    tokLen = countRepeat(format, i, ch);
                    app.core.TimeOfDay tzoffset;
                    // Without an explicit offset, a value below one day in ticks that comes before
                    // any date token takes the current local offset, kind 1 goes through
                    // applyOffset and prints a zero offset, and other values use their own offset.
                    if (offset == app.core.DateTimeFormat.emptyOffset) {
                        if (realLocalTime && dt.getTicks() < 864000000000L) {
                            tzoffset = new app.core.TimeOfDay(app.core.DateTimeValue.getLocalNow().getOffset());
                        } else if (dt.getKind() == 1L) {
                            app.core.DateTimeValue.applyOffset(dt, 2);
                            tzoffset = app.core.TimeOfDay.ZERO;
                        } else {
                            tzoffset = new app.core.TimeOfDay(dt.getOffset());
                        }
                    } else {
                        tzoffset = offset;
                    }
                    if (tzoffset.getHours() < 0 || tzoffset.getMinutes() < 0) {
                        result.append('-');
                        tzoffset = tzoffset.negate();
                    } else {
                        result.append('+');
                    }
                    // "z" prints unpadded hours (+5), "zz" two-digit hours (+05), and three or
                    // more add minutes (+05:30).
                    if (tokLen <= 1) {
                        app.core.DateTimeFormat.appendZeroPadded(result, tzoffset.getHours(), 1);
                    } else {
                        result.append(app.core.DateTimeFormat.toPaddedString(tzoffset.getHours(), 2));
                        if (tokLen >= 3) {
                            result.append(":" + app.core.DateTimeFormat.toPaddedString(tzoffset.getMinutes(), 2));
                        }
                    }
                    break;
                }
                default:
                    tokLen = 1;
                    result.append(ch);
                    break;
            }
            i += tokLen;
        }
        return result.toString();
    }

    /**
     * Only format.charAt(0) is read, so callers pass one-letter strings. A null info falls back to
     * the invariant symbols, 'o' and 'O' return a fixed pattern that ignores info, and unknown
     * letters throw.
     */
    public static String expandPattern(String format, app.core.DateSymbols info) throws Exception {
        if (info == null) {
            info = app.core.DateSymbols.getInvariant();
        }
        switch (format.charAt(0)) {
            case 'D':
                return info.getLongDatePattern();
            case 'M':
            case 'm':
                return info.getMonthDayPattern();
            case 'O':
            case 'o':
                return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
            case 'R':
            case 'r':
                return info.getRfc1123Pattern();
            case 'Y':
            case 'y':
                return info.getYearMonthPattern();
            case 'd':
                return info.getShortDatePattern();
            case 'F':
            case 'U':
                return info.getFullDateTimePattern();
            case 'G':
                return info.getShortDatePattern() + " " + info.getLongTimePattern();
            case 'T':
                return info.getLongTimePattern();
            case 'f':
                return info.getLongDatePattern() + " " + info.getShortTimePattern();
            case 'g':
                return info.getShortDatePattern() + " " + info.getShortTimePattern();
            case 's':
                return info.getSortablePattern();
            case 't':
                return info.getShortTimePattern();
            case 'u':
                return info.getUniversalPattern();
            default:
                throw new Exception("Format_InvalidString");
        }
    }

    /**
     * Writes digits right to left into a 16-char buffer, then pads with '0' up to length, which is
     * capped at 2: 7 with 2 gives "07", and 123 with 2 gives "123". value should be non-negative,
     * because each digit is computed as value % 10 + '0'.
     */
    public static void appendZeroPadded(StringBuilder sb, int value, int length) {
        if (length > 2) {
            length = 2;
        }
        int pos = 16;
        char[] cbuf = new char[16];
        do {
            pos--;
            cbuf[pos] = (char) ((value % 10) + 48);
            value /= 10;
        } while (value != 0 && pos > 0);
        int l;
        for (l = 16 - pos; l < length && pos > 0; l++) {
            pos--;
            cbuf[pos] = '0';
        }
        for (int i = 0; i < l; i++) {
            sb.append(cbuf[pos + i]);
        }
    }

    /**
     * Fixed-width formatting for ints: 2024 with 4 gives "2024", and 12345 with 4 keeps only the
     * low digits, "2345".
     */
    public static String toPaddedString(int x, int digits) {
        return formatCache.get()[digits].format((long) x);
    }

    /**
     * ThreadLocal gives each thread its own formatters, since DecimalFormat instances must not be
     * shared across threads without synchronization. Entry n prints exactly n integer digits in
     * the US locale with no grouping.
     */
    public static final ThreadLocal<DecimalFormat[]> formatCache = new ThreadLocal<DecimalFormat[]>() {
        @Override
        public final DecimalFormat[] initialValue() {
            DecimalFormat[] values = new DecimalFormat[8];
            for (int index = 0; index < 8; index++) {
                values[index] = NumberFormats.getIntegerFormat(Locale.US);
                values[index].setMaximumIntegerDigits(index);
                values[index].setMinimumIntegerDigits(index);
                values[index].setDecimalSeparatorAlwaysShown(false);
                values[index].setGroupingUsed(false);
            }
            return values;
        }
    };

    /**
     * null marks "no explicit offset"; formatInternal compares offsets against it by reference.
     */
    public static final app.core.TimeOfDay emptyOffset = null;
    public static char[] specifierChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    public static long ticksPerSecond = 10000000L;

}
