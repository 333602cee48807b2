/*
 * Applies RTF section-formatting control words to a PageSetup property store. matchesPrimary finds
 * the word's index in sectionKeywords and writes a flag, a fixed value or the integer read by
 * scanner.readInt under a numeric key. matchesFallback tries a chain of RtfKeywordTables lookups,
 * each tied to one key. Column words go through getColumn and the currentColumn field: \colno
 * selects a column, and \colw or \colsr write into it. Each write goes to getCurrentTarget, which
 * is either the fixed destination or the source's last section, and both match methods return true
 * only when they consumed the word.
 */
package app.layout;
import app.core.DateTimeValue;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.StringIndexMap;

public final class SectionHandler extends ContentFilter
{
    /**
     * The column that \colw and \colsr write into; it stays null until one of them or \colno runs,
     * and \sectd clears it.
     */
    public TwipPair currentColumn;
    /**
     * A word's position in this array is its case number in matchesPrimary, so inserting or
     * reordering entries shifts every case after it; entries keep the leading backslash.
     */
    public static final StringIndexMap sectionKeywords;
    /**
     * A fixed target that takes priority over the last section; it is null when the one-argument
     * constructor is used.
     */
    public PageSetup destination;
    
    public SectionHandler(final ParagraphLog parent) {
        super(parent);
    }
    
    public SectionHandler(final ParagraphLog parent, final PageSetup target) {
        super(parent);
        this.destination = target;
    }
    
