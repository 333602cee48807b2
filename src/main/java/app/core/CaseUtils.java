package app.core;

import java.util.Locale;

/** Case mapping that does not depend on the current locale. */
public final class CaseUtils {
    private CaseUtils() {
    }

    /** The text in upper case, mapped char by char; null stays null. */
    public static String toUpperCaseChars(String text) {
        return text == null ? null : text.toUpperCase(Locale.ROOT);
    }
}
