/*
 * Reads table-row control words from a ByteTokenScanner and stores their values in CellProperties
 * under integer keys. matchesPrimary finds the word's position in CONTROL_WORDS and then writes
 * the value directly to getRowWriter, holds a number in a field until a companion word arrives, or
 * toggles bits through applyBorderFlag; matchesFallback tries five keyword tables from
 * RtfKeywordTables2 instead. getRowWriter chooses the target: the style reader's border rule
 * inside a special field, the value cache's current entry when the command depth matches its
 * index, or rowStyleBuffer otherwise. resetRowState, run for "\\trowd" and "\\tsrowd", clears the
 * pending fields and pushes the current depth onto the value cache.
 */
package app.layout;

import app.core.StringIndexMap;

public final class TableRowHandler2 extends ContentFilter {
    /**
     * The case numbers in matchesPrimary follow positions in this list, so inserting or reordering
     * a word shifts every case after it.
     */
    public static final StringIndexMap CONTROL_WORDS = new StringIndexMap(
            "\\trowd", "\\lastrow",
            "\\trleft", "\\tblind",
            "\\trautofit", "\\trhdr", "\\trkeep",
            "\\trbrdrl", "\\trbrdrr",
            "\\trbrdrt", "\\trbrdrb",
            "\\trbrdrh", "\\trbrdrv",
            "\\tdfrmtxtLeft",
            "\\tdfrmtxtRight",
            "\\tdfrmtxtTop",
            "\\tdfrmtxtBottom",
            "\\tabsnoovrlp", "\\ltrrow", "\\rtlrow",
            "\\trgaph", "\\trpaddl", "\\trpaddfl", "\\trpaddr", "\\trpaddfr", "\\trpaddt", "\\trpaddft", "\\trpaddb", "\\trpaddfb",
            "\\trspdfl", "\\trspdfr", "\\trspdtr", "\\trspdbr",
            "\\trspdl", "\\trspdr", "\\trspdt", "\\trspdb",
            "\\trwWidth", "\\trftsWidth", "\\trwWidthA", "\\trftsWidthA", "\\trwWidthB", "\\trftsWidthB",
            "\\trrh",
            "\\tposx", "\\tposnegx", "\\tposy", "\\tposnegy",
            "\\ts", "\\yts", "\\tposyil",
            "\\tbllkhdrrows", "\\tbllklastrow", "\\tbllkhdrcols", "\\tbllklastcol",
            "\\tbllknorowband", "\\tbllknocolband",
            "\\tsrowd", "\\tscbandsh", "\\tscbandsv",
            "\\tbllkborder", "\\tbllkshading", "\\tbllkfont", "\\tbllkcolor", "\\tbllkbestfit",
            "\\taprtl",
            "\\trkeepfollow",
            "\\trspdfb", "\\trspdft",
            "\\trpadob", "\\trpadol", "\\trpador", "\\trpadot", "\\trpadofb", "\\trpadofl", "\\trpadofr", "\\trpadoft",
            "\\trspob", "\\trspol", "\\trspor", "\\trspofb", "\\trspofl", "\\trspofr", "\\trspoft",
            "\\tblindtype",
            "\\trcbpat", "\\trcfpat", "\\trpat",
            "\\trshdng",
            "\\trbgbdiag", "\\trbgdcross", "\\trbgcross",
            "\\trbgdkbdiag", "\\trbgdkcross", "\\trbgdkdcross",
            "\\trbgdkhor", "\\trbgdkvert",
            "\\trbgfdiag", "\\trbghoriz", "\\trbgvert",
            "\\clshdngraw", "\\rawclbghoriz", "\\rawclbgvert", "\\rawclbgfdiag", "\\rawclbgbdiag", "\\rawclbgcross", "\\rawclbgdcross",
            "\\rawclbgdkhor", "\\rawclbgdkvert", "\\rawclbgdkfdiag", "\\rawclbgdkbdiag", "\\rawclbgdkcross", "\\rawclbgdkdcross",
            "\\clcfpatraw", "\\clcbpatraw"
    );

