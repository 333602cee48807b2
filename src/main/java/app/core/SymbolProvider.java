package app.core;

import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * The localized day and month names of a culture. Days run from Sunday (index 0) to Saturday;
 * months run from January (index 0) to December, followed by an empty thirteenth entry.
 * Stand-alone month names serve as the plain names and format-style names as the genitive ones,
 * which differ in languages that inflect month names after a day number.
 */
public final class SymbolProvider {
    public final String[] weekdays;
    public final String[] shortWeekdays;
    public final String[] narrowWeekdays;
    public final String[] months;
    public final String[] shortMonths;
    public final String[] monthsGenitive;

    public SymbolProvider(Locale locale) {
        weekdays = dayNames(locale, TextStyle.FULL_STANDALONE);
        shortWeekdays = dayNames(locale, TextStyle.SHORT_STANDALONE);
        narrowWeekdays = dayNames(locale, TextStyle.NARROW_STANDALONE);
        months = monthNames(locale, TextStyle.FULL_STANDALONE);
        shortMonths = monthNames(locale, TextStyle.SHORT_STANDALONE);
        monthsGenitive = monthNames(locale, TextStyle.FULL);
    }

    /**
     * The names for the culture. The names are those of the Gregorian months and days, which the
     * calendars of the culture share.
     */
    public static SymbolProvider create(LocaleInfo localeData, BaseCalendar calendar) {
        Locale locale = localeData != null && localeData.getLocale() != null ? localeData.getLocale() : Locale.ROOT;
        return new SymbolProvider(locale);
    }

    public static String[] dayNames(Locale locale, TextStyle style) {
        String[] names = new String[7];
        for (int i = 0; i < 7; i++) {
            // DayOfWeek counts from Monday as 1; Sunday is 7 and comes first here.
            names[i] = DayOfWeek.of(i == 0 ? 7 : i).getDisplayName(style, locale);
        }
        return names;
    }

    public static String[] monthNames(Locale locale, TextStyle style) {
        String[] names = new String[13];
        for (int i = 0; i < 12; i++) {
            names[i] = Month.of(i + 1).getDisplayName(style, locale);
        }
        names[12] = "";
        return names;
    }

    public final String[] getWeekdays() {
        return weekdays;
    }

    public final String[] getShortWeekdays() {
        return shortWeekdays;
    }

    public final String[] getNarrowWeekdays() {
        return narrowWeekdays;
    }

    public final String[] getMonths() {
        return months;
    }

    public final String[] getShortMonths() {
        return shortMonths;
    }

    public final String[] getMonthsGenitive() {
        return monthsGenitive;
    }
}
