package app.core;

import java.util.Locale;

/**
 * The locale text is cased and formatted for.
 */
public class Locales {
    public final Locale locale;

    public Locales(Locale locale) {
        this.locale = locale;
    }

    public final Locale getLocale() {
        return locale;
    }
}
