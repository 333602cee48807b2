/*
 * Converts between tick-based DateTimeValue instants and an arithmetic lunar calendar whose years
 * have 354 or 355 days, with 11 of every 30 years being long. createDateTime validates year, era,
 * month and day, then turns the date into a day count through getAbsoluteDateOfYear and the
 * daysInMonth365 offsets. getDatePart runs the reverse path: it estimates the year from the
 * 30-year cycle length and then corrects it. Both directions apply getAdjustment with opposite
 * signs so that they stay inverse, and days and ticks convert at 864000000000 ticks per day.
 */
package app.core;

public final class HijriCalendar extends BaseCalendar {

    public static int hijriEra;
    public static int[] daysInMonth365;
    public static String registryPath;
    public static String adjustmentValueName;
    public static DateTimeValue minDate;
    public static DateTimeValue maxDate;
    public int adjustment;

    public HijriCalendar() {
        // Integer.MIN_VALUE marks the adjustment as not yet resolved, and getAdjustment replaces
        // it on first use.
        adjustment = Integer.MIN_VALUE;
    }

    @Override
    public final int getDefaultKind() {
        return 6;
    }

    @Override
    public final int[] getDaysPerMonth() {
        return new int[]{hijriEra};
    }

    @Override
    public final DateTimeValue getMaxDate() {
        return maxDate;
    }

    @Override
    public final DateTimeValue getMinDate() {
        return minDate;
    }

