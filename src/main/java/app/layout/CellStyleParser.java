/*
 * Decodes table-cell property records from a BinaryReader into the cells of a CellList2,
 * addressing cells by position. readCellRecords and readEmptyRows append cells, the first with
 * per-cell flags and borders. test, called once per record with a code, kind and size, updates
 * cells already in the list, often over a first-to-end range through applyToColumns. test stores
 * its reader in stream, and every helper that takes no reader reads from that field, so stream and
 * rows must both be set before readCellRecords or the shading helpers run. The version number
 * switches record layouts and width handling.
 */
package app.layout;

import app.core.BinaryReader;

public final class CellStyleParser implements IntQuadPredicate
{
    /**
     * This is the reader the helper methods consume; test assigns it on each kind-5 record, so the
     * helpers read from whichever reader test last received.
     */
    public BinaryReader stream;
    /**
     * Cells that records write into, by position; every index taken from a record is clamped to,
     * or checked against, its count.
     */
    public CellList2 rows;
    public int version;

    public CellStyleParser(int version)
    {
        this.version = version;
    }

    public static PreferredWidth readBorderValue(BinaryReader reader) throws Exception
    {
        // The unit is an unsigned byte and the value a signed short, 3 bytes in all.
        int unit = reader.readByte() & 255;
        int value = reader.readShort();
        return PreferredWidth.of(unit, value);
    }

    public static void applyCellValue(CellPropertySet properties, int key, int style)
    {
        BorderSpec2 border = (BorderSpec2) properties.getLocal(key);
        if (border != null)
        {
            // A style of 255 leaves the border untouched, and nothing is created when the cell has
            // no local border under key.
            if(style != 255)
            {
                border.setStyle(style);
            }
        }
    }

    public static void applyShading(BinaryReader reader, ElementNode4 node, int value) throws Exception
    {
        // The cell's current value under 3170 is passed to the codec, and the result replaces it
        // only when it is non-null, so a null result keeps the old value.
        InheritableAttributes current = (InheritableAttributes) node.getLocal(3170);
        InheritableAttributes shading;
        if(value == 54793)
        {
            shading = PositionCodec.readPacked(reader, current);
        }
        else
        {
            shading = PositionCodec.readCell(reader, current);
        }
        if (shading != null)
        {
            node.setLocal(3170, shading);
        }
    }

