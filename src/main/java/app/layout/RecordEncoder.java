/*
 * Encodes a text property set into a binary stream of id-tagged entries. writeBody walks the
 * source entries, maps each known key to an output id and a writer call, and skips unknown keys.
 * The virtual ids 16, 202 and 402 have no source entry; they are queued first and written by
 * writeIdEntry as the loop passes them or at the end. createSection supplies the layout and run
 * flag used by that pass. encodeDefinition writes the base run properties and then each override
 * as a length-prefixed block. Font names become indices through the page font table, or through
 * FontNames inside a run.
 */
package app.layout;

import app.core.Text2;

public final class RecordEncoder extends PropertyWriter3 {


    /**
     * Ids that writeIdEntry produces from layout and source data; writeIdEntry rejects any id
     * other than these three.
     */
    public static int[] VIRTUAL_KEYS = {16, 202, 402};

    /**
     * Font table from the context's pageContext; addOrFindFont returns a font's index and adds the
     * font when it is missing.
     */
    public FontTable3 stringTable;
    /**
     * Taken from the context's listFormat and passed to StringEncoder.resolveName to turn a value
     * into a font name.
     */
    public ThemeStyles numberTable;
    /**
     * Set by createSection; when true, each body begins with boolean entry 2050.
     */
    public boolean hasFlag;

    /**
     * Supplies the symbol, location and object flags for virtual ids 16 and 202; when it is null,
     * those ids write nothing.
     */
    public RunProperties2 layout;

    public RecordEncoder(LayoutContext context) throws Exception {
        super(context);
        this.stringTable = context.pageContext;
        this.numberTable = context.listFormat;
    }


