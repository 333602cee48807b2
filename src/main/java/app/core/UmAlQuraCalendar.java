/*
 * Converts between Umm al-Qura Hijri dates and the tick counts of DateTimeValue. computeTable
 * builds the static year table lazily, and the public entry points reach it first, directly or
 * through validateYearEra or validateTicks, before reading the arrays. createDateTime adds day
 * offsets to a year's start day. getDatePart walks the table back from a day number to the year,
 * the day of the year, the month and the day of the month.
 */
package app.core;

import android.icu.util.GregorianCalendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.TimeZone;

/**
 * The Hijri calendar of Umm al-Qura for the years 1318 to 1500 (1900 to 2077), in one era. Its
 * year table (the day each year starts on and one bit per month set for 30 days) is worked out
 * once from the platform's Islamic calendar with the Umm al-Qura calculation.
 */
public final class UmAlQuraCalendar extends BaseCalendar {
    public static final int MIN_YEAR = 1318;
    public static final int MAX_YEAR = 1500;
    public static final int ERA = 1;
    /**
     * 100-nanosecond ticks in one day: 24 × 60 × 60 × 10,000,000 = 864,000,000,000.
     */
    public static final long TICKS_PER_DAY = 864000000000L;

    /** The day number (days since 0001-01-01) of 1 Muharram of each year from MIN_YEAR, and of the year after MAX_YEAR. */
    public static long[] yearStarts;
    /** Per year, bit (month - 1) is set when the month has 30 days. */
    public static int[] monthMasks;
    public static DateTimeValue minDate;
    public static DateTimeValue maxDate;

    public UmAlQuraCalendar() {
    }

    /**
     * Synchronized and guarded by the yearStarts check, so the table is built once; yearStarts is
     * assigned last, so once it is non-null, minDate, maxDate and monthMasks are already set.
     */
    public static synchronized void computeTable() {
        if (yearStarts != null) {
            return;
        }
        TimeZone utc = TimeZone.getTimeZone("UTC");
        IslamicCalendar hijri = new IslamicCalendar(utc);
        hijri.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        GregorianCalendar gregorian = new GregorianCalendar(utc);
        int count = MAX_YEAR - MIN_YEAR + 1;
        // One more start than there are years: the extra entry is the start of the year after
        // MAX_YEAR, which bounds the last year's length and maxDate.
        long[] starts = new long[count + 1];
        int[] masks = new int[count];
        for (int year = MIN_YEAR; year <= MAX_YEAR + 1; year++) {
            // clear drops the fields of the previous pass, so only the year, month and day set
            // here decide the date.
            hijri.clear();
            hijri.set(IslamicCalendar.EXTENDED_YEAR, year);
            hijri.set(IslamicCalendar.MONTH, 0);
            hijri.set(IslamicCalendar.DAY_OF_MONTH, 1);
            // Both calendars use UTC, so the conversion cannot shift the date by a day.
            gregorian.setTime(hijri.getTime());
            DateTimeValue start = new DateTimeValue(gregorian.get(GregorianCalendar.YEAR), gregorian.get(GregorianCalendar.MONTH) + 1, gregorian.get(GregorianCalendar.DAY_OF_MONTH));
            // A DateTimeValue's ticks divided by one day's ticks gives the day number since
            // 0001-01-01.
            starts[year - MIN_YEAR] = start.getTicks() / TICKS_PER_DAY;
            // The year after MAX_YEAR only supplies a start day, not month lengths.
            if (year <= MAX_YEAR) {
                int mask = 0;
                for (int month = 0; month < 12; month++) {
                    hijri.clear();
                    hijri.set(IslamicCalendar.EXTENDED_YEAR, year);
                    hijri.set(IslamicCalendar.MONTH, month);
                    hijri.set(IslamicCalendar.DAY_OF_MONTH, 1);
                    // getActualMaximum gives the month's length; a year whose months 1 and 3 have
                    // 30 days gets mask 1 + 4 = 5.
                    if (hijri.getActualMaximum(IslamicCalendar.DAY_OF_MONTH) == 30) {
                        mask |= 1 << month;
                    }
                }
                masks[year - MIN_YEAR] = mask;
            }
        }
        minDate = new DateTimeValue(starts[0] * TICKS_PER_DAY);
        // One tick before the start of the year after MAX_YEAR, so every tick of the last day of
        // MAX_YEAR is in range.
        maxDate = new DateTimeValue(starts[count] * TICKS_PER_DAY - 1L);
        monthMasks = masks;
        yearStarts = starts;
    }

