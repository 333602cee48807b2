package app.core;

/**
 * Polish number words. The ones tables hold 1 to 19 and the tens tables 20 to 90. In an ordinal
 * only the tens and units are ordinal words, the hundreds only when nothing follows them, as in
 * "tysiąc dziewięćset osiemdziesiąty czwarty".
 */
public final class PolishNumbers extends AbstractNumberFormat {
    public static String[] ones = {
            "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć",
            "dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście",
            "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};

    public static String[] ordinalOnes = {
            "pierwszy", "drugi", "trzeci", "czwarty", "piąty", "szósty", "siódmy", "ósmy",
            "dziewiąty", "dziesiąty", "jedenasty", "dwunasty", "trzynasty", "czternasty",
            "piętnasty", "szesnasty", "siedemnasty", "osiemnasty", "dziewiętnasty"};

    public static String[] tens = {
            "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt", "sześćdziesiąt",
            "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt"};

    public static String[] ordinalTens = {
            "dwudziesty", "trzydziesty", "czterdziesty", "pięćdziesiąty", "sześćdziesiąty",
            "siedemdziesiąty", "osiemdziesiąty", "dziewięćdziesiąty"};

    public static String[] hundreds = {
            "sto", "dwieście", "trzysta", "czterysta", "pięćset", "sześćset", "siedemset",
            "osiemset", "dziewięćset"};

    public static String[] ordinalHundreds = {
            "setny", "dwusetny", "trzechsetny", "czterechsetny", "pięćsetny", "sześćsetny",
            "siedemsetny", "osiemsetny", "dziewięćsetny"};

    /**
     * Per scale the forms for one, for counts ending in 2 to 4 (but not 12 to 14), for all other
     * counts, and the ordinal.
     */
    public static String[][] scales = {
            {"tysiąc", "tysiące", "tysięcy", "tysięczny"},
            {"milion", "miliony", "milionów", "milionowy"},
            {"miliard", "miliardy", "miliardów", "miliardowy"}};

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

    /** Tens and units are two words: "dwadzieścia jeden", "dwudziesty pierwszy". */
    @Override
    public final void appendTensUnits(StringBuilder builder, int tens, int units, int hundreds,
                                      boolean cardinalForm, boolean before, boolean scaleGroup,
                                      boolean cardinal, IntList values, int index) {
        appendSeparated(builder, unitName(tens, cardinalForm), true);
        appendSeparated(builder, tensName(units, cardinalForm), true);
    }

    /** The hundreds word: ordinal only in an ordinal group with no tens or units after it. */
    @Override
    public final void appendOrdinal(StringBuilder builder, int hundreds, boolean cardinalForm,
                                    boolean hasLower, boolean hasHigher, boolean scaleGroup,
                                    boolean cardinal, IntList values, int index) {
        String word = cardinalForm || hasLower
                ? PolishNumbers.hundreds[hundreds - 1]
                : ordinalHundreds[hundreds - 1];
        appendSeparated(builder, word, true);
    }

    /**
     * The scale word of group index (1 thousands to 3 billions) for a group of the given value.
     * An ordinal whose lower groups are all zero ends in the ordinal scale word.
     */
    @Override
    public final String formatOrdinal(int index, boolean cardinal, int value, IntList values) {
        if (index < 1 || index > scales.length) {
            throw new IllegalArgumentException("Parameter name: thousandIndex");
        }
        String[] forms = scales[index - 1];
        if (!cardinal && allZero(values, index)) {
            return forms[3];
        }
        if (value == 1) {
            return forms[0];
        }
        int lastTwo = value % 100;
        int last = value % 10;
        return last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14) ? forms[1] : forms[2];
    }

    /** The word for zero: "zero" as a cardinal, "zerowy" as an ordinal. */
    @Override
    public final String ordinalSuffix(boolean cardinal) {
        return cardinal ? "zero" : "zerowy";
    }

    /** Nothing is added after an ordinal whose last group is zero. */
    @Override
    public final String zeroName() {
        return "";
    }

    /** The conjunction written between the words and the hundredths of an amount. */
    @Override
    public final String getLanguageTag() {
        return "i";
    }

    /** Polish joins no number words into one. */
    @Override
    public final boolean hasCompoundForm() {
        return false;
    }

    @Override
    public final String hyphen() {
        return " ";
    }
}
