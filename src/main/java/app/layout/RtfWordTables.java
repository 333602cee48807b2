/*
 * Static tables and conversions for RTF keywords. Two-way keyword/code tables cover tab leaders,
 * wrapping, math, mail merge and text boxes, and a position-indexed tokenTable serves tab
 * keywords, mail-merge field types and the \tsc keywords. The class also packs dates into one int,
 * scales between numeric units, and sets or removes default tab keys on StyleProperties2. Paired
 * methods round-trip, such as buildTabKeyword with isTabPrefix and parseTabAlignment.
 */
package app.layout;

import app.core.DateTimeValue;
import app.core.DateTimes;
import app.core.LocaleIds;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.SymbolTable3;
import app.core.UnitConverter2;

public final class RtfWordTables
{   public static SymbolTable3 tabLeaders = new SymbolTable3();
    /**
     * Property keys that swapDefaultTabs fills when absent; position i here is position i of its
     * result array.
     */
    public static int[] tabStops = new int[]{1240, 1250, 1270};
    public static SymbolTable3 wrapTypes = new SymbolTable3();
    public static SymbolTable3 mathKeywords = new SymbolTable3();
    public static SymbolTable3 mailMergeMainTypes = new SymbolTable3();
    public static SymbolTable3 mailMergeDataTypes = new SymbolTable3();
    public static SymbolTable3 mailMergeDestinations = new SymbolTable3();
    public static SymbolTable3 textBoxTwTypes = new SymbolTable3();
    public static final StringIndexMap tokenTable;

    /**
     * Main-type codes are the powers of two from 1 to 32; the 0 handed to lookupCode is none of
     * them.
     */
    public static int parseMailMainType(String keyword) {
        return RtfWordTables.mailMergeMainTypes.lookupCode(keyword, 0);
    }

    public static int parseWrapType(String keyword) {
        return RtfWordTables.wrapTypes.getCode(keyword);
    }

    /**
     * Returns 1 only when the first five characters are \pmar (position 3), and 0 for \pind,
     * anything else, or a keyword shorter than five. For example, \pmartabqc gives 1, matching a
     * nonzero relativeTo in buildTabKeyword.
     */
    public static int isTabPrefix(String keyword) {
        if (keyword.length() < 5)
            return 0;
        else {
            String prefix = keyword.substring(0, 5);
            int index = RtfWordTables.tokenTable.indexOf(prefix);
            return index != 3 ? 0 : 1;
        }
    }

    /**
     * Reads the tail after the five-character prefix: tabqr gives 2, tabqc gives 1, and tabql,
     * anything else or a keyword shorter than five give 0. This is the inverse of
     * buildTabKeyword's alignment, so \pindtabqr gives 2.
     */
    public static int parseTabAlignment(String keyword) {
        if (keyword.length() < 5)
            return 0;
        else {
            // The end index works out to keyword.length(), so the whole tail is taken.
            String suffix = keyword.substring(5, 5 + keyword.length() - 5);
            int index = RtfWordTables.tokenTable.indexOf(suffix);
            switch(index){
                case 0:
                    return 2;
                case 1:
                    return 1;
            }
            return 0;
        }
    }

    /**
     * The fallback 3 passed to lookupCode is the code of \ptablnone.
     */
    public static int parseTabLeader(String keyword) {
        return RtfWordTables.tabLeaders.lookupCode(keyword, 3);
    }

    /**
     * Absent tab keys become true; the returned array can be handed to writeInts to remove them
     * again.
     */
    public static int[] getTabSettings(StyleProperties2 properties) {
        return RtfWordTables.swapDefaultTabs(properties, true);
    }

    /**
     * Key 1470 and each tab key are set to false only when absent, so values already present
     * survive.
     */
    public static void restoreTabDefaults(StyleProperties2 properties) {
        if (!properties.hasKey(1470))
            properties.setLocal(1470, Boolean.FALSE);

        RtfWordTables.swapDefaultTabs(properties, false);
    }

    /** \expnd is given in quarter points; one quarter point is 5 twips. */
    public static int quarterPointsToTwips(int quarterPoints) {
        return quarterPoints * 5;
    }

