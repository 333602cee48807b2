package app.core;

/**
 * Writes numbers in the numbering styles of lists, notes, page numbers and fields, and turns
 * spreadsheet column numbers into letters and back.
 *
 * The style codes: 0 none, 1 decimal, 2 and 3 upper and lower roman, 4 and 5 upper and lower
 * letter, 6 ordinal (1st), 7 cardinal text, 8 ordinal text, 9 hexadecimal, 10 Chicago manual
 * symbols, 11 kanji counting, 12 kanji digits, 13 and 14 half-width aiueo and iroha, 15 full-width
 * decimal, 16 half-width decimal, 17 and 18 traditional kanji, 19 number in circle, 20 full-width
 * decimal, 21 aiueo, 22 iroha, 23 decimal with a leading zero, 24 to 26 decimal padded to three,
 * four and five digits, 27 bullet, 28 ganada, 29 chosung, 30 to 33 decimal with a full stop, in
 * parentheses, in a circle and ideographic in a circle, 34 to 36 heavenly stems, earthly branches
 * and their sixty pairs, 37 to 44 Chinese counting, legal and digital styles, 45 and 46 Korean
 * digits, 47 Korean counting, 48 hanja counting, 49 Hebrew numerals, 50 Arabic alphabet, 51 Hebrew
 * alphabet, 52 Arabic abjad, 53 and 54 Hindi vowels and consonants, 55 Hindi digits, 56 Hindi
 * cardinal text (written in Hindi digits), 57 Thai letters, 58 Thai digits, 59 Thai cardinal
 * text, 60 Vietnamese cardinal text, 61 number in dashes, 62 and 63 lower and upper Russian
 * letters. Letter styles repeat the letter once per round of the alphabet: 27 gives AA.
 */
