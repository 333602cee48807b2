package app.layout;

import app.core.BinaryReader;
import app.core.OutputPosition;
import java.util.ArrayList;

/**
 * Reads table formatting modifiers (sprm group 5) of a DOC file into row properties, and the table
 * part of a table style. It is the reading side of SheetSerializer: table-level values go to the
 * bound CellProperties, cell values to the CellPropertySet list under key 5100, one per cell of
 * the row. Cell widths come from the cell boundaries of sprmTDefTable and are set by
 * adjustTableWidth once all modifiers of the row have been read.
 */
public final class TableSprmHandler extends FieldConverter implements IntQuadPredicate {

    // Shading blocks: the first covers cells 0-21, the second 22-43, the third 44-62.
    private static final int SHADING_BLOCK = 22;

    public PropertyListReader sprmReader;

    /** Cell boundaries of the row (itcMac + 1 entries), or null before sprmTDefTable. */
    public ArrayList<Integer> boundaries;

    /** The row's cells, in the order of the list stored under key 5100. */
    public CellList2 cells;

    /** Half the space between cells, as set by sprmTDxaGapHalf. */
    public int gapHalf;

    /** Cell properties of the table style being read; null while a row is read. */
    public CellPropertySet styleCellProperties;

    public TableSprmHandler(RenderContext3 context) throws Exception {
        super(context);
        sprmReader = new PropertyListReader(this, context.paragraphNode, context.index);
    }

    /**
     * Binds the properties of the next row. Cells and boundaries of the previous row are dropped.
     */
    public final void reset(CellProperties properties) {
        this.attributes = properties;
        this.propertyStore = null;
        this.styleCellProperties = null;
        this.boundaries = null;
        this.cells = null;
        this.gapHalf = 0;
    }

    /**
     * Reads the table properties of a table style. Table-level values go to the style's
     * CellProperties, cell-level style modifiers to its CellPropertySet.
     */
    public final void loadDocument(byte[] sprms, ListStyleDefinition style) throws Exception {
        CellProperties tableProperties = style.getParaAttrs();
        if (tableProperties == null) {
            tableProperties = new CellProperties();
            style.setParaAttrs(tableProperties);
        }
        CellPropertySet cellProperties = style.getTableAttrs();
        if (cellProperties == null) {
            cellProperties = new CellPropertySet();
            style.setTableAttrs(cellProperties);
        }
        reset(tableProperties);
        this.propertyStore = style;
        this.styleCellProperties = cellProperties;
        sprmReader.applySprms(sprms);
        adjustTableWidth();
    }

