/*
 * Supplies the Portuguese word tables and rules used by NumberToWords. The accessors return the
 * tables under other names: the two unit accessors return the tens words and the two tens
 * accessors return the one-to-nineteen words, with the cardinal set as masculine and the ordinal
 * set as feminine. appendOrdinal writes the hundreds, and formatOrdinal picks the scale word for a
 * group from largeUnits.
 */
package app.core;

public final class PortugueseWords extends AbstractNumberFormat {
    public static String[] cardinals = {"um", "dois", "três", "quatro", "cinco", "seis",
            "sete", "oito", "nove", "dez", "onze", "doze", "treze", "catorze",
            "quinze", "dezasseis", "dezassete", "dezoito", "dezanove"};
    public static String[] ordinals = {"primeiro", "segundo", "terceiro", "quarto",
            "quinto", "sexto", "sétimo", "oitavo", "nono", "décimo",
            "décimo primeiro", "décimo segundo", "décimo terceiro",
            "décimo quarto", "décimo quinto", "décimo sexto", "décimo sétimo",
            "décimo oitavo", "décimo nono"};

    public static String[] tens = {"vinte", "trinta", "quarenta", "cinquenta",
            "sessenta", "setenta", "oitenta", "noventa"};
    public static String[] ordinalTens = {"vigésimo", "trigésimo", "quadragésimo",
            "quinquagésimo", "sexagésimo", "septuagésimo", "octagésimo",
            "nonagésimo"};

    public static String[] hundreds = {"cento", "duzentos", "trezentos", "quatrocentos",
            "quinhentos", "seiscentos", "setecentos", "oitocentos", "novecentos"};
    public static String[] ordinalHundreds = {"centésimo", "ducentésimo", "tricentésimo",
            "quadrigentésimo", "quingentésimo", "seiscentésimo", "septigentésimo",
            "octigentésimo", "nongentésimo"};

    /**
     * Indexed by the group number minus one. An int has at most four groups (2,147,483,647 splits
     * as 2|147|483|647), so group numbers 1 to 3 need exactly these three entries.
     */
    public static String[] largeUnits = {"mil", "milhão", "bilião"};

    public PortugueseWords() {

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
        return cardinals;
    }

    @Override
    public final String[] tensNamesFeminine() {
        return ordinals;
    }

    @Override
    public final String formatOrdinal(int i, boolean isCardinal, int position, IntList digits) {
        return largeUnits[i - 1];
    }

    /**
     * The arguments arrive in NumberToWords.appendGroup's order, so cardinal here holds the
     * connector flag (true for every higher group, and equal to cardinal for the lowest group),
     * atEnd holds whether the last two digits are non-zero, and connector holds hasHigher. As a
     * result, cardinal 100 and 100000 use cem, 150 uses cento, and an ordinal lowest group uses
     * the ordinalHundreds entry.
     */
    @Override
    public final void appendOrdinal(final StringBuilder out, final int hundreds, final boolean cardinal, final boolean atEnd, final boolean connector, final boolean current, final boolean skipEmpty, final IntList digits, final int index) {
        if (hundreds != 1 || atEnd || !cardinal) {
            final String hundred = PortugueseWords.hundreds[hundreds - 1];

            appendSeparated(out, cardinal ? hundred : ordinalHundreds[hundreds - 1], cardinal);
        } else {
            appendSeparated(out, "cem", true);
        }
    }

    @Override
    public final String ordinalSuffix(boolean isCardinal) {
        return "zero";
    }

    @Override
    public final String compoundSeparator() {
        return " e ";
    }

    /**
     * toCurrencyWords places this between the integer words and the hundredths.
     */
    @Override
    public final String getLanguageTag() {
        return "e";
    }

    @Override
    public final String zeroName() {
        return "ésimo";
    }

    @Override
    public final String hyphen() {
        return " e ";
    }

    /**
     * Returning false means that a group equal to 1 above the lowest group loses its number words,
     * so 1000 is written with the scale word alone.
     */
    @Override
    public final boolean isFeminine() {
        return false;
    }
}
