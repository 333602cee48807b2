/*
 * Turns numbers into words. appendNumber splits a value into one of three cases: a word below 20,
 * an exact tens word, or tens plus units. Each case goes to an overridable append method. That
 * method picks words from the four name arrays a subclass supplies and adds them to the builder
 * through appendWord. Subclasses set the language through the abstract arrays, the zero name and
 * the ordinal methods. They tune how words are joined through the separator, hyphen, neuter and
 * zero-group hooks.
 */
package app.core;

public abstract class AbstractNumberFormat {
    public static void appendWord(StringBuilder builder, String word, boolean useSeparator, String separator) {
        // A separator goes in only between words; while the builder is still empty nothing is
        // prefixed, so the first word never starts with a separator.
        if (useSeparator && builder.length() != 0) {
            Formatter.appendNonNull(builder, separator);
        }
        Formatter.appendNonNull(builder, word);
    }

    /**
     * Checks the first count entries of values; a count of zero or less returns true without
     * reading values.
     */
    public static boolean allZero(IntList values, int count) {
        for (int i = 0; i < count; i++) {
            if (values.get(i) != 0) {
                return false;
            }
        }
        return true;
    }

    public final void appendSeparated(StringBuilder builder, String word, boolean useSeparator) {
        appendWord(builder, word, useSeparator, spaceSeparator());
    }

    /**
     * The value, values and index arguments are not read; the result is true when the caller
     * already asked to skip or when this format does not skip zero groups.
     */
    public boolean skipZeros(boolean skip, int value, IntList values, int index) {
        return skip || !skipsZeroGroups();
    }

    /**
     * The unit name arrays start at value 2: value 2 reads index 0, so callers must pass at least
     * 2.
     */
    public final String unitName(int value, boolean isMasculine) {
        int index = value - 2;
        return isMasculine ? unitNamesMasculine()[index] : unitNamesFeminine()[index];
    }

    /**
     * The tens name arrays start at value 1; appendUnits reads them for values 1 to 19, so each
     * array needs at least 19 entries.
     */
    public final String tensName(int value, boolean isMasculine) {
        int index = value - 1;
        return isMasculine ? tensNamesMasculine()[index] : tensNamesFeminine()[index];
    }

    /**
     * True only when value and isMasculine are both set and the format is not neuter.
     */
    public final boolean useHyphen(boolean value, boolean isMasculine) {
        return isMasculine && value && !isNeuter();
    }

    public void appendNumber(StringBuilder builder, int value, int mode,
                             boolean isMasculine, boolean isMetric, boolean isConstruct,
                             boolean suppress, IntList values, int index) {
        // Values below 20 have their own words; zero appends nothing, so a zero group leaves the
        // builder unchanged.
        if (value < 20) {
            if (value > 0) {
                appendUnits(builder, value, mode, isMasculine, isMetric,
                        isConstruct, suppress, values, index);
            }
            return;
        }
        // Example: 47 gives tens 4 and remainder 7 and goes to appendTensUnits; 40 gives remainder
        // 0 and goes to appendTens.
        int tens = value / 10;
        int remainder = value - tens * 10;
        if (remainder == 0) {
            appendTens(builder, tens, mode, isMasculine, isMetric,
                    isConstruct, suppress, values, index);
        } else {
            appendTensUnits(builder, tens, remainder, mode, isMasculine, isMetric,
                    isConstruct, suppress, values, index);
        }
    }

    /**
     * Zero is written only through this method, because appendNumber writes no word for 0.
     */
    public void appendRemainder(StringBuilder builder) {
        Formatter.appendNonNull(builder, zeroName());
    }

    public void appendTens(StringBuilder builder, int tens, int mode,
                           boolean isMasculine, boolean isMetric, boolean isConstruct,
                           boolean suppress, IntList values, int index) {
        appendSeparated(builder, unitName(tens, isMasculine), true);
    }

    public void appendTensUnits(StringBuilder builder, int tens, int units, int mode,
                                boolean isMasculine, boolean isMetric, boolean isConstruct,
                                boolean suppress, IntList values, int index) {
        // The arguments land in useHyphen's value and isMasculine parameters, so hyphen is true
        // only when isMasculine and isMetric are both set in a non-neuter format.
        boolean hyphen = useHyphen(isMasculine, isMetric);
        String separator;
        // Feminine non-neuter forms join the tens and units with a space; every other case uses
        // hyphen().
        if (!isMasculine && !isNeuter()) {
            separator = spaceSeparator();
        } else {
            separator = hyphen();
        }
        // Neuter formats put the units word first, always in its masculine form; the others put
        // the tens word first, so 47 becomes unitName(4) + separator + tensName(7).
        String word = !isNeuter()
                ? unitName(tens, isMasculine) + separator + tensName(units, isMasculine)
                : tensName(units, true) + separator + unitName(tens, isMasculine);
        // The separator chosen here goes before the whole compound, and only when the builder
        // already has text.
        appendWord(builder, word, true, hyphen ? compoundSeparator() : spaceSeparator());
    }

    public void appendUnits(StringBuilder builder, int value, int mode,
                            boolean isMasculine, boolean isMetric, boolean isConstruct,
                            boolean suppress, IntList values, int index) {
        boolean hyphen = useHyphen(isMasculine, isMetric);
        // The fixed word is used only for value 1 in a neuter format with isMasculine set and
        // isConstruct clear; every other value comes from tensName.
        String word = value == 1 && isNeuter() && !isConstruct & isMasculine
                ? "eins"
                : tensName(value, isMasculine);
        appendWord(builder, word, true, hyphen ? hyphen() : spaceSeparator());
    }

    public abstract String[] unitNamesMasculine();

    public abstract String[] unitNamesFeminine();

    public abstract String[] tensNamesMasculine();

    public abstract String[] tensNamesFeminine();

    public abstract String getLanguageTag();

    public boolean isFeminine() {
        return false;
    }

    public boolean hasAlternateForm() {
        return false;
    }

    public String spaceSeparator() {
        return " ";
    }

    public String hyphen() {
        return "-";
    }

    public boolean hasCompoundForm() {
        return false;
    }

    public String compoundSeparator() {
        return " ";
    }

    public boolean isNeuter() {
        return false;
    }

    public boolean skipsZeroGroups() {
        return false;
    }

    public abstract String zeroName();

    /**
     * These defaults return empty text, so a format without group prefixes or suffixes adds
     * nothing around a group.
     */
    public String prefixFor(int group, boolean midSentence) {
        return "";
    }

    public String suffixFor(int group, boolean midSentence) {
        return "";
    }

    public abstract String formatOrdinal(int value, boolean isMetric, int mode, IntList values);

    public abstract void appendOrdinal(StringBuilder builder, int value, boolean isMasculine,
                                       boolean isMetric, boolean isConstruct, boolean suppress,
                                       boolean useSeparator, IntList values, int mode);

    public abstract String ordinalSuffix(boolean isMasculine);
}