    /**
     * Returns false only for an unknown table modifier. Modifiers of other groups are reported as
     * handled and their operand is left unread.
     */
    @Override
    public final boolean test(int sprm, int group, int length, BinaryReader data) throws Exception {
        if (group != 5) {
            return true;
        }
        // The helpers of FieldConverter read from the reader field, so it is set before the switch.
        this.reader = data;
        switch (sprm) {
            case 21504: // sprmTJc90
            case 21642: // sprmTJc
                attributes.setLocal(4010, (int) data.readShort());
                break;
            case 38401: // sprmTDxaLeft
                moveLeftEdge(data.readShort());
                break;
            case 38402: // sprmTDxaGapHalf
                setGapHalf(data.readShort());
                break;
            case 13315: // sprmTFCantSplit90
            case 13414: // sprmTFCantSplit
                // Stored negated, as the writer and the DOCX reader do.
                attributes.setLocal(4360, data.readByte() == 0);
                break;
            case 13316: // sprmTTableHeader
                attributes.setLocal(4040, data.readByte() != 0);
                break;
            case 54789: // sprmTTableBorders80
                readTableBorders(2);
                break;
            case 54803: // sprmTTableBorders
                readTableBorders(3);
                break;
            case 37895: // sprmTDyaRowHeight
                readRowHeight(data.readShort());
                break;
            case 54792: // sprmTDefTable
                readDefTable(length);
                break;
            case 54793: // sprmTDefTableShd80
                readCellShadings(0, length / 2, false);
                break;
            case 54802: // sprmTDefTableShd
            case 54896: // sprmTDefTableShdRaw
                readCellShadings(0, length / 10, true);
                break;
            case 54806: // sprmTDefTableShd2nd
            case 54897: // sprmTDefTableShdRaw2nd
                readCellShadings(SHADING_BLOCK, length / 10, true);
                break;
            case 54796: // sprmTDefTableShd3rd
            case 54898: // sprmTDefTableShdRaw3rd
                readCellShadings(SHADING_BLOCK * 2, length / 10, true);
                break;
            case 29706: // sprmTTlp
                // The autoformat index and its apply flags (bits 0-4) are not kept. The look flags
                // store "no banding" like the DOCX tblLook value, so they are toggled the way
                // TableLookOptions does.
                data.readShort();
                attributes.setLocal(4140, CellProperties.toggleFlags(data.readShort() & 0x7E0));
                break;
            case 22027: // sprmTFBiDi
            case 22116: // sprmTFBiDi90
                attributes.setLocal(4380, data.readShort() != 0);
                break;
            case 13837: // sprmTPc
                readTwoFlags(4150, 4160);
                break;
            case 37902: // sprmTDxaAbs
                writeTwoValuesDefault(4170, 4180, true);
                break;
            case 37903: // sprmTDyaAbs
                writeTwoValues(4190, 4200, true);
                break;
            case 37904: // sprmTDxaFromText
                attributes.setLocal(4210, (int) data.readShort());
                break;
            case 37905: // sprmTDyaFromText
                attributes.setLocal(4220, (int) data.readShort());
                break;
            case 37918: // sprmTDxaFromTextRight
                attributes.setLocal(4270, (int) data.readShort());
                break;
            case 37919: // sprmTDyaFromTextBottom
                attributes.setLocal(4280, (int) data.readShort());
                break;
            case 62996: { // sprmTTableWidth
                int type = data.readByte() & 0xFF;
                attributes.setLocal(4230, PreferredWidth.of(type, data.readShort()));
                break;
            }
            case 13845: // sprmTFAutofit
                attributes.setLocal(4240, data.readByte() != 0);
                break;
            case 62999: { // sprmTWidthBefore
                data.readByte();
                int width = data.readShort();
                attributes.setLocal(4250, width);
                attributes.setLocal(4251, width);
                break;
            }
            case 63000: // sprmTWidthAfter
                data.readByte();
                attributes.setLocal(4260, (int) data.readShort());
                break;
            case 63073: // sprmTWidthIndent
                data.readByte();
                attributes.setLocal(4340, (int) data.readShort());
                break;
            case 13413: // sprmTFNoAllowOverlap
                attributes.setLocal(4350, data.readByte() == 0);
                break;
            case 54880: // sprmTSetShdTable
                applyInheritedStyle(4330);
                break;
            case 29817: // sprmTRsid
                attributes.setLocal(4400, data.readInt());
                break;
            case 29801: // sprmTIpgp
                attributes.setLocal(5015, data.readInt());
                break;
            case 22074: // sprmTIstd
                attributes.setLocal(4005, data.readShort() & 0xFFFF);
                break;
            case 13448: // sprmTCHorzBands
                attributes.setLocal(4500, data.readByte() & 0xFF);
                break;
            case 13449: // sprmTCVertBands
                attributes.setLocal(4510, data.readByte() & 0xFF);
                break;
            case 54835: // sprmTCellSpacingDefault
                readSpacingDefault();
                break;
            case 54836: // sprmTCellPaddingDefault
                readPaddingDefault();
                break;
            case 54887: // sprmTPropRMark
                // The old properties of the row follow, so they go to the revision's own set.
                pushContext(new CellProperties(), true);
                break;
            case 13928: // marks the properties of a revision; the flag itself carries nothing
                data.readByte();
                break;
            case 30241: // sprmTInsert
                insertCells(data.readByte() & 0xFF, data.readByte() & 0xFF, data.readShort());
                break;
            case 22050: // sprmTDelete
                deleteCells(data.readByte() & 0xFF, data.readByte() & 0xFF);
                break;
            case 30243: { // sprmTDxaCol
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                setColumnWidth(first, limit, data.readShort());
                break;
            }
            case 22052: // sprmTMerge
                mergeCells(data.readByte() & 0xFF, data.readByte() & 0xFF);
                break;
            case 22053: // sprmTSplit
                splitCells(data.readByte() & 0xFF, data.readByte() & 0xFF);
                break;
            case 54827: { // sprmTVertMerge
                int index = data.readByte() & 0xFF;
                setCellValue(index, index + 1, 3030, toVerticalMerge(data.readByte() & 0xFF));
                break;
            }
            case 30249: { // sprmTTextFlow
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                setCellValue(first, limit, 3050, (data.readShort() & 0xFFFF) & 7);
                break;
            }
            case 54828: { // sprmTVertAlign
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                setCellValue(first, limit, 3060, data.readByte() & 0xFF);
                break;
            }
            case 54831: // sprmTSetBrc
                readCellBorders(3);
                break;
            case 54816: // sprmTSetBrc80
                readCellBorders(2);
                break;
            case 54834: // sprmTCellPadding
                readCellPadding();
                break;
            case 54837: { // sprmTCellWidth
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                int type = data.readByte() & 0xFF;
                setCellValue(first, limit, 3020, PreferredWidth.of(type, data.readShort()));
                break;
            }
            case 63030: { // sprmTFitText
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                setCellValue(first, limit, 3190, data.readByte() != 0);
                break;
            }
            case 54841: { // sprmTFCellNoWrap
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                // No-wrap is stored negated, as TcPrReader does.
                setCellValue(first, limit, 3180, data.readByte() == 0);
                break;
            }
            case 54850: { // sprmTCellFHideMark
                int first = data.readByte() & 0xFF;
                int limit = data.readByte() & 0xFF;
                setCellValue(first, limit, 3220, data.readByte() != 0);
                break;
            }
            // Cell modifiers of table styles, in the order SheetSerializer writes them.
            case 54399: // sprmTCellBrcTopStyle
                readStyleBorder(3110);
                break;
            case 54912:
                readStyleBorder(3120);
                break;
            case 54913:
                readStyleBorder(3130);
                break;
            case 54914:
                readStyleBorder(3140);
                break;
            case 54915: // sprmTCellBrcInsideHStyle
                readStyleBorder(3200);
                break;
            case 54916: // sprmTCellBrcInsideVStyle
                readStyleBorder(3210);
                break;
            case 54917: // sprmTCellBrcTL2BRStyle
                readStyleBorder(3150);
                break;
            case 54918: // sprmTCellBrcTR2BLStyle
                readStyleBorder(3160);
                break;
            case 54919: // sprmTCellShdStyle
                readStyleShading();
                break;
            case 13436: // sprmTCellVertAlignStyle
                setStyleCellValue(3060, data.readByte() & 0xFF);
                break;
            case 13437: // sprmTCellNoWrapStyle
                setStyleCellValue(3180, data.readByte() == 0);
                break;
            case 54846: // sprmTCellPaddingStyle
                readStylePadding();
                break;
            case 54890: // sprmTCnf
                // Conditional formatting belongs to table styles; in a row there is no style to
                // hold it and the operand is skipped.
                if (propertyStore != null) {
                    readConditionalFormat(this, data, length, 2);
                }
                break;
            default:
                // Code 0 returns false without being logged.
                if (sprm != 0) {
                    logError("Unknown table formatting modifier 0x{0:x4} occurred while reading DOC file.", sprm);
                }
                return false;
        }
        return true;
    }

