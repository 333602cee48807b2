/*
 * Spells an int as words in a language chosen from a locale id. createConverter maps the id to an
 * AbstractNumberFormat and falls back to EnglishNumbers for locales not in the list. groupWords
 * splits the number into groups of up to three digits and walks them from highest to lowest, and
 * appendGroup splits each group into its hundreds and its last two digits. The format object
 * supplies every word and joining rule, and buildWords adds the prefix, the suffix and the
 * capitalisation around the result.
 */
package app.core;

public final class NumberToWords {
    /**
     * The case labels in createConverter are positions in this list, so an entry cannot be
     * inserted or reordered without renumbering the switch; a name that is not in the list gives
     * -1 and takes the default case.
     */
    public static final StringIndexMap SUPPORTED_LOCALES = new StringIndexMap("fr", "fr-BE", "fr-CA", "fr-FR", "fr-LU", "fr-MC", "fr-CH", "fy-NL", "de", "de-AT", "de-DE", "de-LI", "de-LU", "de-CH", "pt", "pt-BR", "pt-PT", "es", "es-AR", "es-BO", "es-CL", "es-CO", "es-CR", "es-DO", "es-EC", "es-SV", "es-GT", "es-HN", "es-MX", "es-NI", "es-PA", "es-PY", "es-PE", "es-PR", "es-ES", "es-ES_tradnl", "es-US", "es-UY", "es-VE", "nl", "nl-NL", "nl-BE", "cs-CZ", "hr-HR", "pl-PL", "ro-RO");

    public AbstractNumberFormat language;

    public NumberToWords(final AbstractNumberFormat language) {
        this.language = language;
    }

    /**
     * An LCID that makes LocaleInfo.fromLcid throw falls back to FontUtils2.currentLocale(). Each
     * call creates a new format object.
     */
    public static AbstractNumberFormat createConverter(final int lcid) {
        LocaleInfo locale;

        try {
            locale = LocaleInfo.fromLcid(lcid);
        } catch (Exception e) {
            locale = FontUtils2.currentLocale();
        }

        final String localeName = locale.getName();

        AbstractNumberFormat format;

        switch (SUPPORTED_LOCALES.indexOf(localeName)) {
            case 0: // fr
            case 1: // fr-BE
            case 2: // fr-CA
            case 3: // fr-FR
            case 4: // fr-LU
            case 5: // fr-MC
            case 6: // fr-CH
            case 7: // fy-NL
                format = new FrenchTextualNumber();
                break;
            case 8: // de
            case 9: // de-AT
            case 10: // de-DE
            case 11: // de-LI
            case 12: // de-LU
            case 13: // de-CH
                format = new GermanNumberFormat();
                break;
            case 14: // pt
            case 15: // pt-BR
            case 16: // pt-PT
                format = new PortugueseWords();
                break;
            case 17: // es
            case 18: // es-AR
            case 19: // es-BO
            case 20: // es-CL
            case 21: // es-CO
            case 22: // es-CR
            case 23: // es-DO
            case 24: // es-EC
            case 25: // es-SV
            case 26: // es-GT
            case 27: // es-HN
            case 28: // es-MX
            case 29: // es-NI
            case 30: // es-PA
            case 31: // es-PY
            case 32: // es-PE
            case 33: // es-PR
            case 34: // es-ES
            case 35: // es-ES_tradnl
            case 36: // es-US
            case 37: // es-UY
            case 38: // es-VE
                format = new SpanishNumbers();
                break;
            case 39: // nl
            case 40: // nl-NL
            case 41: // nl-BE
                format = new DutchNumbers();
                break;
            case 42: // cs-CZ
                format = new CzechNumbers();
                break;
            case 43: // hr-HR
                format = new CroatianNumbers();
                break;
            case 44: // pl-PL
                format = new PolishNumbers();
                break;
            case 45: // ro-RO
                format = new RomanianNumberWords();
                break;
            default:
                format = new EnglishNumbers();
                break;
        }

        return format;
    }

