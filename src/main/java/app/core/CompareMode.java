package app.core;

/**
 * How two strings are compared or searched: by the current locale's collator, by the
 * culture-neutral rules, or by char codes, each with or without case.
 */
public final class CompareMode {
    public static final int COLLATOR = 0;
    public static final int COLLATOR_IGNORE_CASE = 1;
    public static final int NATURAL = 2;
    public static final int NATURAL_IGNORE_CASE = 3;
    public static final int ORDINAL = 4;
    public static final int ORDINAL_IGNORE_CASE = 5;

    private CompareMode() {
    }
}