    /**
     * Primary languages written in a complex (right-to-left or shaping) script: Arabic, Hebrew,
     * Thai, Urdu, Farsi, Yiddish, the Indic languages, Tibetan, Khmer, Lao, Sindhi, Syriac, Nepali,
     * Pashto, Divehi and Uyghur.
     */
    public static boolean isComplexLanguage(int lcid) {
        int[] complex = {0x01, 0x0D, 0x1E, 0x20, 0x29, 0x39, 0x3D, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D,
                0x4E, 0x4F, 0x51, 0x53, 0x54, 0x57, 0x59, 0x5A, 0x61, 0x63, 0x65, 0x80};
        for (int language : complex) {
            if (LocaleIds.isLanguage(language, lcid)) {
                return true;
            }
        }
        return false;
    }

    // Bit layout: minute 0-5, hour 6-10, day 11-15, month 16-19, year-1900 20-28, weekday 29+.
    public static DateTimeValue decodeDateTime(int packed) {
        // A zero word means no date, which is also what encodeDateTime yields for years before
        // 1900; weekday bits are masked away and never read back. Example: minute 30 and hour 14
        // pack to 30 + 14 * 64 = 926, and 926 & 63 = 30, (926 >> 6) & 31 = 14.
        if (packed == 0)
            return DateTimeValue.EMPTY;
        else {
            int year = packed >> 20 & 511;
            int month = packed >> 16 & 15;
            int day = packed >> 11 & 31;
            int hour = packed >> 6 & 31;
            int minute = packed & 63;
            return DateTimes.create(year + 1900, month, day, hour, minute);
        }
    }

    /**
     * Acts only when source has a positive counter and target lacks key 1120; then target's
     * counter and source's start and offset become 0, otherwise nothing changes.
     */
    public static void resetParagraphTabs(StyleProperties2 source, StyleProperties2 target) {
        if (source.getCounter() > 0 && !target.hasKey(1120)) {
            target.setCounter(0);
            source.setStart(0);
            source.setOffset(0);
        }
    }

    /**
     * Alignment 1 with relativeTo 0 gives \pindtabqc, and alignment 7 with relativeTo 1 gives
     * \pmartabql, since unknown alignments fall back to tabql.
     */
    public static String buildTabKeyword(int alignment, int relativeTo) {
        StringBuilder builder = new StringBuilder();
        Formatter.appendNonNull(builder, "\\p");
        Formatter.appendNonNull(builder, relativeTo == 0 ? "ind" : "mar");
        switch(alignment) {
            case 1:
                Formatter.appendNonNull(builder, "tabqc");
                break;
            case 2:
                Formatter.appendNonNull(builder, "tabqr");
                break;
            default:
                Formatter.appendNonNull(builder, "tabql");
        }

        return builder.toString();
    }

    /**
     * Quarters the points first, so 8 points reach toTwentieths as 2.0.
     */
    public static int pointsToUnits(double points) {
        return UnitConverter2.toTwentieths(points / 4.0D);
    }

    /**
     * Removes each listed key; with getTabSettings' result this undoes its additions, and the 0
     * entries for keys it skipped go to removeKey too.
     */
    public static void writeInts(StyleProperties2 properties, int[] keys) {
        for(int index = 0; index < keys.length; ++index)
            properties.removeKey(keys[index]);

    }

    // Sets every tab key that is not present yet and returns the keys that were set (0 for the others).
    public static int[] swapDefaultTabs(StyleProperties2 properties, boolean value) {
        int[] setKeys = new int[RtfWordTables.tabStops.length];

        for(int index = 0; index < RtfWordTables.tabStops.length; ++index) {
            int key = RtfWordTables.tabStops[index];
            if (!properties.hasKey(key)) {
                setKeys[index] = key;
                properties.setLocal(key, value);
            }
        }

        return setKeys;
    }

    /**
     * The sign picks the first value and the magnitude the second: -720 gives (1, 720), 720 gives
     * (0, 720) and 0 gives (2, 0).
     */
    public static LevelPair makeTabStop(int value) {
        if (value < 0)
            return new LevelPair(1, -value);
        else if (value > 0)
            return new LevelPair(0, value);
        else
            return new LevelPair(2, 0);
    }

    public static String txbxTwName(int code) {
        return RtfWordTables.textBoxTwTypes.getName(code);
    }

    public static String destinationName(int code) {
        return RtfWordTables.mailMergeDestinations.getName(code);
    }

    public static String dataTypeName(int code) {
        return RtfWordTables.mailMergeDataTypes.getName(code);
    }

    public static String mainTypeName(int code) {
        return RtfWordTables.mailMergeMainTypes.getName(code);
    }

    public static String wrapName(int code) {
        return RtfWordTables.wrapTypes.getName(code);
    }

    public static boolean isLocalTag(int tag) {
        if (isSpecialTag(tag))
            return true;
        else
            return LocaleIds.isLanguage(1, tag);

    }