    @Override
    public final boolean matchesPrimary(final ByteTokenScanner scanner) throws Exception {
        // While short-circuited, the handler claims no word and reads nothing from the scanner.
        if (this.isShortCircuit()) {
            return false;
        }
        // Any index without a case falls to default and returns false, leaving the word unclaimed.
        switch (SectionHandler.sectionKeywords.indexOf(scanner.readText())) {
            case 0: {
                // Index 0 (\sectd) resets the store and has the source apply its paragraph state
                // to it. Clearing currentColumn makes a later \colw or \colsr start again from
                // column 0 through ensureColumn.
                this.getCurrentTarget().reset();
                this.getSource().applyParagraph(this.getCurrentTarget());
                this.currentColumn = null;
                break;
            }
            case 1: {
                // Indexes 1 and 2 (\ltrsect, \rtlsect) write FALSE and TRUE to the same key 2450,
                // so whichever appears last wins.
                this.getCurrentTarget().setLocal(2450, Boolean.FALSE);
                break;
            }
            case 2: {
                this.getCurrentTarget().setLocal(2450, Boolean.TRUE);
                break;
            }
            case 3: {
                // Indexes 3 and 4 (\binfsxn, \binsxn) each take the number that follows the word
                // from scanner.readInt.
                this.getCurrentTarget().setLocal(2070, scanner.readInt());
                break;
            }
            case 4: {
                this.getCurrentTarget().setLocal(2080, scanner.readInt());
                break;
            }
            case 5: {
                // Flag words such as \sectunlocked store TRUE and read no number.
                this.getCurrentTarget().setLocal(2390, Boolean.TRUE);
                break;
            }
            case 6: {
                // Index 6 (\cols) stores the count under 2350, and getDeclaredColumnCount checks
                // \colno against that key. \cols must therefore come before \colno for any column
                // above 1 to be accepted.
                this.getCurrentTarget().setLocal(2350, scanner.readInt());
                break;
            }
            case 7: {
                // Index 7 (\colsx) stores its integer under 2370.
                this.getCurrentTarget().setLocal(2370, scanner.readInt());
                break;
            }
            case 8: {
                // Index 8 (\linebetcol) stores TRUE under 2060 and reads no number.
                this.getCurrentTarget().setLocal(2060, Boolean.TRUE);
                break;
            }
            case 9: {
                // Indexes 9 to 11 (\linemod, \linex, \linestarts) each read one integer into keys
                // 2120, 2400 and 2180.
                this.getCurrentTarget().setLocal(2120, scanner.readInt());
                break;
            }
            case 10: {
                this.getCurrentTarget().setLocal(2400, scanner.readInt());
                break;
            }
            case 11: {
                this.getCurrentTarget().setLocal(2180, scanner.readInt());
                break;
            }
            case 12: {
                // Indexes 12 to 20 (\pgwsxn through \footery) each read one integer into their own
                // key, 2260 through 2330; note that \guttersxn uses 2312.
                this.getCurrentTarget().setLocal(2260, scanner.readInt());
                break;
            }
            case 13: {
                this.getCurrentTarget().setLocal(2270, scanner.readInt());
                break;
            }
            case 14: {
                this.getCurrentTarget().setLocal(2280, scanner.readInt());
                break;
            }
            case 15: {
                this.getCurrentTarget().setLocal(2290, scanner.readInt());
                break;
            }
            case 16: {
                this.getCurrentTarget().setLocal(2300, scanner.readInt());
                break;
            }
            case 17: {
                this.getCurrentTarget().setLocal(2310, scanner.readInt());
                break;
            }
            case 18: {
                this.getCurrentTarget().setLocal(2312, scanner.readInt());
                break;
            }
            case 19: {
                this.getCurrentTarget().setLocal(2320, scanner.readInt());
                break;
            }
            case 20: {
                this.getCurrentTarget().setLocal(2330, scanner.readInt());
                break;
            }
            case 21: {
                // Index 21 (\pgnstarts) reads its integer into 2200.
                this.getCurrentTarget().setLocal(2200, scanner.readInt());
                break;
            }
            case 22: {
                // Index 22 (\pgnrestart) sets 2050 to TRUE. Index 44 (\pgncont) removes that key
                // rather than writing FALSE.
                this.getCurrentTarget().setLocal(2050, Boolean.TRUE);
                break;
            }
            case 23: {
                this.getCurrentTarget().setLocal(2040, Boolean.TRUE);
                break;
            }
            case 24: {
                // Index 24 (\pgnhn) and index 25 (\stextflow) read integers into 2190 and 2440.
                this.getCurrentTarget().setLocal(2190, scanner.readInt());
                break;
            }
            case 25: {
                this.getCurrentTarget().setLocal(2440, scanner.readInt());
                break;
            }
            case 26: {
                this.getCurrentTarget().setLocal(2410, Boolean.TRUE);
                break;
            }
            case 27: {
                // Indexes 27 to 30 (\pgbrdrl, \pgbrdrr, \pgbrdrt, \pgbrdrb) pass reading to the
                // source's readList, which targets keys 2140, 2160, 2130 and 2150. The key order
                // does not follow the word order.
                this.getSource().readList(this.getCurrentTarget(), 2140);
                break;
            }
            case 28: {
                this.getSource().readList(this.getCurrentTarget(), 2160);
                break;
            }
            case 29: {
                this.getSource().readList(this.getCurrentTarget(), 2130);
                break;
            }
            case 30: {
                this.getSource().readList(this.getCurrentTarget(), 2150);
                break;
            }
            case 31: {
                // Index 31 (\psz) reads into 2090. Index 32 (\endnhere) writes FALSE to 2100 and
                // reads no number.
                this.getCurrentTarget().setLocal(2090, scanner.readInt());
                break;
            }
            case 32: {
                this.getCurrentTarget().setLocal(2100, Boolean.FALSE);
                break;
            }
            case 33: {
                // Index 33 (\colno) is 1-based, so after \cols3 the word \colno2 selects
                // getColumn(1). A number below 1 or above the declared count is consumed but
                // ignored and keeps the previous column; without \cols the count is 1, so only
                // \colno1 is accepted.
                final int colno = scanner.readInt();
                if (colno < 1 || colno > this.getDeclaredColumnCount()) {
                    break;
                }
                this.getCurrentTarget().setLocal(2360, Boolean.FALSE);
                this.currentColumn = this.getColumn(colno - 1);
                break;
            }
            case 34: {
                // When no \colno came first, \colw and \colsr write to column 0.
                this.ensureColumn();
                this.currentColumn.setFirstTwips(scanner.readInt());
                break;
            }
            case 35: {
                this.ensureColumn();
                this.currentColumn.setSecondTwips(scanner.readInt());
                break;
            }
            case 36: {
                // Index 36 (\lndscpsxn) writes the fixed value 2 and reads nothing from the
                // scanner.
                this.getCurrentTarget().setLocal(2210, 2);
                break;
            }
            case 37: {
                // Index 37 (\pgbrdropt) tests separate bits, and a clear bit leaves its key
                // untouched. With 0x2B, key 2220 is written 1 and then 2 because the 0x2 test runs
                // second; 2230 becomes FALSE and 2240 becomes 1.
                final int pghdr = scanner.readInt();
                if ((pghdr & 0x1) != 0x0) {
                    this.getCurrentTarget().setLocal(2220, 1);
                }
                if ((pghdr & 0x2) != 0x0) {
                    this.getCurrentTarget().setLocal(2220, 2);
                }
                if ((pghdr & 0x8) != 0x0) {
                    this.getCurrentTarget().setLocal(2230, Boolean.FALSE);
                }
                if ((pghdr & 0x20) != 0x0) {
                    this.getCurrentTarget().setLocal(2240, 1);
                    break;
                }
                break;
            }
            case 38: {
                // Indexes 38 to 41 (\sftnstart, \saftnstart, \sectlinegrid, \sectexpand) read
                // integers into keys 2520, 2620, 2170 and 2420.
                this.getCurrentTarget().setLocal(2520, scanner.readInt());
                break;
            }
            case 39: {
                this.getCurrentTarget().setLocal(2620, scanner.readInt());
                break;
            }
            case 40: {
                this.getCurrentTarget().setLocal(2170, scanner.readInt());
                break;
            }
            case 41: {
                this.getCurrentTarget().setLocal(2420, scanner.readInt());
                break;
            }
            case 42: {
                // Index 42 (\srauth) turns its integer into text with CharUtil.toText and gives it
                // to the source, not to the target store.
                this.getSource().setSourceName(CharUtil.toText(scanner.readInt()));
                break;
            }
            case 43: {
                // Index 43 (\srdate) decodes its integer with RtfWordTables.decodeDateTime and
                // passes the result to the source's setEncoding.
                final DateTimeValue date = RtfWordTables.decodeDateTime(scanner.readInt());
                this.getSource().setEncoding(date);
                break;
            }
            case 44: {
                this.getCurrentTarget().removeKey(2050);
                break;
            }
            case 45: {
                // Index 45 (\sectrsid) reads its integer into 2250.
                this.getCurrentTarget().setLocal(2250, scanner.readInt());
                break;
            }
            default: {
                return false;
            }
        }
        // Every case that breaks, including a \colno that was ignored, reports the word as
        // consumed.
        return true;
    }
    