public final class NumberFormatter {
    public static final String[] ROMAN_SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
    public static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    public static final String TURKISH_UPPER = "ABC\u00c7DEFG\u011eHI\u0130JKLMNO\u00d6PRS\u015eTU\u00dcVYZ";
    public static final String TURKISH_LOWER = "abc\u00e7defg\u011fh\u0131ijklmno\u00f6prs\u015ftu\u00fcvyz";
    public static final String RUSSIAN_LOWER = "\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044d\u044e\u044f";
    public static final String AIUEO = "\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f2\u30f3";
    public static final String IROHA = "\u30a4\u30ed\u30cf\u30cb\u30db\u30d8\u30c8\u30c1\u30ea\u30cc\u30eb\u30f2\u30ef\u30ab\u30e8\u30bf\u30ec\u30bd\u30c4\u30cd\u30ca\u30e9\u30e0\u30a6\u30f0\u30ce\u30aa\u30af\u30e4\u30de\u30b1\u30d5\u30b3\u30a8\u30c6\u30a2\u30b5\u30ad\u30e6\u30e1\u30df\u30b7\u30f1\u30d2\u30e2\u30bb\u30b9";
    /** Full-width katakana and their half-width forms; ヰ and ヱ have none and stay full width. */
    public static final String KATAKANA_FULL = "\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f2\u30f3";
    public static final String KATAKANA_HALF = "\uff71\uff72\uff73\uff74\uff75\uff76\uff77\uff78\uff79\uff7a\uff7b\uff7c\uff7d\uff7e\uff7f\uff80\uff81\uff82\uff83\uff84\uff85\uff86\uff87\uff88\uff89\uff8a\uff8b\uff8c\uff8d\uff8e\uff8f\uff90\uff91\uff92\uff93\uff94\uff95\uff96\uff97\uff98\uff99\uff9a\uff9b\uff9c\uff66\uff9d";
    public static final String GANADA = "\uac00\ub098\ub2e4\ub77c\ub9c8\ubc14\uc0ac\uc544\uc790\ucc28\uce74\ud0c0\ud30c\ud558";
    public static final String CHOSUNG = "\u3131\u3134\u3137\u3139\u3141\u3142\u3145\u3147\u3148\u314a\u314b\u314c\u314d\u314e";
    public static final String HEAVENLY_STEMS = "\u7532\u4e59\u4e19\u4e01\u620a\u5df1\u5e9a\u8f9b\u58ec\u7678";
    public static final String EARTHLY_BRANCHES = "\u5b50\u4e11\u5bc5\u536f\u8fb0\u5df3\u5348\u672a\u7533\u9149\u620c\u4ea5";
    public static final String ARABIC_ALPHA = "\u0623\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
    public static final String ARABIC_ABJAD = "\u0623\u0628\u062c\u062f\u0647\u0648\u0632\u062d\u0637\u064a\u0643\u0644\u0645\u0646\u0633\u0639\u0641\u0635\u0642\u0631\u0634\u062a\u062b\u062e\u0630\u0636\u0638\u063a";
    public static final String HINDI_VOWELS = "\u0905\u0906\u0907\u0908\u0909\u090a\u090b\u090f\u0910\u0913\u0914";
    public static final String HINDI_CONSONANTS = "\u0915\u0916\u0917\u0918\u0919\u091a\u091b\u091c\u091d\u091e\u091f\u0920\u0921\u0922\u0923\u0924\u0925\u0926\u0927\u0928\u092a\u092b\u092c\u092d\u092e\u092f\u0930\u0932\u0935\u0936\u0937\u0938\u0939";
    public static final String THAI_LETTERS = "\u0e01\u0e02\u0e04\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e0e\u0e0f\u0e10\u0e11\u0e12\u0e13\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c\u0e1d\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e25\u0e27\u0e28\u0e29\u0e2a\u0e2b\u0e2c\u0e2d\u0e2e";
    public static final String KOREAN_DIGITS = "\uc601\uc77c\uc774\uc0bc\uc0ac\uc624\uc721\uce60\ud314\uad6c";
    public static final String CHINESE_DIGITS = "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
    public static final String[] CHICAGO = {"*", "\u2020", "\u2021", "\u00a7"};
    public static final String[] THAI_DIGIT_WORDS = {"", "\u0e2b\u0e19\u0e36\u0e48\u0e07", "\u0e2a\u0e2d\u0e07", "\u0e2a\u0e32\u0e21", "\u0e2a\u0e35\u0e48", "\u0e2b\u0e49\u0e32", "\u0e2b\u0e01", "\u0e40\u0e08\u0e47\u0e14", "\u0e41\u0e1b\u0e14", "\u0e40\u0e01\u0e49\u0e32"};
    public static final String[] THAI_PLACES = {"", "\u0e2a\u0e34\u0e1a", "\u0e23\u0e49\u0e2d\u0e22", "\u0e1e\u0e31\u0e19", "\u0e2b\u0e21\u0e37\u0e48\u0e19", "\u0e41\u0e2a\u0e19"};
    public static final String[] VIET_DIGIT_WORDS = {"kh\u00f4ng", "m\u1ed9t", "hai", "ba", "b\u1ed1n", "n\u0103m", "s\u00e1u", "b\u1ea3y", "t\u00e1m", "ch\u00edn"};

    private NumberFormatter() {
    }

    /** The number in decimal digits. */
    public static String format(int number) {
        return Integer.toString(number);
    }

    /**
     * The number in a note or page numbering style. The text runs in the paragraph's direction, so
     * a right-to-left paragraph changes nothing in it.
     */
    public static String formatWithStyle(int number, int style, boolean isRtl, int localeId) {
        return format(number, style, false, localeId);
    }

    /**
     * The number in the style; with isDbcs, ASCII letters, digits and punctuation come out in
     * their full-width forms.
     */
    public static String format(int number, int style, boolean isDbcs, int localeId) {
        String text = formatStyle(number, style, localeId);
        return isDbcs ? toFullWidth(text) : text;
    }