    /**
     * Sets the widths of the cells from the boundaries read, and the table indent from the first
     * boundary when no modifier gave it. Does nothing when the row had no sprmTDefTable.
     */
    public final void adjustTableWidth() {
        if (boundaries == null || cells == null) {
            return;
        }
        int count = Math.min(cells.getCount(), boundaries.size() - 1);
        for (int i = 0; i < count; i++) {
            int width = boundaries.get(i + 1) - boundaries.get(i);
            cells.getCell(i).setColumnCount(Math.max(width, 0));
        }
        if (!attributes.hasKey(4340)) {
            attributes.setLocal(4340, boundaries.get(0));
        }
    }

    /**
     * itcMac, itcMac + 1 boundaries, then one TC per cell for as many as the operand holds. Cells
     * without a TC keep the defaults.
     */
    public final void readDefTable(int length) throws Exception {
        long start = reader.getStream().getPosition();
        int count = reader.readByte() & 0xFF;
        boundaries = new ArrayList<Integer>(count + 1);
        for (int i = 0; i <= count; i++) {
            boundaries.add((int) reader.readShort());
        }
        cells = new CellList2();
        attributes.setLocal(5100, cells);
        boolean legacy = DocumentRecord.isLegacyVersion(context.index);
        int cellSize = legacy ? 10 : 20;
        for (int i = 0; i < count; i++) {
            CellPropertySet cell = new CellPropertySet();
            cells.addCell(cell);
            if (reader.getStream().getPosition() - start + cellSize <= length) {
                readCell(cell, legacy);
            }
        }
    }

