/*
 * Holds one locale's date and time patterns, marker strings and month and weekday names, and turns
 * them into a symbol table for splitting date text into tokens. The constructor copies patterns
 * and markers from a LocaleInfo and calls setCalendar, which pulls the name arrays from a
 * SymbolProvider; parseSymbol builds entryTable from those values on its first call and then
 * probes it for each token at the cursor. getPatternsFor maps a one-letter format code to its
 * candidate patterns. Static fields are shared by every instance: the eras, the minus sign and
 * decimal separator (rewritten by every constructor call) and the lazily built Japanese and
 * Taiwanese instances.
 */
package app.core;

import java.text.DateFormatSymbols;
import java.util.Locale;

public final class DateSymbols implements DocumentModel, Cloneable {

    /**
     * Entry flag values; addEntry compares only the high byte (mask 65280) of a flag, and
     * parseSymbol matches the low bits against the caller's tokenFlags.
     */
    public static final int ID_EraMark = 9;

    public static final int ID_TimeZone = 8;

    public static final int ID_NumberSeparator = 15;

    public static final int ID_Raw = 10;

    public static final int ID_DateToken = 2560;
    public static final int ID_Meridiem = 3584;

    /**
     * One slot of the open-addressing symbol table: the matched text, its flag bits, and the
     * number reported on a match (a month, weekday or era index, or 0).
     */
    public static final class SymbolEntry {
        public String text;
        public int flags;
        public int monthIndex;

        public SymbolEntry(String text, int flags, int monthIndex) {
            this.text = text;
            this.flags = flags;
            this.monthIndex = monthIndex;
        }

        /**
         * Static accessors take the entry as the argument; the setters return the value they
         * stored.
         */
        public static int setFlags(SymbolEntry head, int number) {
            head.flags = number;
            return number;
        }

        public static String getText(SymbolEntry head) {
            return head.text;
        }

        public static int getFlags(SymbolEntry head) {
            return head.flags;
        }

        public static int getMonthIndex(SymbolEntry head) {
            return head.monthIndex;
        }

        public static int setMonthIndex(SymbolEntry head, int number) {
            head.monthIndex = number;
            return number;
        }
    }

    /**
     * Table size and probe limit; addEntry uses the literal 199 for the same size, so both must
     * change together.
     */
    private static final int ENTRY_MAX = 199;
    public String languageCode;
    public String sortablePattern;
    public String universalPattern;
    public String longTimePattern;
    public String shortDatePattern;
    public LocaleInfo localeData;
    public String rfc1123Pattern;
    public String longDatePattern;
    public String amMarker;



    public String[] months;
    public String[] shortMonths;
    public String monthDayPattern;
    public String shortTimePattern;
    public String[] narrowWeekdays;
    public String[] monthsGenitive;
    /**
     * Looked up by getFixedEra; the table build only asks for indices 1 to 3.
     */
    public static String[] fixedEras = new String[]{"A.D.", "B.C", "AD", "BC"};
    /**
     * Static, so every constructor call replaces the separator and minus sign seen by all
     * instances.
     */
    public static String decimalSeparator;
    /**
     * When set, weekday (flags 7) and month (flags 5) entries may also match further ahead through
     * TextCursor.findAhead.
     */
    public static boolean lenientWeekdayNames;
    public static String minusSign;
    /**
     * Built lazily by chineseTaiwanSymbols and japaneseSymbols, then reused.
     */
    public static DateSymbols chineseTaiwanInstance;
    public static DateSymbols japaneseInstance;
    public static boolean lenientMonthNames;
    public int timeFlags = 0;
    /**
     * Bit set filled by getFeatures; bits 1 and 2 add extra month entries in parseSymbol and bit 8
     * turns on adjustYearRange.
     */
    public int features = 0;
    public BaseCalendar calendar;
    public String yearMonthPattern;
    public boolean customized = false;
    public String[] shortWeekdays;
    public String pmMarker;
    public String eraPattern;
    public static String[] cachedEras;
    public String localeTag;
    public SymbolProvider symbolSource;
    /**
     * Built on the first parseSymbol call and kept; the constructor sets it back to null.
     */
    public SymbolEntry[] entryTable;
    public String[] weekdays;
    /**
     * Tokens taken from the date patterns, cached on the first table build.
     */
    public String[] extraSymbols = null;