    @Override
    public final int getDefaultKind() {
        return 23;
    }

    @Override
    public final int[] getDaysPerMonth() {
        return new int[]{ERA};
    }

    @Override
    public final DateTimeValue getMaxDate() {
        computeTable();
        return maxDate;
    }

    @Override
    public final DateTimeValue getMinDate() {
        computeTable();
        return minDate;
    }

    /**
     * Months are 1-based, so month 1 tests bit 0. monthMasks is read directly, so the table must
     * be built and the year in range; both callers here reach it only after validateYearEra or
     * validateTicks.
     */
    public static int daysInMonth(int year, int month) {
        return (monthMasks[year - MIN_YEAR] & (1 << (month - 1))) != 0 ? 30 : 29;
    }

    @Override
    public final DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int era) {
        validateYearEra(year, era);
        if (month <= 0 || month > 12) {
            throw new IllegalArgumentException("ArgumentOutOfRange_Month");
        }
        if (day <= 0 || day > daysInMonth(year, month)) {
            throw new IllegalArgumentException("ArgumentOutOfRange_Day");
        }
        // Start of the year, plus day − 1, plus the earlier months; day 5 of month 3, after months
        // of 30 and 29 days, gives start + 4 + 59.
        long days = yearStarts[year - MIN_YEAR] + day - 1;
        for (int m = 1; m < month; m++) {
            days += daysInMonth(year, m);
        }
        return new DateTimeValue(days * TICKS_PER_DAY + BaseCalendar.timeOfDayTicks(hour, minute, second));
    }

    /** Whether the year is a leap year of 355 days. */
    @Override
    public final boolean isValidMonth(int year, int era) {
        validateYearEra(year, era);
        return yearStarts[year - MIN_YEAR + 1] - yearStarts[year - MIN_YEAR] == 355;
    }

    @Override
    public final int getDayOfMonth(DateTimeValue dtvalue) {
        validateTicks(dtvalue.getTicks());
        return ERA;
    }

    /** As in HijriCalendar, the whole days elapsed plus one, reduced mod 7. */
    @Override
    public final int getDayOfYear(DateTimeValue dtvalue) {
        return (int) (dtvalue.getTicks() / TICKS_PER_DAY + 1L) % 7;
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
    public final int getDatePart(long ticks, int part) {
        validateTicks(ticks);
        // Integer division drops the time of day.
        long day = ticks / TICKS_PER_DAY;
        int index = 0;
        // Linear search for the last year starting on or before the day; the bound stops at the
        // last real year, never at the trailing entry.
        while (index + 1 < yearStarts.length - 1 && yearStarts[index + 1] <= day) {
            index++;
        }
        int year = MIN_YEAR + index;
        if (part == 0) {
            return year;
        }
        int dayOfYear = (int) (day - yearStarts[index]) + 1;
        if (part == 1) {
            return dayOfYear;
        }
        int month = 1;
        int remaining = dayOfYear;
        // Takes away whole months until the remainder fits; month stops at 12, so the leftover is
        // the day of the month.
        while (month < 12 && remaining > daysInMonth(year, month)) {
            remaining -= daysInMonth(year, month);
            month++;
        }
        if (part == 2) {
            return month;
        }
        if (part == 3) {
            return remaining;
        }
        throw new IllegalStateException("InvalidOperation_DateTimeParsing");
    }

    public static void validateYearEra(int year, int era) {
        // Era 0 is accepted as well as ERA.
        if (era != 0 && era != ERA) {
            throw new IllegalArgumentException("ArgumentOutOfRange_InvalidEraValue");
        }
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
        }
        // The table is built only after the range checks pass.
        computeTable();
    }

    public static void validateTicks(long ticks) {
        computeTable();
        // Both ends of the range are inclusive.
        if (ticks < minDate.getTicks() || ticks > maxDate.getTicks()) {
            throw new IllegalArgumentException("ArgumentOutOfRange_CalendarRange");
        }
    }
}
