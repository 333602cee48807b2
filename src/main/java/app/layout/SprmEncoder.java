package app.layout;

/**
 * Writes the cell-level table modifiers (sprms) of a DOC row for {@link SheetSerializer}: the
 * cell definitions, merges, widths, borders and shadings of the bound cell list. The operand
 * layouts are the ones the DOC readers of the tree take apart ({@link CellStyleParser},
 * {@link TableSprmHandler}); as a {@link CellHandler} it also writes the cell ranges that
 * {@link RangeSorter} groups.
 */
public final class SprmEncoder implements CellHandler {
    // Shading blocks of the ten-byte shading sprms: cells 0-21, 22-43 and 44-62.
    private static final int SHADING_BLOCK = 22;
    private static final int MAX_CELLS = 63;

    public RecordWriter2 output;
    /** The cells of the row being written (the list under key 5100). */
    public CellList2 cells;

    public final void setOutput(RecordWriter2 output) {
        this.output = output;
    }

    public final void setTable(CellList2 cells) {
        this.cells = cells;
    }

    /**
     * Writes the shading sprm for another cell list than the bound one (the row's own cells when
     * the bound list is its delegate's); the bound list stays.
     */
    public final void setSubTable(CellList2 subTable, int sprm) throws Exception {
        CellList2 saved = cells;
        cells = subTable;
        try {
            writeCellShadings(sprm);
        } finally {
            cells = saved;
        }
    }

    public final int getCellCount() {
        return cells == null ? 0 : Math.min(cells.getCount(), MAX_CELLS);
    }