    @Override
    public final boolean matchesFallback(final ByteTokenScanner scanner) throws Exception {
        // Each table returns Integer.MIN_VALUE for a word it does not hold, so the first table
        // that knows the word picks the key. A word present in two tables only ever reaches the
        // earlier one.
        int code = RtfKeywordTables.sectionBreakCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2030, code);
            return true;
        }
        code = RtfKeywordTables.lineRestartCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2110, code);
            return true;
        }
        code = RtfKeywordTables.pageNumberFormatCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2010, code);
            return true;
        }
        code = RtfKeywordTables.verticalAlignCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2340, code);
            return true;
        }
        code = RtfKeywordTables.pageNumberHyphenationCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2020, code);
            return true;
        }
        code = RtfKeywordTables.footnotePositionCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2500, code);
            return true;
        }
        code = RtfKeywordTables.footnoteRestartCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2510, code);
            return true;
        }
        code = RtfKeywordTables.endnoteRestartCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2610, code);
            return true;
        }
        code = RtfKeywordTables.footnoteNumberCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2530, code);
            return true;
        }
        code = RtfKeywordTables.endnoteNumberCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2630, code);
            return true;
        }
        code = RtfKeywordTables.sectionColumnCode(scanner.readText());
        if (code != Integer.MIN_VALUE) {
            this.getCurrentTarget().setLocal(2430, code);
            return true;
        }
        // No table knew the word, so nothing was written.
        return false;
    }
    
    // Returns the column at the given index, creating the column list and missing entries as needed.
    public final TwipPair getColumn(final int index) {
        // The column list lives under key 2380 and is created when it is first needed.
        Object result = this.getCurrentTarget().getLocal(2380);
        if (result == null) {
            result = new ItemList16();
            this.getCurrentTarget().setLocal(2380, result);
        }
        final ItemList16 columns = ComponentLocator.cast(result, ItemList16.class);
        // Pads the list with fresh TwipPair entries: an empty list with index 2 gains three
        // entries and the third is returned. A list that is already long enough is left as it is.
        while (columns.size() <= index) {
            columns.add(new TwipPair());
        }
        return columns.get(index);
    }
    
    private int getDeclaredColumnCount() {
        // Unlike getColumn, this reads through getOrDefault; any value that is not an Integer,
        // null included, counts as one column.
        final Object count = this.getCurrentTarget().getOrDefault(2350);
        return (count instanceof Integer) ? (Integer)count : 1;
    }
    
    public final void ensureColumn() {
        if (this.currentColumn == null) {
            this.currentColumn = this.getColumn(0);
        }
    }
    
    public final PageSetup getCurrentTarget() {
        // The destination given to the constructor wins. Otherwise the target is resolved on every
        // call, so a section added while parsing becomes the target of the next word.
        if (this.destination != null) {
            return this.destination;
        }
        return this.getSource().getContext().getLastSection().getPropertyStore();
    }
    
    static {
        sectionKeywords = new StringIndexMap(new String[] { "\\sectd", "\\ltrsect", "\\rtlsect", "\\binfsxn", "\\binsxn", "\\sectunlocked", "\\cols", "\\colsx", "\\linebetcol", "\\linemod", "\\linex", "\\linestarts", "\\pgwsxn", "\\pghsxn", "\\marglsxn", "\\margrsxn", "\\margtsxn", "\\margbsxn", "\\guttersxn", "\\headery", "\\footery", "\\pgnstarts", "\\pgnrestart", "\\titlepg", "\\pgnhn", "\\stextflow", "\\rtlgutter", "\\pgbrdrl", "\\pgbrdrr", "\\pgbrdrt", "\\pgbrdrb", "\\psz", "\\endnhere", "\\colno", "\\colw", "\\colsr", "\\lndscpsxn", "\\pgbrdropt", "\\sftnstart", "\\saftnstart", "\\sectlinegrid", "\\sectexpand", "\\srauth", "\\srdate", "\\pgncont", "\\sectrsid" });
    }
}