    /**
     * Zero never reaches groupWords; its text comes from the format's ordinalSuffix. The format's
     * prefix for the number is then inserted at the front and its suffix appended. The first
     * character is upper-cased when isUpper is set or when the format reports hasAlternateForm.
     */
    public static StringBuilder buildWords(final int number, final boolean isCardinal, final boolean isUpper, final int lcid) {
        final NumberToWords converter = new NumberToWords(createConverter(lcid));
        StringBuilder builder;

        if (number == 0) {
            builder = new StringBuilder(converter.language.ordinalSuffix(isCardinal));
        } else {
            builder = converter.groupWords(number, isCardinal);
        }

        builder.insert(0, converter.language.prefixFor(number, isCardinal));
        Formatter.appendNonNull(builder, converter.language.suffixFor(number, isCardinal));

        if (converter.language.hasAlternateForm() || isUpper) {
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
        }

        return builder;
    }

    public static String toWords(final int number, final boolean isCardinal, final boolean isUpper, final int lcid) {
        return buildWords(number, isCardinal, isUpper, lcid).toString();
    }

    /**
     * The integer part is truncated by the cast (7.9 gives 7) and spelled as a cardinal with
     * locale id 0. The format's language tag and the rounded hundredths follow, so 7.25 gives the
     * words for 7, the tag, then 25/100.
     */
    public static String toCurrencyWords(final double number) {
        final int integerPart = (int) number;
        final StringBuilder result = buildWords(integerPart, true, false, 0);

        Formatter.appendNonNull(Formatter.appendNonNull(Formatter.appendNonNull(result, " "), createConverter(0).getLanguageTag()), " ");
        Formatter.appendNonNull(result, CharUtil.formatTwoDigits(MathUtil.round((number - integerPart) * 100)));
        Formatter.appendNonNull(result, "/100");

        return result.toString();
    }

    /**
     * digits holds the groups with the lowest at index 0. The loop walks from the highest group
     * down to index 1, writing each non-zero group's words followed by its scale word from
     * formatOrdinal; zero groups write nothing, not even the scale word. For 2005 the groups are 5
     * and 2: index 1 writes the words for 2 and the thousands word, and index 0 is handled after
     * the loop with the words for 5.
     */
    public final StringBuilder groupWords(final int number, final boolean cardinal) {
        final StringBuilder output = new StringBuilder();
        final IntList digits = RadixDigits.toBaseDigits(number, 3);

        // Skip last group
        for (int i = digits.size() - 1; i > 0; i--) {
            final int value = digits.get(i);

            if (value == 0) {
                continue;
            }

            // A group equal to 1 gets no number words unless isFeminine is true, so 1000 keeps
            // only its scale word; excluded also suppresses the group words for exactly 1000 when
            // hasCompoundForm is true.
            if (value != 1 || language.isFeminine()) {
                // Is true whenever a higher group exists, even when that group is zero.
                final boolean preceded = i < digits.size() - 1;
                final boolean excluded = language.hasCompoundForm() && number == 1000;

                if (!excluded) {
                    // Higher groups always pass connector and noBridge as true, unlike the lowest
                    // group further down.
                    appendGroup(output, value, true, preceded, true, cardinal, digits, i);
                }
            }

            language.appendSeparated(output, language.formatOrdinal(i, cardinal, value, digits), language.skipZeros(cardinal, value, digits, i));
        }

        final int lastValue = digits.get(0);

        // A lowest group of zero adds nothing for a cardinal; for an ordinal the format's
        // appendRemainder text follows the last scale word.
        if (lastValue == 0) {
            if (!cardinal) {
                language.appendRemainder(output);
            }
        } else {
            // For the lowest group, connector follows cardinal, and hasHigher is true whenever the
            // number has more than one group.
            appendGroup(output, lastValue, cardinal, digits.size() > 1, false, cardinal, digits, 0);
        }

        return output;
    }

    /**
     * Splits a group into its hundreds and its last two digits, for example 345 into 3 and 45, and
     * 407 into 4 and 7. The hundreds are written only when non-zero, and hasLower tells the format
     * whether a non-zero remainder follows. The remainder is always passed on, even when it is
     * zero, with before set when hundreds or a higher group come ahead of it.
     */
    public final void appendGroup(final StringBuilder out, final int value, final boolean connector, final boolean hasHigher, final boolean noBridge, final boolean cardinal, final IntList digits, final int index) {
        final int hundreds = value / 100;
        final int tens = value - hundreds * 100;
        final boolean hasLower = tens != 0;

        if (hundreds != 0) {
            language.appendOrdinal(out, hundreds, connector, hasLower, hasHigher, noBridge, cardinal, digits, index);
        }

        final boolean before = hundreds != 0 || hasHigher;

        language.appendNumber(out, tens, hundreds, connector, before, noBridge, cardinal, digits, index);
    }
}
