package app.core;

/**
 * Helpers for Windows locale ids (LCIDs), whose low 10 bits hold the primary language.
 */
public final class LocaleIds {
    private LocaleIds() {
    }

    /** True when lcid's primary language is primaryLanguage, e.g. 19 (Dutch) for 0x0413 and 0x0813. */
    public static boolean isLanguage(int primaryLanguage, int lcid) {
        return (lcid & 0x3ff) == primaryLanguage;
    }
}
