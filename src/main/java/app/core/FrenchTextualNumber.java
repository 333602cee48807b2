/*
 * Spells out numbers in French words for an AbstractNumberFormat base. The static helpers map 1 to
 * 16 and the tens up to sixty onto cardinal or ordinal word tables, and numberBelow70 joins them.
 * appendNumber builds on this for segments from seventy to the nineties, and appendOrdinal writes
 * a unit word followed by a hundreds word. The unit and tens name accessors declared by the base
 * throw UnsupportedOperationException, because words here come only from the static tables.
 */
package app.core;

public final class FrenchTextualNumber extends AbstractNumberFormat
{
    public FrenchTextualNumber()
    {
    }

    @Override
    public final String getLanguageTag()
    {
        return "et";
    }

    @Override
    public final String[] unitNamesMasculine()
    {
        throw new UnsupportedOperationException("The CardinalTens property not actual for FrenchTextualNumber");
    }

    /**
     * The index is 1-based: unitWord(1, true) gives "un". Only 1 to 16 are in range.
     */
    public static String unitWord(int unit, boolean cardinal)
    {
        if (cardinal)
            return cardinalUnits[unit - 1];
        else
            return ordinalUnits[unit - 1];
    }

    @Override
    public final String[] unitNamesFeminine()
    {
        throw new UnsupportedOperationException("The OrdinalTens property not actual for FrenchTextualNumber");
    }

    /**
     * The index is 1-based over 1 to 6: tensWord(2, true) gives "vingt".
     */
    public static String tensWord(int tens, boolean cardinal)
    {
        if (cardinal)
            return cardinalTens[tens - 1];
        else
            return ordinalTens[tens - 1];
    }

    @Override
    public final String[] tensNamesMasculine()
    {
        throw new UnsupportedOperationException("The CardinalFirst19 property not actual for FrenchTextualNumber");
    }

    @Override
    public final String[] tensNamesFeminine() {
        throw new UnsupportedOperationException("The OrdinalFirst19 property not actual for FrenchTextualNumber");
    }

    // "et" joins a unit of one to the tens up to seventy (vingt et un, soixante et onze).
    public static String connector(int tens, int units)
    {
        // connector(7, 1) gives " et " for soixante et onze, but connector(8, 1) gives "-" for
        // quatre-vingt-un; any unit other than 1 always gets a hyphen.
        return tens <= 7 && units == 1 ? " et " : "-";
    }

    public static String numberBelow70(int number, boolean cardinal)
    {
        if (number <= 0)
            return "";
        // Each number up to 16 has its own word; from 17 on, the word is built from tens and
        // units.
        if (number < 17)
            return unitWord(number, cardinal);
        if (number < 70)
        {
            int tens = number / 10;
            // The units are number modulo 10; for example 47 gives tens 4 and units 7, so the
            // result is quarante-sept.
            int units = number - tens * 10;
            if (units == 0)
                return tensWord(tens, cardinal);
            else
                return (new StringBuilder()).append(tensWord(tens, true)).append(connector(tens, units)).append(unitWord(units, cardinal)).toString();
        } else
        {
            // Values of 70 and up return an empty string; appendNumber covers them by splitting
            // them into sixty or eighty plus a remainder.
            return "";
        }
    }

    @Override
    public final String zeroName()
    {
        return "ième";
    }

