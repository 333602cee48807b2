/*
 * Builds a table of child nodes from a compound storage. Header fields are read from stream "f"
 * into the attribute store, each gated by a bit of a 32-bit field, followed by optional layout
 * data, skip records and a list of CharacterFormat entries. Each entry is then turned into one
 * node, added to table in list order. Flags 7, 14 and 57 build from a sub-storage chosen by
 * formatIndex, with 7 recursing into this class; the other known flags parse from the shared
 * stream "o". An unknown flag throws IllegalStateException.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.StringEncoder;

public class FileTableBuilder extends TypedNode {

    /**
     * Filled only by the constructor, one node per object list entry and in entry order.
     */
    public NodeList2 table = new NodeList2();

    public FileTableBuilder(CompoundStorage storage) throws Exception {
        ByteBuffer2 dataStream2 = storage.openStream("f");
        BinaryReader reader = new BinaryReader(dataStream2);
        @SuppressWarnings("unused")
        int created = reader.readUnsignedShort();
        @SuppressWarnings("unused")
        int modified = reader.readUnsignedShort();
        // Masking to unsigned and casting back keeps all 32 bits; the field decides which optional
        // header values are present.
        int objectListBitField = (int) (reader.readInt() & 0xffffffffL);

        // The helper shares this reader and attribute store. Every call passes a flag bit, a byte
        // width and an attribute key, and they all consume one stream in sequence, so reordering
        // the calls shifts every later field.
        BinaryRecordReader helper = new BinaryRecordReader(reader, this.attributes);
        helper.flags = objectListBitField;
        helper.readValue(0x2, 4, 31005);
        helper.readValue(0x4, 4, 31000);
        helper.readValue(0x8, 4, 31200);
        helper.readValue(0x40, 4, 31205);
        helper.readValue(0x80, 1, 31020);
        helper.readValue(0x100, 1, 31045);
        helper.readValue(0x200, 1, 31080);
        helper.readValue(0x2000, 4, 31210);
        helper.readValue(0x8000, 2, 31070);
        helper.readValue(0x10000, 1, 31215);
        helper.readValue(0x20000, 1, 31055);
        helper.readValue(0x40000, 4, 31050);
        // The value stored under 31999 is reused as the length for the text read under the same
        // 0x80000 bit.
        int strLength = helper.readValue(0x80000, 4, 31999);
        helper.readValue(0x100000, 2, 31220);
        helper.readValue(0x200000, 2, 31060);
        helper.readValue(0x400000, 4, 31225);
        helper.readValue(0x800000, 1, 31230);
        helper.readValue(0x2000000, 1, 31235);
        helper.readValue(0x4000000, 4, 31240);
        helper.readValue(0x8000000, 4, 31245);
        // Bit 0x1000000 is stored directly as a boolean attribute and consumes no bytes.
        this.attributes.setLocal(31405, (objectListBitField & 0x1000000) != 0);

        helper.readRecord(0x400, 31250);
        helper.readRecord(0x800, 31255);
        helper.readRecord(0x1000, 31260);
        helper.readText(0x80000, strLength, 31015);

        // Realigns to four bytes after the variable-length records and text.
        helper.alignTo(0x4);

        // Bit 0x100000 gates a fixed block: a 16-byte id, origin and extent values of mixed
        // widths, an order word and a length-prefixed string.
        if ((objectListBitField & 0x100000) != 0) {
            byte[] objectListID1 = reader.readBytes(0x10);
            new ClassId(objectListID1);
            LayoutSlot lotInfo = new LayoutSlot();
            lotInfo.originX = reader.readByte() & 0xff;
            lotInfo.originY = reader.readShort();
            lotInfo.extentX = reader.readByte() & 0xff;
            lotInfo.extentY = reader.readShort();
            lotInfo.order = reader.readWord();
            int strLength2 = reader.readByte() & 0xff;
            byte[] strBuffer2 = reader.readBytes(strLength2);
            // The preceding byte gives the label length in bytes, not characters.
            lotInfo.label = StringEncoder.getUnicode().getString(strBuffer2);
        }

        int objectCount;
        // When bit 0x8000 of attribute 31205 is set, no object count is read and the skip list is
        // empty.
        if ((((Integer) this.attributes.getOrDefault(31205)).intValue() & 0x8000) != 0) {
            objectCount = 0;
        } else {
            objectCount = reader.readUnsignedShort() & 0xffff;
        }
        ReaderSkip[] skips = new ReaderSkip[objectCount];
        for (int i = 0; i < objectCount; i++) {
            skips[i] = new ReaderSkip(reader);
        }
        int objectListCount = (int) (reader.readInt() & 0xffffffffL);
        @SuppressWarnings("unused")
        int objectListCount2 = reader.readInt();
        long start = reader.getStream().getPosition();
        @SuppressWarnings("unused")
        int reserved = reader.readUnsignedByte();
        int hasSkips = reader.readUnsignedByte();
        boolean bHasSkips = (hasSkips & 0x80) != 0;
        if (bHasSkips) {
            reader.readByte();
        }
        long end = reader.getStream().getPosition();
        // pad the header to a multiple of four bytes
        int alignmentPaddingCount = (int) (end - start) % 4;
        alignmentPaddingCount = (alignmentPaddingCount == 0) ? 0 : 4 - alignmentPaddingCount;
        reader.getStream().writeLong(reader.getStream().getPosition() + alignmentPaddingCount);
        CharacterFormat[] objectList = new CharacterFormat[objectListCount];
        for (int i = 0; i < objectListCount; i++) {
            objectList[i] = new CharacterFormat(reader);
        }

        ByteBuffer2 dataStream3 = storage.openStream("o");
        reader = new BinaryReader(dataStream3);
        // Entries in stream "o" are located by the running sum of each entry's spacing. The value
        // is passed to the stream after every entry, so the next entry's position does not depend
        // on how many bytes a node's constructor consumed.
        int offset = 0;
        for (int i = 0; i < objectListCount; i++) {
            CharacterFormat lo = objectList[i];
            NodeList2 nodes = table();
            TypedNode node = null;
            switch (lo.getFlags()) {
                case 7:
                    node = new FileTableBuilder(storage.findStorage(lo.formatIndex()));
                    break;
                case 12:
                    node = new ShapeStyleFlags(reader);
                    break;
                case 14:
                    node = new TypedObjectHandler(storage.findStorage(lo.formatIndex()));
                    break;
                case 16:
                    node = new SpinButtonControl(reader);
                    break;
                case 17:
                    node = new ContentsDecoder(reader);
                    break;
                case 18:
                    node = new OptionsRecord(reader);
                    break;
                case 21:
                    node = new SettingsParser(reader);
                    break;
                case 23:
                    node = new TypeTwoReader(reader);
                    break;
                case 24:
                    node = new FixedTypeLayer(reader);
                    break;
                case 25:
                    node = new ShapeStyle3(reader);
                    break;
                case 26:
                    node = new PrintRecord(reader);
                    break;
                case 27:
                    node = new PriorityNode(reader);
                    break;
                case 28:
                    node = new TypedRecord(reader);
                    break;
                case 57:
                    node = new MultiPageControl(storage.findStorage(lo.formatIndex()));
                    break;
                case 47:
                    node = new ProfileHeaderTable(reader);
                    break;

                default:
                    throw new IllegalStateException("Unexpected clsIndex value " + lo.getFlags());
            }
            nodes.addNode(node);
            offset += lo.getSpacing();
            reader.getStream().writeLong(offset);
        }
    }

    /**
     * Returns the list of child nodes.
     */
    public NodeList2 table() {
        return table;
    }

    @Override
    public int computeType() {
        return 13;
    }
}
