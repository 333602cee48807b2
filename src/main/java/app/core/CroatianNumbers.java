/*
 * Supplies the Croatian words and grammar choices that the shared number formatter asks for
 * through overridden hooks. Unit and tens words are joined with hyphen(), which here is a single
 * space. Hundreds come from appendOrdinal as an optional prefix word plus sto or stoti.
 * formatOrdinal picks the thousand form from the last digits of the group and returns fixed words
 * for millions and billions. The four static tables back the word-list getters.
 */
package app.core;

/**
 * Formats numbers in Croatian language.
 */
public final class CroatianNumbers extends AbstractNumberFormat
{

    // ==================== Override ====================

    @Override
    public String getLanguageTag()
    {
        return "i";
    }

    @Override
    public boolean isFeminine()
    {
        return false;
    }

    /**
     * The gender choice lives here rather than in isFeminine: only when usePow2 is set and place
     * is not zero do one and two take the forms jedna and dvije.
     */
    @Override
    public void appendUnits(StringBuilder sb, final int digit, final int suffixIx, final boolean usePow2, final boolean declension,
                            final boolean ordinalTeen, final boolean isOrdinal, IntList digits, final int place)
    {
        // masculine/feminine
        final String text;
        if (usePow2 && place != 0) {
            if (digit == 1)
                text = "jedna";

            else if (digit == 2)
                text = "dvije";

            else
                text = tensName(digit, usePow2);
        } else {
            text = tensName(digit, usePow2);
        }

        appendWord(sb, text, true, hyphen());
    }

    @Override
    public void appendTensUnits(StringBuilder sb, final int max, final int digit, final int suffixIx, final boolean usePow2,
                                   final boolean declension, final boolean ordinalTeen, final boolean isOrdinal, IntList digits, final int place)
    {
        // Because hyphen() is a space, a tens word and a unit word come out as two words. The
        // formatTens rule for tridest (usePow2 set, isOrdinal not) applies here too.
        final String text = formatTens(max, usePow2, isOrdinal) + hyphen() + tensName(digit, usePow2);
        appendWord(sb, text, true, hyphen());
    }

    @Override
    public void appendTens(StringBuilder sb, int max, int digit, boolean usePow2, boolean declension, boolean ordinalTeen, boolean isOrdinal, IntList digits, int place)
    {
        final String text = formatTens(max, usePow2, isOrdinal);
        appendSeparated(sb, text, true);
    }

    @Override
    public String ordinalSuffix(boolean cardinal)
    {
        if (cardinal)
            return "nula";

        return "nulti";
    }

    @Override
    public void appendOrdinal(StringBuilder sb, final int digit, final boolean usePow2, final boolean declension, final boolean ordinalTeen,
                                 final boolean isOrdinal, final boolean collective, IntList digits, final int place)
    {
        // the hundreds digit 1 is not written
        if (digit != 1) {
            // Two becomes dvje, and six becomes še when usePow2 or declension is set. Every other
            // digit comes from tensName with the feminine flag forced on.
            String text = (digit == 2) ? "dvje" : ((digit == 6 && (usePow2 || declension)) ? "še" : tensName(digit, true));

            appendSeparated(sb, text, true);
        }

        String suffix;
        // usePow2 or declension selects the cardinal sto; otherwise the ordinal stoti is written.
        if (usePow2 || declension) {
            suffix = "sto";
        } else {
            suffix = "stoti";
        }

        // The flag is true only for digit 1, that is, when no hundreds word was written before the
        // suffix.
        appendSeparated(sb, suffix, (digit == 1));
    }

    @Override
    public String formatOrdinal(int exponent, boolean numerator, int digit, IntList digits)
    {
        String suffix = null;

        switch (exponent) {
            case 1:
                // The counted form is used for a numerator or when allZero reports non-zero
                // digits; otherwise the ordinal tisućiti is returned.
                if (numerator || !allZero(digits, exponent)) {
                    int form = -1;
                    // form comes from the last two digits. A round hundred uses digit / 100, teens
                    // 10 to 19 leave form at -1 and fall through to tisuća, and anything else uses
                    // the last digit. For example, 23 gives form 3 and tisuće, 12 gives tisuća,
                    // 200 gives form 2 and tisuće, and 1 gives tisuću.
                    int rest = digit % 100;

                    if (rest == 0) {
                        form = digit / 100;
                    } else if (rest < 10 || rest >= 20) {
                        form = digit % 10;
                    }

                    if (form == 0 || form == 1)
                        suffix = "tisuću";
                    else if (form == 2 || form == 3 || form == 4)
                        suffix = "tisuće";
                    else
                        suffix = "tisuća";
                } else {
                    suffix = "tisućiti";
                }
                break;

            case 2:
                suffix = "milijun";
                break;
            case 3:
                suffix = "milijarda";
                break;

            // Only exponents 1 to 3 are handled; any other value throws, so suffix is never
            // returned as null.
            default:
                throw new IllegalArgumentException("Parameter name: thousandIndex");
        }

        return suffix;
    }

    @Override
    public String[] unitNamesMasculine()
    {
        return cardinals;
    }

    @Override
    public String[] unitNamesFeminine()
    {
        return ordinals;
    }

    @Override
    public String[] tensNamesMasculine()
    {
        return tens;
    }

    @Override
    public String[] tensNamesFeminine()
    {
        return tensOrdinals;
    }

    @Override
    public String hyphen()
    {
        // A space, so the joins made in appendUnits and appendTensUnits separate words instead of
        // hyphenating them.
        return " ";
    }

    public String formatTens(final int digit, final boolean isFeminine, final boolean isOrdinal)
    {
        // special form of thirty
        if (isFeminine && !isOrdinal && digit == 3)
            return "tridest";
        else
            return unitName(digit, isFeminine);
    }

    @Override
    public String zeroName()
    {
        return "";
    }

    /**
     * Nineteen words for one through nineteen, returned by unitNamesMasculine.
     */
    public static String[] cardinals = new String[] {
            "jedan", "dva", "tri", "četiri", "pet", "šest", "sedam", "osam", "devet",
            "deset", "jedanaest", "dvanaest", "trinaest", "četrnaest", "petnaest",
            "šesnaest", "sedamnaest", "osamnaest", "devetnaest"
    };

    /**
     * Ordinal words for first through nineteenth, returned by unitNamesFeminine.
     */
    public static String[] ordinals = new String[] {
            "prvi", "drugi", "treći", "četvrti", "peti", "šesti", "sedmi", "osmi", "deveti",
            "deseti", "jedanaesti", "dvanaesti", "trinaesti", "četrnaesti", "petnaesti",
            "šesnaesti", "sedamnaesti", "osamnaesti", "devetnaesti"
    };

    /**
     * Eight words for twenty through ninety, so index 0 is twenty; returned by tensNamesMasculine.
     */
    public static String[] tens = new String[] {
            "dvadeset", "trideset", "četrdeset", "pedeset", "šezdeset", "sedamdeset",
            "osamdeset", "devedeset"
    };

    /**
     * Ordinal forms of the same eight tens, returned by tensNamesFeminine.
     */
    public static String[] tensOrdinals = new String[] {
            "dvadeseti", "trideseti", "četrdeseti", "pedeseti", "šezdeseti", "sedamdeseti",
            "osamdeseti", "devedeseti"
    };
}