    @Override
    public final boolean test(int code, int kind, int size, BinaryReader reader) throws Exception
    {
        // Records of any kind other than 5 are accepted without reading. Records of kind 5 return
        // false while no cell list is set, and unrecognised codes return false.
        if(kind != 5)
        {
            return true;
        }
        else
        {
            stream = reader;
            if(rows == null)
            {
                return false;
            }
            else
            {
                switch (code)
                {
                    case 191:
                    {
                        InheritableAttributes shading = PositionCodec.readPacked(reader, null);
                        if (shading != null)
                        {
                            for (int index = 0; index < rows.getCount(); index++)
                            {
                                // Each cell gets its own copy, so later per-cell changes stay
                                // local.
                                rows.getCell(index).setLocal(3170, shading.copyAttributes());
                            }
                        }
                        if(size != 2)
                        {
                            // The value passed is the current position plus the record bytes
                            // beyond the first 2 (size minus 2).
                            reader.getStream().writeLong(reader.getStream().getPosition() + (size - 2));
                        }
                        return true;
                    }
                    case 22052:
                    {
                        int first = reader.readByte() & 255;
                        // last is clamped to the cell count, while first is checked only before
                        // its own write. For first 1, last 4 and 6 cells, cell 1 gets 1 and cells
                        // 2 and 3 get 2, the same values readCellRecords stores under 3040.
                        int last = Math.min(stream.readByte() & 255, rows.getCount());
                        if (first < rows.getCount())
                        {
                            rows.getCell(first).setLocal(3040, 1);
                        }

                        for (int index = first + 1; index < last; index++)
                        {
                            rows.getCell(index).setLocal(3040, 2);
                        }

                        return true;
                    }
                    case 30243:
                    {
                        short columns = reader.readShort();
                        short width = reader.readShort();
                        // columns is a range packed as in applyToColumns. The raw width goes under
                        // 3010, and versions up to 193 also get it as a twips PreferredWidth under
                        // 3020, matching the version cut in readCellRecords.
                        applyToColumns(columns, 3010, (int) width);
                        if (version <= 193)
                        {
                            applyToColumns(columns, 3020, PreferredWidth.fromTwips(width));
                        }

                        return true;
                    }
                    case 30249:
                    {
                        // Key 3050 is where readCellRecords stores the value taken from flag bits
                        // 2 to 4.
                        applyToColumns(reader.readUnsignedShort() & '\uffff', 3050, reader.readUnsignedShort() & '\uffff');
                        return true;
                    }
                    case 54793:
                    case 54796:
                    case 54802:
                    case 54806:
                        // These four codes are applied only for versions below 257, whereas 54896
                        // to 54898 below are applied at any version.
                        if (version < 257)
                        {
                            applyShadingRange(code, size);
                        }

                        return true;
                    case 54810:
                    case 54811:
                    case 54812:
                    case 54813:
                    {
                        int key;
                        switch (code)
                        {
                            case 54810:
                                key = 3110;
                                break;
                            case 54811:
                                key = 3120;
                                break;
                            case 54812:
                                key = 3130;
                                break;
                            case 54813:
                                key = 3140;
                                break;
                            default:
                                key = 0;
                        }

                        int count = size / 4;
                        for (int index = 0; index < count; index++)
                        {
                            // The int is read before the bounds check, so entries past the last
                            // cell are still consumed and the reader stays aligned.
                            int color = stream.readInt();
                            if (index >= rows.getCount())
                            {
                                continue;
                            }
                            // An existing border gets the new colour; a missing one is created
                            // only for -1, as a new explicit border.
                            if (rows.getCell(index).hasKey(key))
                            {
                                ((BorderSpec2) rows.getCell(index).getOrDefault(key)).setKind(ColorPalette.toColor(color));
                            }
                            else if (color == -1)
                            {
                                rows.getCell(index).setLocal(key, BorderSpec2.newExplicit());
                            }
                        }

                        return true;
                    }
                    case 54816:
                    case 54831:
                    {
                        int first = reader.readByte() & 255;
                        int last = stream.readByte() & 255;
                        int sides = stream.readByte() & 255;
                        // 54831 reads the border with the extended header and 54816 with the basic
                        // one; both share the first, last and sides prefix.
                        boolean extended = code == 54831;

                        BorderSpec2 border;
                        if (extended)
                        {
                            border = RecordCodec2.readHeaderExtended(stream, null);
                        }
                        else
                        {
                            border = RecordCodec2.readHeaderBasic(stream, null);
                        }

                        // Both bounds are clamped to the cell count, so an out-of-range span
                        // writes nothing.
                        for (int index = Math.min(first, rows.getCount()); index < Math.min(last, rows.getCount()); index++)
                        {
                            LayeredAttributes cell = rows.getCell(index);
                            // Each set bit of sides stores its own clone under one key: 1 to 3110,
                            // 2 to 3120, 4 to 3130, 8 to 3140, 16 to 3150 and 32 to 3160. For
                            // sides 3, a cell gets 3110 and 3120.
                            if ((sides & 2) != 0)
                            {
                                cell.setLocal(3120, border.cloneOwn());
                            }
                            if ((sides & 1) != 0)
                            {
                                cell.setLocal(3110, border.cloneOwn());
                            }
                            if ((sides & 4) != 0)
                            {
                                cell.setLocal(3130, border.cloneOwn());
                            }
                            if ((sides & 8) != 0)
                            {
                                cell.setLocal(3140, border.cloneOwn());
                            }
                            if ((sides & 16) != 0)
                            {
                                cell.setLocal(3150, border.cloneOwn());
                            }
                            if ((sides & 32) != 0)
                            {
                                cell.setLocal(3160, border.cloneOwn());
                            }
                        }

                        return true;
                    }
                    case 54827:
                    {
                        int index = stream.readByte() & 255;
                        int rawValue = stream.readByte() & 255;
                        boolean isOne = rawValue == 1;
                        boolean isThree = rawValue == 3;

                        int mapped;
                        if (isThree)
                        {
                            // Raw 3 maps to 1, raw 1 to 2 and all else to 0, the same values
                            // readCellRecords derives from flag bits 64 and 32 for key 3030.
                            mapped = 1;
                        }
                        else if (isOne)
                        {
                            mapped = 2;
                        }
                        else
                        {
                            mapped = 0;
                        }

                        if (rows != null && index < rows.getCount())
                        {
                            rows.getCell(index).setLocal(3030, mapped);
                        }

                        return true;
                    }
                    case 54828:
                    {
                        // Key 3060 matches the alignment readCellRecords takes from flag bits 7
                        // and 8.
                        applyToColumns(reader.readUnsignedShort() & '\uffff', 3060, reader.readByte() & 255);
                        return true;
                    }
                    case 54834:
                    {
                        int first = reader.readByte() & 255;
                        int last = stream.readByte() & 255;
                        int sides = stream.readByte() & 255;
                        PreferredWidth width = readBorderValue(stream);
                        // Widths in any other unit are read and dropped. sides maps 1 to 3070, 2
                        // to 3090, 4 to 3080 and 8 to 3100; higher bits are ignored.
                        if (width.isTwips())
                        {
                            int start = Math.min(first, rows.getCount());
                            int end = Math.min(last, rows.getCount());
                            int value = width.getValue();

                            while (start < end)
                            {
                                LayeredAttributes cell = rows.getCell(start);
                                if ((sides & 2) != 0)
                                {
                                    cell.setLocal(3090, value);
                                }
                                if ((sides & 1) != 0)
                                {
                                    cell.setLocal(3070, value);
                                }
                                if ((sides & 4) != 0)
                                {
                                    cell.setLocal(3080, value);
                                }
                                if ((sides & 8) != 0)
                                {
                                    cell.setLocal(3100, value);
                                }

                                start++;
                            }
                        }

                        return true;
                    }
                    case 54837:
                    {
                        short columns = reader.readShort();
                        applyToColumns(columns, 3020, readBorderValue(reader));
                        return true;
                    }
                    case 54841:
                    {
                        // The stored value is the negation of the byte read, matching
                        // readCellRecords, which stores false under 3180 when flag bit 13 is set.
                        applyToColumns(reader.readUnsignedShort() & '\uffff', 3180, !reader.readBoolean());
                        return true;
                    }
                    case 54850:
                    {
                        applyToColumns(reader.readUnsignedShort() & '\uffff', 3220, reader.readBoolean());
                        return true;
                    }
                    case 54882:
                    {
                        // Each entry is 4 style bytes (left, top, bottom, right) applied to keys
                        // 3110 to 3140 through applyCellValue.
                        int count = size / 4;

                        for (int index = 0; index < count; index++)
                        {
                            int leftStyle = stream.readByte() & 255;
                            int topStyle = stream.readByte() & 255;
                            int bottomStyle = stream.readByte() & 255;
                            int rightStyle = stream.readByte() & 255;
                            // All four bytes are read before this check, so surplus entries are
                            // still consumed.
                            if (index >= rows.getCount())
                            {
                                continue;
                            }
                            CellPropertySet cell = rows.getCell(index);
                            applyCellValue(cell, 3110, leftStyle);
                            applyCellValue(cell, 3120, topStyle);
                            applyCellValue(cell, 3130, bottomStyle);
                            applyCellValue(cell, 3140, rightStyle);
                        }

                        return true;
                    }
                    case 54896:
                    case 54897:
                    case 54898:
                        applyShadingRange(code, size);
                        return true;
                    case 63030:
                    {
                        // Key 3190 matches readCellRecords, which stores true there when flag bit
                        // 12 is set.
                        applyToColumns(reader.readUnsignedShort() & '\uffff', 3190, reader.readBoolean());
                        return true;
                    }
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Reads a cell-count byte, then count plus one boundary shorts, then one property record per
     * cell, appending a cell for each count to rows; it returns the first boundary.
     */
    public final int readCellRecords(int limit) throws Exception
    {
        int start = (int) stream.getStream().getPosition();
        int cellCount = stream.readByte() & 255;
        int[] boundaries = new int[cellCount + 1];

        for (int index = 0; index < boundaries.length; index++)
        {
            boundaries[index] = stream.readShort();
        }

        int firstBoundary = boundaries[0];

        for (int index = 0; index < cellCount; index++)
        {
            CellPropertySet cell = new CellPropertySet();
            // Properties are read only while fewer than limit bytes have been consumed since
            // start; past that, the remaining cells still get widths from the boundaries but no
            // properties.
            if ((int) stream.getStream().getPosition() - start < limit)
            {
                short flags;
                // The legacy layout is a flags short plus four compact borders. The newer one
                // packs more fields into flags and adds a width short and four basic-header
                // borders.
                if (DocumentRecord.isLegacyVersion(version))
                {
                    flags = stream.readShort();
                    int merge = 0;
                    if ((flags & 2) != 0)
                    {
                        merge = 2;
                    }
                    if ((flags & 1) != 0)
                    {
                        // Bit 0 is tested after bit 1, so when both are set, merge ends as 1.
                        merge = 1;
                    }
                    if (merge != 0)
                    {
                        cell.setLocal(3040, merge);
                    }

                    readColor(cell, 3110);
                    readColor(cell, 3120);
                    readColor(cell, 3130);
                    readColor(cell, 3140);
                }
                else
                {
                    flags = stream.readShort();
                    int merge = 0;
                    if ((flags & 2) != 0)
                    {
                        merge = 2;
                    }
                    if ((flags & 1) != 0)
                    {
                        merge = 1;
                    }
                    if (merge != 0)
                    {
                        cell.setLocal(3040, merge);
                    }

                    // For flags 581 (512+64+4+1): merge is 1, direction is (581 & 28) >> 2 = 1,
                    // vertical merge is 1, alignment is 0 and width unit is (581 & 3584) >> 9 = 1.
                    int direction = (flags & 28) >> 2;
                    if (direction != 0)
                    {
                        cell.setLocal(3050, direction);
                    }

                    int verticalMerge = 0;
                    if ((flags & 32) != 0)
                    {
                        verticalMerge = 2;
                    }
                    if ((flags & 64) != 0)
                    {
                        verticalMerge = 1;
                    }
                    if (verticalMerge != 0)
                    {
                        cell.setLocal(3030, verticalMerge);
                    }

                    int alignment = (flags & 384) >> 7;
                    if (alignment != 0)
                    {
                        cell.setLocal(3060, alignment);
                    }

                    // The width short is read even when the unit is 0, keeping the reader aligned,
                    // but it is stored only with a nonzero unit.
                    short width = stream.readShort();
                    int widthUnit = (flags & 3584) >> 9;
                    if (widthUnit != 0)
                    {
                        cell.setLocal(3020, PreferredWidth.of(widthUnit, width));
                    }

                    if ((flags & 4096) != 0)
                    {
                        cell.setLocal(3190, Boolean.TRUE);
                    }
                    if ((flags & 8192) != 0)
                    {
                        cell.setLocal(3180, Boolean.FALSE);
                    }

                    readFallbackColor(cell, 3110);
                    readFallbackColor(cell, 3120);
                    readFallbackColor(cell, 3130);
                    readFallbackColor(cell, 3140);
                }
            }

            // Boundaries 0, 1440 and 2880 give two cells with a column count of 1440 each.
            int columnWidth = boundaries[index + 1] - boundaries[index];
            cell.setColumnCount(columnWidth);
            // Versions up to 193 always take spacing from the column width, versions 194 to 217
            // only when no preferred width was read under 3020, and later versions set none here.
            if (version <= 193)
            {
                cell.setSpacing(PreferredWidth.fromTwips(columnWidth));
            }
            else if (version <= 217 && !cell.hasKey(3020))
            {
                cell.setSpacing(PreferredWidth.fromTwips(columnWidth));
            }

            rows.addCell(cell);
        }

        return firstBoundary;
    }

    // low byte is the first column, high byte the end column (exclusive)
    public final void applyToColumns(int range, int key, Object value)
    {
        // Both ends are clamped to the cell count; range 1282 (0x0502) sets cells 2, 3 and 4, and
        // an end at or below the start sets nothing.
        int index = Math.min(range & 255, rows.getCount());

        for (int end = Math.min(range >> 8, rows.getCount()); index < end; index++)
        {
            rows.getCell(index).setLocal(key, value);
        }
    }

    public final void readColor(CellPropertySet properties, int key) throws Exception
    {
        // The border is always read so the reader advances, but it is kept only when it has a
        // nonzero style or is explicit.
        BorderSpec2 border = RecordCodec2.readCompact(stream, null);
        if (border.getStyle() != 0 || border.isExplicit())
        {
            properties.setLocal(key, border);
        }
    }

    /**
     * The list is kept by reference and filled in place; set it before test or readCellRecords.
     */
    public final void setRows(CellList2 rows)
    {
        this.rows = rows;
    }

    public final void readFallbackColor(CellPropertySet properties, int id) throws Exception
    {
        // Same rule as readColor, but the border is read with the basic header used by the newer
        // record layout.
        BorderSpec2 color = RecordCodec2.readHeaderBasic(stream, null);
        if (color.getStyle() != 0 || color.isExplicit())
        {
            properties.setLocal(id, color);
        }
    }

    public final void applyShadingRange(int code, int size) throws Exception
    {
        // For 54793, each entry is 2 bytes and is decoded by applyShading with the packed reader.
        // Entries beyond the cell count are not decoded, and writeLong gets the position plus
        // their byte count.
        if(code == 54793)
        {
            int count = size / 2;
            int applied = Math.min(count, rows.getCount());

            for (int index = 0; index < applied; index++)
            {
                applyShading(stream, rows.getCell(index), code);
            }

            if (count > applied)
            {
                stream.getStream().writeLong(stream.getStream().getPosition() + (count - applied) * 2);
            }

            return;
        }

        // Other codes use 10-byte entries. A size ending in 4 is taken as 256 more, so size 4
        // gives 260 and 26 entries; any other nonzero remainder throws.
        int remainder = size % 10;
        if(remainder != 0)
        {
            if(remainder != 4)
            {
                throw new IllegalStateException("Cell shading in unknown format is encountered.");
            }

            size += 256;
        }

        // The first cell is getSprmVariant(code) times 22, so each code covers its own block of
        // cells.
        int index = SprmCodeMapper.getSprmVariant(code) * 22;

        // For variant 1 and size 220, cells 22 to 43 are covered. With 30 cells, 22 to 29 are
        // decoded, and the 14 left over give writeLong the position plus 140.
        int end = index + size / 10;
        int last = Math.min(end, rows.getCount());

        for (; index < last; index++)
        {
            applyShading(stream, rows.getCell(index), code);
        }

        if (end > index)
        {
            stream.getStream().writeLong(stream.getStream().getPosition() + (end - index) * 10);
        }
    }

    /**
     * Skips one byte, then reads a count byte and a width short, and appends count cells that
     * carry only that column count.
     */
    public final void readEmptyRows() throws Exception
    {
        stream.readByte();
        int count = stream.readByte() & 255;
        short width = stream.readShort();

        for (int index = 0; index < count; index++)
        {
            CellPropertySet cell = new CellPropertySet();
            cell.setColumnCount(width);
            rows.addCell(cell);
        }
    }

    public final CellList2 getRows()
    {
        return rows;
    }
}