    /**
     * Built once from the JDK's English DateFormatSymbols and kept in a static for later calls.
     */
    public static String[] getEnglishEras() {
        if (cachedEras == null) {
            cachedEras = new DateFormatSymbols(Locale.ENGLISH).getEras();
        }
        return cachedEras;
    }

    /**
     * Reads one token at the cursor: Hebrew numerals when tokenFlags is 255 and the first
     * character is in U+0590 to U+05FF, otherwise the first matching entry on the probe chain for
     * the first character. On a match it fills result with the type bits (tokenFlags AND the entry
     * flags) and the entry's index, advances the cursor past the text and returns true; on no
     * match it returns false and the cursor stays put.
     */
    public boolean parseSymbol(int tokenFlags, TextCursor.MatchResult result, TextCursor cursor) {
        char first;
        boolean isAlpha;
        // Defaults reported when nothing matches.
        result.type = 11;
        result.value = 0;
        first = cursor.current;
        isAlpha = Character.isLetter(first);
        if (isAlpha) {
            first = Character.toLowerCase(first);
            // Only letters are lowercased; other characters keep their value for the hash below,
            // which matches the lowercasing addEntry applies.
            boolean inHebrewRange = first >= '\u0590' && first <= '\u05ff';
            if (inHebrewRange && tokenFlags == 255) {
                // value stays -1 if the Hebrew scan fails and the table lookup also finds nothing.
                result.value = -1;
                int savedPos = cursor.pos;
                boolean found = false;
                if (HebrewNumerals.isHebrewLetter(cursor.text.charAt(savedPos)) != false) {
                    Size gematriaSize = new Size();
                    // Feeds characters one at a time to HebrewNumerals.advanceState: state 0 or 1
                    // stops the scan, state 2 at the end of the numeral accepts it, any other
                    // state goes on to the next character while text remains.
                    do {
                        String tempText = cursor.text;
                        char ch = tempText.charAt(savedPos);
                        int tempPos = savedPos + 1;
                        int state = HebrewNumerals.advanceState(ch, gematriaSize);
                        if (state == 0) {
                            break;
                        }
                        if (state != 1) {
                            if (tempPos < cursor.text.length() && state != 2) {
                                savedPos = tempPos;
                            } else {
                                if (state == 2) {
                                    int length = tempPos - cursor.pos;
                                    cursor.advance(length);
                                    result.value = gematriaSize.height;
                                    found = true;
                                }
                                break;
                            }
                        } else break;
                    } while (true);
                }
                // The numeral is reported as type 12 with its value taken from
                // gematriaSize.height; otherwise the ordinary table lookup runs.
                if (found) {
                    result.type = 12;
                    return true;
                }
            }
        }
        // Double hashing: start slot is the character mod 199 and the stride is (character mod
        // 197) + 1, from 1 to 197. Since 199 is prime, any stride visits every slot. For ',' (44)
        // the chain is 44, 89, 134, 179, then 224 - 199 = 25.
        int bucket = first % ENTRY_MAX;
        int step = (first % 197) + 1;
        int availableLen = cursor.end - cursor.pos;
        SymbolEntry[] table = entryTable;
        // The order of the addEntry calls matters: for a text already present, a later call only
        // merges its flags, and replaces the index only when the index is nonzero, so the first
        // entry of a given flag group keeps its index.
        if (table == null) {
            table = new SymbolEntry[ENTRY_MAX];
            String currentEntry;
            addEntry(table, ",", ID_NumberSeparator, 0);
            addEntry(table, ".", ID_NumberSeparator, 0);
            addEntry(table, decimalSeparator, 1792, 0);
            // AM gets index 0 and PM index 1; the same markers are added again near the end, which
            // only merges flags if they are already present.
            addEntry(table, amMarker, 1027, 0);
            addEntry(table, pmMarker, 1284, 1);
            if("sq-AL".equals(localeTag)) {
                addEntry(table, "." + amMarker, 1027, 0);
                addEntry(table, "." + pmMarker, 1284, 1);
            }

            // Year, month, day, hour, minute and second markers in CJK scripts, each with its own
            // flag group.
            addEntry(table, "\u5e74", 2048, 0);
            addEntry(table, "\ub144", 2048, 0);
            addEntry(table, "\u6708", 2304, 0);
            addEntry(table, "\uc6d4", 2304, 0);
            addEntry(table, "\u65e5", ID_DateToken, 0);
            addEntry(table, "\uc77c", ID_DateToken, 0);
            addEntry(table, "\u6642", 2816, 0);
            addEntry(table, "\u65f6", 2816, 0);
            addEntry(table, "\u5206", 3072, 0);
            addEntry(table, "\u79d2", 3328, 0);
            if("ko".equals(languageCode)) {
                addEntry(table, "\uc2dc", 2816, 0);
                addEntry(table, "\ubd84", 3072, 0);
                addEntry(table, "\ucd08", 3328, 0);
            }
            // In ky-KG the hyphen is an ordinary separator; elsewhere it gets its own flag group.
            if("ky-KG".equals(localeTag))
                addEntry(table, "-", ID_NumberSeparator, 0);
            else
                addEntry(table, "-", 3840, 0);
            // Taken once per instance: customized instances extract tokens from their own
            // patterns, others use the long date pattern list.
            if (extraSymbols == null)
                if (customized) {
                    new DatePatternUtil();
                    extraSymbols = DatePatternUtil.extractTokens(this);
                } else {
                    extraSymbols = getLongDatePatterns();
                }
            String[] symbols;
            int index;
            boolean sign = false;
            symbols = this.extraSymbols;
            if (symbols != null) {
                index = 0;
                while (index < symbols.length) {
                    // The first character of each token tags its kind: U+E000 means month names
                    // followed by the rest of the token as a suffix, U+E001 means a separator, and
                    // anything else is raw text.
                    switch (symbols[index].charAt(0)) {
                        default:
                            addEntry(table, symbols[index], ID_Raw, 0);
                            if("eu-ES".equals(localeTag))
                                addEntry(table, "." + symbols[index], ID_Raw, 0);
                            break;
                        case '\uE000':
                            addMonthNames(table, symbols[index].substring(1));
                            break;
                        case '\uE001':
                            currentEntry = symbols[index].substring(1);
                            addEntry(table, currentEntry, ID_NumberSeparator, 0);
                            // A separator token equal to the trimmed minus sign stands in for the
                            // minus-sign entry, which is then not added just below.
                            if (minusSign.trim().equals(currentEntry)) {
                                sign = true;
                            }
                            break;
                    }

                    index++;
                }
            }
            if(!sign)
                addEntry(table, minusSign, 1536, 0);
            // Localized full and short month names with no suffix.
            addMonthNames(table, null);
            // Indices 1 to 13 here and in the loops below, so the month arrays must hold at least
            // 13 entries or getShortMonthName throws.
            for (int i = 1; i <= 13; i++)
                addEntry(table, getShortMonthName(i), 5, i);
            if("gl-ES".equals(localeTag)) {
                for (int i = 1; i <= 13; i++) {
                    currentEntry = getMonthName(i);
                    if (currentEntry.length() > 0)
                        addEntry(table, currentEntry + "de", 5, i);
                }

            }
            // Feature bits 1 and 2 both add the full month names; since addEntry merges
            // duplicates, setting both has the same effect as setting one.
            if ((features & 1) != 0) {
                for (int i = 1; i <= 13; i++)
                    addEntry(table, getMonthName(i), 5, i);
            }
            if ((features & 2) != 0) {
                for (int i = 1; i <= 13; i++)
                    addEntry(table, getMonthName(i), 5, i);
            }
            // Full and short weekday names share the weekday's index 0 to 6.
            for (int i = 0; i < 7; i++) {
                addEntry(table, getWeekdayName(i), 7, i);
                addEntry(table, getShortWeekdayName(i), 7, i);
            }
            // Genitive month names are tagged ID_EraMark with indices 1 up to the length of the
            // calendar's days-per-month array.
            int[] dpm = calendar.getDaysPerMonth();
            for (int i = 1; i <= dpm.length; i++) {
                addEntry(table, getGenitiveMonthName(i), ID_EraMark, i);
                if (i < fixedEras.length)
                    addEntry(table, getFixedEra(i), ID_EraMark, i);
            }
            // Japanese text may write weekdays in parentheses and, unless the calendar is an
            // EraCalendar, uses the ja-JP instance's genitive names and era strings under flags
            // 13.
            if ("ja".equals(languageCode)) {
                for (int i = 0; i < 7; i++)
                    addEntry(table, "(" + getShortWeekdayName(i) + ")", 7, i);
                if (!(calendar instanceof EraCalendar)) {
                    DateSymbols frozenCal = japaneseSymbols();
                    for (int i = 1; i <= (frozenCal.calendar.getDaysPerMonth()).length; i++) {
                        addEntry(table, frozenCal.getGenitiveMonthName(i), 13, i);
                        if (i < fixedEras.length)
                            addEntry(table, getFixedEra(i), 13, i);
                        if (i <= getEnglishEras().length)
                            addEntry(table, getEnglishEras()[i - 1], 13, i);
                    }
                }
            } else if ("zh-TW".equals(localeTag)) {
                // For zh-TW, non-empty genitive names from the zh-TW instance go in under flags
                // 14.
                DateSymbols frozenCal = chineseTaiwanSymbols();
                for (int i = 1; i <= (frozenCal.calendar.getDaysPerMonth()).length; i++) {
                    if (frozenCal.getGenitiveMonthName(i).length() > 0)
                        addEntry(table, frozenCal.getGenitiveMonthName(i), 14, i);
                }
            }
            addEntry(table, amMarker, 1027, 0);
            addEntry(table, pmMarker, 1284, 1);
            // Default-locale names are added as well, so English-style names also parse;
            // getInvariant builds a new instance on each call.
            for (int i = 1; i <= 12; i++) {
                addEntry(table, getInvariant().getMonthName(i), 5, i);
                addEntry(table, getInvariant().getShortMonthName(i), 5, i);
            }
            for (int i = 0; i < 7; i++) {
                addEntry(table, getInvariant().getWeekdayName(i), 7, i);
                addEntry(table, getInvariant().getShortWeekdayName(i), 7, i);
            }
            // eraIndex is raised before the add, so the English eras get indices 1, 2 and so on.
            int eraIndex = 0;
            while (eraIndex < getEnglishEras().length) {
                currentEntry = getEnglishEras()[eraIndex];
                eraIndex++;
                addEntry(table, currentEntry, ID_EraMark, eraIndex);
            }
            // Fixed ASCII tokens: the date/time separator "T" and the zone markers "GMT" and "Z".
            addEntry(table, "T", ID_Meridiem, 0);
            addEntry(table, "GMT", ID_TimeZone, 0);
            addEntry(table, "Z", ID_TimeZone, 0);
            addEntry(table, minusSign, 1536, 0);
            addEntry(table, decimalSeparator, 1792, 0);
            // Stored only after the build finishes, so later calls reuse the table.
            entryTable = table;
        }
        int i = 0;
        // Follows the same chain addEntry used. An empty slot ends the search because addEntry
        // always fills the first empty slot on a chain.
        do {
            SymbolEntry entry = table[bucket];
            if (entry == null)
                return false;
            int flagMask = entry.flags;
            // Entries whose flags share no bit with tokenFlags, or that are longer than the text
            // left before cursor.end, are passed over.
            if ((flagMask & tokenFlags) > 0 && entry.text.length() <= availableLen) {
                boolean matched = Text2.compareRegionMode(cursor.text, cursor.pos, entry.text, entry.text.length(), true) == 0;
                if (matched) {
                    // A letter right after the match means a longer word: the method returns false
                    // without trying the rest of the chain. Longer texts sit earlier on the chain,
                    // so "March" is tried before "Mar"; against "Marching", "March" matches, 'i'
                    // follows, and the call returns false.
                    if (isAlpha) {
                        int end = cursor.pos + entry.text.length();
                        if (end < cursor.end && Character.isLetter(cursor.text.charAt(end)))
                            return false;
                    }
                    // The type holds only the bits both sides share, and the index is whatever
                    // addEntry stored for the entry.
                    result.type = tokenFlags & entry.flags;
                    result.value = entry.monthIndex;
                    cursor.advance(entry.text.length());
                    return true;
                }
                // Lenient matching applies only to entries whose flags are exactly 5 or 7, and
                // only after an exact match at the cursor has failed; the cursor then advances by
                // the amount findAhead returns.
                if (entry.flags == 5 && lenientMonthNames) {
                    String tempString = entry.text;
                    int lookaheadPos = cursor.findAhead(tempString, true);
                    if (lookaheadPos != -1) {
                        result.type = tokenFlags & entry.flags;
                        result.value = entry.monthIndex;
                        cursor.advance(lookaheadPos);
                        return true;
                    }
                } else if (entry.flags == 7 && lenientWeekdayNames) {
                    String tempString = entry.text;
                    int lookaheadPos = cursor.findAhead(tempString, true);
                    if (lookaheadPos != -1) {
                        result.type = tokenFlags & entry.flags;
                        result.value = entry.monthIndex;
                        cursor.advance(lookaheadPos);
                        return true;
                    }
                }
            }
            // Gives up after 199 probes without an empty slot.
            i++;
            bucket += step;
            if (bucket >= ENTRY_MAX) bucket -= ENTRY_MAX;
        } while (i < ENTRY_MAX);
        return false;
    }

