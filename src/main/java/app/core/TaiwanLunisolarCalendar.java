package app.core;

/**
 * The Taiwan lunisolar calendar for the years 1912 to 2050: the Chinese lunisolar calendar with
 * its years counted in the Taiwan (Republic of China) era, which starts at 1912 as year 1. Its
 * year table is the one ChineseLunisolarCalendar works out.
 */
public final class TaiwanLunisolarCalendar extends GregorianCalendarBase {
    public static final int MIN_YEAR = 1912;
    public static final int MAX_YEAR = 2050;
    /** Added to a Taiwan year to give the Gregorian year it starts in. */
    public static final int YEAR_OFFSET = 1911;

    public static DateTimeValue minDate;
    public static DateTimeValue maxDate;

    public TaiwanLunisolarCalendar() {
    }

    /** The rows of the Chinese year table, which starts at ChineseLunisolarCalendar.MIN_YEAR. */
    public static int[] yearData(int year) {
        return ChineseLunisolarCalendar.getYearTable()[year - ChineseLunisolarCalendar.MIN_YEAR];
    }

    public static synchronized void computeBounds() {
        if (minDate == null) {
            int[] first = yearData(MIN_YEAR);
            int[] next = yearData(MAX_YEAR + 1);
            minDate = new DateTimeValue(MIN_YEAR, first[1], first[2]);
            // The last day is the one before the year after MAX_YEAR starts.
            maxDate = new DateTimeValue(new DateTimeValue(MAX_YEAR + 1, next[1], next[2]).getTicks() - 1L);
        }
    }

    @Override
    public final DateTimeValue getMaxDate2() {
        computeBounds();
        return maxDate;
    }

    @Override
    public final DateTimeValue getMinDate2() {
        computeBounds();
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

    /** The Taiwan year of a Gregorian-numbered lunisolar year: 1912 is year 1. */
    @Override
    public final int getEraYear(final int year, final DateTimeValue date) {
        return year - YEAR_OFFSET;
    }

    @Override
    public final int getYearInEra(final int year, final int era) {
        return year + YEAR_OFFSET;
    }

    @Override
    public final int getCalendarData(final int year, final int select) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
        }
        return yearData(year)[select];
    }

    @Override
    public final int getMaxYear() {
        return MAX_YEAR;
    }

    @Override
    public final int getMinYear() {
        return MIN_YEAR;
    }

    /** The Taiwan calendar (id 4) is the base of this one. */
    @Override
    public final int getKind() {
        return 4;
    }

    @Override
    public final int getDefaultKind() {
        return 21;
    }
}