    /**
     * Receives row values whenever getRowWriter finds neither a special field nor a matching
     * depth; nothing in this class clears it.
     */
    public CellProperties rowStyleBuffer = new CellProperties();
    /**
     * styleIndex, spacingIndex, paddingIndex and borderFlags each hold the number from a value
     * word until its companion unit word arrives with unit 3.
     */
    public int styleIndex;
    public int spacingIndex;
    public int paddingIndex;
    public int borderFlags;
    /**
     * The four side spacings are stored by "\\trspdl" through "\\trspdb" and applied by
     * "\\trspdfl" through "\\trspdbr". resetRowState leaves them, and widthValue, unchanged.
     */
    public int leftSpacing;
    public int rightSpacing;
    public int topSpacing;
    public int bottomSpacing;
    public int widthUnits;
    public int widthValue;
    /**
     * Set from RtfWordTables.parseTokenIndex for an unlisted word inside a special field;
     * getPendingValue exposes it and resetRowState zeroes it.
     */
    public int pendingValue;

    public TableRowHandler2(ParagraphLog source) {
        super(source);
    }

    @Override
    public final boolean matchesFallback(ByteTokenScanner scanner) throws Exception {
        // Tries the track, horizontal, vertical-position, paragraph and vertical-relation tables
        // in that order. The first result that is not Integer.MIN_VALUE is stored under its key
        // and ends the search, so a word found in two tables is stored only under the first.
        int value = RtfKeywordTables2.trackValue(scanner.readText());
        if (value != Integer.MIN_VALUE) {
            getRowWriter().setLocal(5101, value);
            return true;
        }
        value = RtfKeywordTables2.horizontalValue(scanner.readText());
        if (value != Integer.MIN_VALUE) {
            getRowWriter().setLocal(4180, value);
            return true;
        }
        value = RtfKeywordTables2.verticalPositionValue(scanner.readText());
        if (value != Integer.MIN_VALUE) {
            getRowWriter().setLocal(4200, value);
            return true;
        }
        value = RtfKeywordTables2.paragraphValue(scanner.readText());
        if (value != Integer.MIN_VALUE) {
            getRowWriter().setLocal(4150, value);
            return true;
        }
        value = RtfKeywordTables2.verticalRelValue(scanner.readText());
        if (value != Integer.MIN_VALUE) {
            getRowWriter().setLocal(4160, value);
            return true;
        }
        return false;
    }

