package app.core;

/**
 * English number words: "three hundred forty-five", "one thousand", and as ordinals "three
 * hundred forty-fifth", "one thousandth". Only the last word of an ordinal takes the ordinal form.
 */
public final class EnglishNumbers extends AbstractNumberFormat {
    /** Index n-1 holds the word for n, covering 1 to 19; the tens tables start at 20. */
    public static final String[] ones = {
        "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve",
        "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"
    };
    public static final String[] tens = {
        "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"
    };
    public static final String[] ordinalOnes = {
        "first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh",
        "twelfth", "thirteenth", "fourteenth", "fifteenth", "sixteenth", "seventeenth", "eighteenth", "nineteenth"
    };
    public static final String[] ordinalTens = {
        "twentieth", "thirtieth", "fortieth", "fiftieth", "sixtieth", "seventieth", "eightieth", "ninetieth"
    };
    public static final String[] bigUnits = { "thousand", "million", "billion" };

    /** Ends an ordinal whose last group is zero: "one thousand" + "th". */
    @Override
    public final String zeroName() {
        return "th";
    }

    @Override
    public final String ordinalSuffix(boolean cardinal) {
        return cardinal ? "zero" : "zeroth";
    }

    @Override
    public final String[] unitNamesMasculine() {
        return tens;
    }

    @Override
    public final String[] unitNamesFeminine() {
        return ordinalTens;
    }

    @Override
    public final String[] tensNamesMasculine() {
        return ones;
    }

    @Override
    public final String[] tensNamesFeminine() {
        return ordinalOnes;
    }

    /** The word joining whole units and hundredths in currency amounts. */
    @Override
    public final String getLanguageTag() {
        return "and";
    }

    /** A group of exactly one keeps its count: "one thousand". */
    @Override
    public final boolean isFeminine() {
        return true;
    }

    /** Units 1 to 19 follow earlier words after a space: "one hundred five". */
    @Override
    public final void appendUnits(StringBuilder builder, int value, int mode, boolean isMasculine, boolean isMetric,
            boolean isConstruct, boolean suppress, IntList values, int index) {
        appendSeparated(builder, tensName(value, isMasculine), true);
    }

    /** Tens and units are hyphenated, and only the units word takes the ordinal form: "forty-fifth". */
    @Override
    public final void appendTensUnits(StringBuilder builder, int tensValue, int units, int mode, boolean isMasculine,
            boolean isMetric, boolean isConstruct, boolean suppress, IntList values, int index) {
        appendSeparated(builder, unitName(tensValue, true) + hyphen() + tensName(units, isMasculine), true);
    }

    /** Hundreds: "three hundred", or "three hundredth" when an ordinal ends there. */
    @Override
    public final void appendOrdinal(StringBuilder builder, int value, boolean cardinal, boolean hasLower,
            boolean hasHigher, boolean noBridge, boolean useSeparator, IntList values, int index) {
        appendSeparated(builder, ones[value - 1], true);
        appendSeparated(builder, !cardinal && !hasLower ? "hundredth" : "hundred", true);
    }

    /** The scale word of group 1 to 3. */
    @Override
    public final String formatOrdinal(int group, boolean cardinal, int value, IntList values) {
        return bigUnits[group - 1];
    }
}
