package app.core;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

/**
 * The Chinese lunisolar calendar for the years 1901 to 2100, in one era. Its year table (leap
 * month, the Gregorian month and day the year starts on, and one bit per month set for 30 days)
 * is worked out once from the platform's Chinese calendar.
 */
public final class ChineseLunisolarCalendar extends GregorianCalendarBase {
    public static final int MIN_YEAR = 1901;
    public static final int MAX_YEAR = 2100;
    /** The extended year of the platform's Chinese calendar that starts in Gregorian year 0. */
    public static final int EXTENDED_YEAR_OFFSET = 2637;

    public static final DateTimeValue minDate = new DateTimeValue(1901, 2, 19);
    // The upper bound is 9999 ticks past 23:59:59.999 on the last day.
    public static final DateTimeValue maxDate = new DateTimeValue(new DateTimeValue(2101, 1, 28, 23, 59, 59, 999).getTicks() + 9999L);

    public static int[][] yearTable;

    public ChineseLunisolarCalendar() {
    }

    /** One row per year from 1901, in the layout LunisolarCalendar uses. */
    public static synchronized int[][] getYearTable() {
        if (yearTable == null) {
            int[][] table = new int[MAX_YEAR - MIN_YEAR + 1][];
            TimeZone utc = TimeZone.getTimeZone("UTC");
            ChineseCalendar chinese = new ChineseCalendar(utc);
            GregorianCalendar gregorian = new GregorianCalendar(utc);
            for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
                chinese.clear();
                chinese.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
                chinese.set(ChineseCalendar.MONTH, 0);
                chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
                chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
                gregorian.setTime(chinese.getTime());
                int leapMonth = 0;
                int mask = 0;
                int bit = 32768;
                int month = 0;
                while (chinese.get(ChineseCalendar.EXTENDED_YEAR) == year + EXTENDED_YEAR_OFFSET) {
                    month++;
                    if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                        // The leap month is named by the month it follows.
                        leapMonth = month - 1;
                    }
                    if (chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH) == 30) {
                        mask |= bit;
                    }
                    bit >>= 1;
                    chinese.add(ChineseCalendar.MONTH, 1);
                }
                table[year - MIN_YEAR] = new int[] { leapMonth, gregorian.get(GregorianCalendar.MONTH) + 1, gregorian.get(GregorianCalendar.DAY_OF_MONTH), mask };
            }
            yearTable = table;
        }
        return yearTable;
    }

    @Override
    public final DateTimeValue getMaxDate2() {
        return maxDate;
    }

    @Override
    public final DateTimeValue getMinDate2() {
        return minDate;
    }

    /** The era of a date: this calendar has only era 1. */
    @Override
    public final int getDayOfMonth(final DateTimeValue date) {
        return 1;
    }

    /** The eras of this calendar. */
    @Override
    public final int[] getDaysPerMonth() {
        return new int[] { 1 };
    }

    @Override
    public final DateTimeValue getMinDate() {
        return minDate;
    }

    @Override
    public final DateTimeValue getMaxDate() {
        return maxDate;
    }

    /** Years are counted from the Gregorian calendar, so the year is its own. */
    @Override
    public final int getEraYear(final int year, final DateTimeValue date) {
        return year;
    }

    @Override
    public final int getYearInEra(final int year, final int era) {
        return year;
    }

    @Override
    public final int getCalendarData(final int year, final int select) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
        }
        return getYearTable()[year - MIN_YEAR][select];
    }

    @Override
    public final int getMaxYear() {
        return MAX_YEAR;
    }

    @Override
    public final int getMinYear() {
        return MIN_YEAR;
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final int getDefaultKind() {
        return 15;
    }
}