    @Override
    public final boolean matchesPrimary(ByteTokenScanner scanner) throws Exception {
        // While short-circuited, nothing is read or written and false is returned.
        if (isShortCircuit()) {
            return false;
        }
        String token = scanner.readText();
        StringIndexMap map = CONTROL_WORDS;
        switch (map.indexOf(token)) {
            case 0:
                // When the value cache index is more than one past the command depth, the open
                // cell is flushed before the new row state begins.
                if (getSource().getValueCache().currentIndex() > getSource().getCommandHandler().depth() + 1) {
                    getSource().getTableHandler().flushCell();
                }
                resetRowState();
                break;
            case 1:
                getSource().getValueCache().advance();
                break;
            case 2:
                // readNumber is called twice here: once to remove a value-cache entry and once for
                // the value stored under key 5102.
                getSource().getValueCache().remove(scanner.readNumber());
                getRowWriter().setLocal(5102, scanner.readNumber());
                break;
            case 3:
                getRowWriter().setLocal(4340, scanner.readNumber());
                break;
            case 4:
                getRowWriter().setLocal(4240, scanner.readBool());
                break;
            case 5:
                // "\\trhdr" stores TRUE under 4040 and "\\trkeep" stores FALSE under 4360; neither
                // word reads a number.
                getRowWriter().setLocal(4040, Boolean.TRUE);
                break;
            case 6:
                getRowWriter().setLocal(4360, Boolean.FALSE);
                break;
            case 7:
                // The border words "\\trbrdrl" through "\\trbrdrv" pass the row writer and a key
                // to the source's readList.
                getSource().readList(getRowWriter(), 4060);
                break;
            case 8:
                getSource().readList(getRowWriter(), 4080);
                break;
            case 9:
                getSource().readList(getRowWriter(), 4050);
                break;
            case 10:
                getSource().readList(getRowWriter(), 4070);
                break;
            case 11:
                getSource().readList(getRowWriter(), 4090);
                break;
            case 12:
                getSource().readList(getRowWriter(), 4100);
                break;
            case 13:
                getRowWriter().setLocal(4210, scanner.readNumber());
                break;
            case 14:
                getRowWriter().setLocal(4270, scanner.readNumber());
                break;
            case 15:
                getRowWriter().setLocal(4220, scanner.readNumber());
                break;
            case 16:
                getRowWriter().setLocal(4280, scanner.readNumber());
                break;
            case 17:
                // The stored value is the negation of the word's boolean.
                getRowWriter().setLocal(4350, !scanner.readBool());
                break;
            case 18:
                // "\\ltrrow" stores FALSE and "\\rtlrow" stores TRUE under the same key 4380, so
                // whichever word comes later wins.
                getRowWriter().setLocal(4380, Boolean.FALSE);
                break;
            case 19:
                getRowWriter().setLocal(4380, Boolean.TRUE);
                break;
            case 20:
                // Priority and length are both set from this one word's numbers.
                getRowWriter().setPriority(scanner.readNumber());
                getRowWriter().setLength(scanner.readNumber());
                break;
            case 21:
                // In each pair, the value word saves its number and the following unit word
                // applies it only when its own number is 3. For example "\\trpaddl108" then
                // "\\trpaddfl3" sets priority 108, while "\\trpaddfl0" leaves priority unchanged.
                // A unit word that comes first applies whatever was saved before, which is 0 after
                // a reset.
                styleIndex = scanner.readNumber();
                break;
            case 22:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setPriority(styleIndex);
                }
                break;
            case 23:
                spacingIndex = scanner.readNumber();
                break;
            case 24:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setLength(spacingIndex);
                }
                break;
            case 25:
                paddingIndex = scanner.readNumber();
                break;
            case 26:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setWeight(paddingIndex);
                }
                break;
            case 27:
                borderFlags = scanner.readNumber();
                break;
            case 28:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setMargin(borderFlags);
                }
                break;
            case 29:
                if (scanner.readNumber() == 3) {
                    // All four "\\trspdf" words write their stored side under the same key 4290,
                    // so the last one applied is kept.
                    getRowWriter().setLocal(4290, leftSpacing);
                }
                break;
            case 30:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setLocal(4290, rightSpacing);
                }
                break;
            case 31:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setLocal(4290, topSpacing);
                }
                break;
            case 32:
                if (scanner.readNumber() == 3) {
                    getRowWriter().setLocal(4290, bottomSpacing);
                }
                break;
            case 33:
                leftSpacing = scanner.readNumber();
                break;
            case 34:
                rightSpacing = scanner.readNumber();
                break;
            case 35:
                topSpacing = scanner.readNumber();
                break;
            case 36:
                bottomSpacing = scanner.readNumber();
                break;
            case 37:
                // Both width words rebuild PreferredWidth from widthValue and widthUnits, so the
                // stored width reflects the latest numbers for both, whichever word arrives first.
                widthUnits = scanner.readNumber();
                getRowWriter().setLocal(4230, PreferredWidth.of(widthValue, widthUnits));
                break;
            case 38:
                widthValue = scanner.readNumber();
                getRowWriter().setLocal(4230, PreferredWidth.of(widthValue, widthUnits));
                break;
            case 39:
                getRowWriter().setLocal(4260, scanner.readNumber());
                break;
            case 40:
            // "\\trftsWidthA", "\\trftsWidthB" and "\\tposyil" are accepted as handled without
            // storing anything.
            case 42:
            case 50:
                break;
            case 41:
                // The same number is stored under both 4250 and 4251.
                int val0 = scanner.readNumber();
                getRowWriter().setLocal(4250, val0);
                getRowWriter().setLocal(4251, val0);
                break;
            case 43:
                // The number from "\\trrh" is converted through RtfWordTables.makeTabStop before
                // it is stored.
                getRowWriter().setLocal(4120, RtfWordTables.makeTabStop(scanner.readNumber()));
                break;
            case 44:
            case 45:
                // Paired words share a key: "\\tposx" and "\\tposnegx" use 4170, "\\tposy" and
                // "\\tposnegy" use 4190, and "\\ts" and "\\yts" use 4005.
                getRowWriter().setLocal(4170, scanner.readNumber());
                break;
            case 46:
            case 47:
                getRowWriter().setLocal(4190, scanner.readNumber());
                break;
            case 48:
            case 49:
                getRowWriter().setLocal(4005, scanner.readNumber());
                break;
            case 51:
                // The six "\\tbllk" words all feed one bitmask under key 4140 through
                // applyBorderFlag.
                applyBorderFlag(32);
                break;
            case 52:
                applyBorderFlag(64);
                break;
            case 53:
                applyBorderFlag(128);
                break;
            case 54:
                applyBorderFlag(256);
                break;
            case 55:
                applyBorderFlag(512);
                break;
            case 56:
                applyBorderFlag(1024);
                break;
            default:
                // Words after "\\tbllknocolband" in the list, and words not in the list at all,
                // are looked up again here.
                switch (map.indexOf(scanner.readText())) {
                    case 57:
                        resetRowState();
                        break;
                    case 58:
                        getRowWriter().setLocal(4500, scanner.readNumber());
                        break;
                    case 59:
                        getRowWriter().setLocal(4510, scanner.readNumber());
                        break;
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                    case 79:
                    case 80:
                    case 81:
                    case 82:
                    case 83:
                    case 84:
                    case 85:
                    case 86:
                    case 87:
                    case 88:
                    case 89:
                    case 90:
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 95:
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109:
                    case 110:
                    case 111:
                    case 112:
                    case 113:
                    case 114:
                        // These listed words are only reported as unsupported, yet they still
                        // count as handled.
                        getSource().reportUnsupported(scanner.readText());
                        break;
                    default:
                        // Inside a special field, an unlisted word may name a token index, which
                        // creates a cell override. A zero index, or being outside a special field,
                        // returns false and leaves the word unhandled.
                        if (getCellWriter() != null) {
                            pendingValue = RtfWordTables.parseTokenIndex(scanner.readText());
                            if (pendingValue != 0) {
                                getCellWriter().getOrCreateOverride(pendingValue);
                                break;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                }
                return true;
        }
        return true;
    }

    /**
     * Starts from the stored 4140 value, or 1536 when none is set. Flags 512 and 1024 are cleared
     * and any other flag is set. For example, with nothing stored, flag 32 gives 1536 | 32 = 1568,
     * and a later 1024 gives 1568 & ~1024 = 544.
     */
    public final void applyBorderFlag(int flag) {
        int current;
        if (getRowWriter().hasKey(4140)) {
            current = (Integer) getRowWriter().getLocal(4140);
        } else {
            current = 1536;
        }
        if (flag == 1024 || flag == 512) {
            current = ~flag & current;
        } else {
            current |= flag;
        }
        getRowWriter().setLocal(4140, current);
    }

    public final CellProperties getRowWriter() {
        if (getSource().isSpecialField()) {
            // Inside a special field, the top context's text handler must be a
            // StyleDefinitionReader, or this cast throws.
            return ((StyleDefinitionReader) getSource().getCommandHandler().peekContext().getTextHandler()).getBorderRule();
        }
        // resetRowState pushes the command depth onto the value cache; while the depth equals the
        // cache's current index, values go to the cache's current entry.
        if (getSource().getCommandHandler().depth() == getSource().getValueCache().currentIndex()) {
            return getSource().getValueCache().currentValue();
        }
        return rowStyleBuffer;
    }

    public final int getPendingValue() {
        return pendingValue;
    }

    public final ListStyleDefinition getCellWriter() {
        // Returns the style reader's current style only inside a special field; otherwise the
        // result is null.
        if (getSource().isSpecialField()) {
            return ((StyleDefinitionReader) getSource().getCommandHandler().peekContext().getTextHandler()).getCurrentStyle();
        }
        return null;
    }

    public final void resetRowState() {
        styleIndex = 0;
        spacingIndex = 0;
        paddingIndex = 0;
        borderFlags = 0;
        widthUnits = 0;
        pendingValue = 0;
        getSource().getValueCache().push(getSource().getCommandHandler().depth());
    }
}
