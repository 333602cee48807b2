/*
 * Encodes row and table-style cell properties as sprm records into the inherited writer, with
 * writer2 encoding the table-level parts into that same output. buildRecordBlock first attaches
 * per-cell lists to the row properties, and revision lists through ensureLinkedBlock. It then
 * builds an entry section and a non-entry section with buildSection, which sets entryMode,
 * context4, rootNode and writer2's output, all read by writeBody, before handing the target to the
 * inherited render. buildTableStyle writes a style's properties and per-condition overrides. emit
 * and resolve serve RangeSorter as a CellHandler.
 */
package app.layout;

import app.core.BinaryWriter;
import java.util.Comparator;
import java.util.Iterator;

public final class SheetSerializer extends PropertyWriter3 implements CellHandler {
    /**
     * One shared instance fills the revision list slot of each cell that has no revision author.
     */
    public CellPropertySet emptyNode = new CellPropertySet();

    /**
     * Its output is pointed at writer in buildSection and buildTableStyle, so its sprms interleave
     * with the ones writer receives directly.
     */
    public SprmEncoder writer2 = new SprmEncoder();
    /**
     * Chooses the writeBody branch and is set on every buildSection call.
     */
    public boolean entryMode;
    /**
     * The props passed to buildSection. The entry branch reads sub-tables from its extension even
     * when the rendered target is the delegate.
     */
    public CellProperties rootNode;
    public StyleContext context4;

    public SheetSerializer(LayoutContext context) throws Exception {
        super(context);
    }

    /**
     * The entry branch of writeBody groups ranges by row, and buildTableStyle sorts them by
     * column.
     */
    public static Comparator<Token3> orderByRow = new RowComparator();
    public static Comparator<Token3> orderByColumn = new RangeComparator();

    /**
     * Stores a new CellList2 under key 5100, replacing any previous one, with one entry per cell
     * in list order. With useDelegate set, each cell contributes its delegate properties, to go
     * with delegate row properties.
     */
    public static void writeItemList(ShapeList cells, CellProperties props, boolean useDelegate) {
        CellList2 cellList = new CellList2();
        props.setLocal(5100, cellList);

        for (ContentNode4 cell : cells) {
            ElementNode4 cellProps = cell.getProperties();
            if (useDelegate) {
                cellProps = cellProps.getDelegate();
            }

            cellList.addCell(cellProps);
        }

    }

    /**
     * Writes only when at least one of keys 4050 to 4100 is set. The sprm code depends on
     * extended, and the operand length byte is six times the record size because exactly six
     * records follow in a fixed order.
     */
    public final void writeBorders(boolean extended) throws Exception {
        LayeredAttributes props = (CellProperties) source;
        boolean hasValue = props.hasKey(4050) || props.hasKey(4060) || props.hasKey(4070) || props.hasKey(4080) || props
                .hasKey(4090) || props.hasKey(4100);

        if (hasValue) {
            writer.writeShort((short) (extended ? 54803 : 54789));
            writer.writeByte((byte) (RecordCodec2.pickSize(extended) * 6));
            RecordCodec2.writeRecord(((CellProperties) source).getOutline(), writer, extended);
            RecordCodec2.writeRecord(((CellProperties) source).getShadow(), writer, extended);
            RecordCodec2.writeRecord(((CellProperties) source).getGlow(), writer, extended);
            RecordCodec2.writeRecord(((CellProperties) source).getGradientEnd(), writer, extended);
            RecordCodec2.writeRecord(((CellProperties) source).getGradientMid(), writer, extended);
            RecordCodec2.writeRecord(((CellProperties) source).getGradientStart(), writer, extended);
        }

    }