    /**
     * Object.clone makes a shallow copy, so the arrays, calendar and entryTable are shared with
     * the source.
     */
    public Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The copy gets its own calendar from copyStrict, and setCalendar reloads its name arrays from
     * a new SymbolProvider.
     */
    public Object cloneWithCalendar() {
        DateSymbols cloned = (DateSymbols) this.copy();
        cloned.setCalendar((BaseCalendar) calendar.copyStrict());
        return cloned;
    }

    /**
     * Maps a one-letter format code to candidate patterns; combined codes join each date pattern
     * to each time pattern with a space, and an unknown code throws.
     */
    public String[] getPatternsFor(char format) throws Exception {
        String[] patterns = null;

        if (format == 'D')
            patterns = getLongDatePatterns();
        else if (format == 'M' || format == 'm') {
            patterns = new String[1];
            patterns[0] = monthDayPattern;
        } else if (format == 'Y' || format == 'y') {
            patterns = new String[1];
            patterns[0] = yearMonthPattern;
        } else if (format == 'd')
            patterns = getShortDatePatterns();
        else if (format == 't')
            patterns = getShortTimePatterns();
        else if (format == 'T')
            patterns = getLongTimePatterns();
        else if (format == 'f')
            patterns = crossJoin(getLongDatePatterns(), getShortTimePatterns(), " ");
        else if (format == 'F' || format == 'U')
            patterns = crossJoin(getLongDatePatterns(), getLongTimePatterns(), " ");
        else if (format == 'g')
            patterns = crossJoin(getShortDatePatterns(), getShortTimePatterns(), " ");
        else if (format == 'R' || format == 'r') {
            patterns = new String[1];
            patterns[0] = rfc1123Pattern;
        } else if (format == 's') {
            patterns = new String[1];
            patterns[0] = sortablePattern;
        } else if (format == 'u') {
            patterns = new String[1];
            patterns[0] = universalPattern;
        } else if (format == 'O' || format == 'o') {
            patterns = new String[1];
            // Round-trip format: a fixed pattern that does not depend on the locale.
            patterns[0] = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
        } else if (format == 'G') {
            patterns = crossJoin(getShortDatePatterns(), getLongTimePatterns(), " ");
        } else {
            throw new Exception("Argument_BadFormatSpecifier");
        }

        return patterns;
    }