    /**
     * One TC: the flag word, the preferred width, then the top, left, bottom and right borders.
     */
    public final void readCell(CellPropertySet cell, boolean legacy) throws Exception {
        int flags = reader.readShort() & 0xFFFF;
        if ((flags & 0x1) != 0) {
            cell.setLocal(3040, 1);
        } else if ((flags & 0x2) != 0) {
            cell.setLocal(3040, 2);
        }
        if ((flags & 0x20) != 0) {
            cell.setLocal(3030, (flags & 0x40) != 0 ? 1 : 2);
        }
        // Vertical, backward and rotated-font bits give the flow codes DirectionParser uses.
        int flow = (flags >> 2) & 7;
        if (flow != 0) {
            cell.setLocal(3050, flow);
        }
        int verticalAlignment = (flags >> 7) & 3;
        if (verticalAlignment != 0) {
            cell.setLocal(3060, verticalAlignment);
        }
        if (legacy) {
            readBorderInto(cell, 3110, 1);
            readBorderInto(cell, 3120, 1);
            readBorderInto(cell, 3130, 1);
            readBorderInto(cell, 3140, 1);
            return;
        }
        int widthType = (flags >> 9) & 7;
        int width = reader.readShort();
        if (widthType != 0) {
            cell.setLocal(3020, PreferredWidth.of(widthType, width));
        }
        if ((flags & 0x1000) != 0) {
            cell.setLocal(3190, Boolean.TRUE);
        }
        if ((flags & 0x2000) != 0) {
            cell.setLocal(3180, Boolean.FALSE);
        }
        if ((flags & 0x4000) != 0) {
            cell.setLocal(3220, Boolean.TRUE);
        }
        readCellBorder(cell, 3110);
        readCellBorder(cell, 3120);
        readCellBorder(cell, 3130);
        readCellBorder(cell, 3140);
    }

    /**
     * A border record of four zero bytes means the cell has no border of its own, so the table's
     * border stays in effect.
     */
    public final void readCellBorder(CellPropertySet cell, int key) throws Exception {
        OutputPosition stream = reader.getStream();
        long position = stream.getPosition();
        if (reader.readInt() == 0) {
            return;
        }
        stream.writeLong(position);
        readBorderInto(cell, key, 2);
    }

    /**
     * Reads a border with readBorderStyle into another attribute set than the bound one.
     */
    public final void readBorderInto(ElementNode4 target, int key, int version) throws Exception {
        ElementNode4 saved = attributes;
        attributes = target;
        try {
            readBorderStyle(key, version);
        } finally {
            attributes = saved;
        }
    }

    /**
     * Six borders in the writer's order: top, left, bottom, right, inside horizontal, inside
     * vertical.
     */
    public final void readTableBorders(int version) throws Exception {
        readBorderStyle(4050, version);
        readBorderStyle(4060, version);
        readBorderStyle(4070, version);
        readBorderStyle(4080, version);
        readBorderStyle(4090, version);
        readBorderStyle(4100, version);
    }