    @Override
    public void writeBody() throws Exception {
        // Queues the virtual ids before any entry is written, so that flushIdsBelow can interleave
        // them with the real keys by number.
        setPendingIds(VIRTUAL_KEYS);
        if (hasFlag) {
            writeBooleanValue(2050, Boolean.TRUE);
        }
        for (int i = 0; i < source.getCount(); i++) {
            int key = source.keyAt(i);
            Object value = source.getValue(i);
            // Runs before each key is encoded, so a queued virtual id such as 16 is written
            // between keys 15 and 20, and 402 between keys 400 and 440.
            flushIdsBelow(key);
            switch (key) {
                case 10:
                    writeNumberValue(2072, value);
                    break;
                case 12:
                    // Keys 12 to 15 ignore their value and read the border node from the source:
                    // 12 and 13 use the shape and field nodes, while 14 and 15 use the table and
                    // run nodes with the run ids.
                    encodeLeft(false);
                    break;
                case 13:
                    encodeRight(false);
                    break;
                case 14:
                    encodeLeft(true);
                    break;
                case 15:
                    encodeRight(true);
                    break;
                case 20:
                    writeEncodedInt(10764, value);
                    break;
                case 30:
                    writeIntValue(26645, value);
                    break;
                case 40:
                    writeIntValue(26646, value);
                    break;
                case 45:
                    writeNumberValue(10361, value);
                    break;
                case 50:
                    writeShortValue(18992, value);
                    break;
                case 60:
                    writeNumberValue(2101, value);
                    break;
                case 70:
                    writeNumberValue(2102, value);
                    break;
                case 80:
                    writeNumberValue(2103, value);
                    break;
                case 90:
                    writeNumberValue(2104, value);
                    break;
                case 100:
                    writeNumberValue(2105, value);
                    break;
                case 110:
                    writeNumberValue(2106, value);
                    break;
                case 120:
                    writeNumberValue(2107, value);
                    break;
                case 130:
                    writeNumberValue(2108, value);
                    break;
                case 132:
                    writeNumberValue(2065, value);
                    break;
                case 140:
                    writeNumberValue(10814, value);
                    break;
                case 150:
                    writeShortValue(34880, value);
                    break;
                case 160:
                    writeEncodedInt(10818, value);
                    break;
                case 170:
                    writeNumberValue(2136, value);
                    break;
                case 180:
                    writeNumberValue(2132, value);
                    break;
                case 190:
                    writeShortValue(19011, value);
                    break;
                case 200:
                    writeShortValue(18501, value);
                    break;
                case 210:
                    writeNumberValue(10824, value);
                    break;
                case 220:
                    writeShortValue(18507, value);
                    break;
                case 230:
                    encodeString(19023, value);
                    break;
                case 235:
                    encodeString(19024, value);
                    break;
                case 240:
                    encodeString(19025, value);
                    break;
                case 250:
                    writeNumberValue(2140, value);
                    break;
                case 260:
                    writeNumberValue(2141, value);
                    break;
                case 265:
                    writeNumberValue(2138, value);
                    break;
                case 268:
                    writeNumberValue(2178, value);
                    break;
                case 270:
                    encodeString(19038, value);
                    break;
                case 290:
                    writeShortValue(18514, value);
                    break;
                case 300:
                    writeNumberValue(10835, value);
                    break;
                case 310:
                    writeNumberValue(10329, value);
                    break;
                case 330:
                    writeNumberValue(2152, value);
                    break;
                case 340:
                    writeShortValue(18527, value);
                    break;
                case 350:
                    writeShortValue(19041, value);
                    break;
                case 360:
                    writeGroupField(26725, value);
                    break;
                case 370:
                    writeRecord(18534, value);
                    break;
                case 380:
                    // When property 440 resolves true, both ids get the fixed value 1024.
                    // Otherwise 18541 gets this key's value, and 18542 is written only when the
                    // language differs from the East Asian language. The source must be a
                    // TextProperties2 for these casts.
                    if (((BoolEx) ((TextProperties2) source).getOrDefault(440)).resolve((TextProperties2) source, 440).booleanValue()) {
                        writeShortValue(18541, 1024);
                        writeShortValue(18542, 1024);
                    } else {
                        writeShortValue(18541, (Integer) value);
                        if (((TextProperties2) source).getLanguage() != ((TextProperties2) source)
                                .getEastAsiaLanguage()) {
                            writeShortValue(18542, ((TextProperties2) source).getLocal(390));
                        }
                    }
                    break;
                case 400:
                    writeNumberValue(10351, value);
                    break;
                case 440:
                    writeNumberValue(2165, value);
                    break;
                case 450:
                    writeEncodedBlob(26743, value);
                    break;
                case 460:
                    // Writes the id 18510 and then two single bytes taken from locals 460 and 470;
                    // each keeps only its low 8 bits, so 300 is written as 44.
                    if (source.hasKey(460)) {
                        writer.writeShort((short) 18510);
                        int first = (Integer) source.getLocal(460);
                        writer.writeByte((byte) first);
                        int second = (Integer) source.getLocal(470);
                        writer.writeByte((byte) second);
                    }
                    break;
                case 480:
                    writeIntValue(26759, value);
                    break;
                case 490:
                    writeShortValue(18568, value);
                    break;
                case 770: {
                    int intValue = (Integer) value;
                    // Zero is not written, and other values are narrowed to a byte before writing.
                    if (intValue != 0) {
                        writeNumberValue(10804, (byte) intValue);
                    }
                    break;
                }
                case 780: {
                    ItemState flags = (ItemState) value;
                    // A fixed header followed by a length byte of 6, which covers the 2-byte
                    // packed short and the 4-byte level.
                    writer.writeShort((short) -13704);
                    writer.writeByte((byte) 6);
                    // flag bits and upper part packed into one short, followed by the value
                    int packed = (flags.isActive() ? 1 : 0) | 0 | (flags.isLocked() ? 2 : 0)
                            | flags.getCount() << 8 | (flags.isSelected() ? 4096 : 0);
                    // For example, active, not locked, count 3 and selected pack to 1 | 768 | 4096
                    // = 4865. The count must stay below 16 to keep clear of the 4096 bit.
                    writer.writeShort((short) packed);
                    writer.writeInt(flags.getLevel());
                    break;
                }
                case 880: {
                    IntPoint pair = (IntPoint) value;
                    writer.writeShort((short) -13706);
                    // The length byte 8 covers the two 4-byte coordinates that follow.
                    writer.writeByte((byte) 8);
                    writer.writeInt(pair.getX());
                    writer.writeInt(pair.getY());
                    break;
                }
                default:
                    break;
            }

        }

        // Writes any virtual ids the loop never reached, for example 402 when no key above it is
        // present, before the nested content.
        flushAllPending();
        writeNestedContent(51849, 10883);
    }


    /**
     * Encodes content.
     */
    public SprmBufferReader createSection(TextProperties2 source, RunProperties2 layout, boolean isInRun)
            throws Exception {
        // Both fields are instance state read during render by writeBody and writeIdEntry, so they
        // must be set before rendering.
        this.layout = layout;
        this.hasFlag = isInRun;
        return (new SprmBufferReader(this.render(source)));
    }


