/*
 * Converts between tick counts and era-based dates on Gregorian arithmetic, with 864000000000
 * ticks per day and tick 0 as the first day of year 1. Era tables come from getErasForCalendarId.
 * Era lookups scan the table in order and take the first era whose start tick is at or before the
 * date, then shift the Gregorian year by that era's year offset. createDateTime runs the other
 * way, turning an era year into a Gregorian year through toAbsoluteYear. Every tick-based query
 * first passes checkRange against the parent calendar's bounds.
 */
package app.core;

public final class EraCalendar2 {
    public BaseCalendar calendar; // Parent calendar object.
    public ChunkInfo eras[]; // eras for this calendar.
    public int minYear; // min year value.
    public int maxYear = 9999; // max year value.

    // Lower bound of the calendar range.
    public DateTimeValue minDate;

    // Returns the eras for the passed calendar id.
    public static ChunkInfo[] getErasForCalendarId(int id) {
        // Unknown ids throw, the listed ids with no eras get an empty array, and the rest get
        // tables ordered from latest start to earliest.
        switch (id) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return new ChunkInfo[0];
            // The first-match loops in getEra, getYearOfEra and toEraYear depend on this
            // latest-first order; if an earlier era came first, it would capture dates that belong
            // to later eras.
            case 3:
                return new ChunkInfo[] {
                        new ChunkInfo(4, 627358176000000000L, 1988, 1, 8011),
                        new ChunkInfo(3, 607779936000000000L, 1925, 1, 64),
                        new ChunkInfo(2, 603234432000000000L, 1911, 1, 15),
                        new ChunkInfo(1, 589167648000000000L, 1867, 1, 45) };
            case 4:
                return new ChunkInfo[] { new ChunkInfo(1, 603052128000000000L, 1911, 1, 8088) };
            case 5:
                return new ChunkInfo[] { new ChunkInfo(1, 0L, -2333, 2334, 12332) };
            case 7:
                return new ChunkInfo[] { new ChunkInfo(1, 0L, -543, 544, 10542) };
            case 14:
                return new ChunkInfo[] {
                        new ChunkInfo(4, 627358176000000000L, 1988, 1, 8011),
                        new ChunkInfo(3, 607779936000000000L, 1925, 1, 64) };
            default:
                throw new IllegalArgumentException("Calendar ID");
        }
    }

    /**
     * Filled lazily by getEraIds.
     */
    public int[] eraIds = null;

    /**
     * Running day totals before each month, with index 12 holding the year length, so days[m] -
     * days[m-1] is the length of month m. For example, February has 59 - 31 = 28 days, or 29 in
     * the leap table.
     */
    public static int daysBeforeMonth[] = { 0, 31, 59, 90, 120, 151, 181, 212, 243,
            273, 304, 334, 365 };
    public static int daysBeforeMonthLeap[] = { 0, 31, 60, 91, 121, 152, 182, 213,
            244, 274, 305, 335, 366 };

    /**
     * The eras array must not be empty, because the year bounds are read from its first entry.
     */
    public EraCalendar2(BaseCalendar cal, ChunkInfo eras[]) {
        this.calendar = cal;
        this.eras = eras;
        minDate = calendar.getMinDate();
        maxYear = this.eras[0].flags;
        minYear = this.eras[0].height;
    }


    /**
     * Subtracts the year offset of the first era that has begun by the date, so an offset of 100
     * turns Gregorian 2000 into 1900.
     */
    public final int getYearOfEra(DateTimeValue ldate) {
        long ticks = ldate.getTicks();
        int year = getDatePart(ticks, 0);
        int eraId = 0;
        while (eraId < eras.length) {
            if (ticks >= eras[eraId].offset) {
                return year - eras[eraId].width;
            }
            eraId++;
        }
        throw new IllegalArgumentException("Argument_NoEra");
    }

    public final int getMonth(DateTimeValue ldate) {
        return getDatePart(ldate.getTicks(), 2);
    }

    public final int getEra(DateTimeValue ldate) {
        long ticks = ldate.getTicks();
        int eraId = 0;
        while (eraId < eras.length) {
            if (ticks >= eras[eraId].offset) {
                return eras[eraId].type;
            }
            eraId++;
        }
        throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Era");

    }

    /**
     * Counts whole days since tick 0 and adds 1 before taking mod 7, so day 0 maps to 1. The
     * result is always in 0..6.
     */
    public final int getDayOfWeek(DateTimeValue ldate) {
        checkRange(ldate.getTicks());
        return (int) ((ldate.getTicks() / 864000000000L + 1L) % 7L);
    }

    public final int getDayOfMonth(DateTimeValue ldate) {
        return getDatePart(ldate.getTicks(), 3);
    }

    // part: 0 = year, 1 = day of year, 2 = month, otherwise day of month.
    public final int getDatePart(long ticks, int part) {
        checkRange(ticks);
        int year;
        int month;
        int day = (int) (ticks / 864000000000L);
        int y400 = day / (400 * 365 + 100 - 3);
        day -= y400 * (400 * 365 + 100 - 3);
        int y100 = day / (100 * 365 + 25 - 1);
        if (y100 == 4) {
            y100 = 3;
        }
        day -= y100 * (100 * 365 + 25 - 1);
        int y4 = day / (4 * 365 + 1);
        day -= y4 * (4 * 365 + 1);
        int y1 = day / 365;
        if (y1 == 4) {
            y1 = 3;
        }
        year = y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        day -= y1 * 365;
        if (part == 0) {
            return year;
        }
        if (part == 1) {
            return day + 1;
        }
        int[] days;
        if (y1 == 3 && (y4 != 24 || y100 == 3)) {
            days = daysBeforeMonthLeap;
        } else {
            days = daysBeforeMonth;
        }
        month = day >> 6;
        while (day >= days[month]) {
            month++;
        }
        if (part == 2) {
            return month;
        }
        return day - days[month - 1] + 1;
    }

    /**
     * Works like getYearOfEra, but uses the caller's Gregorian year and reads only the era from
     * the date.
     */
    public final int toEraYear(int gy, DateTimeValue date) {
        long ticks = date.getTicks();
        int eraId = 0;
        while (eraId < eras.length) {
            if (ticks >= eras[eraId].offset) {
                return gy - eras[eraId].width;
            }
            eraId++;
        }
        throw new IllegalArgumentException("Argument_NoEra");
    }


    /**
     * The day count is year*365 plus the leap days before that year, plus days before the month,
     * plus the day. For 2001-03-01 this is 730485 + 59 + 0 = 730544 days. The clock fields are
     * checked only after the date checks. checkRange runs last, so dates that pass validation can
     * still be rejected by the calendar bounds.
     */
    public final DateTimeValue createDateTime(int iyear, int imonth, int iday, int hour, int minute, int second, int era) {
        int[] days;
        int gyear = toAbsoluteYear(iyear, era);
        if (gyear <= 0 || gyear > 9999 || imonth <= 0 || imonth > 12) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadYearMonthDay");
        }
        if ((gyear % 4 == 0) && ((gyear % 100 != 0) || (gyear % 400 == 0))) {
             days = daysBeforeMonthLeap;
        } else {
             days = daysBeforeMonth;
        }

        if (iday <= 0 || iday > (days[imonth] - days[imonth - 1])) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadYearMonthDay");
        }
        int day = iday - 1;
        int months = imonth - 1;
        int year = gyear - 1;

        long ticks = ((year) * 365 + (year) / 4 - (year) / 100 + (year) / 400 +
            days[months] + day) * 864000000000L;
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_BadHourMinuteSecond");
        }

        ticks += TimeOfDay.toTicks(hour, minute, second);
        checkRange(ticks);
        return new DateTimeValue(ticks);
    }

    /**
     * Era 0 is swapped for the calendar's base id. The year must lie within the matched era's own
     * bounds before the offset is added, so year 5 with an offset of 100 gives 105. Era ids that
     * are not in the table throw.
     */
    public final int toAbsoluteYear(int year, int era) {
        if (year < 0) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_NeedNonNegNum");
        }
        // Era 0 stands for the calendar's current era.
        if (era == 0) {
            era = calendar.getBaseId();
        }
        int eraId = 0;
        while (eraId < eras.length) {
            if (era == eras[eraId].type) {
                if (year < eras[eraId].height || year > eras[eraId].flags) {
                    throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_Range");
                }
                return eras[eraId].width + year;
            }
            eraId++;
        }
        throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_InvalidEraValue");
    }

    /**
     * Applies the Gregorian leap rule to the absolute year, so 1900 is not a leap year and 2000
     * is.
     */
    public final boolean isLeapYear(int year, int era) {
        year = toAbsoluteYear(year, era);
        return (year % 4 == 0) && ((year % 100 != 0)
                || (year % 400 == 0));
    }

    /**
     * getMinDate() is the lower bound and getMaxDate() the upper, both inclusive.
     */
    public final void checkRange(long ticks) {
        if (ticks < calendar.getMinDate().getTicks() || ticks > calendar.getMaxDate().getTicks()) {
            throw new IllegalArgumentException("Parameter name: ArgumentOutOfRange_CalendarRange");
        }
    }


    /**
     * Returns a clone so callers cannot change the cached array.
     */
    public final int[] getEraIds() {
        if (eraIds == null) {
            eraIds = new int[eras.length];
            for (int i = 0; i < eras.length; i++) {
                eraIds[i] = eras[i].type;
            }
        }
        return eraIds.clone();
    }
}