    public static String formatStyle(int number, int style, int localeId) {
        switch (style) {
            case 0:
                return "";
            case 1:
            case 16:
                return Integer.toString(number);
            case 2:
                return toRoman(number);
            case 3:
                return toRoman(number).toLowerCase(java.util.Locale.ROOT);
            case 4:
                return localeId == 1055 ? repeatLetter(number, TURKISH_UPPER) : repeatLetter(number, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            case 5:
                return localeId == 1055 ? repeatLetter(number, TURKISH_LOWER) : repeatLetter(number, "abcdefghijklmnopqrstuvwxyz");
            case 6:
                return OrdinalUtil.withOrdinalSuffix(number);
            case 7:
                return NumberToWords.toWords(number, true, true, localeId);
            case 8:
                return NumberToWords.toWords(number, false, true, localeId);
            case 9:
                return Integer.toHexString(number).toUpperCase(java.util.Locale.ROOT);
            case 10:
                return chicago(number);
            case 11:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChineseWithUnits(number, 43);
            case 12:
            case 40:
            case 44:
                return digits(number, CHINESE_DIGITS);
            case 13:
                return toHalfWidthKatakana(cycleLetter(number, AIUEO));
            case 14:
                return toHalfWidthKatakana(cycleLetter(number, IROHA));
            case 15:
            case 20:
                return toFullWidth(Integer.toString(number));
            case 17:
            case 18:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChineseWithUnits(number, 38);
            case 19:
                return enclosed(number, 0x2460, 20);
            case 21:
                return cycleLetter(number, AIUEO);
            case 22:
                return cycleLetter(number, IROHA);
            case 23:
                return pad(number, 2);
            case 24:
                return pad(number, 3);
            case 25:
                return pad(number, 4);
            case 26:
                return pad(number, 5);
            case 27:
                return "\u2022";
            case 28:
                return cycleLetter(number, GANADA);
            case 29:
                return cycleLetter(number, CHOSUNG);
            case 30:
                return enclosed(number, 0x2488, 20);
            case 31:
                return enclosed(number, 0x2474, 20);
            case 32:
                return enclosed(number, 0x2460, 20);
            case 33:
                return enclosed(number, 0x3280, 10);
            case 34:
                return cycleLetter(number, HEAVENLY_STEMS);
            case 35:
                return cycleLetter(number, EARTHLY_BRANCHES);
            case 36:
                return number <= 0 ? Integer.toString(number)
                        : "" + HEAVENLY_STEMS.charAt((number - 1) % 10) + EARTHLY_BRANCHES.charAt((number - 1) % 12);
            case 37:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChinese(number, 39);
            case 38:
            case 39:
            case 42:
            case 43:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChineseWithUnits(number, style);
            case 41:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChinese(number, 41);
            case 45:
                return digits(number, KOREAN_DIGITS);
            case 46:
                return digits(number, CHINESE_DIGITS);
            case 47:
                return koreanCounting(number);
            case 48:
                return number <= 0 ? Integer.toString(number) : ChineseNumerals.numberToChineseWithUnits(number, 39);
            case 49:
                return HebrewNumerals2.toHebrewText(number);
            case 50:
                return repeatLetter(number, ARABIC_ALPHA);
            case 51:
                return HebrewNumerals2.toHebrewNumber(number);
            case 52:
                return repeatLetter(number, ARABIC_ABJAD);
            case 53:
                return repeatLetter(number, HINDI_VOWELS);
            case 54:
                return repeatLetter(number, HINDI_CONSONANTS);
            case 55:
            case 56:
                return shiftDigits(Integer.toString(number), '\u0966');
            case 57:
                return repeatLetter(number, THAI_LETTERS);
            case 58:
                return shiftDigits(Integer.toString(number), '\u0e50');
            case 59:
                return thaiCardinal(number);
            case 60:
                return vietnameseCardinal(number);
            case 61:
                return Text2.format("- {0} -", Integer.toString(number));
            case 62:
                return repeatLetter(number, RUSSIAN_LOWER);
            case 63:
                return repeatLetter(number, RUSSIAN_LOWER).toUpperCase(new java.util.Locale("ru"));
            default:
                throw new IllegalArgumentException("Parameter name: numberStyle");
        }
    }

    /** The letters of a spreadsheet column: 0 gives A, 25 Z, 26 AA; null for a negative column. */
    public static String toText(int column) {
        if (column < 0) {
            return null;
        }
        StringBuilder letters = new StringBuilder();
        int value = column + 1;
        while (value > 0) {
            int remainder = (value - 1) % 26;
            letters.insert(0, (char) ('A' + remainder));
            value = (value - 1) / 26;
        }
        return letters.toString();
    }

    /**
     * The column that letters name, counted from 0 (A gives 0, AA 26), in either case; Integer.MIN_VALUE
     * when the text is empty or holds anything but letters.
     */
    public static int parse(String letters) {
        if (letters == null || letters.isEmpty()) {
            return Integer.MIN_VALUE;
        }
        long value = 0;
        for (int i = 0; i < letters.length(); i++) {
            char ch = Character.toUpperCase(letters.charAt(i));
            if (ch < 'A' || ch > 'Z') {
                return Integer.MIN_VALUE;
            }
            value = value * 26 + (ch - 'A' + 1);
            if (value > Integer.MAX_VALUE) {
                return Integer.MIN_VALUE;
            }
        }
        return (int) value - 1;
    }

    /** Roman numerals; thousands beyond MMM repeat M, and 0 or less is written in digits. */
    public static String toRoman(int number) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        StringBuilder result = new StringBuilder();
        int rest = number;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (rest >= ROMAN_VALUES[i]) {
                result.append(ROMAN_SYMBOLS[i]);
                rest -= ROMAN_VALUES[i];
            }
        }
        return result.toString();
    }

    /** The letter for the number, repeated once per round of the alphabet: 27 gives AA. */
    public static String repeatLetter(int number, String alphabet) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        char letter = alphabet.charAt((number - 1) % alphabet.length());
        return Text2.repeatChar(letter, (number - 1) / alphabet.length() + 1);
    }

    /** The letter for the number, starting over after the last letter. */
    public static String cycleLetter(int number, String alphabet) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        return Character.toString(alphabet.charAt((number - 1) % alphabet.length()));
    }

    /** Each decimal digit replaced by the character standing for it. */
    public static String digits(int number, String digitChars) {
        String decimal = Integer.toString(number);
        StringBuilder result = new StringBuilder(decimal.length());
        for (int i = 0; i < decimal.length(); i++) {
            char ch = decimal.charAt(i);
            result.append(ch >= '0' && ch <= '9' ? digitChars.charAt(ch - '0') : ch);
        }
        return result.toString();
    }

    public static String shiftDigits(String text, char zero) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            result.append(ch >= '0' && ch <= '9' ? (char) (zero + (ch - '0')) : ch);
        }
        return result.toString();
    }

    /** The enclosed form starting at first for 1 to count; other numbers in decimal digits. */
    public static String enclosed(int number, int first, int count) {
        if (number < 1 || number > count) {
            return Integer.toString(number);
        }
        return Character.toString((char) (first + number - 1));
    }

    public static String pad(int number, int width) {
        String decimal = Integer.toString(Math.abs(number));
        StringBuilder result = new StringBuilder();
        if (number < 0) {
            result.append('-');
        }
        for (int i = decimal.length(); i < width; i++) {
            result.append('0');
        }
        return result.append(decimal).toString();
    }

    /** *, †, ‡, §, then the same four doubled, tripled and so on. */
    public static String chicago(int number) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        String symbol = CHICAGO[(number - 1) % 4];
        StringBuilder result = new StringBuilder();
        for (int i = 0; i <= (number - 1) / 4; i++) {
            result.append(symbol);
        }
        return result.toString();
    }

    /** ASCII characters from ! to ~ in their full-width forms; a space becomes an ideographic space. */
    public static String toFullWidth(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= '!' && ch <= '~') {
                result.append((char) (ch - '!' + '\uff01'));
            } else if (ch == ' ') {
                result.append('\u3000');
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static String toHalfWidthKatakana(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            int index = KATAKANA_FULL.indexOf(text.charAt(i));
            result.append(index >= 0 ? KATAKANA_HALF.charAt(index) : text.charAt(i));
        }
        return result.toString();
    }

    /**
     * Sino-Korean counting in Hangul: digits with 십, 백, 천 for tens, hundreds and thousands and
     * 만 for each group of four digits; a one before a unit is left out, as in 십일.
     */
    public static String koreanCounting(int number) {
        if (number <= 0) {
            return number == 0 ? Character.toString(KOREAN_DIGITS.charAt(0)) : Integer.toString(number);
        }
        String[] units = {"", "\uc2ed", "\ubc31", "\ucc9c"};
        StringBuilder result = new StringBuilder();
        int high = number / 10000;
        int low = number % 10000;
        if (high > 0) {
            if (high > 1) {
                result.append(koreanCounting(high));
            }
            result.append('\ub9cc');
        }
        String decimal = Integer.toString(low);
        for (int i = 0; i < decimal.length() && low > 0; i++) {
            int digit = decimal.charAt(i) - '0';
            int place = decimal.length() - 1 - i;
            if (digit == 0) {
                continue;
            }
            if (digit > 1 || place == 0) {
                result.append(KOREAN_DIGITS.charAt(digit));
            }
            result.append(units[place]);
        }
        return result.toString();
    }

    /** Thai number words: เอ็ด for a final one after tens, ยี่สิบ for twenty, ล้าน for each million. */
    public static String thaiCardinal(int number) {
        if (number == 0) {
            return "\u0e28\u0e39\u0e19\u0e22\u0e4c";
        }
        if (number < 0) {
            return shiftDigits(Integer.toString(number), '\u0e50');
        }
        StringBuilder result = new StringBuilder();
        int millions = number / 1000000;
        int rest = number % 1000000;
        if (millions > 0) {
            result.append(thaiCardinal(millions)).append("\u0e25\u0e49\u0e32\u0e19");
        }
        String decimal = Integer.toString(rest);
        for (int i = 0; i < decimal.length() && rest > 0; i++) {
            int digit = decimal.charAt(i) - '0';
            int place = decimal.length() - 1 - i;
            if (digit == 0) {
                continue;
            }
            if (place == 1 && digit == 2) {
                result.append("\u0e22\u0e35\u0e48");
            } else if (place == 0 && digit == 1 && (rest > 9 || millions > 0)) {
                result.append("\u0e40\u0e2d\u0e47\u0e14");
            } else if (!(place == 1 && digit == 1)) {
                result.append(THAI_DIGIT_WORDS[digit]);
            }
            result.append(THAI_PLACES[place]);
        }
        return result.toString();
    }

    /** Vietnamese number words, grouped in thousands (nghìn) and millions (triệu). */
    public static String vietnameseCardinal(int number) {
        if (number < 0) {
            return Integer.toString(number);
        }
        if (number < 1000) {
            return vietnameseBelowThousand(number, false);
        }
        String[] scales = {"", "ngh\u00ecn", "tri\u1ec7u", "t\u1ef7"};
        StringBuilder result = new StringBuilder();
        int scale = 0;
        int rest = number;
        java.util.ArrayList<String> groups = new java.util.ArrayList<String>();
        while (rest > 0) {
            int group = rest % 1000;
            rest /= 1000;
            if (group != 0) {
                String words = vietnameseBelowThousand(group, rest > 0);
                groups.add(0, scales[scale].isEmpty() ? words : words + " " + scales[scale]);
            }
            scale++;
        }
        for (String group : groups) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(group);
        }
        return result.toString();
    }

    /** full asks for the hundreds even when they are zero, as inside a larger number. */
    public static String vietnameseBelowThousand(int number, boolean full) {
        if (number < 10 && !full) {
            return VIET_DIGIT_WORDS[number];
        }
        int hundreds = number / 100;
        int tens = number / 10 % 10;
        int units = number % 10;
        StringBuilder result = new StringBuilder();
        if (hundreds > 0 || full) {
            result.append(VIET_DIGIT_WORDS[hundreds]).append(" tr\u0103m");
            if (tens == 0 && units == 0) {
                return result.toString();
            }
            result.append(' ');
            if (tens == 0) {
                return result.append("linh ").append(VIET_DIGIT_WORDS[units]).toString();
            }
        }
        if (tens == 1) {
            result.append("m\u01b0\u1eddi");
        } else if (tens > 1) {
            result.append(VIET_DIGIT_WORDS[tens]).append(" m\u01b0\u01a1i");
        }
        if (units > 0) {
            if (tens > 0) {
                result.append(' ');
            }
            if (units == 1 && tens > 1) {
                result.append("m\u1ed1t");
            } else if (units == 5 && tens > 0) {
                result.append("l\u0103m");
            } else {
                result.append(VIET_DIGIT_WORDS[units]);
            }
        }
        return result.toString();
    }
}
