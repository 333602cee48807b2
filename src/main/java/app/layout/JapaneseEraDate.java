/*
 * Formats dates in the Japanese era calendar on top of DatePatternFormatter, overriding the year,
 * weekday and AM/PM pieces. Every era lookup goes through eraIndex, which counts how many era
 * start dates in ERAS the date has reached. The letter, kanji and year-number helpers index their
 * tables with that result. Dates before the first start yield empty text, or an exception in
 * eraYearNumber.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.NumberFormatter;
import app.core.StringUtils;

public final class JapaneseEraDate extends DatePatternFormatter
{
    /**
     * Era start dates in ascending order; eraIndex stops at the first start after the date, so
     * this order must be kept, and each text table below needs one entry per element here.
     */
    public static DateTimeValue[] ERAS = { new DateTimeValue(1868, 1, 1), new DateTimeValue(1912, 7, 30), new DateTimeValue(1926, 12, 25), new DateTimeValue(1989, 1, 8), new DateTimeValue(2019, 5, 1) };

    /**
     * Returns the number of eras that start on or before the date, minus one. It is -1 before
     * 1868-01-01 and 4 from 2019-05-01 on.
     */
    public static int eraIndex(DateTimeValue date)
    {
        DateTimeValue prevEra = DateTimeValue.MIN_VALUE;
        int eraIndex = -1;
        for (DateTimeValue currEra : JapaneseEraDate.ERAS)
        {
            DateTimeValue.isLessThan(prevEra, currEra);
            // Breaks at the first later start; for example 1950-06-01 reaches the 1868, 1912 and
            // 1926 starts but not 1989, giving 2.
            if (DateTimeValue.isGreaterOrEqual(date, currEra)) { ++eraIndex; } else break;
            prevEra = currEra;
        }

        return eraIndex;
    }

    /**
     * Any index outside the array, including -1, gives an empty string instead of indexing the array.
     */
    public static String pickEraText(String[] texts, int eraIndex)
    {
        return eraIndex >= 0 && eraIndex < texts.length ? texts[eraIndex] : "";
    }
    
    public JapaneseEraDate(DateTimeValue calendar)
    {
    	super(calendar);
    }

    public static String eraLetter(DateTimeValue date) 
    { 
    	return pickEraText(new String[] { "M", "T", "S", "H", "R" }, eraIndex(date)); 
    }

    public static String eraKanjiName(DateTimeValue date) 
    { 
    	return pickEraText(new String[] { "明治", "大正", "昭和", "平成", "令和" }, eraIndex(date)); 
    }

    public static String eraInitial(DateTimeValue date)
    {
        String eraName = eraKanjiName(date);
        // Yields the first kanji of the era name, or returns the empty name as is for dates before
        // 1868.
        return StringUtils.hasText(eraName) ? eraName.substring(0, 1) : eraName;
    }

    public static int eraYearNumber(DateTimeValue calendar)
    {
        int eraIndex = eraIndex(calendar);
        if (eraIndex < 0 || eraIndex >= ERAS.length) { throw new IllegalArgumentException("Japanese Era is not defined for the given date.\r\nParameter name: date\r\nParameter value: " + calendar); }
        // Counts the era's first calendar year as year 1: 1990-03-01 has index 3 and start year
        // 1989, so 1990 - 1989 + 1 = 2.
        return calendar.getYear() - ERAS[eraIndex].getYear() + 1;
    }

    public static String dayOfWeekKanji(DateTimeValue calendar)
    {
        // 0 maps to Sunday's kanji and so on through 6 for Saturday's; any other value gives an
        // empty string.
        switch (calendar.getDayOfWeek())
        {
            case 0:
                return "日";
            case 1:
                return "月";
            case 2:
                return "火";
            case 3:
                return "水";
            case 4:
                return "木";
            case 5:
                return "金";
            case 6:
                return "土";
            default:
                return "";
        }
    }

    public static String formatEraYear(int charCount, DateTimeValue date)
    {
        String dateText = "";
        // Dates before the first era return empty text instead of reaching the throw in
        // eraYearNumber. With charCount 2, 2020-06-01 gives "02"; with charCount 1 it gives "2";
        // era years of 10 and above are never padded.
        if (DateTimeValue.isLessOrEqual(ERAS[0], date))
        {
            int eraYearVal = eraYearNumber(date);
            dateText = Integer.toString(eraYearVal);
            if (charCount > 1 && eraYearVal < 10) { dateText = "0" + dateText; }
        }

        return dateText;
    }

    @Override
    public final String getAmPmText() 
    { 
    	// Returns the first text for hours 0 to 11 and the second for 12 and later.
    	return this.calendar.getHour() < 12 ? "\u5348\u524d" : "\u5348\u5f8c"; 
    }

    @Override
    public final String getDayOfWeekName() 
    { 
    	return dayOfWeekKanji(this.calendar); 
    }

    @Override
    public final String getWeekOfYearPattern() 
    { 
    	return dayOfWeekKanji(this.calendar); 
    }

    @Override
    public final String getFourDigitYear(int charCount)
    {
        // Only a single-character request uses the era year, unpadded and empty before 1868;
        // longer requests go to the superclass.
        return charCount > 1 ? super.getFourDigitYear(charCount) : (DateTimeValue.isLessOrEqual(ERAS[0], this.calendar) ? NumberFormatter.format(eraYearNumber(this.calendar)) : "");
    }

    @Override
    public final String repeatLetter(int charCount)
    {
        // A run of exactly three letters yields the weekday kanji; other lengths use the
        // superclass.
        return 3 == charCount ? dayOfWeekKanji(this.calendar) : super.repeatLetter(charCount);
    }

    @Override
    public final String getZeroPaddedValue(int digitCount) 
    { 
    	return formatEraYear(digitCount, this.calendar); 
    }
}
