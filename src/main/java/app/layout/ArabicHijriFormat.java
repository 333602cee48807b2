/*
 * Formats Hijri-calendar dates: a HijriCalendar goes to the pattern formatter, formatFallback
 * turns day and month fields into transliterated names, and one shared ar-SA locale is the
 * fallback format.
 */
package app.layout;

import app.core.HijriCalendar;
import app.core.DateTimeValue;
import app.core.FontUtils2;
import app.core.LocaleInfo;

public final class ArabicHijriFormat extends PatternFormatter {
    /**
     * Parsed once and shared, so createFallbackFormat returns the same object for every instance.
     */
    public static LocaleInfo locale = FontUtils2.parseLocale("ar-SA");

    public ArabicHijriFormat() {
        super(new HijriCalendar());
    }

    /**
     * Any type other than 'd' or 'M', or a value outside its name table, throws
     * IllegalArgumentException.
     */
    @Override
    public final String formatFallback(DateTimeValue date, char type, int count) {
        switch (type) {
            case 'd': {
                String[] dayNames = new String[]{"AlAhad", "AlEthnien", "AthThulatha", "AlArbia'a", "AlKhamis", "AlJumaa", "AsSabt"};
                int day = getNumberFormat().getDayOfYear(date);

                if (day < 0 || day >= dayNames.length) {
                    throw new IllegalArgumentException();
                }

                return dayNames[day];
            }
            case 'M': {
                String[] monthNames = new String[]{"Muharram", "Safar", "Rabi' Awwal", "Rabi' Thani", "Jamada El Oula", "Jamada El Thaniah", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Thoul Ki'dah", "Thoul Hijjah"};
                int month = getNumberFormat().getMonth(date);

                // Months are 1-based: month 9 reads monthNames[8], "Ramadan", while 0 or 13
                // throws.
                if (month < 1 || month > monthNames.length) {
                    throw new IllegalArgumentException();
                }

                return monthNames[month - 1];
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final LocaleInfo createFallbackFormat() {
        return locale;
    }

    /**
     * Day and month fields are supported only up to two letters; every other type is reported as
     * supported.
     */
    @Override
    public final boolean supportsField(char type, int count) {
        switch (type) {
            case 'd':
            case 'M':
                return count <= 2;
            default:
                return true;
        }
    }
}