    @Override
    public final DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int era) {
        validateYearEra(year, era);
        if (year == 9666 && month > 4)
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
        if (month <= 0 || month > 12)
            throw new IllegalArgumentException("ArgumentOutOfRange_Month");
        // Picks the month length. Outside month 12, even months get 29 days and odd months 30, and
        // month 12 gets 30 only in a long year. Example: month 12 of year 2 is long because
        // (2*11+14) % 30 is 6, so day 30 is accepted.
        int i = month != 12 ? (((month % 2 != 1) ? 1 : 0)) : (!isValidMonth(year, 0) ? 1 : 0);
        int maxDay = i != 0 ? 0x1D : 0x1E;
        if (day <= 0 || day > maxDay)
            throw new IllegalArgumentException("ArgumentOutOfRange_Day");
        long absoluteDate = getAbsoluteDate(year, month, day);
        if (absoluteDate < 0L)
            throw new IllegalArgumentException("ArgumentOutOfRange_BadYearMonthDay");
        // Converts the day count to ticks: 864000000000 is 86,400 seconds times 10,000,000 ticks
        // per second, and the time-of-day ticks are added on top.
        return new DateTimeValue(absoluteDate * 864000000000L + BaseCalendar.timeOfDayTicks(hour, minute, second));
    }

    public final long getAbsoluteDate(int year, int month, int day) {
        // The adjustment is subtracted here and added back in getDatePart, which keeps the two
        // conversions inverse.
        return getAbsoluteDateOfYear(year) + (long) daysInMonth365[month - 1] + (long) day - 1L - (long) getAdjustment();
    }

    @Override
    public final boolean isValidMonth(int year, int era) {
        validateYearEra(year, era);
        // Long-year test: the remainder is below 11 for 11 of each 30 consecutive years. Year 1
        // gives 25, a short year, and year 2 gives 6, a long one.
        return (year * 11 + 14) % 30 < 11;
    }

    @Override
    public final int getDayOfMonth(DateTimeValue dtvalue) {
        validateTicks(dtvalue.getTicks());
        return hijriEra;
    }

    @Override
    public final int getDayOfYear(DateTimeValue dtvalue) {
        return (int) (dtvalue.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public final int getMonth(DateTimeValue dtvalue) {
        return getDatePart(dtvalue.getTicks(), 2);
    }

    @Override
    public final int getYear(DateTimeValue dtvalue) {
        return getDatePart(dtvalue.getTicks(), 0);
    }

    @Override
    public final int getEra(DateTimeValue dtvalue) {
        return getDatePart(dtvalue.getTicks(), 3);
    }

    // part: 0 = year, 1 = day of year, 2 = month, 3 = day of month
    public final int getDatePart(long dayTicks, int part) {
        validateTicks(dayTicks);
        // The added 1 makes totalDays one more than the count from getAbsoluteDate, so a year
        // start maps to day 1 of its year.
        long totalDays = dayTicks / 864000000000L + 1L + getAdjustment();
        // Estimates the year from an average of 10631 days per 30 years past the base offset, and
        // the branches below correct the estimate by one.
        int year = (int) (((totalDays - 227013L) * 30L) / 10631L) + 1;
        long firstDayOfYear = getAbsoluteDateOfYear(year);
        int daysInYear = getDaysInYear(year);
        if (totalDays < firstDayOfYear) {
            year--;
            firstDayOfYear -= (long) daysInYear;
        } else if (totalDays == firstDayOfYear) {
            year--;
            firstDayOfYear -= (long) getDaysInYear(year);
        } else {
            if (totalDays > (long) daysInYear + firstDayOfYear) {
                year++;
                firstDayOfYear += (long) daysInYear;
            }
        }
        if (part == 0) {
            return year;
        }
        int dayOfYear = (int) (totalDays - firstDayOfYear);
        if (part == 1) {
            return dayOfYear;
        }
        int i;
        // Stops at the first month whose start offset is not below dayOfYear, then steps back one.
        // For dayOfYear 1, 0x0 is below it but 0x1E is not, so the loop leaves i at 2 and the
        // decrement gives month 1.
        for (i = 1; i <= 12 && dayOfYear > daysInMonth365[i - 1]; i++) {
        }
        i--;
        if (part == 2) {
            return i;
        }
        int dayOfMonth = dayOfYear - daysInMonth365[i - 1];
        if (part == 3) {
            return dayOfMonth;
        }
        // Any part outside 0 to 3 ends here.
        throw new IllegalStateException("InvalidOperation_DateTimeParsing");
    }

    public final int getAdjustment() {
        // Resolves the sentinel to 0 once and caches it, and any other value already in the field
        // is returned unchanged.
        if (adjustment == Integer.MIN_VALUE) {
            adjustment = ((adjustment == Integer.MIN_VALUE) ? 0 : adjustment);
        }
        return adjustment;
    }

    public final int getDaysInYear(int year) {
        validateYearEra(year, 0);
        return (isValidMonth(year, 0) ? 355 : 354);
    }

    // Days up to the start of the given year, counted in 30-year cycles
    public final long getAbsoluteDateOfYear(int year) {
        // Counts the full 30-year cycles before the year as 10631 days each, then adds 354 or 355
        // for each earlier year within its cycle. Example: year 3 adds 355 for year 2 and 354 for
        // year 1 to 227013, giving 227722. Year 31 starts a new cycle and loops zero times.
        int cycleStart = 30 * ((year - 1) / 30);
        long days = (227013L + (10631L * cycleStart) / 30L);
        for (int y = year - cycleStart - 1; y > 0; y--) {
            days += (long) (354 + (isValidMonth(y, 0) ? 1 : 0));
        }
        return days;
    }

    public static void validateYearEra(int year, int era) {
        // Era 0 is accepted as well as hijriEra. Years run from 1 to 9666, and createDateTime
        // further limits year 9666 to its first four months.
        if (era != 0 && era != hijriEra)
            throw new IllegalArgumentException("ArgumentOutOfRange_InvalidEraValue");
        if (year <= 0 || year > 9666)
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
    }

    public static void validateTicks(long dayTicks) {
        // Rejects instants outside minDate..maxDate before any date arithmetic.
        if (dayTicks < minDate.getTicks() || dayTicks > maxDate.getTicks())
            throw new IllegalArgumentException("ArgumentOutOfRange_CalendarRange");
    }

    static {
        hijriEra = 0x1;
        daysInMonth365 = new int[]{0x0, 0x1E, 0x3B, 0x59, 0x76, 0x94, 0xb1, 0xcf, 0xec, 0x10a, 0x127, 0x145, 0x163};
        registryPath = "Control Panel\\International";
        adjustmentValueName = "AddHijriDate";
        minDate = new DateTimeValue(622, 7, 18);
        maxDate = DateTimeValue.MAX_VALUE;
    }
}
