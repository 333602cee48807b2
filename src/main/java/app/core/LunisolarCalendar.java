/*
 * Calendar limited to the years 1960 through 2049, answering range and kind queries from its own
 * static bounds and reading per-year data from a fixed table. Era answers are delegated to an
 * EraCalendar2 built over the era ranges fetched for calendar id 14. Static setup runs before any
 * instance exists, so each engine receives the loaded era ranges; yearTable is assigned after the
 * static block, which works because that block never reads it.
 */
package app.core;

public final class LunisolarCalendar extends GregorianCalendarBase {

    /**
     * Shared by every instance; each constructor passes this same array to its own engine.
     */
    public static ChunkInfo[] eraRanges;

    public static DateTimeValue minDate;

    public static DateTimeValue maxDate;

    static
    {
        eraRanges = EraCalendar2.getErasForCalendarId(14);
        minDate = new DateTimeValue(1960, 1, 28);
        // The upper bound is the last millisecond of 2050-01-22 pushed a further 9999 ticks, so it
        // lies past that millisecond value rather than on it.
        maxDate = new DateTimeValue(new DateTimeValue(2050, 1, 22, 23, 59, 59, 999).getTicks() + 9999L);
    }

    /**
     * Created per instance in the constructor and used by every era and year-conversion override
     * below.
     */
    public EraCalendar2 engine;

    public LunisolarCalendar()
    {
        engine = new EraCalendar2(this, LunisolarCalendar.eraRanges);
    }

    @Override
    public final DateTimeValue getMaxDate2()
    {
        return LunisolarCalendar.maxDate;
    }

    @Override
    public final DateTimeValue getMinDate2()
    {
        return LunisolarCalendar.minDate;
    }

    @Override
    public final int getDayOfMonth(final DateTimeValue p1)
    {
        // Returns the engine's era for the date; nothing here reads yearTable.
        return engine.getEra(p1);
    }

    @Override
    public final int[] getDaysPerMonth()
    {
        // Returns the engine's era ids unchanged.
        return engine.getEraIds();
    }

    @Override
    public final DateTimeValue getMinDate()
    {
        return LunisolarCalendar.minDate;
    }

    @Override
    public final DateTimeValue getMaxDate()
    {
        return LunisolarCalendar.maxDate;
    }

    @Override
    public final int getEraYear(final int p1, final DateTimeValue p2)
    {
        // Conversion is done entirely by the engine, with no range check in this class.
        return engine.toEraYear(p1, p2);
    }

    @Override
    public final int getYearInEra(final int p1, final int p2)
    {
        return engine.toAbsoluteYear(p1, p2);
    }

    @Override
    public final int getCalendarData(final int p1, final int p2)
    {
        // Only the year is checked; an out-of-range column p2 surfaces as
        // ArrayIndexOutOfBoundsException. For example p1 = 2000 selects row 40, { 0, 2, 5, 51552
        // }, and p2 = 3 returns 51552.
        if (p1 < 1960 || p1 > 2049)
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");

        return yearTable[p1 - 1960][p2];
    }

    @Override
    public final int getMaxYear()
    {
        // Must agree with the last row of yearTable and with the check in getCalendarData.
        return 2049;
    }

    @Override
    public final int getMinYear()
    {
        // Must agree with the first row of yearTable, which getCalendarData indexes as year minus
        // 1960.
        return 1960;
    }

    @Override
    public final int getKind()
    {
        return 3;
    }

    @Override
    public final int getDefaultKind()
    {
        return 14;
    }

