package app.core;

import android.icu.util.DangiCalendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * The Korean lunisolar calendar for the years 918 to 2050, in one era. Its year table (leap
 * month, the Gregorian month and day the year starts on, and one bit per month set for 30 days)
 * is worked out once from the platform's Korean (Dangi) calendar, as ChineseLunisolarCalendar
 * does from the Chinese one.
 */
public final class KoreanLunisolarCalendar extends GregorianCalendarBase {
    public static final int MIN_YEAR = 918;
    public static final int MAX_YEAR = 2050;

    public static int[][] yearTable;
    public static DateTimeValue minDate;
    public static DateTimeValue maxDate;

    public KoreanLunisolarCalendar() {
    }

    /** One row per year from 918, in the layout LunisolarCalendar uses. */
    public static synchronized int[][] getYearTable() {
        if (yearTable == null) {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            DangiCalendar korean = new DangiCalendar(utc, ULocale.ROOT);
            GregorianCalendar gregorian = new GregorianCalendar(utc);
            // The extended year of the Korean calendar that starts in a Gregorian year, from a
            // date in the middle of one.
            gregorian.clear();
            gregorian.set(2000, GregorianCalendar.JULY, 1);
            korean.setTime(gregorian.getTime());
            int offset = korean.get(DangiCalendar.EXTENDED_YEAR) - 2000;
            int[][] table = new int[MAX_YEAR - MIN_YEAR + 2][];
            for (int year = MIN_YEAR; year <= MAX_YEAR + 1; year++) {
                korean.clear();
                korean.set(DangiCalendar.EXTENDED_YEAR, year + offset);
                korean.set(DangiCalendar.MONTH, 0);
                korean.set(DangiCalendar.IS_LEAP_MONTH, 0);
                korean.set(DangiCalendar.DAY_OF_MONTH, 1);
                gregorian.setTime(korean.getTime());
                int leapMonth = 0;
                int mask = 0;
                int bit = 32768;
                int month = 0;
                while (korean.get(DangiCalendar.EXTENDED_YEAR) == year + offset) {
                    month++;
                    if (korean.get(DangiCalendar.IS_LEAP_MONTH) == 1) {
                        // The leap month is named by the month it follows.
                        leapMonth = month - 1;
                    }
                    if (korean.getActualMaximum(DangiCalendar.DAY_OF_MONTH) == 30) {
                        mask |= bit;
                    }
                    bit >>= 1;
                    korean.add(DangiCalendar.MONTH, 1);
                }
                table[year - MIN_YEAR] = new int[] { leapMonth, gregorian.get(GregorianCalendar.MONTH) + 1, gregorian.get(GregorianCalendar.DAY_OF_MONTH), mask };
            }
            int[] first = table[0];
            int[] next = table[MAX_YEAR + 1 - MIN_YEAR];
            minDate = new DateTimeValue(MIN_YEAR, first[1], first[2]);
            // The last day is the one before the year after MAX_YEAR starts; the upper bound is
            // 9999 ticks past 23:59:59.999 on it.
            DateTimeValue nextStart = new DateTimeValue(MAX_YEAR + 1, next[1], next[2]);
            maxDate = new DateTimeValue(nextStart.getTicks() - 1L);
            int[][] years = new int[MAX_YEAR - MIN_YEAR + 1][];
            System.arraycopy(table, 0, years, 0, years.length);
            yearTable = years;
        }
        return yearTable;
    }

    @Override
    public final DateTimeValue getMaxDate2() {
        getYearTable();
        return maxDate;
    }

    @Override
    public final DateTimeValue getMinDate2() {
        getYearTable();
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
        return getMinDate2();
    }

    @Override
    public final DateTimeValue getMaxDate() {
        return getMaxDate2();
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

    /** The Korean calendar (id 5) is the base of this one. */
    @Override
    public final int getKind() {
        return 5;
    }

    @Override
    public final int getDefaultKind() {
        return 20;
    }
}
