package app.core;

/**
 * Rebuilds the 'glyf' and 'loca' tables from the three MicroType Express blocks, undoing what
 * GlyfTableReader.readGlyphTable writes: the compact glyph records, the push data taken out of the
 * instructions, and the instruction code.
 */
public final class GlyphTableWriter {
    /** Marks a push value equal to the one two places back, then one value, then that value again. */
    public static final int HOP3 = 0xFB;
    /** As HOP3, followed by one more value and the repeated value once more. */
    public static final int HOP4 = 0xFC;

    /**
     * Decodes every glyph of the compact glyph data and puts the rebuilt 'glyf' and 'loca' tables
     * into font. Offsets are long when head asks for them or when short ones would overflow; head
     * is updated to match.
     */
    public static void write(ResourceTable font, byte[] glyphData, byte[] pushData, byte[] codeData, HeadTable head) throws Exception {
        ByteBuffer2 glyphBuffer = new ByteBuffer2(glyphData);
        ByteBuffer2 pushBuffer = new ByteBuffer2(pushData);
        ByteBuffer2 codeBuffer = new ByteBuffer2(codeData);
        ByteBuffer2 out = new ByteBuffer2();
        try {
            BinaryReader2 glyphs = new BinaryReader2(glyphBuffer);
            BinaryReader2 push = new BinaryReader2(pushBuffer);
            BinaryReader2 code = new BinaryReader2(codeBuffer);
            OutputWriter2 writer = new OutputWriter2(out);
            IntList offsets = IntList.create();
            offsets.add(0);
            while (glyphBuffer.getPosition() < glyphBuffer.getLength()) {
                short contours = glyphs.readShort();
                if (contours > 0) {
                    writeSimpleGlyph(contours, glyphs, push, code, writer);
                } else if (contours < 0) {
                    writeCompositeGlyph(contours, glyphs, push, code, writer);
                }
                // Each glyph starts on a 4-byte boundary; an empty glyph takes no bytes.
                while (out.getLength() % 4 != 0) {
                    writer.writeByte((byte) 0);
                }
                offsets.add((int) out.getLength());
            }

            boolean longOffsets = !head.getLocaFormat() || out.getLength() / 2 > 0xFFFF;
            head.indexToLocFormat = (short) (longOffsets ? 1 : 0);
            ByteBuffer2 loca = new ByteBuffer2();
            try {
                OutputWriter2 locaWriter = new OutputWriter2(loca);
                for (int i = 0; i < offsets.size(); i++) {
                    if (longOffsets) {
                        locaWriter.writeInt(offsets.get(i));
                    } else {
                        locaWriter.writeShortRaw(offsets.get(i) / 2);
                    }
                }
                font.addTable("glyf", out.toByteArray());
                font.addTable("loca", loca.toByteArray());
            } finally {
                loca.close();
            }
        } finally {
            glyphBuffer.close();
            pushBuffer.close();
            codeBuffer.close();
            out.close();
        }
    }

