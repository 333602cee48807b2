/*
 * Converts between DateTimeValue instants and Hebrew year, month and day for Gregorian years 1583
 * to 2239 using two static tables. yearTable supplies, per Gregorian year, a code for January 1
 * and a year type, and monthLength supplies each month's length per year type. getDatePart walks
 * forward from January 1's Hebrew date to the requested day, while fromHebrewDate counts signed
 * days from a Hebrew date to January 1 of year - 3760. createDateTime checks era, year, month and
 * day before converting, and both paths reject instants outside minDate to maxDate.
 */
package app.core;

public final class HebrewCalendar
    extends BaseCalendar {

    /**
     * This is the only nonzero era checkEra accepts; era 0 is accepted as well and treated the
     * same way.
     */
    public static int currentEra = 1;
    // Two entries per Gregorian year from 1583: the encoded Hebrew date of January 1 and the row of monthLength for that year
    public static int yearTable[] = {
        7, 3, 17, 3, 0, 4, 11, 2, 21, 6, 1, 3, 13, 2, 25, 4, 5, 3, 16, 2, 
        27, 6, 9, 1, 20, 2, 0, 6, 11, 3, 23, 4, 4, 2, 14, 3, 
        27, 4, 8, 2, 18, 3, 28, 6, 11, 1, 22, 5, 2, 3, 12, 3, 
        25, 4, 6, 2, 16, 3, 26, 6, 8, 2, 20, 1, 0, 6, 11, 2, 
        24, 4, 4, 3, 15, 2, 25, 6, 8, 1, 19, 2, 29, 6, 9, 3, 
        22, 4, 3, 2, 13, 3, 25, 4, 6, 3, 17, 2, 27, 6, 7, 3, 
        19, 2, 31, 4, 11, 3, 23, 4, 5, 2, 15, 3, 25, 6, 6, 2, 
        19, 1, 29, 6, 10, 2, 22, 4, 3, 3, 14, 2, 24, 6, 6, 1, 
        17, 3, 28, 5, 8, 3, 20, 1, 32, 5, 12, 3, 22, 6, 4, 1, 
        16, 2, 26, 6, 6, 3, 17, 2, 0, 4, 10, 3, 22, 4, 3, 2, 
        14, 3, 24, 6, 5, 2, 17, 1, 28, 6, 9, 2, 19, 3, 31, 4, 
        13, 2, 23, 6, 3, 3, 15, 1, 27, 5, 7, 3, 17, 3, 29, 4, 
        11, 2, 21, 6, 3, 1, 14, 2, 25, 6, 5, 3, 16, 2, 28, 4, 
        9, 3, 20, 2, 0, 6, 12, 1, 23, 6, 4, 2, 14, 3, 26, 4, 
        8, 2, 18, 3, 0, 4, 10, 3, 21, 5, 1, 3, 13, 1, 24, 5, 
        5, 3, 15, 3, 27, 4, 8, 2, 19, 3, 29, 6, 10, 2, 22, 4, 
        3, 3, 14, 2, 26, 4, 6, 3, 18, 2, 28, 6, 10, 1, 20, 6, 
        2, 2, 12, 3, 24, 4, 5, 2, 16, 3, 28, 4, 8, 3, 19, 2, 
        0, 6, 12, 1, 23, 5, 3, 3, 14, 3, 26, 4, 7, 2, 17, 3, 
        28, 6, 9, 2, 21, 4, 1, 3, 13, 2, 25, 4, 5, 3, 16, 2, 
        27, 6, 9, 1, 19, 3, 0, 5, 11, 3, 23, 4, 4, 2, 14, 3, 
        25, 6, 7, 1, 18, 2, 28, 6, 9, 3, 21, 4, 2, 2, 12, 3, 
        25, 4, 6, 2, 16, 3, 26, 6, 8, 2, 20, 1, 0, 6, 11, 2, 
        22, 6, 4, 1, 15, 2, 25, 6, 6, 3, 18, 1, 29, 5, 9, 3, 
        22, 4, 2, 3, 13, 2, 23, 6, 4, 3, 15, 2, 27, 4, 7, 3, 
        19, 2, 31, 4, 11, 3, 21, 6, 3, 2, 15, 1, 25, 6, 6, 2, 
        17, 3, 29, 4, 10, 2, 20, 6, 3, 1, 13, 3, 24, 5, 4, 3, 
        16, 1, 27, 5, 7, 3, 17, 3, 0, 4, 11, 2, 21, 6, 1, 3, 
        13, 2, 25, 4, 5, 3, 16, 2, 29, 4, 9, 3, 19, 6, 30, 2, 
        13, 1, 23, 6, 4, 2, 14, 3, 27, 4, 8, 2, 18, 3, 0, 4, 
        11, 3, 22, 5, 2, 3, 14, 1, 26, 5, 6, 3, 16, 3, 28, 4, 
        10, 2, 20, 6, 30, 3, 11, 2, 24, 4, 4, 3, 15, 2, 25, 6, 
        8, 1, 19, 2, 29, 6, 9, 3, 22, 4, 3, 2, 13, 3, 25, 4, 
        7, 2, 17, 3, 27, 6, 9, 1, 21, 5, 1, 3, 11, 3, 23, 4, 
        5, 2, 15, 3, 25, 6, 6, 2, 19, 1, 29, 6, 10, 2, 22, 4, 
        3, 3, 14, 2, 24, 6, 6, 1, 18, 2, 28, 6, 8, 3, 20, 4, 
        2, 2, 12, 3, 24, 4, 4, 3, 16, 2, 26, 6, 6, 3, 17, 2, 
        0, 4, 10, 3, 22, 4, 3, 2, 14, 3, 24, 6, 5, 2, 17, 1, 
        28, 6, 9, 2, 21, 4, 1, 3, 13, 2, 23, 6, 5, 1, 15, 3, 
        27, 5, 7, 3, 19, 1, 0, 5, 10, 3, 22, 4, 2, 3, 13, 2, 
        24, 6, 4, 3, 15, 2, 27, 4, 8, 3, 20, 4, 1, 2, 11, 3, 
        22, 6, 3, 2, 15, 1, 25, 6, 7, 2, 17, 3, 29, 4, 10, 2, 
        21, 6, 1, 3, 13, 1, 24, 5, 5, 3, 15, 3, 27, 4, 8, 2, 
        19, 6, 1, 1, 12, 2, 22, 6, 3, 3, 14, 2, 26, 4, 6, 3, 
        18, 2, 28, 6, 10, 1, 20, 6, 2, 2, 12, 3, 24, 4, 5, 2, 
        16, 3, 28, 4, 9, 2, 19, 6, 30, 3, 12, 1, 23, 5, 3, 3, 
        14, 3, 26, 4, 7, 2, 17, 3, 28, 6, 9, 2, 21, 4, 1, 3, 
        13, 2, 25, 4, 5, 3, 16, 2, 27, 6, 9, 1, 19, 6, 30, 2, 
        11, 3, 23, 4, 4, 2, 14, 3, 27, 4, 7, 3, 18, 2, 28, 6, 
        11, 1, 22, 5, 2, 3, 12, 3, 25, 4, 6, 2, 16, 3, 26, 6, 
        8, 2, 20, 4, 30, 3, 11, 2, 24, 4, 4, 3, 15, 2, 25, 6, 
        8, 1, 18, 3, 29, 5, 9, 3, 22, 4, 3, 2, 13, 3, 23, 6, 
        6, 1, 17, 2, 27, 6, 7, 3, 20, 4, 1, 2, 11, 3, 23, 4, 
        5, 2, 15, 3, 25, 6, 6, 2, 19, 1, 29, 6, 10, 2, 20, 6, 
        3, 1, 14, 2, 24, 6, 4, 3, 17, 1, 28, 5, 8, 3, 20, 4, 
        1, 3, 12, 2, 22, 6, 2, 3, 14, 2, 26, 4, 6, 3, 17, 2, 
        0, 4, 10, 3, 20, 6, 1, 2, 14, 1, 24, 6, 5, 2, 15, 3, 
        28, 4, 9, 2, 19, 6, 1, 1, 12, 3, 23, 5, 3, 3, 15, 1, 
        27, 5, 7, 3, 17, 3, 29, 4, 11, 2, 21, 6, 1, 3, 12, 2, 
        25, 4, 5, 3, 16, 2, 28, 4, 9, 3, 19, 6, 30, 2, 12, 1, 
        23, 6, 4, 2, 14, 3, 26, 4, 8, 2, 18, 3, 0, 4, 10, 3, 
        22, 5, 2, 3, 14, 1, 25, 5, 6, 3, 16, 3, 28, 4, 9, 2, 
        20, 6, 30, 3, 11, 2, 23, 4, 4, 3, 15, 2, 27, 4, 7, 3, 
        19, 2, 29, 6, 11, 1, 21, 6, 3, 2, 13, 3, 25, 4, 6, 2, 
        17, 3, 27, 6, 9, 1, 20, 5, 30, 3, 10, 3, 22, 4, 3, 2, 
        14, 3, 24, 6, 5, 2, 17, 1, 28, 6, 9, 2, 21, 4, 1, 3, 
        13, 2, 23, 6, 5, 1, 16, 2, 27, 6, 7, 3, 19, 4, 30, 2, 
        11, 3, 23, 4, 3, 3, 14, 2, 25, 6, 5, 3, 16, 2, 28, 4, 
        9, 3, 21, 4, 2, 2, 12, 3, 23, 6, 4, 2, 16, 1, 26, 6, 
        8, 2, 20, 4, 30, 3, 11, 2, 22, 6, 4, 1, 14, 3, 25, 5, 
        6, 3, 18, 1, 29, 5, 9, 3, 22, 4, 2, 3, 13, 2, 23, 6, 
        4, 3, 15, 2, 27, 4, 7, 3, 20, 4, 1, 2, 11, 3, 21, 6, 
        3, 2, 15, 1, 25, 6, 6, 2, 17, 3, 29, 4, 10, 2, 20, 6, 
        3, 1, 13, 3, 24, 5, 4, 3, 17, 1, 28, 5, 8, 3, 18, 6, 
        1, 1, 12, 2, 22, 6, 2, 3, 14, 2, 26, 4, 6, 3, 17, 2, 
        28, 6, 10, 1, 20, 6, 1, 2, 12, 3, 24, 4, 5, 2, 15, 3, 
        28, 4, 9, 2, 19, 6, 33, 3, 12, 1, 23, 5, 3, 3, 13, 3, 
        25, 4, 6, 2, 16, 3, 26, 6, 8, 2, 20, 4, 30, 3, 11, 2, 
        24, 4, 4, 3, 15, 2, 25, 6, 8, 1, 18, 6, 33, 2, 9, 3, 
        22, 4, 3, 2, 13, 3, 25, 4, 6, 3, 17, 2, 27, 6, 9, 1, 
        21, 5, 1, 3, 11, 3, 23, 4, 5, 2, 15, 3, 25, 6, 6, 2, 
        19, 4, 33, 3, 10, 2, 22, 4, 3, 3, 14, 2, 24, 6, 6, 1
    };
    /**
     * Rows are indexed by the year type read from yearTable, and columns by month number 1 to 13.
     * The table is filled in the static block.
     */
    public static int monthLength[][];
    /**
     * This is the upper bound for checkDateRange: 2239-09-29 23:59:59.999 plus 9999 further ticks.
     * minDate is 1583-01-01, the first Gregorian year in yearTable.
     */
    public static DateTimeValue maxDate = new DateTimeValue(new DateTimeValue(2239, 9, 29, 23, 59, 59, 999).getTicks() + 9999L);
    public static DateTimeValue minDate = new DateTimeValue(1583, 1, 1);

    @Override
    public final int[] getDaysPerMonth()
    {
        return new int[] {
            currentEra
        };
    }

    @Override
    public final int getDefaultKind()
    {
        return 8;
    }

    /**
     * The accepted Hebrew years are exactly those whose Gregorian anchor year, year - 3760, lies
     * in 1583 to 2239, the span of yearTable; for example, 5343 - 3760 = 1583.
     */
    public static void checkYearAndEra(int year, int era)
    {
        checkEra(era);
        if(year > 5999 || year < 5343)
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
        else
            return;
    }

    public static void checkEra(int era)
    {
        if(era != 0 && era != currentEra)
            throw new IllegalArgumentException("ArgumentOutOfRange_InvalidEraValue");
        else
            return;
    }

    /**
     * Reads the year-type row for Gregorian year year - 3760, and the month must have a nonzero
     * length in that row. Month 13 is 0 in rows 1 to 3, so it fails there with
     * ArgumentOutOfRange_Month. The day must run from 1 to that length, and the converted value is
     * range-checked, which rejects, for example, months of 5343 that fall before 1583-01-01.
     */
    @Override
    public final DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int era)
    {
        checkYearAndEra(year, era);
        checkMonth(year, month, era);
        checkEra(era);
        checkYearAndEra(year, era);
        int yearType = yearTable[(year - 3760 - 1583) * 2 + 1];
        checkMonth(year, month, era);
        int daysInMonth = monthLength[yearType][month];
        if(daysInMonth == 0)
            throw new IllegalArgumentException("ArgumentOutOfRange_Month");
        if(day <= 0 || day > daysInMonth) {
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
        } else {
            DateTimeValue result = fromHebrewDate(year, month, day, hour, minute, second);
            checkDateRange(result.getTicks());
            return result;
        }
    }

    /**
     * Allows 13 months when isValidMonth reports a leap year and 12 otherwise. It does not consult
     * yearTable, so the length lookup in createDateTime still guards month 13.
     */
    public final void checkMonth(int year, int month, int era)
    {
        int monthsInYear = 12;
        if(isValidMonth(year, era))
            monthsInYear = 13;
        if(month <= 0 || month > monthsInYear)
            throw new IllegalArgumentException("ArgumentOutOfRange_Range");
        else
            return;
    }

    @Override
    public final int getEra(DateTimeValue date)
    {
        return getDatePart(date.getTicks(), 3);
    }

    @Override
    public final int getMonth(DateTimeValue date)
    {
        return getDatePart(date.getTicks(), 2);
    }

    @Override
    public final int getYear(DateTimeValue date)
    {
        return getDatePart(date.getTicks(), 0);
    }

    @Override
    public final int getDayOfMonth(DateTimeValue date)
    {
        return currentEra;
    }

    @Override
    public final DateTimeValue getMinDate()
    {
        return minDate;
    }

    @Override
    public final DateTimeValue getMaxDate()
    {
        return maxDate;
    }

    /**
     * Leap test on the 19-year cycle: 5784 gives (5784 * 7 + 1) % 19 = 40489 % 19 = 0, which is
     * under 7, so the year is leap. 5783 gives 12, so it is not.
     */
    @Override
    public final boolean isValidMonth(int year, int era)
    {
        checkYearAndEra(year, era);
        return ((long)year * 7L + 1L) % 19L < 7L;
    }

    /**
     * Divides ticks by the same per-day factor that fromHebrewDate multiplies by, adds one and
     * takes the remainder by 7, so nonnegative ticks yield 0 to 6.
     */
    @Override
    public final int getDayOfYear(DateTimeValue date)
    {
        return Integer.valueOf((int)(date.getTicks() / 0xc92a69c000L + 1L) % 7);
    }

    public static void checkDateRange(long ticks)
    {
        if(ticks < minDate.getTicks() || ticks > maxDate.getTicks())
            throw new IllegalArgumentException("ArgumentOutOfRange_CalendarRange");
        else
            return;
    }

    /**
     * Part 0 selects the year, 2 the month and 3 the day; any other value, including 1, throws.
     */
    public static int getComponent(HebrewCalendar.HebrewDate hebrewDate, int part)
    {
        switch(part) {
        default:
            throw new IllegalStateException("InvalidOperation_DateTimeParsing");

        case 0:
            return hebrewDate.year;

        case 2:
            return hebrewDate.month;

        case 3:
            return hebrewDate.day;
        }
    }

    // Fills in the Hebrew month and day of January 1 of the given Gregorian year and returns the year type
    public static int getYearInfo(int gregorianYear, HebrewCalendar.HebrewDate hebrewDate)
    {
        // Valid years are 1583 to 2239, which is index 0 to 656. The index is then doubled because
        // each year takes two entries.
        int index = gregorianYear - 1583;
        if(index < 0 || index > 656)
            throw new IllegalArgumentException("Parameter name: gregorianYear");
        index *= 2;
        int dayCode = yearTable[index];
        int yearType = yearTable[index + 1];
        hebrewDate.day = dayCode;
        // Code 0 means month 5 day 1, 30 means month 3 day 30, 31 means month 5 day 2, 32 means
        // month 5 day 3, and 33 means month 3 day 29. Any other code is the day within month 4, so
        // the 1583 code 7 gives month 4 day 7.
        if(dayCode == 0) {
            hebrewDate.month = 5;
            hebrewDate.day = 1;
        } else
        if(dayCode == 0x1e) {
            hebrewDate.month = 3;
        } else
        if(dayCode == 0x1f) {
            hebrewDate.month = 5;
            hebrewDate.day = 2;
        } else
        if(dayCode == 0x20) {
            hebrewDate.month = 5;
            hebrewDate.day = 3;
        } else
        if(dayCode == 0x21) {
            hebrewDate.month = 3;
            hebrewDate.day = 29;
        } else {
            hebrewDate.month = 4;
        }
        return yearType;
    }

    /**
     * Starts from the Hebrew year Gregorian year + 3760 and January 1's month and day, then walks
     * forward by the days since January 1. Trace for 1583-01-30, where January 1 is month 4 day 7,
     * the type is 3 and month 4 has 29 days. The day would reach 7 + 29 = 36, which is past 29, so
     * the month becomes 5 at day 1 with remaining = 29 - (29 - 7) = 7. That fits month 5's 30
     * days, giving day 1 + 6 = 7.
     */
    public static int getDatePart(long ticks, int part)
    {
        checkDateRange(ticks);
        DateTimeValue date = new DateTimeValue(ticks);
        int gregorianYear = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();
        HebrewCalendar.HebrewDate january1 = new HebrewCalendar.HebrewDate();
        january1.year = gregorianYear + 3760;
        int yearType = getYearInfo(gregorianYear, january1);
        HebrewCalendar.HebrewDate result = new HebrewCalendar.HebrewDate();
        result.year = january1.year;
        result.month = january1.month;
        result.day = january1.day;
        // The difference of two toTicks values is used below directly as a count of days.
        long dayNumber = GregorianChronology.toTicks(gregorianYear, month, day);
        if(month == 1 && day == 1)
            return getComponent(result, part);
        long daysSinceJanuary1 = dayNumber - GregorianChronology.toTicks(gregorianYear, 1, 1);
        long dayOfMonth = january1.day + daysSinceJanuary1;
        int table[][] = monthLength;
        if(dayOfMonth <= (long)table[yearType][january1.month]) {
            result.day += (int)daysSinceJanuary1;
            return getComponent(result, part);
        }
        result.month++;
        result.day = 1;
        // remaining counts days into the next month, where 1 means its first day. That is why the
        // result adds remaining - 1 and why a remaining of 1 skips the loop.
        long remaining = daysSinceJanuary1 - (table[yearType][january1.month] - january1.day);
        if(remaining > 1L) {
            while(remaining > (long)monthLength[yearType][result.month]) {
                int currentMonth = result.month;
                result.month = currentMonth + 1;
                remaining -= monthLength[yearType][currentMonth];
                // A month of length 0, such as month 13 in a 12-month row, or any month past 13
                // ends the Hebrew year.
                if(currentMonth + 1 <= 13 && monthLength[yearType][currentMonth + 1] != 0)
                    continue;
                // Past the last month: go on in the next Hebrew year
                result.year++;
                // Matches fromHebrewDate, which reads the row for Hebrew year y from the entry for
                // Gregorian year y - 3760.
                yearType = yearTable[(gregorianYear + 1 - 1583) * 2 + 1];
                result.month = 1;
            }
            result.day += (int)(remaining - 1L);
        }
        return getComponent(result, part);
    }

    /**
     * Anchors on January 1 of Gregorian year year - 3760 and counts signed days from it within one
     * year-type row, so dates before January 1 give negative counts. The count is scaled by
     * 0xc92a69c000 per day, and the time of day is added.
     */
    public static DateTimeValue fromHebrewDate(int year, int month, int day, int hour, int minute, int second)
    {
        int gregorianYear = year - 3760;
        HebrewCalendar.HebrewDate january1 = new HebrewCalendar.HebrewDate();
        int yearType = getYearInfo(gregorianYear, january1);
        int startMonth = january1.month;
        if(month == startMonth && day == january1.day) {
            return new DateTimeValue(gregorianYear, 1, 1, hour, minute, second, 0);
        }
        int startDay = january1.day;
        int days;
        if(month == startMonth) {
            days = day - startDay;
        } else {
            // Swapping makes (month, day) always the earlier date, so one forward count serves
            // both directions, and the sign is restored afterwards. For 1583 (January 1 is month 4
            // day 7, type 3), month 5 day 7 counts 29 - 7 + 7 = 29 days, which is 1583-01-30.
            // Month 2 day 10 counts 30 - 10 + 30 + 7 = 57, which becomes -57.
            boolean after = month > startMonth;
            if(after) {
                int swap = day;
                day = startDay;
                startDay = swap;
                swap = startMonth;
                startMonth = month;
                month = swap;
            }
            // Days from (month, day) to (startMonth, startDay)
            int count = monthLength[yearType][month] - day;
            for(int m = month + 1; m < startMonth; m++)
                count += monthLength[yearType][m];
            days = count + startDay;
            if(!after)
                days = -days;
        }
        DateTimeValue january1Date = new DateTimeValue(gregorianYear, 1, 1);
        return new DateTimeValue(january1Date.getTicks() + (long)days * 0xc92a69c000L + BaseCalendar.timeOfDayTicks(hour, minute, second));
    }

    /**
     * Row 0 is all zeros. Rows 1 to 3 have 12 months, with month 13 at 0, summing to 353, 354 and
     * 355 days; rows 4 to 6 have 13 months summing to 383, 384 and 385. Column 0 is unused because
     * months count from 1.
     */
    static 
    {
        monthLength = (new int[][] {
            new int[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
                0, 0, 0, 0
            }, new int[] {
                0, 30, 29, 29, 29, 30, 29, 30, 29, 30, 
                29, 30, 29, 0
            }, new int[] {
                0, 30, 29, 30, 29, 30, 29, 30, 29, 30, 
                29, 30, 29, 0
            }, new int[] {
                0, 30, 30, 30, 29, 30, 29, 30, 29, 30, 
                29, 30, 29, 0
            }, new int[] {
                0, 30, 29, 29, 29, 30, 30, 29, 30, 29, 
                30, 29, 30, 29
            }, new int[] {
                0, 30, 29, 30, 29, 30, 30, 29, 30, 29, 
                30, 29, 30, 29
            }, new int[] {
                0, 30, 30, 30, 29, 30, 30, 29, 30, 29, 
                30, 29, 30, 29
            }
        });
    }

    /**
     * A mutable holder that getYearInfo fills and getDatePart advances in place; fromHebrewDate
     * reads only its month and day.
     */
    public static final class HebrewDate {

        public int day;
        public int month;
        public int year;
    }


}
