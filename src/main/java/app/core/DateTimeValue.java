/*
 * Holds a point in time as a count of 100-nanosecond ticks plus a kind flag, and does all calendar
 * work on that count: building it from year, month, day and time, splitting it back into parts,
 * converting between local time, UTC, Java dates, Windows file times and OLE automation dates,
 * calendar arithmetic, formatting and parsing. Every value is immutable, and each operation
 * returns a new one. The constructor taking ticks is the single gate every path ends at, so the
 * range 0..MAX_TICKS holds for every instance. Local and UTC conversions use the JVM default time
 * zone at the moment they run. Equality, ordering and hashing look at the ticks only.
 */
package app.core;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date and time of day, counted in ticks of 100 nanoseconds since 0001-01-01 00:00 of the
 * proleptic Gregorian calendar, with a kind telling how to read it: 0 unspecified, 1 UTC,
 * 2 local time.
 */
public final class DateTimeValue implements Comparable<DateTimeValue> {
    public static final long KIND_UNSPECIFIED = 0L;
    public static final long KIND_UTC = 1L;
    public static final long KIND_LOCAL = 2L;

    /**
     * Each unit is the one below it times its factor: 10,000 ticks a millisecond, 1,000 ms a
     * second, 60 seconds a minute, 60 minutes an hour, 24 hours a day.
     */
    public static final long TICKS_PER_MILLISECOND = 10000L;
    public static final long TICKS_PER_SECOND = 10000000L;
    public static final long TICKS_PER_MINUTE = 600000000L;
    public static final long TICKS_PER_HOUR = 36000000000L;
    public static final long TICKS_PER_DAY = 864000000000L;

    /** Ticks at 1970-01-01 00:00, the start of Java's millisecond count. */
    public static final long UNIX_EPOCH_TICKS = 621355968000000000L;
    /** Ticks at 1601-01-01 00:00, the start of Windows file times. */
    public static final long FILE_TIME_EPOCH_TICKS = 504911232000000000L;
    /** Ticks at 1899-12-30 00:00, day 0 of OLE automation dates. */
    public static final long OLE_EPOCH_TICKS = 599264352000000000L;
    /**
     * The last tick before year 10000: 3,652,059 days times TICKS_PER_DAY, minus one, so
     * 9999-12-31 23:59:59.9999999.
     */
    public static final long MAX_TICKS = 3155378975999999999L;

