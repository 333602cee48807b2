/*
 * Translates numbering format names to numeric ids, and ids to names, categories and format codes.
 * Static initialisation fills both dictionaries through register. The case-sensitive pairs
 * alphabetic/ALPHABETIC and roman/Roman are resolved in toFormatId by the case of the first
 * letter, not by the upper-case map. isSupported counts an id as supported when toFormatCode maps
 * it to anything other than 255.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.StringIndexMap;
import java.util.HashMap;

public final class NumberFormatTable
{
    public static HashMap<Integer, String> idToName = new HashMap<Integer, String>();
    /**
     * Keyed by upper-case name, so lookups through it ignore case. Names that differ only in case
     * keep the id registered first.
     */
    public static HashMap<String, Integer> nameToId = new HashMap<String, Integer>();
    /**
     * Holds only the two names whose id depends on letter case.
     */
    public static final StringIndexMap   lowercaseNumberingNames;

    public NumberFormatTable()
    {
    }

    /**
     * idToName gets one entry per id. The name is upper-cased with the default locale.
     */
    public static void register(int numberingId, String name)
    {
        DictionaryUtil.addUnique(idToName, numberingId, name);
        String upperName = name.toUpperCase();

        // For example, registering alphabetic as 3 after ALPHABETIC as 2 leaves ALPHABETIC mapped
        // to 2.
        if (!nameToId.containsKey(upperName))
        {
            DictionaryUtil.addUnique(nameToId, upperName, numberingId);
        }
    }

    public static boolean isSupported(int numberingId)
    {
        int fc = toFormatCode(numberingId);
        return fc != 255;
    }

    public static String getName(int numberingId)
    {
        return CacheUtil.lookup(idToName, numberingId);
    }

    public static int toFormatId(String name)
    {
        // For alphabetic or roman in any case, the first character picks the id: alphabetic gives
        // 3, Alphabetic 2, roman 40, Roman 39. name must not be null.
        int i = lowercaseNumberingNames.indexOf(name.toLowerCase());
        switch (i)
        {
            case 0:
                return Character.isLowerCase(name.charAt(0)) ? 3 : 2;

            case 1:
                return Character.isLowerCase(name.charAt(0)) ? 40 : 39;
        }

        // Other names are matched without regard to case. An unknown name gives 0, an id that no
        // register call uses.
        Integer result = CacheUtil.getOrDefault(nameToId, name.toUpperCase(), 0);
        return result.intValue();
    }

    public static int toCategory(int numberingId)
    {
        // Ids 15, 49, 50, 51 and 52 map to categories 5, 3, 4, 2 and 1; every other id gives 0.
        switch (numberingId)
        {
            case 15:
                return 5;

            case 49:
                return 3;

            case 50:
                return 4;

            case 51:
                return 2;

            case 52:
                return 1;
        }

        return 0;
    }

    public static int toFormatCode(int numberingId)
    {
        // Every id from 1 to 48 has a code, and ids 4, 8, 20 and 31 all map to 0. Ids 49 to 55 and
        // any unregistered id give 255, so isSupported reports them as unsupported.
        switch (numberingId)
        {
            case 4:
                return 0;

            case 5:
                return 48;

            case 6:
                return 46;

            case 7:
                return 57;

            case 8:
                return 0;

            case 10:
                return 37;

            case 11:
                return 38;

            case 12:
                return 39;

            case 13:
                return 25;

            case 14:
                return 18;

            case 15:
                return 14;

            case 16:
                return 10;

            case 17:
                return 11;

            case 18:
                return 16;

            case 19:
                return 17;

            case 20:
                return 0;

            case 21:
                return 24;

            case 22:
                return 26;

            case 23:
                return 27;

            case 24:
                return 28;

            case 25:
                return 29;

            case 26:
                return 45;

            case 27:
                return 47;

            case 28:
                return 8;

            case 29:
                return 51;

            case 30:
                return 52;

            case 31:
                return 0;

            case 32:
                return 50;

            case 33:
                return 21;

            case 34:
                return 41;

            case 35:
                return 42;

            case 36:
                return 43;

            case 37:
                return 5;

            case 38:
                return 7;

            case 48:
                return 32;

            case 47:
                return 31;

            case 46:
                return 30;

            case 45:
                return 56;

            case 44:
                return 53;

            case 43:
                return 55;

            case 42:
                return 54;

            case 41:
                return 15;

            case 40:
                return 2;

            case 39:
                return 1;

            case 9:
                return 6;

            case 1:
                return 20;

            case 2:
                return 3;

            case 3:
                return 4;
        }

        return 255;
    }

    static {
        // register needs idToName and nameToId to exist already. That holds because their
        // initialisers come earlier in the class than this block. Ids 1 to 55 are registered, and
        // the lowercase name table is built last.
        register(1, "AIUEO");
        register(2, "ALPHABETIC");
        register(0x03, "alphabetic");
        register(4, "Arabic");
        register(5, "ARABICABJAD");
        register(6, "ARABICALPHA");
        register(7, "ArabicDash");
        register(8, "BAHTTEXT");
        register(9, "CardText");
        register(10, "CHINESENUM1");
        register(11, "CHINESENUM2");
        register(12, "CHINESENUM3");
        register(13, "CHOSUNG");
        register(14, "CIRCLENUM");
        register(15, "DBCHAR");
        register(16, "DBNUM1");
        register(17, "DBNUM2");
        register(18, "DBNUM3");
        register(19, "DBNUM4");
        register(20, "DollarText");
        register(21, "GANADA");
        register(22, "GB1");
        register(23, "GB2");
        register(24, "GB3");
        register(25, "GB4");
        register(26, "HEBREW1");
        register(27, "HEBREW2");
        register(28, "Hex");
        register(29, "HINDIARABIC");
        register(30, "HINDICARDTEXT");
        register(31, "HINDILETTER1");
        register(32, "HINDILETTER2");
        register(33, "IROHA");
        register(34, "KANJINUM1");
        register(35, "KANJINUM2");
        register(36, "KANJINUM3");
        register(37, "Ordinal");
        register(38, "OrdText");
        register(39, "Roman");
        register(40, "roman");
        register(41, "SBCHAR");
        register(42, "THAIARABIC");
        register(43, "THAICARDTEXT");
        register(44, "THAILETTER");
        register(45, "VIETCARDTEXT");
        register(46, "ZODIAC1");
        register(47, "ZODIAC2");
        register(48, "ZODIAC3");
        register(49, "Caps");
        register(50, "FirstCap");
        register(51, "Lower");
        register(52, "Upper");
        register(53, "CHARFORMAT");
        register(54, "MERGEFORMAT");
        register(55, "MERGEFORMATINET");
        lowercaseNumberingNames = new StringIndexMap("alphabetic", "roman");
    }
}