    /**
     * Every pairing of a and b in row order at index b.length * i + j; for a = {"D1","D2"} and b =
     * {"T1"} the result is {"D1 T1", "D2 T1"}. An empty input gives an empty array.
     */
    public static String[] crossJoin(String[] a, String[] b, String glue) {
        String[] perms = new String[a.length * b.length];
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < b.length; j++)
                perms[b.length * i + j] = a[i] + glue + b[j];
        return perms;
    }

    /**
     * Computes the bits lazily, only for customized instances and while the field is 0; a result
     * of 0 is recomputed on each call.
     */
    public int getFeatures() {
        if (features == 0 && customized) {
            features = DatePatternUtil.flagsMatch(symbolSource.getMonths(), shortMonths,
                    symbolSource.getShortMonths(), shortMonths) | DatePatternUtil.computeFlags(symbolSource.getMonths(), shortMonths,
                    symbolSource.getShortMonths(), shortMonths) | DatePatternUtil.cjkFlag(weekdays, shortWeekdays)
                    | DatePatternUtil.getLocaleFlag(localeTag);
        }
        return features;
    }

    public static DateSymbols chineseTaiwanSymbols() {
        if (chineseTaiwanInstance == null) {
            LocaleInfo taiwanInfo = new LocaleInfo("zh-TW");
            chineseTaiwanInstance = new DateSymbols(taiwanInfo);
        }
        return chineseTaiwanInstance;
    }

    /**
     * Builds a new instance each call, from the locale ThreadLocaleCache reports as current.
     */
    public static DateSymbols getInstance() {
        return new DateSymbols(ThreadLocaleCache.currentLocale());
    }

    public static DateSymbols japaneseSymbols() {
        if (japaneseInstance == null) {
            LocaleInfo japanInfo = new LocaleInfo("ja-JP");
            japaneseInstance = new DateSymbols(japanInfo);
        }
        return japaneseInstance;
    }

    /**
     * Bounds are checked against fixedEras, so indices 0 to 3 are valid.
     */
    public static String getFixedEra(int eraIndex) {
        if (eraIndex >= 0 && eraIndex < fixedEras.length) {
            return fixedEras[eraIndex];
        } else {
            throw new IllegalArgumentException("Out of range " + eraIndex);
        }
    }

    public static String getDecimalSeparator() {
        return decimalSeparator;
    }

    /**
     * Builds a new instance from LocaleInfo.getDefault on each call, and that constructor replaces
     * the shared static separator and minus sign.
     */
    public static DateSymbols getInvariant() {
        LocaleInfo invariant = LocaleInfo.getDefault();
        return new DateSymbols(invariant);
    }

    public static String getMinusSign() {
        return minusSign;
    }

    public DateSymbols() {
        this(ThreadLocaleCache.currentLocale());
    }

    /**
     * Copies patterns and markers from the locale model, sets customized, and leaves the symbol
     * table to be built on the first parseSymbol call.
     */
    public DateSymbols(LocaleInfo localeModel) {
        localeTag = localeModel.getName();
        languageCode = localeModel.getLocale().getLanguage();
        calendar = localeModel.getHandler();
        localeData = localeModel;
        // localeData must be assigned first because setCalendar passes it to
        // SymbolProvider.create.
        setCalendar(calendar);
        minusSign = localeData.getFullName();
        decimalSeparator = localeData.getUniqueId();
        monthDayPattern = localeData.getSubfamily();
        yearMonthPattern = localeData.getPostScriptName();
        amMarker = localeData.getDescription();
        pmMarker = localeData.getCopyright();
        shortDatePattern = localeData.getFontFamily();
        longDatePattern = localeData.getScript();
        shortTimePattern = localeData.getFontName();
        longTimePattern = localeData.getLanguage();
        rfc1123Pattern = localeData.getVendor();
        sortablePattern = localeData.getLicense();
        universalPattern = localeData.getCountry();
        eraPattern = localeData.getTrademark();
        // Any table or token list is discarded, so parseSymbol rebuilds both from the new values.
        entryTable = null;
        extraSymbols = null;
        customized = true;

    }

    /**
     * A LocaleInfo yields its cached instance, a DateSymbols is returned as is, and anything else,
     * null included, gets a new instance for the current locale.
     */
    public static DateSymbols toDateSymbols(DocumentModel obj) {
        if (obj instanceof LocaleInfo && obj != null) {
            return ((LocaleInfo) obj).getCache();
        }
        if (obj instanceof DateSymbols && obj != null) {
            return (DateSymbols) obj;
        }
        return getInstance();
    }

    // Open-addressing table keyed by the lowercased first character; a longer text
    // sharing a prefix displaces the shorter entry further along its probe chain.
    public static void addEntry(SymbolEntry[] table, String text, int flags, int monthIndex) {
        // Null, empty and all-whitespace texts add nothing; texts with whitespace at either end
        // are trimmed first.
        if (text != null && text.length() != 0) {
            if (CharUtils.isWhitespace(text.charAt(0)) || CharUtils.isWhitespace(text.charAt(text.length() - 1))) {
                text = text.trim();
                if (text.length() == 0) {
                    return;
                }
            }
            // Same start slot and stride as the lookup in parseSymbol; the probe is (character mod
            // 199) and the stride is (character mod 197) + 1.
            char character = Character.toLowerCase(text.charAt(0));
            int probe = character % 199;
            int increment = (character % 197) + 1;
            int i = 0;
            do {
                SymbolEntry entry;
                entry = table[probe];
                if (entry == null) {
                    table[probe] = new SymbolEntry(text, flags, monthIndex);
                    return;
                }
                // Only an existing entry whose text is a prefix of the new text, by
                // Text2.compareRegionMode, counts as a clash here.
                if (text.length() >= entry.text.length()) {
                    if (Text2.compareRegionMode(text, 0, entry.text, entry.text.length(), true) == 0) {
                        // Worked case: "mar" then "march" both start with 'm' (109), so "march"
                        // takes slot 109 and "mar" moves forward by the stride of 110 to slot 219
                        // - 199 = 20.
                        if (text.length() > entry.text.length()) {
                            SymbolEntry oldEntry = table[probe];
                            table[probe] = new SymbolEntry(text, flags, monthIndex);
                            // Carries the displaced entry along the chain. Slots holding a
                            // different first letter are skipped; at a slot with the same first
                            // letter the carried entry is swapped in and the old one is carried
                            // on, until an empty slot ends the move.
                            while (++i < ENTRY_MAX) {
                                probe += increment;
                                if (probe >= 199) {
                                    probe -= 199;
                                }
                                entry = table[probe];
                                // Entries with another first character belong to other chains that
                                // cross this one, so they stay where they are.
                                if (entry != null && Character.toLowerCase(entry.text.charAt(0)) != character) {
                                    continue;
                                }
                                table[probe] = oldEntry;
                                if (entry == null) {
                                    break;
                                }
                                oldEntry = entry;
                            }
                        } else if ((flags & 65280) != (entry.flags & 65280)) {
                            entry.flags = entry.flags | flags;
                            if (monthIndex != 0) {
                                entry.monthIndex = monthIndex;
                            }
                        }
                        return;
                    }
                }
                // A table full along this chain drops the text silently after 199 probes.
                i++;
                probe += increment;
                if (probe >= 199) {
                    probe -= 199;
                }
            } while (i < ENTRY_MAX);
        }
    }

    /**
     * Months are 1-based, so month m reads months[m - 1].
     */
    public String getMonthName(int month) {
        if (month >= 0 && month <= months.length) {
            return months[month - 1];
        } else {
            throw new IllegalArgumentException("Out of month range" + month);
        }
    }

    public String getShortMonthName(int month) {
        if (month >= 0 && month <= months.length) {
            return shortMonths[month - 1];
        } else {
            throw new IllegalArgumentException("Out of month range" + month);
        }
    }

    /**
     * Index 1 reads the first genitive name.
     */
    public String getGenitiveMonthName(int name) {
        if (name >= 0 && name <= monthsGenitive.length) {
            return monthsGenitive[name - 1];
        } else {
            throw new IllegalArgumentException("Out of range " + name);
        }
    }

    public String getShortWeekdayName(int day) {
        if (day >= 0 && day <= shortWeekdays.length - 1) {
            return shortWeekdays[day];
        } else {
            throw new IllegalArgumentException("Out of range " + day);
        }
    }

    public String getWeekdayName(int day) {
        if (day >= 0 && day <= weekdays.length - 1) {
            return weekdays[day];
        } else {
            throw new IllegalArgumentException("Out of range " + day);
        }
    }

    /**
     * Reads the provider directly rather than the monthsGenitive array that setCalendar stored.
     */
    public final String[] getMonthsGenitive() {
        return symbolSource.getMonthsGenitive();
    }

    /**
     * Goes through getFeatures, so the bits are computed first if needed.
     */
    public boolean usesYearRange() {
        return (getFeatures() & 8) != 0;
    }

    /**
     * date[0] is the year and date[1] the month. This reads the features field directly, so bit 8
     * only takes effect after getFeatures has filled it; without that bit the date is accepted
     * unchanged.
     */
    public boolean adjustYearRange(int[] date, boolean isText) {
        if ((features & 8) != 0) {
            int temp;
            // Years under 1000 are shifted by 5000; for example 780 becomes 5780 before the range
            // check.
            if (date[0] < 1000)
                date[0] += 5000;
            temp = date[0];
            if (temp < calendar.getYear(calendar.getMinDate()))
                return false;
            temp = date[0];
            if (temp > calendar.getYear(calendar.getMaxDate()))
                return false;
            // For text input, when isValidMonth rejects month 0 for the year, months 8 and up move
            // down by one (9 becomes 8), month 7 is rejected, and lower months pass unchanged.
            if (isText) {
                temp = date[0];
                if (!calendar.isValidMonth(temp, 0)) {
                    if (date[1] >= 8)
                        date[1]--;
                    else if (date[1] != 7)
                        return true;
                    else
                        return false;
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * True only when the calendar's default kind is 3 or 4.
     */
    public boolean isLunisolar() {
        int calId = calendar.getDefaultKind();
        return calId == 3 || calId == 4;
    }

    /**
     * Each pattern list holds a single pattern, so crossJoin on two of them yields one combined
     * pattern.
     */
    public String[] getLongTimePatterns() {
        String[] patterns = new String[1];
        patterns[0] = longTimePattern;
        return patterns;
    }

    public String[] getShortTimePatterns() {
        String[] patterns = new String[1];
        patterns[0] = shortTimePattern;
        return patterns;
    }

    public String[] getLongDatePatterns() {
        String[] patterns = new String[1];
        patterns[0] = longDatePattern;
        return patterns;
    }

    public String[] getShortDatePatterns() {
        String[] patterns = new String[1];
        patterns[0] = shortDatePattern;
        return patterns;
    }

    /**
     * Replaces the calendar and reloads every name array from a new SymbolProvider built from
     * localeData and that calendar.
     */
    public void setCalendar(BaseCalendar calendar) {
        this.calendar = calendar;
        shortWeekdays = (symbolSource = SymbolProvider.create(localeData, calendar)).getShortWeekdays();
        narrowWeekdays = symbolSource.getNarrowWeekdays();
        weekdays = symbolSource.getWeekdays();
        shortMonths = symbolSource.getShortMonths();
        months = symbolSource.getMonths();
        monthsGenitive = symbolSource.getMonthsGenitive();
    }

    /**
     * Adds the full names, with the suffix when one is given, and the short names for months 1 to
     * 13, all with flags 5 and the month number as index.
     */
    public void addMonthNames(SymbolEntry[] table, String suffix) {
        int i = 1;
        do {
            String name = getMonthName(i);
            // Empty full names are skipped; empty short names are dropped inside addEntry.
            if (name.length() > 0)
                if (suffix != null)
                    addEntry(table, name + suffix, 5, i);
                else
                    addEntry(table, name, 5, i);
            addEntry(table, getShortMonthName(i), 5, i);
        }
        while (++i <= 13);
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public String getUniversalPattern() {
        return universalPattern;
    }

    /**
     * The full date and time pattern: the long date and the long time, joined by a space.
     */
    public String getFullDateTimePattern() {
        return getLongDatePattern() + " " + getLongTimePattern();
    }

    public String getLongTimePattern() {
        return longTimePattern;
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public String getMonthDayPattern() {
        return monthDayPattern;
    }

    public String getYearMonthPattern() {
        return yearMonthPattern;
    }

    public String getEraPattern() {
        return eraPattern;
    }

    public String getSortablePattern() {
        return sortablePattern;
    }

    public BaseCalendar getCalendar() {
        return calendar;
    }

    public String getAmMarker() {
        return amMarker;
    }

    public String getPmMarker() {
        return pmMarker;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    public String localeTag() {
        return localeTag;
    }

    public String monthNameAt(int month) {
        return getMonthName(month);
    }
}
