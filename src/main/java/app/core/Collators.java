package app.core;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Culture-aware string comparers: for the invariant culture and for the current locale. */
public final class Collators {
    private Collators() {
    }

    private static Collator collator(Locale locale, boolean ignoreCase) {
        Collator collator = Collator.getInstance(locale);
        // Secondary strength tells accents apart but not case; tertiary tells case apart too.
        collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
        return collator;
    }

    /** A new collator for the current locale, telling case apart. */
    public static Collator getCollator() {
        return collator(Locale.getDefault(), false);
    }

    public static Comparator<Object> getComparator() {
        return getCollator();
    }

    /** Compares as the invariant (root) culture does. */
    public static Comparator<Object> getDefaultComparer() {
        return collator(Locale.ROOT, false);
    }

    public static Comparator<Object> getDefaultComparerIgnoreCase() {
        return collator(Locale.ROOT, true);
    }

    public static Comparator<Object> getLocaleComparer() {
        return collator(Locale.getDefault(), false);
    }

    public static Comparator<Object> getLocaleComparerIgnoreCase() {
        return collator(Locale.getDefault(), true);
    }
}