    @Override
    public final void appendNumber(StringBuilder sb, int segment, int segIndex, boolean feminine, boolean remainder, boolean isOrdinal, boolean last, IntList segmentWrittenFlags, int firstSegment)
    {
        if (segment == 0)
            return;
        // Despite the names, units holds the tens digit and tenths holds the units digit: 75 gives
        // units 7 and tenths 5.
        int units = segment / 10;
        int divTemp = units * 10;
        int tenths = segment - divTemp;
        if (segment < 70)
        {
            // Only a plain 1 with feminine, remainder and isOrdinal all false becomes premier.
            // feminine is passed to numberBelow70 as its cardinal flag.
            if (segment == 1 && !feminine && !remainder && !isOrdinal)
                appendSeparated(sb, "premier", true);
            else
                appendSeparated(sb, numberBelow70(segment, feminine), true);
        } else
        if (segment < 80)
        {
            // The part above sixty, from 10 to 19, goes through numberBelow70: 71 gives soixante +
            // " et " + onze, and 75 gives soixante-quinze.
            appendSeparated(sb, (new StringBuilder()).append(tensWord(6, true)).append(connector(7, tenths)).append(numberBelow70(segment - 60, feminine)).toString(), true);
        } else
        if (segment == 80)
        {
            String tensName = "quatre-vingt";
            if (last)
                tensName = "quatre-vingts";
            else
            if (!isOrdinal)
                tensName = "quatre-vingtième";
            appendSeparated(sb, tensName, true);
        } else
        {
            // For 81 to 99 the connector gets a tens digit of 8 or 9, which is above 7, so the
            // joint is always a hyphen: 81 gives quatre-vingt-un and 91 gives quatre-vingt-onze.
            appendSeparated(sb, (new StringBuilder()).append("quatre-vingt").append(connector(units, tenths)).append(numberBelow70(segment - 80, feminine)).toString(), true);
        }
    }

    @Override
    public final void appendRemainder(StringBuilder sb)
    {
        // Drops a final e before the base appends its part, so quatre becomes quatr; sb must be
        // non-empty, or charAt(-1) throws.
        if (sb.charAt(sb.length() - 1) == 'e')
            sb.setLength(sb.length() - 1);
        super.appendRemainder(sb);
    }

    @Override
    public final boolean isFeminine()
    {
        return false;
    }

    @Override
    public final String formatOrdinal(int scale, boolean longScale, int firstSeg, IntList segmentWrittenFlags)
    {
        // Scale 1, 2 and 3 pick mille, million and milliard; any other scale throws
        // ArrayIndexOutOfBoundsException.
        return scales[scale - 1];
    }

    @Override
    public final void appendOrdinal(StringBuilder sb, int segment, boolean plural, boolean last, boolean isOrdinal, boolean lastProcessed, boolean longScale, IntList segmentWrittenFlags, int firstSegment)
    {
        boolean isLarge = plural || last;
        // A segment of 1 writes only the hundreds word; other segments first write their cardinal
        // unit word, so they must lie in 2 to 16.
        if (segment != 1)
            appendSeparated(sb, unitWord(segment, true), true);
        String scaleWord;
        // Segment 3 with plural true and last false gives trois then cents; with last true it
        // gives cent; with neither it gives centième.
        if (isLarge)
            if (segment == 1 || last)
                scaleWord = "cent";
            else
                scaleWord = "cents";
        else
            scaleWord = "centième";
        appendSeparated(sb, scaleWord, true);
    }

    @Override
    public final String ordinalSuffix(boolean longScale)
    {
        return "zéro";
    }

    public static String cardinalUnits[];
    public static String ordinalUnits[];
    public static String cardinalTens[];
    public static String ordinalTens[];
    public static String scales[];

    static
    {
        // The tables are indexed from 0 but are read 1-based through unitWord and tensWord.
        cardinalUnits = (new String[] {
            "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
            "onze", "douze", "treize", "quatorze", "quinze", "seize"
        });
        ordinalUnits = (new String[] {
            "unième", "deuxième", "troisième", "quatrième", "cinquième", "sixième", "septième", "huitième", "neuvième", "dixième",
            "onzième", "douzième", "treizième", "quatorzième", "quinzième", "seizième"
        });
        cardinalTens = (new String[] {
            "dix", "vingt", "trente", "quarante", "cinquante", "soixante"
        });
        ordinalTens = (new String[] {
            "dixième", "vingtième", "trentième", "quarantième", "cinquantième", "soixantième"
        });
        scales = (new String[] {
            "mille", "million", "milliard"
        });
    }
}