    public static boolean isSpecialTag(int tag) {
        if (LocaleIds.isLanguage(13, tag))
            return true;
        else
            return tag == 1085;
    }

    public static String tabLeaderName(int code) {
        return RtfWordTables.tabLeaders.getNameOrDefault(code, "");
    }

    /**
     * Years before 1900 yield 0, which decodeDateTime reads as empty. Fields are ORed in unmasked,
     * so out-of-range values spill over: minute 64 sets bit 6, which decodes as part of the hour.
     * Subtraction binds tighter than the shift, and a weekday of 4 or more sets the sign bit.
     */
    public static int encodeDateTime(DateTimeValue value) {
        int packed = 0;
        if (value.getYear() >= 1900) {
            packed |= value.getMinute();
            packed |= value.getHour() << 6;
            packed |= value.getDay() << 11;
            packed |= value.getMonth() << 16;
            packed |= value.getYear() - 1900 << 20;
            packed |= value.getWeekday() << 29;
        }

        return packed;
    }

    /**
     * Positions 0 to 10 give 0, positions 11 to 22 give their position minus 10, and any other
     * result gives 0; \tscfirstcol at 15 gives 5.
     */
    public static int parseTokenIndex(String keyword) {
        switch(RtfWordTables.tokenTable.indexOf(keyword)){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                   return 0;
                case 11:
                    return 1;
                case 12:
                    return 2;
                case 13:
                    return 3;
                case 14:
                    return 4;
                case 15:
                    return 5;
                case 16:
                    return 6;
                case 17:
                    return 7;
                case 18:
                    return 8;
                case 19:
                    return 9;
                case 20:
                    return 10;
                case 21:
                    return 11;
                case 22:
                    return 12;
                default:
                    return 0;

        }


    }

    public static int parseTxbxTw(String keyword) {
        return RtfWordTables.textBoxTwTypes.lookupCode(keyword, 0);
    }

    /**
     * Only the exact string "top" gives 0; anything else, including null or "bot", gives 1, the
     * inverse of verticalAlignmentName.
     */
    public static int parseVerticalAlignment(String value) {
        if ("top".equals(value))
            return 0;
        else
            return 1;
    }

    /**
     * The 0 fallback passed to lookupCode is not a code any math keyword holds.
     */
    public static int parseMathType(String keyword) {
        return RtfWordTables.mathKeywords.lookupCode(keyword, 0);
    }

    /**
     * Returns 0 only for \mmfttypedbcolumn (position 6) and 1 for every other keyword, the inverse
     * of fieldTypeName.
     */
    public static int isUnsetFlag(String keyword) {
        int index = RtfWordTables.tokenTable.indexOf(keyword);
        return index != 6 ? 1 : 0;
    }

    public static int parseDestination(String keyword) {
        return RtfWordTables.mailMergeDestinations.lookupCode(keyword, 0);
    }

    public static int parseDataType(String keyword) {
        // -1 is not a code in this table, while 0 belongs to \mmdatatypefile.
        return RtfWordTables.mailMergeDataTypes.lookupCode(keyword, -1);
    }

