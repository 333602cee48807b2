package app.core;

/**
 * Dutch number words, written as one word: "driehonderdvijfenveertig", "duizend", and as
 * ordinals "driehonderdvijfenveertigste", "duizendste". Units come before the tens, joined by
 * "en", or "ën" after a unit ending in e ("tweeëntwintig").
 */
public final class DutchNumbers extends AbstractNumberFormat {
    /** Index n-1 holds the word for n, covering 1 to 19; the tens tables start at 20. */
    public static final String[] ones = {
        "een", "twee", "drie", "vier", "vijf", "zes", "zeven", "acht", "negen", "tien", "elf", "twaalf",
        "dertien", "veertien", "vijftien", "zestien", "zeventien", "achttien", "negentien"
    };
    public static final String[] tens = {
        "twintig", "dertig", "veertig", "vijftig", "zestig", "zeventig", "tachtig", "negentig"
    };
    public static final String[] ordinalOnes = {
        "eerste", "tweede", "derde", "vierde", "vijfde", "zesde", "zevende", "achtste", "negende", "tiende", "elfde",
        "twaalfde", "dertiende", "veertiende", "vijftiende", "zestiende", "zeventiende", "achttiende", "negentiende"
    };
    public static final String[] ordinalTens = {
        "twintigste", "dertigste", "veertigste", "vijftigste", "zestigste", "zeventigste", "tachtigste", "negentigste"
    };
    public static final String[] bigUnits = { "duizend", "miljoen", "miljard" };

    /** Ends an ordinal whose last group is zero: "duizend" + "ste". */
    @Override
    public final String zeroName() {
        return "ste";
    }

    @Override
    public final String ordinalSuffix(boolean cardinal) {
        return cardinal ? "nul" : "nulde";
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
        return "en";
    }

    @Override
    public final String spaceSeparator() {
        return "";
    }

    @Override
    public final String compoundSeparator() {
        return "";
    }

    @Override
    public final String hyphen() {
        return "en";
    }

    @Override
    public final boolean hasCompoundForm() {
        return true;
    }

    /** Units come before the tens. */
    @Override
    public final boolean isNeuter() {
        return true;
    }

    /** Units before tens, joined by "en", or "ën" after an e; only the tens word takes the ordinal form. */
    @Override
    public final void appendTensUnits(StringBuilder builder, int tensValue, int units, int mode, boolean isMasculine,
            boolean isMetric, boolean isConstruct, boolean suppress, IntList values, int index) {
        String unit = tensName(units, true);
        String joint = unit.endsWith("e") ? "\u00EBn" : hyphen();
        appendSeparated(builder, unit + joint + unitName(tensValue, isMasculine), true);
    }

    /** Units 1 to 19 are written as they are; "een" has no special standalone form. */
    @Override
    public final void appendUnits(StringBuilder builder, int value, int mode, boolean isMasculine, boolean isMetric,
            boolean isConstruct, boolean suppress, IntList values, int index) {
        appendSeparated(builder, tensName(value, isMasculine), true);
    }

    /** Hundreds: "driehonderd", plain "honderd" for one, and "honderdste" when an ordinal ends there. */
    @Override
    public final void appendOrdinal(StringBuilder builder, int value, boolean cardinal, boolean hasLower,
            boolean hasHigher, boolean noBridge, boolean useSeparator, IntList values, int index) {
        if (value != 1) {
            appendSeparated(builder, ones[value - 1], true);
        }
        appendSeparated(builder, "honderd", true);
        if (!cardinal && !hasLower) {
            appendSeparated(builder, "ste", true);
        }
    }

    /** The scale word of group 1 to 3. */
    @Override
    public final String formatOrdinal(int group, boolean cardinal, int value, IntList values) {
        return bigUnits[group - 1];
    }
}
