package app.core;

/**
 * Spanish number words. The ones tables hold 1 to 19 and the tens tables 20 to 90; 21 to 29 are
 * one word ("veintidós"), higher tens take "y" ("treinta y dos"). Before a scale word "uno"
 * shortens to "un" ("un millón", "veintiún mil") and a lone thousand is just "mil". Ordinals are
 * ordinal in every part: "centésimo vigésimo primero".
 */
public final class SpanishNumbers extends AbstractNumberFormat {
    public static String[] ones = {
            "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez",
            "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho",
            "diecinueve"};

    public static String[] ordinalOnes = {
            "primero", "segundo", "tercero", "cuarto", "quinto", "sexto", "séptimo", "octavo",
            "noveno", "décimo", "undécimo", "duodécimo", "decimotercero", "decimocuarto",
            "decimoquinto", "decimosexto", "decimoséptimo", "decimoctavo", "decimonoveno"};

    /** 21 to 29, index units minus one. */
    public static String[] twenties = {
            "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis",
            "veintisiete", "veintiocho", "veintinueve"};

    public static String[] tens = {
            "veinte", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta",
            "noventa"};

    public static String[] ordinalTens = {
            "vigésimo", "trigésimo", "cuadragésimo", "quincuagésimo", "sexagésimo",
            "septuagésimo", "octogésimo", "nonagésimo"};

    public static String[] hundreds = {
            "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos",
            "setecientos", "ochocientos", "novecientos"};

    public static String[] ordinalHundreds = {
            "centésimo", "ducentésimo", "tricentésimo", "cuadringentésimo", "quingentésimo",
            "sexcentésimo", "septingentésimo", "octingentésimo", "noningentésimo"};

    /** Per scale the word for one, for more than one, and the ordinal. */
    public static String[][] scales = {
            {"mil", "mil", "milésimo"},
            {"millón", "millones", "millonésimo"},
            {"mil millones", "mil millones", "milmillonésimo"}};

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

    /**
     * The count of every scale group is written, so that a million reads "un millón"; the lone
     * thousand is left out in appendUnits instead.
     */
    @Override
    public final boolean isFeminine() {
        return true;
    }

    @Override
    public final void appendUnits(StringBuilder builder, int value, int hundreds, boolean cardinalForm,
                                  boolean before, boolean scaleGroup, boolean cardinal, IntList values,
                                  int index) {
        if (!cardinalForm) {
            appendSeparated(builder, ordinalOnes[value - 1], true);
        } else if (value == 1 && scaleGroup) {
            // One thousand is "mil", one million "un millón", one hundred and one thousand
            // "ciento un mil".
            if (index != 1 || hundreds != 0) {
                appendSeparated(builder, "un", true);
            }
        } else {
            appendSeparated(builder, ones[value - 1], true);
        }
    }

    @Override
    public final void appendTens(StringBuilder builder, int tens, int hundreds, boolean cardinalForm,
                                 boolean before, boolean scaleGroup, boolean cardinal, IntList values,
                                 int index) {
        appendSeparated(builder, unitName(tens, cardinalForm), true);
    }

    @Override
    public final void appendTensUnits(StringBuilder builder, int tens, int units, int hundreds,
                                      boolean cardinalForm, boolean before, boolean scaleGroup,
                                      boolean cardinal, IntList values, int index) {
        if (!cardinalForm) {
            appendSeparated(builder, ordinalTens[tens - 2], true);
            appendSeparated(builder, ordinalOnes[units - 1], true);
            return;
        }
        boolean shortOne = units == 1 && scaleGroup;
        if (tens == 2) {
            appendSeparated(builder, shortOne ? "veintiún" : twenties[units - 1], true);
        } else {
            appendSeparated(builder, SpanishNumbers.tens[tens - 2] + " y " + (shortOne ? "un" : ones[units - 1]), true);
        }
    }

    /** The hundreds word; a hundred with nothing after it in its group is "cien". */
    @Override
    public final void appendOrdinal(StringBuilder builder, int hundreds, boolean cardinalForm,
                                    boolean hasLower, boolean hasHigher, boolean scaleGroup,
                                    boolean cardinal, IntList values, int index) {
        String word;
        if (!cardinalForm) {
            word = ordinalHundreds[hundreds - 1];
        } else if (hundreds == 1 && !hasLower) {
            word = "cien";
        } else {
            word = SpanishNumbers.hundreds[hundreds - 1];
        }
        appendSeparated(builder, word, true);
    }

    /**
     * The scale word of group index (1 thousands to 3 thousand millions). An ordinal whose lower
     * groups are all zero ends in the ordinal scale word.
     */
    @Override
    public final String formatOrdinal(int index, boolean cardinal, int value, IntList values) {
        if (index < 1 || index > scales.length) {
            throw new IllegalArgumentException("Parameter name: thousandIndex");
        }
        String[] forms = scales[index - 1];
        if (!cardinal && allZero(values, index)) {
            return forms[2];
        }
        return value == 1 ? forms[0] : forms[1];
    }

    @Override
    public final String ordinalSuffix(boolean cardinal) {
        return "cero";
    }

    /** Nothing is added after an ordinal whose last group is zero. */
    @Override
    public final String zeroName() {
        return "";
    }

    /** The conjunction written between the words and the hundredths of an amount. */
    @Override
    public final String getLanguageTag() {
        return "con";
    }

    /** 21 to 29 are written as one word. */
    @Override
    public final boolean hasCompoundForm() {
        return true;
    }

    @Override
    public final String hyphen() {
        return " ";
    }
}