    static {
        RtfWordTables.tabLeaders.put("\\ptabldot", 0);
        RtfWordTables.tabLeaders.put("\\ptablminus", 1);
        RtfWordTables.tabLeaders.put("\\ptablmdot", 2);
        RtfWordTables.tabLeaders.put("\\ptablnone", 3);
        RtfWordTables.tabLeaders.put("\\ptabluscore", 4);
        RtfWordTables.wrapTypes.put("\\nowrap", 1);
        RtfWordTables.wrapTypes.put("\\overlay", 3);
        RtfWordTables.wrapTypes.put("\\wrapdefault", 0);
        RtfWordTables.wrapTypes.put("\\wraparound", 2);
        RtfWordTables.wrapTypes.put("\\wraptight", 4);
        RtfWordTables.wrapTypes.put("\\wrapthrough", 5);
        RtfWordTables.mathKeywords.put("\\mdeg", 7);
        RtfWordTables.mathKeywords.put("\\mden", 11);
        RtfWordTables.mathKeywords.put("\\me", 8);
        RtfWordTables.mathKeywords.put("\\mlim", 16);
        RtfWordTables.mathKeywords.put("\\mfName", 14);
        RtfWordTables.mathKeywords.put("\\mnum", 12);
        RtfWordTables.mathKeywords.put("\\msub", 24);
        RtfWordTables.mathKeywords.put("\\msup", 25);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypecatalog", 8);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypeenvelopes", 4);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypelabels", 2);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypeletters", 1);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypeemail", 16);
        RtfWordTables.mailMergeMainTypes.put("\\mmmaintypefax", 32);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypeaccess", 1);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypeexcel", 2);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypeqt", 3);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypeodbc", 4);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypeodso", 5);
        RtfWordTables.mailMergeDataTypes.put("\\mmdatatypefile", 0);
        RtfWordTables.mailMergeDestinations.put("\\mmdestnewdoc", 0);
        RtfWordTables.mailMergeDestinations.put("\\mmdestprinter", 1);
        RtfWordTables.mailMergeDestinations.put("\\mmdestemail", 2);
        RtfWordTables.mailMergeDestinations.put("\\mmdestfax", 4);
        RtfWordTables.textBoxTwTypes.put("\\txbxtwno", 0);
        RtfWordTables.textBoxTwTypes.put("\\txbxtwalways", 1);
        RtfWordTables.textBoxTwTypes.put("\\txbxtwfirstlast", 2);
        RtfWordTables.textBoxTwTypes.put("\\txbxtwfirst", 3);
        RtfWordTables.textBoxTwTypes.put("\\txbxtwlast", 4);
        // Keyword order fixes the positions that isTabPrefix, parseTabAlignment, isUnsetFlag and
        // parseTokenIndex compare against, so inserting or reordering entries changes their
        // results.
        tokenTable = new StringIndexMap("tabqr", "tabqc", "tabql", "\\pmar", "\\pind", "\\mmfttypenull", "\\mmfttypedbcolumn", "\\mmfttypeaddress", "\\mmfttypesalutation", "\\mmfttypemapped", "\\mmfttypebarcode", "\\tscbandhorzodd", "\\tscbandvertodd", "\\tscbandhorzeven", "\\tscbandverteven", "\\tscfirstcol", "\\tscfirstrow", "\\tsclastcol", "\\tsclastrow", "\\tscnecell", "\\tscnwcell", "\\tscsecell", "\\tscswcell");
    }

    /**
     * Looks only at the low byte: 30, 57, 69 to 71, 73 to 75, 78, 79 and 87 give true, and 72 or
     * any other value gives false. For 0x145 the low byte is 69, so the result is true.
     */
    public static boolean isSpecialChar(int value) {
        int lowByte = value & 255;
        if (lowByte != 30 && lowByte != 57 && lowByte != 87 && lowByte != 78 && lowByte != 79)
            switch (lowByte) {
                case 69:
                case 70:
                case 71:
                    return true;
                case 72:
                default:
                    switch (lowByte) {
                        case 73:
                        case 74:
                        case 75:
                            return true;
                        default:
                            return false;
                    }
            }
        else
            return true;
    }

    /**
     * Inverse of toRtfOffset: subtracting 63 undoes adding it.
     */
    public static int fromRtfOffset(int value) {
        return value - 63;
    }

    public static int toRtfOffset(int value) {
        return value + 63;
    }

    /**
     * Shares its factor with toRtfUnits, which truncates toward zero, so a round trip can lose up
     * to one unit.
     */
    public static double unitsToPoints(int units) {
        return (double)units / 2.5483870967741935D;
    }

    public static int toRtfUnits(double points) {
        return (int)(points * 2.5483870967741935D);
    }

    /**
     * Equals units / 5, so 100 gives 20.0.
     */
    public static double unitsToTwipsAlt(int units) {
        return (double)units / 20.0D * 4.0D;
    }

    /**
     * Four decimal places: 15000 gives 1.5, and toFixedPoint truncates, so 1.23456 becomes 12345.
     */
    public static double fixedToDouble(int fixed) {
        return (double)fixed / 10000.0D;
    }

    public static int toFixedPoint(double value) {
        return (int)(value * 10000.0D);
    }

    /**
     * Keeps 1 and 2 and maps every other value, negatives included, to 0.
     */
    public static int normalizeFlag(int flag) {
        switch(flag) {
            case 1:
            case 2:
                return flag;
            default:
                return 0;
        }
    }

    public static String verticalAlignmentName(int alignment) {
        if (alignment == 0)
            return "top";
        else
            return "bot";
    }

    /**
     * Only 0 names \mmfttypedbcolumn; every other type names \mmfttypenull.
     */
    public static String fieldTypeName(int type) {
        return type == 0 ? "\\mmfttypedbcolumn" : "\\mmfttypenull";
    }
}