    public final int intValue(CellPropertySet cell, int key) {
        Object value = cell.getLocal(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * sprmTDefTable of the entry section. The row's position goes out in its own modifiers
     * (sprmTDxaLeft, sprmTWidthIndent), so the boundaries start at 0; a nested row lists its cells
     * the same way.
     */
    public final void writeRowCount(boolean nested) throws Exception {
        writeDefTable(0);
    }

    /**
     * sprmTDefTable of the legacy section. The first boundary is the table's position plus the
     * row's indent, the same edge the entry section's sprmTDxaLeft is measured from; the nesting
     * flag and the level (0 for every table the writer makes) do not move it.
     */
    public final void writeRowGeometry(boolean nested, int origin, int level, int indent) throws Exception {
        writeDefTable(origin + indent);
    }

    /**
     * itcMac, the itcMac + 1 boundaries, then one 20-byte TC per cell: the flag word, the
     * preferred width and the top, left, bottom and right borders. The length is a two-byte
     * count that includes itself.
     */
    public final void writeDefTable(int firstBoundary) throws Exception {
        int count = getCellCount();
        output.writeShort((short) 54792);
        output.writeShort((short) (1 + 2 * (count + 1) + 20 * count + 1));
        output.writeByte((byte) count);
        int boundary = firstBoundary;
        output.writeShort((short) boundary);
        for (int i = 0; i < count; i++) {
            boundary += intValue(cells.getCell(i), 3010);
            output.writeShort((short) boundary);
        }
        for (int i = 0; i < count; i++) {
            writeCellDescriptor(cells.getCell(i));
        }
    }

    public final void writeCellDescriptor(CellPropertySet cell) throws Exception {
        int flags = 0;
        switch (intValue(cell, 3040)) {
            case 1:
                flags |= 0x1;
                break;
            case 2:
                flags |= 0x2;
                break;
            default:
                break;
        }
        flags |= (intValue(cell, 3050) & 7) << 2;
        // A vertical merge sets bit 5; bit 6 marks the cell that starts it.
        switch (intValue(cell, 3030)) {
            case 1:
                flags |= 0x60;
                break;
            case 2:
                flags |= 0x20;
                break;
            default:
                break;
        }
        flags |= (intValue(cell, 3060) & 3) << 7;
        PreferredWidth width = (PreferredWidth) cell.getLocal(3020);
        if (width != null) {
            flags |= (width.getType() & 7) << 9;
        }
        if (Boolean.TRUE.equals(cell.getLocal(3190))) {
            flags |= 0x1000;
        }
        // 3180 holds "wrap", so false is the no-wrap bit.
        if (Boolean.FALSE.equals(cell.getLocal(3180))) {
            flags |= 0x2000;
        }
        if (Boolean.TRUE.equals(cell.getLocal(3220))) {
            flags |= 0x4000;
        }
        output.writeShort((short) flags);
        output.writeShort((short) (width != null ? width.getValue() : 0));
        writeCellBorder(cell, 3110);
        writeCellBorder(cell, 3120);
        writeCellBorder(cell, 3130);
        writeCellBorder(cell, 3140);
    }

    /**
     * Four zero bytes leave the table's border in effect for a cell without one of its own.
     */
    public final void writeCellBorder(CellPropertySet cell, int key) throws Exception {
        BorderSpec2 border = (BorderSpec2) cell.getLocal(key);
        if (border == null) {
            output.writeInt(0);
            return;
        }
        RecordCodec2.writeHeaderBasic(border, output, true);
    }

    /**
     * sprmTMerge for each horizontal merge: the cell that starts it (1) and the cells that
     * continue it (2).
     */
    public final void writeMergeRuns() throws Exception {
        int count = getCellCount();
        for (int i = 0; i < count; i++) {
            if (intValue(cells.getCell(i), 3040) != 1) {
                continue;
            }
            int limit = i + 1;
            while (limit < count && intValue(cells.getCell(limit), 3040) == 2) {
                limit++;
            }
            if (limit > i + 1) {
                output.writeShort((short) 22052);
                output.writeByte((byte) i);
                output.writeByte((byte) limit);
            }
            i = limit - 1;
        }
    }

    /**
     * sprmTVertMerge per vertically merged cell: 3 starts the merge, 1 continues it.
     */
    public final void writeVerticalMergeFlags() throws Exception {
        int count = getCellCount();
        for (int i = 0; i < count; i++) {
            int merge = intValue(cells.getCell(i), 3030);
            if (merge == 0) {
                continue;
            }
            output.writeShort((short) 54827);
            output.writeByte((byte) 2);
            output.writeByte((byte) i);
            output.writeByte((byte) (merge == 1 ? 3 : 1));
        }
    }

    /**
     * sprmTCellWidth for the runs of cells with the same preferred width. The entry section
     * writes the cells outside horizontal merges first and those inside after sprmTMerge, so a
     * merge does not undo their widths.
     */
    public final void writeCellSpans(boolean merged) throws Exception {
        int count = getCellCount();
        int i = 0;
        while (i < count) {
            CellPropertySet cell = cells.getCell(i);
            Object width = cell.getLocal(3020);
            if (width == null || (intValue(cell, 3040) != 0) != merged) {
                i++;
                continue;
            }
            int limit = i + 1;
            while (limit < count && width.equals(cells.getCell(limit).getLocal(3020))
                    && (intValue(cells.getCell(limit), 3040) != 0) == merged) {
                limit++;
            }
            writePreferredWidth(i, limit, (PreferredWidth) width);
            i = limit;
        }
    }

    /**
     * sprmTCellWidth for the runs of cells with the same preferred width, merged or not.
     */
    public final void writeCellWidths() throws Exception {
        int count = getCellCount();
        int i = 0;
        while (i < count) {
            Object width = cells.getCell(i).getLocal(3020);
            if (width == null) {
                i++;
                continue;
            }
            int limit = i + 1;
            while (limit < count && width.equals(cells.getCell(limit).getLocal(3020))) {
                limit++;
            }
            writePreferredWidth(i, limit, (PreferredWidth) width);
            i = limit;
        }
    }

    public final void writePreferredWidth(int first, int limit, PreferredWidth width) throws Exception {
        output.writeShort((short) 54837);
        output.writeByte((byte) 5);
        output.writeByte((byte) first);
        output.writeByte((byte) limit);
        output.writeByte((byte) width.getType());
        output.writeShort((short) width.getValue());
    }

    /**
     * sprmTCellBrcType: the style of each cell's four borders (255 where the cell has none), for
     * the styles the four-byte borders cannot hold. Written when a cell has a border.
     */
    public final void writeBorders() throws Exception {
        int count = getCellCount();
        boolean any = false;
        for (int i = 0; i < count && !any; i++) {
            CellPropertySet cell = cells.getCell(i);
            any = cell.getLocal(3110) != null || cell.getLocal(3120) != null
                    || cell.getLocal(3130) != null || cell.getLocal(3140) != null;
        }
        if (!any) {
            return;
        }
        output.writeShort((short) 54882);
        output.writeByte((byte) (4 * count));
        for (int i = 0; i < count; i++) {
            CellPropertySet cell = cells.getCell(i);
            writeBorderStyle(cell, 3110);
            writeBorderStyle(cell, 3120);
            writeBorderStyle(cell, 3130);
            writeBorderStyle(cell, 3140);
        }
    }

    public final void writeBorderStyle(CellPropertySet cell, int key) throws Exception {
        BorderSpec2 border = (BorderSpec2) cell.getLocal(key);
        output.writeByte((byte) (border == null ? 255 : border.getStyle()));
    }

    /**
     * A cell-spacing or cell-margin sprm for the whole row: cells 0 to 1, the sides, the width
     * type (twips) and the width. Nothing is written without a value.
     */
    public final void writeOptionalSprm(int sprm, int sides, Object value) throws Exception {
        if (value == null) {
            return;
        }
        output.writeShort((short) sprm);
        output.writeByte((byte) 6);
        output.writeByte((byte) 0);
        output.writeByte((byte) 1);
        output.writeByte((byte) sides);
        output.writeByte((byte) 3);
        output.writeShort((short) ((Integer) value).intValue());
    }

    /**
     * The shadings of the bound cells: two-byte ones for every cell (sprmTDefTableShd80), or
     * ten-byte ones for the block of 22 cells the sprm covers. Nothing is written when no cell of
     * the block has a shading of its own.
     */
    public final void writeCellShadings(int sprm) throws Exception {
        boolean packed = sprm == 54793;
        int first;
        switch (sprm) {
            case 54806:
            case 54897:
                first = SHADING_BLOCK;
                break;
            case 54796:
            case 54898:
                first = SHADING_BLOCK * 2;
                break;
            default:
                first = 0;
                break;
        }
        int limit = packed ? getCellCount() : Math.min(getCellCount(), first + SHADING_BLOCK);
        boolean any = false;
        for (int i = first; i < limit && !any; i++) {
            any = cells.getCell(i).getLocal(3170) != null;
        }
        if (!any) {
            return;
        }
        output.writeShort((short) sprm);
        output.writeByte((byte) ((limit - first) * (packed ? 2 : 10)));
        for (int i = first; i < limit; i++) {
            InheritableAttributes shading = (InheritableAttributes) cells.getCell(i).getLocal(3170);
            if (shading == null) {
                // The unset form: all bits set.
                if (packed) {
                    output.writeShort((short) -1);
                } else {
                    output.writeInt(-1);
                    output.writeInt(-1);
                    output.writeShort((short) -1);
                }
            } else if (packed) {
                PositionCodec.writePacked(shading, output);
            } else {
                PositionCodec.writeCell(shading, output);
            }
        }
    }

    /**
     * The cell key a side bit of a grouped sprm stands for: borders for sprmTSetBrc, margins for
     * sprmTCellPadding, in the bit order the readers use.
     */
    @Override
    public final int resolve(int sprm, int flag) {
        int[] keys;
        switch (sprm) {
            case 54831:
                keys = new int[] { 3110, 3120, 3130, 3140, 3150, 3160 };
                break;
            case 54834:
                keys = new int[] { 3070, 3090, 3080, 3100 };
                break;
            default:
                return 0;
        }
        for (int bit = 0; bit < keys.length; bit++) {
            if (flag == 1 << bit) {
                return keys[bit];
            }
        }
        return 0;
    }

    /**
     * One cell-range sprm: cells first to limit - 1 take the value. For grouped sprms the third
     * number is the mask of the sides that share the value.
     */
    @Override
    public final void emit(int sprm, int first, int limit, int sides, Object value) throws Exception {
        switch (sprm) {
            case 30243: // sprmTDxaCol
            case 30249: // sprmTTextFlow
                output.writeShort((short) sprm);
                output.writeByte((byte) first);
                output.writeByte((byte) limit);
                output.writeShort((short) ((Integer) value).intValue());
                break;
            case 63030: // sprmTFitText
                output.writeShort((short) sprm);
                output.writeByte((byte) first);
                output.writeByte((byte) limit);
                output.writeByte((byte) (Boolean.TRUE.equals(value) ? 1 : 0));
                break;
            case 54828: // sprmTVertAlign
            case 54841: // sprmTFCellNoWrap
            case 54850: { // sprmTCellFHideMark
                int operand;
                if (sprm == 54828) {
                    operand = (Integer) value;
                } else if (sprm == 54841) {
                    // 3180 holds "wrap"; the sprm holds "no wrap".
                    operand = Boolean.FALSE.equals(value) ? 1 : 0;
                } else {
                    operand = Boolean.TRUE.equals(value) ? 1 : 0;
                }
                output.writeShort((short) sprm);
                output.writeByte((byte) 3);
                output.writeByte((byte) first);
                output.writeByte((byte) limit);
                output.writeByte((byte) operand);
                break;
            }
            case 54831: // sprmTSetBrc
                output.writeShort((short) sprm);
                output.writeByte((byte) 11);
                output.writeByte((byte) first);
                output.writeByte((byte) limit);
                output.writeByte((byte) sides);
                RecordCodec2.writeHeaderExtended((BorderSpec2) value, output, true);
                break;
            case 54834: // sprmTCellPadding
                output.writeShort((short) sprm);
                output.writeByte((byte) 6);
                output.writeByte((byte) first);
                output.writeByte((byte) limit);
                output.writeByte((byte) sides);
                output.writeByte((byte) 3);
                output.writeShort((short) ((Integer) value).intValue());
                break;
            default:
                break;
        }
    }
}