    /**
     * A simple glyph: the contour ends as deltas, one flag byte per point, the coordinate bits of
     * each point, then the instructions. The bounding box is computed from the points.
     */
    public static void writeSimpleGlyph(short contours, BinaryReader2 glyphs, BinaryReader2 push, BinaryReader2 code, OutputWriter2 writer) throws Exception {
        int[] endPoints = new int[contours];
        for (int i = 0; i < contours; i++) {
            int value = CompactIntCodec.readCompactInt(glyphs);
            endPoints[i] = i == 0 ? value : endPoints[i - 1] + value;
        }
        int count = endPoints[contours - 1] + 1;
        byte[] codes = glyphs.readBytes(count);

        int[] dx = new int[count];
        int[] dy = new int[count];
        boolean[] onCurve = new boolean[count];
        int x = 0;
        int y = 0;
        int xMin = 0;
        int yMin = 0;
        int xMax = 0;
        int yMax = 0;
        Offset16 delta = new Offset16();
        for (int i = 0; i < count; i++) {
            DistanceCode.decodeValues(glyphs, codes[i], delta);
            dx[i] = delta.originX;
            dy[i] = delta.originY;
            // The encoder sets bit 0x80 for points off the curve.
            onCurve[i] = delta.hidden;
            x += dx[i];
            y += dy[i];
            if (i == 0 || x < xMin) {
                xMin = x;
            }
            if (i == 0 || x > xMax) {
                xMax = x;
            }
            if (i == 0 || y < yMin) {
                yMin = y;
            }
            if (i == 0 || y > yMax) {
                yMax = y;
            }
        }
        byte[] instructions = readInstructions(glyphs, push, code);

        writer.writeShortRaw(contours);
        writer.writeShortRaw(xMin);
        writer.writeShortRaw(yMin);
        writer.writeShortRaw(xMax);
        writer.writeShortRaw(yMax);
        for (int endPoint : endPoints) {
            writer.writeShortRaw(endPoint);
        }
        writer.writeShortRaw(instructions.length);
        writer.writeBytes(instructions);

        // TrueType flags: 1 on curve, 2/4 one-byte x/y, 0x10/0x20 same or positive, 8 repeat.
        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            int flag = onCurve[i] ? 1 : 0;
            flag |= coordinateFlag(dx[i], 0x02, 0x10);
            flag |= coordinateFlag(dy[i], 0x04, 0x20);
            flags[i] = (byte) flag;
        }
        for (int i = 0; i < count; ) {
            int repeat = 0;
            while (i + repeat + 1 < count && flags[i + repeat + 1] == flags[i] && repeat < 255) {
                repeat++;
            }
            if (repeat > 0) {
                writer.writeByte((byte) (flags[i] | 8));
                writer.writeByte((byte) repeat);
            } else {
                writer.writeByte(flags[i]);
            }
            i += repeat + 1;
        }
        writeCoordinates(dx, writer);
        writeCoordinates(dy, writer);
    }

    /** The flag bits a TrueType delta takes: none, short with its sign, or same. */
    public static int coordinateFlag(int value, int shortBit, int sameBit) {
        if (value == 0) {
            return sameBit;
        }
        if (value >= -255 && value <= 255) {
            return value > 0 ? shortBit | sameBit : shortBit;
        }
        return 0;
    }

    public static void writeCoordinates(int[] deltas, OutputWriter2 writer) throws Exception {
        for (int value : deltas) {
            if (value == 0) {
                continue;
            }
            if (value >= -255 && value <= 255) {
                writer.writeByte((byte) Math.abs(value));
            } else {
                writer.writeShortRaw(value);
            }
        }
    }

    /**
     * A composite glyph: the bounding box and the component records as TrueType has them, then
     * the instructions when the last component says there are some.
     */
    public static void writeCompositeGlyph(short contours, BinaryReader2 glyphs, BinaryReader2 push, BinaryReader2 code, OutputWriter2 writer) throws Exception {
        writer.writeShortRaw(contours);
        for (int i = 0; i < 4; i++) {
            writer.writeShortRaw(glyphs.readShort());
        }
        short flags;
        do {
            flags = glyphs.readShort();
            short glyphIndex = glyphs.readShort();
            int argsLength = (flags & 1) != 0 ? 4 : 2;
            if ((flags & 8) != 0) {
                argsLength += 2;
            } else if ((flags & 64) != 0) {
                argsLength += 4;
            } else if ((flags & 128) != 0) {
                argsLength += 8;
            }
            writer.writeShortRaw(flags);
            writer.writeShortRaw(glyphIndex);
            writer.writeBytes(glyphs.readBytes(argsLength));
        } while ((flags & 32) != 0);
        if ((flags & 256) != 0) {
            byte[] instructions = readInstructions(glyphs, push, code);
            writer.writeShortRaw(instructions.length);
            writer.writeBytes(instructions);
        }
    }

    /**
     * The instructions of one glyph: push instructions for the values taken from the push data,
     * then the rest of the code.
     */
    public static byte[] readInstructions(BinaryReader2 glyphs, BinaryReader2 push, BinaryReader2 code) throws Exception {
        int pushCount = CompactIntCodec.readCompactInt(glyphs);
        int codeLength = CompactIntCodec.readCompactInt(glyphs);
        int[] values = readPushValues(push, pushCount);
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            OutputWriter2 writer = new OutputWriter2(buffer);
            writePushes(values, writer);
            writer.writeBytes(code.readBytes(codeLength));
            return buffer.toByteArray();
        } finally {
            buffer.close();
        }
    }

    /** Reads count values, expanding the hop codes into the value two places back. */
    public static int[] readPushValues(BinaryReader2 push, int count) throws Exception {
        int[] values = new int[count];
        int i = 0;
        while (i < count) {
            int marker = push.readByte() & 0xFF;
            if (marker == HOP3 || marker == HOP4) {
                int repeated = values[i - 2];
                values[i++] = repeated;
                values[i++] = CharstringNumberCodec.readNumber(push);
                values[i++] = repeated;
                if (marker == HOP4) {
                    values[i++] = CharstringNumberCodec.readNumber(push);
                    values[i++] = repeated;
                }
            } else {
                // Not a hop code: the byte starts a number.
                push.getInputSource().writeLong(push.getInputSource().getPosition() - 1);
                values[i++] = CharstringNumberCodec.readNumber(push);
            }
        }
        return values;
    }

    /**
     * PUSHB/PUSHW for runs of up to 8 values and NPUSHB/NPUSHW for longer ones; values from 0 to
     * 255 go in bytes, others in words.
     */
    public static void writePushes(int[] values, OutputWriter2 writer) throws Exception {
        int i = 0;
        while (i < values.length) {
            boolean bytes = isByte(values[i]);
            int run = 1;
            while (i + run < values.length && isByte(values[i + run]) == bytes && run < 255) {
                run++;
            }
            if (run <= 8) {
                writer.writeByte((byte) ((bytes ? 0xB0 : 0xB8) + run - 1));
            } else {
                writer.writeByte((byte) (bytes ? 0x40 : 0x41));
                writer.writeByte((byte) run);
            }
            for (int j = i; j < i + run; j++) {
                if (bytes) {
                    writer.writeByte((byte) values[j]);
                } else {
                    writer.writeShortRaw(values[j]);
                }
            }
            i += run;
        }
    }

    public static boolean isByte(int value) {
        return value >= 0 && value <= 255;
    }
}
