/*
 * Holds a table of fixed-size binary entries and converts it between raw bytes and typed arrays.
 * execute reads three unsigned 16-bit header values and then count*entrySize bytes, and visit
 * writes the same header and bytes back. Each typed constructor sizes the buffer through the
 * (opcode, count, entrySize) constructor and fills it with little-endian writes, and the matching
 * read method walks that layout back into objects. Integers that carry a flag are stored with the
 * high bit set when the value is 0–127.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;

public final class DiagramDataTable extends IntSetting {
    /**
     * Raw entry bytes, count*entrySize long.
     */
    public byte[] data;
    public int count;
    /**
     * Written back unchanged by visit; the typed constructors set it equal to count.
     */
    public int secondaryCount;
    /**
     * Bytes per entry; the read methods depend on it matching the layout they expect.
     */
    public int entrySize;

    public DiagramDataTable(int opcode, int operandLength) {
        super(opcode, operandLength);
    }

    public DiagramDataTable(int opcode, int count, int entrySize) {
        // The operand length is the data bytes plus 6 for the three 16-bit header values; for
        // example, 3 entries of 8 bytes give 30.
        super(opcode, entrySize * count + 6);
        this.count = count;
        this.secondaryCount = count;
        this.entrySize = entrySize;
        this.data = new byte[entrySize * count];
    }

    public static boolean isSmallValue(int value) {
        return value >= 0 && value <= 127;
    }

    /**
     * If the sign bit is set and the other 31 bits are 0–127, those bits come back with the flag
     * true, so 0x80000005 becomes (5, true). A high-bit value whose low bits exceed 127 comes back
     * unchanged, still negative, with the flag false.
     */
    public static IntBoolPair decodeTagged(int raw) {
        if ((raw & Integer.MIN_VALUE) != 0) {
            int candidate = raw & Integer.MAX_VALUE;
            if (isSmallValue(candidate)) {
                return new IntBoolPair(candidate, true);
            }
        }
        return new IntBoolPair(raw, false);
    }

    /**
     * Does not inspect the bits: the flag comes entirely from the caller.
     */
    public static IntBoolPair readTagged(BinaryReader reader, boolean ownerFlag) throws Exception {
        int raw = reader.readInt32();
        return new IntBoolPair(raw, ownerFlag);
    }

    /**
     * Inverse of decodeTagged: (5, true) becomes 0x80000005. A flagged value outside 0–127, such
     * as (200, true), is written as plain 200 and decodes with the flag false.
     */
    public static int encodeTagged(IntBoolPair value) {
        int raw = value.getValue();
        if (value.getFlag() && isSmallValue(raw)) {
            raw = Integer.MIN_VALUE | raw;
        }
        return raw;
    }

    @Override
    public void execute(BinaryReader reader) throws Exception {
        int opcode = this.getValue();
        // Opcode 0 reads nothing, so the header fields and data keep whatever they held before.
        if (opcode == 0) {
            return;
        }

        // Masking makes the values unsigned, so a stored 0xFFFF reads as 65535 rather than -1.
        this.count = reader.readInt16() & 0xFFFF;
        this.secondaryCount = reader.readInt16() & 0xFFFF;
        this.entrySize = reader.readInt16() & 0xFFFF;
        // A stored entry size of 65520 is read as 4, so the data length becomes count*4. visit
        // afterwards writes 4, not 65520.
        if (this.entrySize == 65520) {
            this.entrySize = 4;
        }

        this.data = reader.readBytes(this.count * this.entrySize);
    }

    @Override
    public void visit(BinaryWriter writer) throws Exception {
        // Casting to short keeps the low 16 bits, so values up to 65535 write back the same bits
        // that execute read.
        writer.writeShortLE((short) this.count);
        writer.writeShortLE((short) this.secondaryCount);
        writer.writeShortLE((short) this.entrySize);
        writer.writeBytes(this.data);
    }

    /**
     * Each entry is a 2-byte unsigned code mapped through ShapeUtil.fromCode. A count of 0 returns
     * null, not an empty array.
     */
    public final PathCommand[] readFormats() throws Exception {
        if(this.count == 0) {
            return null;
        }

        // Each read method wraps the data in a fresh ByteBuffer2 and closes it in finally, even
        // when a read throws.
        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);
            PathCommand[] arr = new PathCommand[this.count];

            for (int i = 0; i < this.count; i++) {
                arr[i] = ShapeUtil.fromCode(reader.readInt16() & 0xFFFF);
            }

            return arr;
        } finally {
            cache.close();
        }
    }

    public final Point[] readPaths() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);

            Point[] arr = new Point[this.count];
            // entrySize picks the layout: 4 reads unsigned 16-bit x and y, 8 reads 32-bit tagged x
            // and y, and any other size throws.
            switch (this.entrySize) {
                case 4:
                    for (int i = 0; i < this.count; i++) {
                        int x = reader.readInt16() & 0xFFFF;
                        int y = reader.readInt16() & 0xFFFF;

                        arr[i] = new Point(x, y);
                    }
                    break;
                case 8:
                    for (int i = 0; i < this.count; i++) {
                        int rawX = reader.readInt32();
                        int rawY = reader.readInt32();

                        IntBoolPair x = decodeTagged(rawX);
                        IntBoolPair y = decodeTagged(rawY);

                        arr[i] = new Point(x, y);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown format for shape path.");
            }

            return arr;
        } finally {
            cache.close();
        }
    }

    /**
     * Each 8-byte entry holds two unsigned bytes (flags, operation) followed by three shorts that
     * are read without masking.
     */
    public final Formula2[] readEntries() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);

            Formula2[] entries = new Formula2[this.count];

            for (int i = 0; i < this.count; i++) {
                Formula2 entry = new Formula2();
                entry.flags = reader.readByte() & 0xFF;
                entry.operation = reader.readByte() & 0xFF;
                entry.first = reader.readShort();
                entry.second = reader.readShort();
                entry.third = reader.readShort();

                entries[i] = entry;
            }

            return entries;
        } finally {
            cache.close();
        }
    }

    /**
     * Each 36-byte entry holds a flag word, two border codes and six tagged integers.
     */
    public final HandleInfo[] readShapeProps() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);

            HandleInfo[] props = new HandleInfo[this.count];

            for (int i = 0; i < this.count; i++) {
                HandleInfo prop = new HandleInfo();

                int flags = reader.readInt32();
                // The low bits map to style booleans; for example, flags = 48 sets italic and
                // bold.
                prop.flagHighlight = (flags & 8192) != 0;
                prop.flagItalic = (flags & 32) != 0;
                prop.flagBold = (flags & 16) != 0;
                prop.flagUnderline = (flags & 8) != 0;
                prop.flagStrike = (flags & 4) != 0;
                prop.flagOutline = (flags & 2) != 0;
                prop.flagShadow = (flags & 1) != 0;

                // Border codes are read with the flag true, but only the value reaches
                // CharsetCode.
                prop.topBorder = new CharsetCode(readTagged(reader, true).getValue());
                prop.bottomBorder = new CharsetCode(readTagged(reader, true).getValue());

                // Bits 128–4096 of the same flag word decide each property's flag; for example,
                // flags with 2048 set mark fontProps as flagged.
                prop.fontProps = readTagged(reader, (flags & 2048) != 0);
                prop.colorProps = readTagged(reader, (flags & 4096) != 0);
                prop.spacingProps = readTagged(reader, (flags & 128) != 0);
                prop.indentProps = readTagged(reader, (flags & 256) != 0);
                prop.alignProps = readTagged(reader, (flags & 512) != 0);
                prop.lineProps = readTagged(reader, (flags & 1024) != 0);

                props[i] = prop;
            }

            return props;
        } finally {
            cache.close();
        }
    }

    /**
     * Unlike the other readers, this one checks entrySize rather than count and returns an empty
     * array instead of null. Each 16-byte entry holds four tagged integers.
     */
    public final CodeTables[] readRects() throws Exception {
        if(this.entrySize == 0) {
            return new CodeTables[0];
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            CodeTables[] rects = new CodeTables[this.count];

            for (int i = 0; i < this.count; i++) {
                BinaryReader reader = new BinaryReader(cache);

                CodeTables rect = new CodeTables();
                rect.firstTable = decodeTagged(reader.readInt32());
                rect.secondTable = decodeTagged(reader.readInt32());
                rect.thirdTable = decodeTagged(reader.readInt32());
                rect.fourthTable = decodeTagged(reader.readInt32());

                rects[i] = rect;
            }

            return rects;
        } finally {
            cache.close();
        }
    }

    /**
     * Each 12-byte entry holds three 32-bit integers, in the same order the Triple constructor
     * writes them.
     */
    public final Triple[] readTriples() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);

            Triple[] triples = new Triple[this.count];

            for (int i = 0; i < this.count; i++) {
                Triple triple = new Triple();
                triple.startIndex = reader.readInt32();
                triple.endIndex = reader.readInt32();
                triple.length = reader.readInt32();

                triples[i] = triple;
            }

            return triples;
        } finally {
            cache.close();
        }
    }

    /**
     * Each 8-byte entry is a color read through ColorPalette.toColor, followed by an opacity; the
     * matching constructor writes the color with toArgbInverted.
     */
    public final ColorOpacity[] readLangs() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);
            ColorOpacity[] props = new ColorOpacity[this.count];

            for (int i = 0; i < this.count; i++) {
                ColorOpacity prop = new ColorOpacity();
                prop.fillColor = ColorPalette.toColor(reader.readInt32());
                prop.opacity = reader.readInt32();

                props[i] = prop;
            }

            return props;
        } finally {
            cache.close();
        }
    }

    /**
     * Each 4-byte entry is one 32-bit integer.
     */
    public final int[] readInts() throws Exception {
        if(this.count == 0) {
            return null;
        }

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryReader reader = new BinaryReader(cache);
            int[] values = new int[this.count];
            for (int i = 0; i < this.count; i++) {
                values[i] = reader.readInt32();
            }

            return values;
        } finally {
            cache.close();
        }
    }

    /**
     * 16 bytes per rectangle, with four encodeTagged values in the order readRects expects.
     */
    public DiagramDataTable(int pptOpcode, CodeTables[] rects) throws Exception {
        this(pptOpcode, rects.length, 16);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < rects.length; i++) {
                CodeTables rect = rects[i];

                writer.writeIntLE(encodeTagged(rect.firstTable));
                writer.writeIntLE(encodeTagged(rect.secondTable));
                writer.writeIntLE(encodeTagged(rect.thirdTable));
                writer.writeIntLE(encodeTagged(rect.fourthTable));
            }
        } finally {
            cache.close();
        }
    }

    /**
     * The entry size of 8 means readPaths takes the 32-bit tagged branch for these points, never
     * the 16-bit one.
     */
    public DiagramDataTable(int pptOpcode, Point[] points) throws Exception {
        this(pptOpcode, points.length, 8);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < points.length; i++) {
                writer.writeIntLE(encodeTagged(points[i].getX()));
                writer.writeIntLE(encodeTagged(points[i].getY()));
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 36 bytes per entry. The six property values are written with getValue only, so
     * readShapeProps can recover their flags only from the bits that toBitmask sets.
     */
    public DiagramDataTable(int pptOpcode, HandleInfo[] props) throws Exception {
        this(pptOpcode, props.length, 36);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < props.length; i++) {
                writer.writeIntLE(props[i].toBitmask());
                writer.writeIntLE(props[i].topBorder.toLegacyCode());
                writer.writeIntLE(props[i].bottomBorder.toLegacyCode());

                writer.writeIntLE(props[i].fontProps.getValue());
                writer.writeIntLE(props[i].colorProps.getValue());
                writer.writeIntLE(props[i].spacingProps.getValue());
                writer.writeIntLE(props[i].indentProps.getValue());
                writer.writeIntLE(props[i].alignProps.getValue());
                writer.writeIntLE(props[i].lineProps.getValue());
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 8 bytes per entry: two single bytes and three shorts, matching readEntries.
     */
    public DiagramDataTable(int pptOpcode, Formula2[] entries) throws Exception {
        this(pptOpcode, entries.length, 8);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < entries.length; i++) {
                writer.writeByte((byte) entries[i].flags);
                writer.writeByte((byte) entries[i].operation);
                writer.writeShortLE((short) entries[i].first);
                writer.writeShortLE((short) entries[i].second);
                writer.writeShortLE((short) entries[i].third);
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 2 bytes per entry, each holding the code that ShapeUtil.encode gives for the command.
     */
    public DiagramDataTable(int pptOpcode, PathCommand[] formats) throws Exception {
        this(pptOpcode, formats.length, 2);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < formats.length; i++) {
                writer.writeShort((short) ShapeUtil.encode(formats[i]));
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 12 bytes per entry, matching readTriples.
     */
    public DiagramDataTable(int pptOpcode, Triple[] triples) throws Exception {
        this(pptOpcode, triples.length, 12);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);

            for (int i = 0; i < triples.length; i++) {
                writer.writeIntLE(triples[i].startIndex);
                writer.writeIntLE(triples[i].endIndex);
                writer.writeIntLE(triples[i].length);
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 8 bytes per entry: the inverted ARGB color and then the opacity.
     */
    public DiagramDataTable(int pptOpcode, ColorOpacity[] props) throws Exception {
        this(pptOpcode, props.length, 8);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);
            for (int i = 0; i < props.length; i++) {
                writer.writeIntLE(ColorPalette.toArgbInverted(props[i].fillColor));
                writer.writeIntLE(props[i].opacity);
            }
        } finally {
            cache.close();
        }
    }

    /**
     * 4 bytes per value, matching readInts.
     */
    public DiagramDataTable(int pptOpcode, int[] values) throws Exception {
        this(pptOpcode, values.length, 4);

        ByteBuffer2 cache = new ByteBuffer2(this.data);
        try {
            BinaryWriter writer = new BinaryWriter(cache);
            for (int i = 0; i < values.length; i++) {
                writer.writeIntLE(values[i]);
            }
        } finally {
            cache.close();
        }
    }
}