    /**
     * Days in the year before each month, indexed from 0 for January; index 12 holds the year's
     * length, so days[m] - days[m - 1] is the length of month m.
     */
    private static final int[] DAYS_TO_MONTH_365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    private static final int[] DAYS_TO_MONTH_366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};

    public static final DateTimeValue MIN_VALUE = new DateTimeValue(0L);
    public static final DateTimeValue MAX_VALUE = new DateTimeValue(MAX_TICKS);
    /** The unset date, equal to {@link #MIN_VALUE}. */
    public static final DateTimeValue EMPTY = MIN_VALUE;
    /**
     * These names are all the same instance as MIN_VALUE, so they are equal to it by identity as
     * well as by ticks.
     */
    public static final DateTimeValue DEFAULT = MIN_VALUE;
    public static final DateTimeValue DEFAULT_VALUE = MIN_VALUE;
    public static final DateTimeValue NONE = MIN_VALUE;
    public static final DateTimeValue NULL_VALUE = MIN_VALUE;
    public static final DateTimeValue ZERO = MIN_VALUE;
    public static final DateTimeValue defaultValue = MIN_VALUE;

    private final long ticks;
    private final long kind;

    public DateTimeValue(long ticks) {
        this(ticks, KIND_UNSPECIFIED);
    }

    public DateTimeValue(long ticks, long kind) {
        // The one range check every construction path reaches; the date and time constructors can
        // only produce ticks in range, but addTicks and the raw constructors rely on this throw.
        if (ticks < 0L || ticks > MAX_TICKS) {
            throw new IllegalArgumentException("Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.\r\nParameter name: ticks");
        }
        this.ticks = ticks;
        this.kind = kind;
    }

    public DateTimeValue(int year, int month, int day) {
        this(dateToTicks(year, month, day), KIND_UNSPECIFIED);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second), KIND_UNSPECIFIED);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        // The millisecond is checked separately because neither dateToTicks nor timeToTicks sees
        // it.
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second) + checkMillisecond(millisecond) * TICKS_PER_MILLISECOND,
                KIND_UNSPECIFIED);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, long kind) {
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second), kind);
    }

    private static long checkMillisecond(int millisecond) {
        if (millisecond < 0 || millisecond >= 1000) {
            throw new IllegalArgumentException("Parameter name: millisecond");
        }
        return millisecond;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    public static int daysInMonth(int year, int month) {
        // month is taken as 1..12 without a check; 0 or 13 would index outside the tables.
        int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        return days[month] - days[month - 1];
    }

    public static long dateToTicks(int year, int month, int day) {
        // Year and month are checked before the table lookup below, which needs month within
        // 1..12.
        if (year < 1 || year > 9999 || month < 1 || month > 12) {
            throw new IllegalArgumentException("Year, Month, and Day parameters describe an un-representable DateTime.");
        }
        int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        if (day < 1 || day > days[month] - days[month - 1]) {
            throw new IllegalArgumentException("Year, Month, and Day parameters describe an un-representable DateTime.");
        }
        int y = year - 1;
        // Days before the year, counting every leap day of the years 1..y, plus the days before
        // the month and the day. For 2000-03-01: y = 1999, 729,635 + 499 - 19 + 4 = 730,119, then
        // + 60 + 0 = 730,179 days.
        long n = y * 365L + y / 4 - y / 100 + y / 400 + days[month - 1] + day - 1;
        return n * TICKS_PER_DAY;
    }

    public static long timeToTicks(int hour, int minute, int second) {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new IllegalArgumentException("Hour, Minute, and Second parameters describe an un-representable DateTime.");
        }
        // The tick constants are long, so these products cannot overflow int.
        return hour * TICKS_PER_HOUR + minute * TICKS_PER_MINUTE + second * TICKS_PER_SECOND;
    }

    // part: 0 year, 1 day of year, 2 month, 3 day
    private int datePart(int part) {
        // Splits the day number into 400-year cycles of 146,097 days, 100-year cycles of 36,524,
        // 4-year cycles of 1,461 and single years of 365.
        int n = (int) (this.ticks / TICKS_PER_DAY);
        int y400 = n / 146097;
        n -= y400 * 146097;
        int y100 = n / 36524;
        // Only the last day of a 400-year cycle (its 146,097th, the leap day of the 400th year)
        // gives 4 here; clamping keeps it in the fourth century.
        if (y100 == 4) {
            y100 = 3;
        }
        n -= y100 * 36524;
        int y4 = n / 1461;
        n -= y4 * 1461;
        int y1 = n / 365;
        // Likewise 4 only on the 366th day of the leap year ending a 4-year cycle, which belongs
        // to that year.
        if (y1 == 4) {
            y1 = 3;
        }
        if (part == 0) {
            return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        }
        n -= y1 * 365;
        if (part == 1) {
            return n + 1;
        }
        // A leap year is the fourth in its 4-year cycle, unless that cycle is the last of a
        // century (y4 == 24) that is not the last of the 400-year cycle.
        boolean leap = y1 == 3 && (y4 != 24 || y100 == 3);
        int[] days = leap ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        // Every month has at most 31 days, so n / 32 + 1 never passes the right month and the loop
        // walks forward at most once or twice. For n = 59 in a common year the guess is 2; days[2]
        // = 59, so m becomes 3 and the day is 1, March 1.
        int m = (n >> 5) + 1;
        while (n >= days[m]) {
            m++;
        }
        if (part == 2) {
            return m;
        }
        return n - days[m - 1] + 1;
    }

    public long getTicks() {
        return this.ticks;
    }

    public long getKind() {
        return this.kind;
    }

    public int getYear() {
        return datePart(0);
    }

    public int getMonth() {
        return datePart(2);
    }

    public int getDay() {
        return datePart(3);
    }

    public int getDayOfYear() {
        return datePart(1);
    }

    public int getHour() {
        // Integer division drops smaller units and the modulus drops the days; the three getters
        // below work the same way.
        return (int) (this.ticks / TICKS_PER_HOUR % 24);
    }

    public int getMinute() {
        return (int) (this.ticks / TICKS_PER_MINUTE % 60);
    }

    public int getSecond() {
        return (int) (this.ticks / TICKS_PER_SECOND % 60);
    }

    public int getMillisecond() {
        return (int) (this.ticks / TICKS_PER_MILLISECOND % 1000);
    }

    /** 0 for Sunday up to 6 for Saturday. */
    public int getDayOfWeek() {
        // Day 0 (tick 0) gives (0 + 1) % 7 = 1, Monday, so day 6 gives 0, Sunday.
        return (int) ((this.ticks / TICKS_PER_DAY + 1) % 7);
    }

    public int getWeekday() {
        return getDayOfWeek();
    }

    /** The same day at 00:00, of the same kind. */
    public DateTimeValue getDate() {
        // Drops the time of day by removing the remainder of a whole day.
        return new DateTimeValue(this.ticks - this.ticks % TICKS_PER_DAY, this.kind);
    }

    /** Milliseconds since 1970-01-01 00:00 of the time this value reads as. */
    public long getMillis() {
        // floorDiv rounds toward earlier instants, so times before 1970 with sub-millisecond ticks
        // still land on the millisecond at or before them.
        return Math.floorDiv(this.ticks - UNIX_EPOCH_TICKS, TICKS_PER_MILLISECOND);
    }

    /** The local time zone's offset from UTC at this time, in ticks; 0 for a UTC value. */
    public long getOffset() {
        if (this.kind == KIND_UTC) {
            return 0L;
        }
        // The value's own millisecond count is passed as the instant, whatever the kind is.
        return TimeZone.getDefault().getOffset(getMillis()) * TICKS_PER_MILLISECOND;
    }

    public static DateTimeValue now() {
        long millis = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getOffset(millis);
        // The offset is added to the UTC milliseconds to get the local wall-clock reading, stored
        // as local.
        return new DateTimeValue(UNIX_EPOCH_TICKS + (millis + offset) * TICKS_PER_MILLISECOND, KIND_LOCAL);
    }

    public static DateTimeValue getLocalNow() {
        return now();
    }

    public static DateTimeValue utcNow() {
        return new DateTimeValue(UNIX_EPOCH_TICKS + System.currentTimeMillis() * TICKS_PER_MILLISECOND, KIND_UTC);
    }

    /** This time as UTC; an unspecified or local value is taken as local time. */
    public DateTimeValue toUniversalTime() {
        if (this.kind == KIND_UTC) {
            return this;
        }
        long millis = getMillis();
        // The ticks read as local time; subtracting the offset found at that reading gives an
        // estimate of the UTC instant, and the offset in force at that estimate is the one used.
        // This second lookup matters near a daylight-saving change, where the two offsets can
        // differ.
        int offset = TimeZone.getDefault().getOffset(millis - TimeZone.getDefault().getOffset(millis));
        // Clamping keeps a value near MIN_VALUE or MAX_VALUE from leaving the range after the
        // shift.
        return new DateTimeValue(clampTicks(this.ticks - offset * TICKS_PER_MILLISECOND), KIND_UTC);
    }

    public DateTimeValue toUniversal() {
        return toUniversalTime();
    }

    public DateTimeValue toUtc() {
        return toUniversalTime();
    }

    /** This time as local time; an unspecified or local value is returned as it is. */
    public DateTimeValue toLocalTime() {
        if (this.kind != KIND_UTC) {
            return this;
        }
        // The offset comes from the UTC instant itself, so a single lookup is enough here.
        long offset = TimeZone.getDefault().getOffset(getMillis()) * TICKS_PER_MILLISECOND;
        return new DateTimeValue(clampTicks(this.ticks + offset), KIND_LOCAL);
    }

    /** The value converted to the given kind: 1 gives UTC, 2 local time, 0 the same time unspecified. */
    public static DateTimeValue applyOffset(DateTimeValue value, int kind) {
        if (kind == KIND_UTC) {
            return value.toUniversalTime();
        }
        if (kind == KIND_LOCAL) {
            return value.toLocalTime();
        }
        // Only the kind changes; the ticks stay as they are.
        return new DateTimeValue(value.ticks, KIND_UNSPECIFIED);
    }

    private static long clampTicks(long ticks) {
        return Math.max(0L, Math.min(MAX_TICKS, ticks));
    }

    public Date toDate() {
        return new Date(toUniversalTime().getMillis());
    }

    public static DateTimeValue fromDate(Date date) {
        // Date counts UTC milliseconds since 1970, so the value is first built as UTC and then
        // moved to local time.
        return new DateTimeValue(UNIX_EPOCH_TICKS + date.getTime() * TICKS_PER_MILLISECOND, KIND_UTC).toLocalTime();
    }

    /** A Windows file time (100-nanosecond intervals since 1601-01-01 UTC) as UTC. */
    public static DateTimeValue fromLong(long fileTime) {
        return new DateTimeValue(fileTime + FILE_TIME_EPOCH_TICKS, KIND_UTC);
    }

    public long toFileTime() {
        // File times count from 1601 in UTC, so local and unspecified values are converted first.
        return toUniversalTime().ticks - FILE_TIME_EPOCH_TICKS;
    }

    /**
     * An OLE automation date: days since 1899-12-30, the fraction giving the time of day (for
     * negative values the fraction still counts forward from midnight).
     */
    public static DateTimeValue fromOleDate(double value) {
        // 2,958,466 days after the OLE epoch is the first day past MAX_TICKS, so the upper bound
        // keeps the ticks in range; values at or below the lower bound are rejected as well.
        if (value >= 2958466.0 || value <= -657435.0) {
            throw new IllegalArgumentException("Not a legal OleAut date.");
        }
        // Rounds to the nearest millisecond, half away from zero.
        long millis = (long) (value * 86400000.0 + (value >= 0.0 ? 0.5 : -0.5));
        if (millis < 0L) {
            // For negative values the whole days count backward but the fraction counts forward.
            // For -1.25: millis = -108,000,000, the remainder is -21,600,000, and subtracting
            // twice that gives -64,800,000, that is 1899-12-29 06:00.
            millis -= millis % 86400000L * 2L;
        }
        return new DateTimeValue(OLE_EPOCH_TICKS + millis * TICKS_PER_MILLISECOND);
    }

    public static DateTimeValue fromSerial(double value) {
        return fromOleDate(value);
    }

    public static DateTimeValue fromDouble(double value) {
        return fromOleDate(value);
    }

    public static DateTimeValue fromValue(double value) {
        return fromOleDate(value);
    }

    /** This value as an OLE automation date; 0 for {@link #MIN_VALUE}. */
    public double toValue() {
        if (this.ticks == 0L) {
            return 0.0;
        }
        // Integer division truncates toward zero, so any sub-millisecond ticks are dropped.
        long millis = (this.ticks - OLE_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
        if (millis < 0L) {
            long frac = millis % 86400000L;
            if (frac != 0L) {
                // Reverses the mapping in fromOleDate. For -64,800,000 the remainder is
                // -64,800,000, and subtracting (86,400,000 - 64,800,000) * 2 gives -108,000,000,
                // which is -1.25 days. A whole negative day has remainder 0 and is left alone.
                millis -= (86400000L + frac) * 2L;
            }
        }
        return millis / 86400000.0;
    }

    public float toSerial() {
        return (float) toValue();
    }

    public DateTimeValue addTicks(long value) {
        // The kind is kept, and a result outside 0..MAX_TICKS throws from the constructor.
        return new DateTimeValue(this.ticks + value, this.kind);
    }

    /** The value moved by the span. */
    public static DateTimeValue add(DateTimeValue value, TimeOfDay span) {
        return value.addTicks(span.getTicks());
    }

    /** The span from second to first; negative when first is earlier. */
    public static TimeOfDay subtract(DateTimeValue first, DateTimeValue second) {
        // The kinds are ignored; only the tick difference is kept.
        return new TimeOfDay(first.ticks - second.ticks);
    }

    public DateTimeValue addDays(double days) {
        // The day count is rounded to whole milliseconds first: 0.5 days adds 43,200,000 ms.
        return addTicks(Math.round(days * 86400000.0) * TICKS_PER_MILLISECOND);
    }

    public DateTimeValue addSeconds(int seconds) {
        // TICKS_PER_SECOND is long, so the product is computed in long and an int second count
        // cannot overflow.
        return addTicks(seconds * TICKS_PER_SECOND);
    }

    /** Adds calendar months; the day is cut to the last day of the resulting month. */
    public DateTimeValue addMonths(int months) {
        int y = getYear();
        int m = getMonth() - 1 + months;
        // floorDiv and floorMod carry correctly backward: January minus 2 months gives m = -2, so
        // the year drops by one and the month becomes 11, November.
        y += Math.floorDiv(m, 12);
        m = Math.floorMod(m, 12) + 1;
        // January 31 plus one month gives February 28, or 29 in a leap year.
        int d = Math.min(getDay(), daysInMonth(y, m));
        // The time of day is carried over through the remainder of a whole day; a year outside
        // 1..9999 throws from dateToTicks.
        return new DateTimeValue(dateToTicks(y, m, d) + this.ticks % TICKS_PER_DAY, this.kind);
    }

    public DateTimeValue addYears(int years) {
        return addMonths(years * 12);
    }

    public DateTimeValue plusMonths(int months) {
        return addMonths(months);
    }

    public DateTimeValue plusYears(int years) {
        return addYears(years);
    }

    /** Formats with the current culture's date symbols and a .NET style pattern. */
    public String format(String pattern) {
        return DateTimeFormat.format2(this, pattern, DateSymbols.getInstance());
    }

    public String format(String pattern, LocaleInfo locale) {
        return DateTimeFormat.format2(this, pattern, locale.getCache());
    }

    public String format() {
        // "G" is the general pattern, which DateTimeFormat resolves from the symbols.
        return format("G");
    }

    @Override
    public String toString() {
        return format();
    }

    public static boolean isEqual(DateTimeValue first, DateTimeValue second) {
        return first.ticks == second.ticks;
    }

    public static boolean areEqual(DateTimeValue first, DateTimeValue second) {
        return isEqual(first, second);
    }

    public static boolean equalValues(DateTimeValue first, DateTimeValue second) {
        return isEqual(first, second);
    }

    public static boolean equalsValue(DateTimeValue first, DateTimeValue second) {
        return isEqual(first, second);
    }

    public static boolean isSame(DateTimeValue first, DateTimeValue second) {
        return isEqual(first, second);
    }

    public static boolean isLessThan(DateTimeValue first, DateTimeValue second) {
        return first.ticks < second.ticks;
    }

    public static boolean lessThan(DateTimeValue first, DateTimeValue second) {
        return isLessThan(first, second);
    }

    public static boolean isLessOrEqual(DateTimeValue first, DateTimeValue second) {
        return first.ticks <= second.ticks;
    }

    public static boolean lessOrEqual(DateTimeValue first, DateTimeValue second) {
        return isLessOrEqual(first, second);
    }

    public static boolean isGreaterOrEqual(DateTimeValue first, DateTimeValue second) {
        return first.ticks >= second.ticks;
    }

    // ---- parsing ----

    /**
     * Reads text written in one of the custom patterns (the pattern letters format takes), the
     * first pattern that fits the whole text winning. A zone offset (z, zz, zzz, K, or a literal
     * Z for UTC) turns the result into local time. Throws IllegalArgumentException when no
     * pattern fits.
     */
    public static DateTimeValue parse(String text, String[] patterns, LocaleInfo locale) {
        DateSymbols symbols = locale.getCache();
        // A null text becomes empty, so it fits only a pattern that reads nothing at all.
        String trimmed = text == null ? "" : text.trim();
        for (String pattern : patterns) {
            DateTimeValue value = parseExact(trimmed, pattern, symbols);
            if (value != null) {
                return value;
            }
        }
        throw new IllegalArgumentException("String was not recognized as a valid DateTime: " + text);
    }

    /**
     * Reads text in one of the locale's general forms: short date with long or short time, short
     * date, long date with long time, long date, sortable, or the XML date forms. On success the
     * value goes into result and true comes back; otherwise result holds EMPTY and false comes
     * back.
     */
    public static boolean parse(String text, LocaleInfo locale, NodeCursor<DateTimeValue> result) {
        // result is cleared first, so it never keeps an older value after a failed read.
        result.set(EMPTY);
        if (text == null) {
            return false;
        }
        DateSymbols symbols = locale.getCache();
        String trimmed = text.trim();
        // The order sets precedence: the first pattern that reads the whole text wins, so a short
        // date with a time is tried before the bare short date. Symbol patterns can be null;
        // joinPatterns then gives null and the loop skips it.
        String[] patterns = {
                joinPatterns(symbols.shortDatePattern, symbols.longTimePattern),
                joinPatterns(symbols.shortDatePattern, symbols.shortTimePattern),
                symbols.shortDatePattern,
                joinPatterns(symbols.longDatePattern, symbols.longTimePattern),
                symbols.longDatePattern,
                symbols.sortablePattern,
                "yyyy-MM-ddTHH:mm:ss.FFFFFFFK", "yyyy-MM-ddTHH:mm:ssK", "yyyy-MM-ddTHH:mmK", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            DateTimeValue value = pattern == null ? null : parseExact(trimmed, pattern, symbols);
            if (value != null) {
                result.set(value);
                return true;
            }
        }
        return false;
    }

    private static String joinPatterns(String datePattern, String timePattern) {
        return datePattern == null || timePattern == null ? null : datePattern + " " + timePattern;
    }

    /** The value of text read whole with the pattern, or null when it does not fit. */
    private static DateTimeValue parseExact(String text, String pattern, DateSymbols symbols) {
        int year = 1;
        int month = 1;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        long fraction = 0;
        // -1 means no AM/PM marker was read; 0 is AM and 1 is PM.
        int meridiem = -1;
        // Stays null unless a zone was read, which is how the result later decides between
        // unspecified and UTC-then-local.
        Integer offsetMinutes = null;
        // A one-element array, so the read helpers can move the shared text position.
        int[] pos = {0};
        int i = 0;
        while (i < pattern.length()) {
            char ch = pattern.charAt(i);
            int n = 1;
            // n is the run length of one pattern letter; "yyyy" gives 4, and cases that consume a
            // different span set n themselves before i moves on.
            while (i + n < pattern.length() && pattern.charAt(i + n) == ch) {
                n++;
            }
            switch (ch) {
                case 'y': {
                    int start = pos[0];
                    // "y" and "yy" read one or two digits, while "yyy" and longer read at least n
                    // and up to max(n, 4) digits.
                    int value = readDigits(text, pos, n <= 2 ? 1 : n, n <= 2 ? 2 : Math.max(n, 4));
                    if (value < 0) {
                        return null;
                    }
                    // Two-digit years up to 29 fall in this century, later ones in the last.
                    year = n <= 2 && pos[0] - start <= 2 ? (value <= 29 ? 2000 + value : 1900 + value) : value;
                    break;
                }
                case 'M':
                    if (n <= 2) {
                        // A missing number gives -1, which the month <= 0 check below rejects.
                        month = readDigits(text, pos, n, 2);
                    } else {
                        // A name that is not found gives -1 + 1 = 0; only full names ("MMMM") fall
                        // back to the genitive forms.
                        month = readName(text, pos, n == 3 ? symbols.shortMonths : symbols.months) + 1;
                        if (month == 0 && n > 3) {
                            month = readName(text, pos, symbols.monthsGenitive) + 1;
                        }
                    }
                    if (month <= 0) {
                        return null;
                    }
                    break;
                case 'd':
                    if (n <= 2) {
                        day = readDigits(text, pos, n, 2);
                        if (day < 0) {
                            return null;
                        }
                    } else if (readName(text, pos, n == 3 ? symbols.shortWeekdays : symbols.weekdays) < 0) {
                        // The weekday name is checked for form only; the date decides the day.
                        return null;
                    }
                    break;
                case 'h':
                case 'H':
                    // h and H read the same way; for h the 12-hour check runs after the loop, and
                    // only when a marker was read.
                    hour = readDigits(text, pos, Math.min(n, 2), 2);
                    if (hour < 0) {
                        return null;
                    }
                    break;
                case 'm':
                    minute = readDigits(text, pos, Math.min(n, 2), 2);
                    if (minute < 0) {
                        return null;
                    }
                    break;
                case 's':
                    second = readDigits(text, pos, Math.min(n, 2), 2);
                    if (second < 0) {
                        return null;
                    }
                    break;
                case 'f':
                case 'F': {
                    int start = pos[0];
                    // "f" needs exactly n digits, while "F" takes 0 up to n.
                    int value = readDigits(text, pos, ch == 'f' ? n : 0, n);
                    if (value < 0) {
                        return null;
                    }
                    int digits = pos[0] - start;
                    fraction = value;
                    // The digits are scaled up to seven places, that of a tick: "123" read with
                    // "fff" gives 1,230,000 ticks, 123 ms.
                    for (int k = digits; k < 7; k++) {
                        fraction *= 10;
                    }
                    break;
                }
                case 't':
                    meridiem = readMeridiem(text, pos, symbols, n == 1);
                    if (meridiem < 0) {
                        return null;
                    }
                    break;
                case 'z':
                case 'K':
                case 'Z':
                    // K and Z take a literal Z as UTC; z never does.
                    if (ch != 'z' && pos[0] < text.length() && text.charAt(pos[0]) == 'Z') {
                        pos[0]++;
                        offsetMinutes = 0;
                    } else if (ch == 'Z') {
                        return null;
                    } else if (pos[0] < text.length() && (text.charAt(pos[0]) == '+' || text.charAt(pos[0]) == '-')) {
                        int sign = text.charAt(pos[0]++) == '-' ? -1 : 1;
                        // "z" reads one or two hour digits, and longer runs read exactly two;
                        // "zzz" and K also need ":mm", so "+02:00" gives 120 minutes.
                        int hours = readDigits(text, pos, ch == 'z' && n == 1 ? 1 : 2, 2);
                        int minutes = 0;
                        if (hours < 0) {
                            return null;
                        }
                        if (ch == 'K' || n >= 3) {
                            if (pos[0] >= text.length() || text.charAt(pos[0]) != ':') {
                                return null;
                            }
                            pos[0]++;
                            minutes = readDigits(text, pos, 2, 2);
                            if (minutes < 0) {
                                return null;
                            }
                        }
                        offsetMinutes = sign * (hours * 60 + minutes);
                    } else if (ch == 'z') {
                        return null;
                    }
                    break;
                case '\'':
                case '"': {
                    int end = pattern.indexOf(ch, i + 1);
                    if (end < 0) {
                        return null;
                    }
                    if (!matchLiteral(text, pos, pattern.substring(i + 1, end))) {
                        return null;
                    }
                    // Covers the opening quote, the text and the closing quote, so i moves past
                    // the whole literal.
                    n = end - i + 1;
                    break;
                }
                case '\\':
                    if (i + 1 >= pattern.length() || !matchLiteral(text, pos, pattern.substring(i + 1, i + 2))) {
                        return null;
                    }
                    n = 2;
                    break;
                case '%':
                    // "%" only marks a single-letter pattern and reads nothing.
                    n = 1;
                    break;
                case '/':
                case ':': {
                    // The separators format writes, or the pattern character itself.
                    String separator = ch == '/' ? DateSymbols.getMinusSign() : DateSymbols.getDecimalSeparator();
                    boolean matched = separator != null && !separator.isEmpty() && matchLiteral(text, pos, separator);
                    if (!matched && !matchLiteral(text, pos, String.valueOf(ch))) {
                        return null;
                    }
                    n = 1;
                    break;
                }
                default:
                    if (!matchLiteral(text, pos, pattern.substring(i, i + n))) {
                        return null;
                    }
                    break;
            }
            i += n;
        }
        // The whole text must be consumed; leftover characters mean no fit.
        if (pos[0] != text.length()) {
            return null;
        }
        if (meridiem >= 0) {
            if (hour < 1 || hour > 12) {
                return null;
            }
            // Maps 12-hour time to 24-hour time: 12 AM gives 0, 12 PM gives 12, 1 PM gives 13.
            hour = hour % 12 + (meridiem == 1 ? 12 : 0);
        }
        // month > 12 is tested before daysInMonth, so the table lookup never runs with an
        // out-of-range month; month 0 cannot get here because the month case rejects it.
        if (year < 1 || year > 9999 || month > 12 || day < 1 || day > daysInMonth(year, month)
                || hour > 23 || minute > 59 || second > 59) {
            return null;
        }
        long ticks = dateToTicks(year, month, day) + timeToTicks(hour, minute, second) + fraction;
        if (offsetMinutes != null) {
            // Subtracting the offset turns the wall-clock reading into UTC, which is then shown as
            // local time; clamping keeps a zone shift near either end in range.
            return new DateTimeValue(clampTicks(ticks - offsetMinutes * TICKS_PER_MINUTE), KIND_UTC).toLocalTime();
        }
        return new DateTimeValue(ticks);
    }

    /** Reads min to max decimal digits at pos; -1 when fewer than min are there. */
    private static int readDigits(String text, int[] pos, int min, int max) {
        int start = pos[0];
        int value = 0;
        // Stops at max digits, so "20240101" read with "yyyy" takes "2024" only.
        while (pos[0] < text.length() && pos[0] - start < max && Character.isDigit(text.charAt(pos[0]))) {
            value = value * 10 + Character.digit(text.charAt(pos[0]), 10);
            pos[0]++;
        }
        return pos[0] - start < min ? -1 : value;
    }

    /** The index of the longest name that stands at pos, ignoring case; -1 when none does. */
    private static int readName(String text, int[] pos, String[] names) {
        int found = -1;
        int length = 0;
        if (names != null) {
            for (int k = 0; k < names.length; k++) {
                String name = names[k];
                // Only a strictly longer match replaces the current one, so the longest name wins
                // and a short name cannot claim the start of a longer one; on equal lengths the
                // first in the array stays.
                if (name != null && !name.isEmpty() && name.length() > length
                        && text.regionMatches(true, pos[0], name, 0, name.length())) {
                    found = k;
                    length = name.length();
                }
            }
        }
        // When nothing matches, length is 0 and the position stays put.
        pos[0] += length;
        return found;
    }

    /** 0 for the AM marker at pos, 1 for the PM marker, -1 for neither. */
    private static int readMeridiem(String text, int[] pos, DateSymbols symbols, boolean firstLetter) {
        String[] markers = {symbols.amMarker, symbols.pmMarker};
        for (int k = 0; k < 2; k++) {
            String marker = markers[k];
            if (marker == null || marker.isEmpty()) {
                continue;
            }
            // A single "t" matches only the first letter of the marker; AM is tried before PM, so
            // on a shared first letter AM wins.
            String form = firstLetter ? marker.substring(0, 1) : marker;
            if (text.regionMatches(true, pos[0], form, 0, form.length())) {
                pos[0] += form.length();
                return k;
            }
        }
        return -1;
    }

    private static boolean matchLiteral(String text, int[] pos, String literal) {
        // Unlike names and markers, literals must match case exactly.
        if (!text.startsWith(literal, pos[0])) {
            return false;
        }
        pos[0] += literal.length();
        return true;
    }

    @Override
    public int compareTo(DateTimeValue other) {
        // Kinds are ignored, so a UTC and a local value with equal ticks compare as 0.
        return Long.compare(this.ticks, other.ticks);
    }

    /** Equal when the ticks are equal, whatever the kinds. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DateTimeValue && ((DateTimeValue) obj).ticks == this.ticks;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones; it ignores kind, the same as equals.
        return (int) this.ticks ^ (int) (this.ticks >> 32);
    }
}