    /**
     * A negative height is exact, a positive one a minimum, and 0 automatic.
     */
    public final void readRowHeight(int height) {
        LevelPair pair = height < 0 ? new LevelPair(1, -height) : new LevelPair(0, height);
        attributes.setLocal(4120, pair);
    }

    /**
     * Moves all boundaries so that the text of the first cell starts at left.
     */
    public final void moveLeftEdge(int left) {
        if (boundaries == null || boundaries.isEmpty()) {
            return;
        }
        int shift = left - (boundaries.get(0) + gapHalf);
        for (int i = 0; i < boundaries.size(); i++) {
            boundaries.set(i, boundaries.get(i) + shift);
        }
    }

    /**
     * The half gap is the default left and right cell margin. The first boundary moves by the
     * change, so the text of the first cell stays where it was.
     */
    public final void setGapHalf(int value) {
        if (boundaries != null && !boundaries.isEmpty()) {
            boundaries.set(0, boundaries.get(0) + gapHalf - value);
        }
        gapHalf = value;
        attributes.setLocal(4020, value);
        attributes.setLocal(4320, value);
    }

    /**
     * Shading records for consecutive cells starting at first, either ten-byte or packed two-byte
     * ones.
     */
    public final void readCellShadings(int first, int count, boolean full) throws Exception {
        for (int i = 0; i < count; i++) {
            CellPropertySet cell = getCell(first + i);
            InheritableAttributes shading = (InheritableAttributes) (cell != null ? cell.getLocal(3170) : null);
            shading = full ? PositionCodec.readCell(reader, shading) : PositionCodec.readPacked(reader, shading);
            if (cell != null) {
                cell.setLocal(3170, shading);
            }
        }
    }

    /**
     * itcFirst, itcLim, the sides to set, then one border for all of them.
     */
    public final void readCellBorders(int version) throws Exception {
        int first = reader.readByte() & 0xFF;
        int limit = reader.readByte() & 0xFF;
        int sides = reader.readByte() & 0xFF;
        CellPropertySet border = new CellPropertySet();
        readBorderInto(border, 3110, version);
        Object value = border.getLocal(3110);
        int[] keys = { 3110, 3120, 3130, 3140, 3150, 3160 };
        for (int bit = 0; bit < keys.length; bit++) {
            if ((sides & (1 << bit)) != 0) {
                setCellValue(first, limit, keys[bit], value);
            }
        }
    }

    /**
     * itcFirst, itcLim, the sides, the width type and the width. The sides are bits for top,
     * left, bottom and right.
     */
    public final void readCellPadding() throws Exception {
        int first = reader.readByte() & 0xFF;
        int limit = reader.readByte() & 0xFF;
        int sides = reader.readByte() & 0xFF;
        reader.readByte();
        int width = reader.readShort();
        int[] keys = { 3070, 3090, 3080, 3100 };
        for (int bit = 0; bit < keys.length; bit++) {
            if ((sides & (1 << bit)) != 0) {
                setCellValue(first, limit, keys[bit], width);
            }
        }
    }

    /**
     * Same layout as sprmTCellPadding; the sides map to the table's default margins the way
     * SheetSerializer.resolve does.
     */
    public final void readPaddingDefault() throws Exception {
        reader.readByte();
        reader.readByte();
        int sides = reader.readByte() & 0xFF;
        reader.readByte();
        int width = reader.readShort();
        int[] keys = { 4300, 4020, 4310, 4320 };
        for (int bit = 0; bit < keys.length; bit++) {
            if ((sides & (1 << bit)) != 0) {
                attributes.setLocal(keys[bit], width);
            }
        }
    }

    public final void readSpacingDefault() throws Exception {
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        attributes.setLocal(4290, (int) reader.readShort());
    }