    /**
     * A locked source in the non-extended form has its value passed through swapModes first. A
     * missing key 4010 writes nothing.
     */
    public final void writeLocale(boolean extended) throws Exception {
        Object obj = ((CellProperties) source).getLocal(4010);
        if (obj != null) {
            obj =
                    ((CellProperties) source).isLocked() &&
                            !extended
                            ? CellProperties.swapModes((Integer) obj)
                            : obj;
            writer.writeShortShort(extended ? 21642 : 21504, (Integer) obj);
        }

    }

    /**
     * The two branches write overlapping sets of sprms in different orders. Since each call
     * appends bytes, changing the order changes the output.
     */
    @Override
    public final void writeBody() throws Exception {
        int i;
        if (entryMode) {
            writer2.setTable(((CellProperties) source).getExtension());
            // The mean of the left and right insets, using integer division: 100 and 51 give 75.
            i = (((CellProperties) source).getRightInset() + ((CellProperties) source).getLeftInset()) / 2;
            int rowOffset = context4.getIndex() + i + ((CellProperties) source).getHeight();
            writer.writeShortShort(38401, rowOffset);
            writer2.writeRowCount(isNested());
            writer2.writeCellSpans(false);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3010, 30243, writer2);
            // ANDing with true leaves the value unchanged, so this is written whenever the table
            // is not nested.
            if (!isNested() & true) {
                writer.writeShortShort(22074, ((CellProperties) source).getInsetRight());
            }

            if (!isNested() && i != 0) {
                writer.writeShortShort(38402, i);
            }

            writeFlags();
            writeBooleanOf(13316, 4040);
            writeOffset();
            writer2.setSubTable(rootNode.getExtension(), 54793);
            writeShortOf(22027, 4380);
            writeRecordSettings();
            writeCombinedShift(13837, 4150, 4160);
            writeOptionalDerived(37902, 4170, 4180, true);
            writeOptionalValue(37903, 4190, 4200, true);
            writeShortOf(37904, 4210);
            writeShortOf(37905, 4220);
            writer2.setSubTable(rootNode.getExtension(), 54796);
            writer2.setSubTable(rootNode.getExtension(), 54802);
            writer2.writeMergeRuns();
            writeBorders(true);
            writePreferredWidth();
            writeBooleanOf(13845, 4240);
            writer2.setSubTable(rootNode.getExtension(), 54806);
            writeOptionalShort(62999, 4250);
            writeOptionalShort(63000, 4260);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3050, 30249, writer2);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3060, 54828, writer2);
            writeShortOf(37918, 4270);
            writeShortOf(37919, 4280);
            writer2.writeVerticalMergeFlags();
            writer2.writeCellSpans(true);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3190, 63030, writer2);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3180, 54841, writer2);
            RangeSorter.writeGrouped(((CellProperties) source).getExtension(), 54831, writer2, orderByRow);
            RangeSorter.writeSingle(((CellProperties) source).getExtension(), 3220, 54850, writer2);
            writer2.writeBorders();
            writeNegatedBooleanOf(13413, 4350);
            RangeSorter.writeGroupedDefault(((CellProperties) source).getExtension(), writer2);
            writer2.writeOptionalSprm(54835, 15, ((CellProperties) source).getLocal(4290));
            writeNestedRecordOf(54880, 4330);
            RangeSorter.writeSorted((CellProperties) source, this);
            writeNegatedBooleanOf(13414, 4360);
            writer2.writeCellShadings(54896);
            writer2.writeCellShadings(54897);
            writer2.writeCellShadings(54898);
            writeOptionalShort(63073, 4340);
            writeIntOf(29817, 4400);
            writeLocale(true);
            writeIntOf(29801, 5015);
            writeNestedContent(54887, 13928);
        } else {
            writer2.setTable(((CellProperties) source).getExtension());
            writeLocale(false);
            // Unlike the entry branch, the half-gap here depends on key 4020 and is written even
            // when it is zero.
            if (((CellProperties) source).hasKey(4020) && !isNested()) {
                i = (((CellProperties) source).getRightInset() + ((CellProperties) source).getLeftInset()) / 2;
                writer.writeShortShort(38402, i);
            }

            writeFlags();
            writeBooleanOf(13316, 4040);
            writeBorders(false);
            writeOffset();
            writer2.writeRowGeometry(isNested(), context4.getIndex(), context4.getLevel(), ((CellProperties) source)
                    .getHeight());
            writer2.writeCellShadings(54793);
            writeRecordSettings();
            writeShortOf(22027, 4380);
            writeCombinedShift(13837, 4150, 4160);
            writeOptionalDerived(37902, 4170, 4180, true);
            writeOptionalValue(37903, 4190, 4200, true);
            writeShortOf(37904, 4210);
            writeShortOf(37905, 4220);
            writer2.writeCellShadings(54796);
            writer2.writeCellShadings(54802);
            writeBorders(true);
            writePreferredWidth();
            writeBooleanOf(13845, 4240);
            writer2.writeCellShadings(54806);
            writeOptionalShort(62999, 4250);
            writeOptionalShort(63000, 4260);
            writer2.writeCellWidths();
            writeShortOf(37918, 4270);
            writeShortOf(37919, 4280);
            RangeSorter.writeGroupedDefault(((CellProperties) source).getExtension(), writer2);
            writer2.writeOptionalSprm(54835, 15, ((CellProperties) source).getLocal(4290));
            // Sorted ranges are omitted for nested tables in this branch only.
            if (!isNested()) {
                RangeSorter.writeSorted((CellProperties) source, this);
            }

            writer2.writeBorders();
            writeNestedRecordOf(54880, 4330);
            writeOptionalShort(63073, 4340);
            writeNegatedBooleanOf(13413, 4350);
            writeNegatedBooleanOf(13414, 4360);
            writer2.writeCellShadings(54896);
            writer2.writeCellShadings(54897);
            writer2.writeCellShadings(54898);
            writeIntOf(29817, 4400);
            writeShortOf(21642, 4010);
            writeIntOf(29801, 5015);
            writeNestedContent(54887, 13928);
        }

    }

    @Override
    public final void writeIdEntry(int id) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes 8 zero bytes before any sprm, then replaces source with the style's paragraph
     * attributes. That replacement stays in place after return. The result wraps whatever
     * takeBytes returns.
     */
    public final SprmBufferReader buildTableStyle(ListStyleDefinition style) throws Exception {
        writer.getSink().writeLong(0L);
        source = style.getParaAttrs();
        writer2.setOutput(writer);
        // The style index (sprmTIstd) is written only when it is at least 15.
        if (style.getIstd() >= 15) {
            writer.writeShortShort(22074, style.getIstd());
        }

        writeBorders(true);
        writeOptionalShort(62999, 4250);
        RangeSorter.writeSortedBy((CellProperties) source, this, SheetSerializer.orderByColumn);
        writeOptionalShort(63073, 4340);

        for (ShapeAttributes condition : style.getOverrides()) {
            CellPropertySet cellProps = condition.getExtension();
            if (cellProps != null) {
                // The value returned here must go to patchLengthPrefix after all nested fields are
                // written, so the header's length covers them.
                long entry = writeSizedHeader(54890, condition.getType());
                if (cellProps.hasKey(3060)) {
                    // The cast to byte followed by the mask yields an int from 0 to 255.
                    writer.writeShortByte(13436, (byte) cellProps.getOutlineLevel() & 0xff);
                }

                writeNestedField(54399, cellProps.getLeftIndent());
                writeNestedField(54912, cellProps.getRightIndent());
                writeNestedField(54913, cellProps.getFirstLineIndent());
                writeNestedField(54914, cellProps.getHangingIndent());
                writeNestedField(54915, (BorderSpec2) cellProps.getLocal(3200));
                writeNestedField(54916, (BorderSpec2) cellProps.getLocal(3210));
                writeNestedField(54917, cellProps.getTabs());
                writeNestedField(54918, cellProps.getBorders());
                writeNestedRecord(54919, cellProps.getLocal(3170));
                if (condition.getEffectProperties() != null) {
                    writeBooleanValue(13316, condition.getEffectProperties().getValue(4040));
                }

                patchLengthPrefix(entry);
            }
        }

        if (source.hasKey(4500)) {
            writer.writeShortByte(13448, (Integer) source.getValue(4500));
        }

        if (source.hasKey(4510)) {
            writer.writeShortByte(13449, (Integer) source.getValue(4510));
        }

        writer2.writeOptionalSprm(54835, 15, source.getValue(4290));
        writeNestedRecord(54919, style.getTableAttrs().getLocal(3170));
        if (style.getCharAttrs() != null && style.getCharAttrs().getLocal(4360) != null) {
            // The stored flag is written inverted.
            writeBooleanValue(13414, !(Boolean) style.getCharAttrs().getLocal(4360));
        }

        return new SprmBufferReader(takeBytes());
    }

    /**
     * Emits 5 bytes: the sprm code, an operand size byte of 3, and the value cut to 16 bits. A
     * missing key writes nothing.
     */
    public final void writeOptionalShort(int sprm, int key) throws Exception {
        Object value = ((CellProperties) source).getLocal(key);
        if (value != null) {
            writer.writeShort((short) sprm);
            writer.writeByte((byte) 3);
            int intValue = (Integer) value;
            writer.writeShort((short) intValue);
        }

    }

    /**
     * The sprm code is written as the short -2540, followed by a type byte. The value short is
     * forced to 0 when the type is 1.
     */
    public final void writePreferredWidth() throws Exception {
        Object value = ((CellProperties) source).getLocal(4230);
        if (value != null) {
            writer.writeShort((short) -2540);
            PreferredWidth width = (PreferredWidth) value;
            writer.writeByte((byte) width.getType());
            writer.writeShort((short) (width.getType() == 1 ? 0 : width.getValue()));
        }

    }

    /**
     * Skipped for nested tables and when the width equals 1536. Otherwise it writes sprm 29706, a
     * zero short, and the width after toggleFlags.
     */
    public final void writeRecordSettings() throws Exception {
        if (isNested()) {
            return;
        }

        if (((CellProperties) source).getWidth() != 1536) {
            writer.writeShort((short) 29706);
            writer.writeShort((short) 0);
            writer.writeShort((short) CellProperties.toggleFlags(((CellProperties) source).getWidth()));
        }

    }

    public final void writeOffset() throws Exception {
        // Read through getValue rather than getLocal, unlike most keys here.
        LevelPair offset = (LevelPair) ((CellProperties) source).getValue(4120);
        if (offset != null) {
            int direction = offset.getType();
            int magnitude = offset.getValue();
            // direction 1 stores the offset negated
            writer.writeShortShort(37895, direction == 1 ? -magnitude : magnitude);
        }

    }

    /**
     * If any cell in the extension has a non-zero style or precedence, the flag is forced to true.
     * Otherwise it comes from the negation of key 4360.
     */
    public final void writeFlags() throws Exception {
        boolean hasSpan = false;

        for (int i1 = 0; i1 < ((CellProperties) source).getExtension().getCount(); ++i1) {
            if (((CellProperties) source).getExtension().getCell(i1).getStyle() != 0 ||
                    ((CellProperties) source).getExtension().getCell(i1).getPrecedence() != 0) {
                hasSpan = true;
                break;
            }
        }

        if (hasSpan) {
            writer.writeShortFlag(13315, true);
        } else {
            writeNegatedBooleanOf(13315, 4360);
        }

    }

    /**
     * Cell lists must be attached before the sections are built. Rows with no style also get
     * delegate lists. The entry section is written to out behind a size short, and its start
     * position is recorded in sprm 25707 in a header. The result chains that header, block and the
     * non-entry section.
     */
    public final ListOverrideReader buildRecordBlock(ShapeNode6 row, ListOverrideReader block, BinaryWriter out, StyleContext context) throws Exception {
        ShapeList cells = row.getChildList();
        CellProperties props = row.getProperties();
        writeItemList(cells, props, false);
        ensureLinkedBlock(cells, props);
        if (!context.hasStyle()) {
            props = (CellProperties) row.getProperties().getDelegate();
            writeItemList(cells, props, true);
            ensureLinkedBlock(cells, props);
        }

        ByteArrayKey entrySection = buildSection(row.getProperties(), true, context);
        // Taken before the size short is written, so the position points at that prefix.
        int position = (int) out.getSink().getLength();
        // Both payloads must fit in 16 bits, since the combined length is cast to short.
        out.writeShort((short) (entrySection.getData().length + block.getData().length));
        out.writeBytes(block.getData());
        out.writeBytes(entrySection.getData());
        writer.getSink().writeLong(0L);
        writer.writeShortInt(25707, position);
        ByteArrayKey header = new ByteArrayKey(takeBytes());
        ListOverrideReader result = (new ListOverrideReader(0, header.getData())).concat(block).concat(buildSection(row.getProperties(), false, context));
        // Cleared only after both sections are built, because both read the extension.
        row.getProperties().clearExtension();
        return result;
    }

    public final ByteArrayKey buildSection(CellProperties props, boolean entry, StyleContext ctx) throws Exception {
        entryMode = entry;
        context4 = ctx;
        writer2.setOutput(writer);
        rootNode = props;
        // Only the entry section for a row without a style renders the delegate. rootNode still
        // holds props.
        CellProperties target = entry &&
                !ctx.hasStyle()
                ? (CellProperties) props.getDelegate()
                : props;
        return new ByteArrayKey(super.render(target));
    }

    /**
     * Returns early when neither the row nor any cell has child values. A row without a revision
     * author gets a new one built from the first cell context found. The author's revision
     * properties then receive a list with one entry per cell.
     */
    public final void ensureLinkedBlock(ShapeList cells, CellProperties props) {
        boolean hasLink = false;
        if (!props.hasChildValues()) {
            Iterator<ContentNode4> iterator = cells.iterator();

            while (iterator.hasNext()) {
                ContentNode4 cell = iterator.next();
                if (cell.getProperties().hasChildValues()) {
                    hasLink = true;
                    break;
                }
            }

            if (!hasLink) {
                return;
            }
        }

        RevisionAuthor author = props.getContext();
        if (author == null) {
            Iterator<ContentNode4> iterator = cells.iterator();

            while (iterator.hasNext()) {
                ContentNode4 cell = iterator.next();
                if (cell.getProperties().getContext() != null) {
                    NamedType named = cell.getProperties().getContext();
                    author = new RevisionAuthor(new CellProperties(), named.getText(), named.getType2());
                    props.setContext(author);
                    break;
                }
            }
        }

        LayeredAttributes revisionProps = (CellProperties) author.getRevisionProperties();
        CellList2 cellList = new CellList2();
        revisionProps.setLocal(5100, cellList);
        Iterator<ContentNode4> iterator = cells.iterator();

        while (iterator.hasNext()) {
            ContentNode4 cell = iterator.next();
            RevisionAuthor cellAuthor = cell.getProperties().getContext();
            cellList.addCell(cellAuthor != null ? cellAuthor.getRevisionProperties() : emptyNode);
        }

    }

    @Override
    public final void emit(int first, int last, int count, int operandSize, Object value) throws Exception {
        writer2.writeOptionalSprm(54836, operandSize, value);
    }

    @Override
    public final int resolve(int index, int flag) {
        switch (flag) {
            case 1:
                return 4300;
            case 2:
                return 4020;
            case 4:
                return 4310;
            case 8:
                return 4320;
            default:
                return 0;
        }
    }
}