    /**
     * One row of four ints per year, 1960 at index 0 through 2049 at index 89; rows must stay in
     * year order because getCalendarData indexes them by year minus 1960.
     */
    public static int[][] yearTable = {
        new int[] { 6, 1, 28, 44368 },  // 1960
        new int[] { 0, 2, 15, 43856 },
        new int[] { 0, 2, 5, 19808 },
        new int[] { 4, 1, 25, 42352 },
        new int[] { 0, 2, 13, 42352 },
        new int[] { 0, 2, 2, 21104 },
        new int[] { 3, 1, 22, 26928 },
        new int[] { 0, 2, 9, 55632 },
        new int[] { 7, 1, 30, 27304 },
        new int[] { 0, 2, 17, 22176 },
        new int[] { 0, 2, 6, 39632 },  // 1970
        new int[] { 5, 1, 27, 19176 },
        new int[] { 0, 2, 15, 19168 },
        new int[] { 0, 2, 3, 42208 },
        new int[] { 4, 1, 23, 53864 },
        new int[] { 0, 2, 11, 53840 },
        new int[] { 8, 1, 31, 54600 },
        new int[] { 0, 2, 18, 46400 },
        new int[] { 0, 2, 7, 54944 },
        new int[] { 6, 1, 28, 38608 },
        new int[] { 0, 2, 16, 38320 },  // 1980
        new int[] { 0, 2, 5, 18864 },
        new int[] { 4, 1, 25, 42200 },
        new int[] { 0, 2, 13, 42160 },
        new int[] { 10, 2, 2, 45656 },
        new int[] { 0, 2, 20, 27216 },
        new int[] { 0, 2, 9, 27968 },
        new int[] { 6, 1, 29, 46504 },
        new int[] { 0, 2, 18, 11104 },
        new int[] { 0, 2, 6, 38320 },
        new int[] { 5, 1, 27, 18872 },  // 1990
        new int[] { 0, 2, 15, 18800 },
        new int[] { 0, 2, 4, 25776 },
        new int[] { 3, 1, 23, 27216 },
        new int[] { 0, 2, 10, 59984 },
        new int[] { 8, 1, 31, 27976 },
        new int[] { 0, 2, 19, 23248 },
        new int[] { 0, 2, 8, 11104 },
        new int[] { 5, 1, 28, 37744 },
        new int[] { 0, 2, 16, 37600 },
        new int[] { 0, 2, 5, 51552 },  // 2000
        new int[] { 4, 1, 24, 58536 },
        new int[] { 0, 2, 12, 54432 },
        new int[] { 0, 2, 1, 55888 },
        new int[] { 2, 1, 22, 23208 },
        new int[] { 0, 2, 9, 22208 },
        new int[] { 7, 1, 29, 43736 },
        new int[] { 0, 2, 18, 9680 },
        new int[] { 0, 2, 7, 37584 },
        new int[] { 5, 1, 26, 51544 },
        new int[] { 0, 2, 14, 43344 },  // 2010
        new int[] { 0, 2, 3, 46240 },
        new int[] { 3, 1, 23, 47696 },
        new int[] { 0, 2, 10, 46416 },
        new int[] { 9, 1, 31, 21928 },
        new int[] { 0, 2, 19, 19360 },
        new int[] { 0, 2, 8, 42416 },
        new int[] { 5, 1, 28, 21176 },
        new int[] { 0, 2, 16, 21168 },
        new int[] { 0, 2, 5, 43344 },
        new int[] { 4, 1, 25, 46248 },  // 2020
        new int[] { 0, 2, 12, 27296 },
        new int[] { 0, 2, 1, 44368 },
        new int[] { 2, 1, 22, 21928 },
        new int[] { 0, 2, 10, 19296 },
        new int[] { 6, 1, 29, 42352 },
        new int[] { 0, 2, 17, 42352 },
        new int[] { 0, 2, 7, 21104 },
        new int[] { 5, 1, 27, 26928 },
        new int[] { 0, 2, 13, 55600 },
        new int[] { 0, 2, 3, 23200 },  // 2030
        new int[] { 3, 1, 23, 43856 },
        new int[] { 0, 2, 11, 38608 },
        new int[] { 11, 1, 31, 19176 },
        new int[] { 0, 2, 19, 19168 },
        new int[] { 0, 2, 8, 42192 },
        new int[] { 6, 1, 28, 53864 },
        new int[] { 0, 2, 15, 53840 },
        new int[] { 0, 2, 4, 54560 },
        new int[] { 5, 1, 24, 55968 },
        new int[] { 0, 2, 12, 46752 },  // 2040
        new int[] { 0, 2, 1, 38608 },
        new int[] { 2, 1, 22, 19160 },
        new int[] { 0, 2, 10, 18864 },
        new int[] { 7, 1, 30, 42168 },
        new int[] { 0, 2, 17, 42160 },
        new int[] { 0, 2, 6, 45648 },
        new int[] { 5, 1, 26, 46376 },
        new int[] { 0, 2, 14, 27968 },
        new int[] { 0, 2, 2, 44448 }    // 2049
    };
}