    public final void readStylePadding() throws Exception {
        reader.readByte();
        reader.readByte();
        int sides = reader.readByte() & 0xFF;
        reader.readByte();
        int width = reader.readShort();
        int[] keys = { 3070, 3090, 3080, 3100 };
        for (int bit = 0; bit < keys.length; bit++) {
            if ((sides & (1 << bit)) != 0) {
                setStyleCellValue(keys[bit], width);
            }
        }
    }

    public final void readStyleBorder(int key) throws Exception {
        CellPropertySet border = new CellPropertySet();
        readBorderInto(border, key, 3);
        setStyleCellValue(key, border.getLocal(key));
    }

    public final void readStyleShading() throws Exception {
        InheritableAttributes shading = PositionCodec.readCell(reader, null);
        setStyleCellValue(3170, shading);
    }

    /**
     * Cell modifiers of a style go to the conditional override being read, else to the style's
     * cell properties, else (in a row) to every cell of the row.
     */
    public final void setStyleCellValue(int key, Object value) {
        if (isInFormatting()) {
            attributes.setLocal(key, value);
        } else if (styleCellProperties != null) {
            styleCellProperties.setLocal(key, value);
        } else if (cells != null) {
            setCellValue(0, cells.getCount(), key, value);
        }
    }

    /**
     * Sets the value on the cells first to limit - 1; cells the row does not have are skipped.
     */
    public final void setCellValue(int first, int limit, int key, Object value) {
        if (cells == null || value == null) {
            return;
        }
        int end = Math.min(limit, cells.getCount());
        for (int i = first; i < end; i++) {
            cells.getCell(i).setLocal(key, value);
        }
    }

    public final CellPropertySet getCell(int index) {
        if (cells == null || index < 0 || index >= cells.getCount()) {
            return null;
        }
        return cells.getCell(index);
    }

    /**
     * Inserts count cells of the given width before index; the later boundaries move right.
     */
    public final void insertCells(int index, int count, int width) {
        if (boundaries == null || cells == null) {
            return;
        }
        int at = Math.min(index, cells.getCount());
        int start = boundaries.get(at);
        for (int i = at + 1; i < boundaries.size(); i++) {
            boundaries.set(i, boundaries.get(i) + count * width);
        }
        for (int i = 0; i < count; i++) {
            boundaries.add(at + 1 + i, start + (i + 1) * width);
            cells.items.add(at + i, new CellPropertySet());
        }
    }

    /**
     * Removes the cells first to limit - 1; the later boundaries move left by their width.
     */
    public final void deleteCells(int first, int limit) {
        if (boundaries == null || cells == null) {
            return;
        }
        int end = Math.min(limit, cells.getCount());
        if (first >= end) {
            return;
        }
        int removed = boundaries.get(end) - boundaries.get(first);
        for (int i = end; i < boundaries.size(); i++) {
            boundaries.set(i, boundaries.get(i) - removed);
        }
        for (int i = first; i < end; i++) {
            boundaries.remove(first + 1);
            cells.items.remove(first);
        }
    }

    /**
     * Gives each cell of the range the width; the boundaries after each cell move with it.
     */
    public final void setColumnWidth(int first, int limit, int width) {
        if (boundaries == null || cells == null) {
            return;
        }
        int end = Math.min(limit, cells.getCount());
        for (int i = first; i < end; i++) {
            int shift = boundaries.get(i) + width - boundaries.get(i + 1);
            for (int j = i + 1; j < boundaries.size(); j++) {
                boundaries.set(j, boundaries.get(j) + shift);
            }
        }
    }

    /**
     * The first cell of the range starts the horizontal merge, the others continue it.
     */
    public final void mergeCells(int first, int limit) {
        setCellValue(first, first + 1, 3040, 1);
        setCellValue(first + 1, limit, 3040, 2);
    }

    public final void splitCells(int first, int limit) {
        if (cells == null) {
            return;
        }
        int end = Math.min(limit, cells.getCount());
        for (int i = first; i < end; i++) {
            cells.getCell(i).removeKey(3040);
        }
    }

    /**
     * 3 starts a vertical merge and 1 continues it; the codes are those of TcPrReader.
     */
    public static int toVerticalMerge(int value) {
        switch (value) {
            case 3:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