    /**
     * Encodes Left border.
     */
    public void encodeLeft(boolean isInRun) throws Exception {
        encodeBorder(isInRun, isInRun ? ((TextProperties2) this.source).getTableNode()
                : ((TextProperties2) this.source).getShapeNode());
    }


    /**
     * Encodes right border.
     */
    public void encodeRight(boolean isInRun) throws Exception {
        encodeBorder(isInRun, isInRun ? ((TextProperties2) this.source).getRunNode()
                : ((TextProperties2) this.source).getFieldNode());
    }

    /**
     * Encodes given border.
     */
    public void encodeBorder(boolean isInRun, NamedType border) throws Exception {

        // A missing border node writes nothing at all, not even the marker.
        if (border == null) return;

        // The marker byte, font index and date value use different ids depending on whether the
        // border belongs to a run.
        writer.writeShortByte(isInRun ? 2049 : 2048, 0x81);
        // Maps the border's text to an index through idMapper, which assigns a new index for
        // unseen text.
        int fontTableIndex = this.idMapper.getOrAddIndex(border.getText());

        writer.writeShortInt(isInRun ? 18436 : 18531, fontTableIndex);
        writer.writeShort((short) (isInRun ? 26629 : 26724));

        DateEncoding.writeDateValue(border.getType2(), writer);
    }


    public final byte[] encodeDefinition(ListStyleDefinition definition) throws Exception {
        // The output starts with eight zero bytes before any property entries.
        writer.getSink().writeLong(0L);
        // writeBody always reads this.source, so the source is swapped in before each body is
        // written.
        this.source = definition.getRunProps();

        writeBody();

        for (ShapeAttributes shape : definition.getOverrides()) {
            // Overrides without line properties are skipped, and no header is written for them.
            if (shape.getLineProperties() != null) {
                // Writes the header and returns its position so the length prefix can be filled
                // once the body size is known.
                long pos = writeSizedHeader(51845, shape.getType());
                this.source = shape.getLineProperties();
                writeBody();
                patchLengthPrefix(pos);
            }
        }
        // At this point source still points at the last encoded override, not at the definition's
        // run properties.
        return (takeBytes());
    }


    @Override
    public void writeIdEntry(int keyId) throws Exception {

        switch (keyId) {
            case 16: {
                RunProperties2 info = this.layout;
                if (info == null) break;
                if (info.symbolChar != '\0') {
                    int symbolFont = this.stringTable.addOrFindFont(info.symbolFont);
                    char symbolChar = info.symbolChar;
                    // Packs the font index into the low 16 bits and the character into the high 16
                    // bits; for example, font 3 with character 0xF0 gives 0x00F00003.
                    this.writer.writeShortInt(27145, symbolFont | (symbolChar << 16));
                }
                // A location of -1 means none, and nothing is written for it.
                if (info.location != -1) {
                    this.writer.writeShortInt(27139, info.location);
                }
                if (info.isOle2) {
                    this.writer.writeShortByte(2058, 1);
                }
                if (info.isData) {
                    this.writer.writeShortByte(2054, 1);
                }
                break;
            }
            case 202: {
                RunProperties2 info = this.layout;
                if (info == null) break;
                if (info.isSpecial) {
                    this.writer.writeShortByte(2133, 1);
                }
                if (info.isObject) {
                    this.writer.writeShortByte(2134, 1);
                }
                break;
            }
            case 402: {
                // Writes the default value, the nested record and field taken from keys 370 and
                // 360, then locals 380 and 390 under their own ids.
                this.writeDefaultValue();
                this.writeNestedRecordOf(51825, 370);
                this.writeNestedFieldOf(51826, 360);
                this.writeShortValue(18547, ((TextProperties2) this.source).getLocal(380));
                this.writeShortValue(18548, ((TextProperties2) this.source).getLocal(390));
                break;
            }
            default: {
                // Only the ids listed in VIRTUAL_KEYS are handled; any other id indicates a
                // queueing error.
                throw new IllegalStateException(Text2.format("Invalid virtual key {0}.", keyId));
            }
        }
    }


    public void encodeString(int keyId, Object value) throws Exception {
        // A null value writes nothing. Otherwise the name is resolved through numberTable, and
        // inside a run it gets a fixed FontNames index instead of an entry in the page font table.
        if (value == null) return;

        String fontName = StringEncoder.resolveName(value, this.numberTable);
        if (this.isInRun()) {
            this.writer.writeShortInt(keyId, FontNames.fontIndex(fontName));
        } else {
            this.writer.writeShortInt(keyId, this.stringTable.addOrFindFont(fontName));
        }
    }

}
