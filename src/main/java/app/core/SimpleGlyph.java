package app.core;

/**
 * A TrueType glyph drawn by its own contours. Each point keeps its delta from the previous point
 * (width, height), its absolute position, whether it lies on the curve (startFlag) and whether it
 * ends a contour (endFlag).
 */
public final class SimpleGlyph extends GlyphRecord {
    public TextSegment4[] points = new TextSegment4[0];
    public byte[] instructions = new byte[0];

    /**
     * A glyph without contours, such as a space, has no points to write.
     */
    public final boolean isEmpty() {
        return numberOfContours == 0;
    }

    /**
     * Reads a simple glyph at the reader's position: the contour count, the bounding box, the
     * last point of each contour, the instructions, the point flags (with repeat counts) and the
     * x and y coordinates, each stored as a delta in one or two bytes or left out when unchanged.
     */
    public static SimpleGlyph read(BinaryReader2 reader) throws Exception {
        SimpleGlyph glyph = new SimpleGlyph();
        glyph.numberOfContours = reader.readShort();
        glyph.xMin = reader.readShort();
        glyph.yMin = reader.readShort();
        glyph.xMax = reader.readShort();
        glyph.yMax = reader.readShort();
        int contours = glyph.numberOfContours;
        if (contours <= 0) {
            return glyph;
        }
        int[] endPoints = new int[contours];
        for (int i = 0; i < contours; i++) {
            endPoints[i] = reader.readShort() & 0xFFFF;
        }
        int count = endPoints[contours - 1] + 1;
        int instructionLength = reader.readShort() & 0xFFFF;
        glyph.instructions = reader.readBytes(instructionLength);

        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            byte flag = reader.readByte();
            flags[i] = flag;
            if ((flag & 8) != 0) {
                int repeat = reader.readByte() & 0xFF;
                for (int r = 0; r < repeat && i + 1 < count; r++) {
                    flags[++i] = flag;
                }
            }
        }

        int[] dx = new int[count];
        for (int i = 0; i < count; i++) {
            dx[i] = readDelta(reader, flags[i], 2, 16);
        }
        int[] dy = new int[count];
        for (int i = 0; i < count; i++) {
            dy[i] = readDelta(reader, flags[i], 4, 32);
        }

        glyph.points = new TextSegment4[count];
        int x = 0;
        int y = 0;
        int contour = 0;
        for (int i = 0; i < count; i++) {
            x += dx[i];
            y += dy[i];
            boolean endOfContour = i == endPoints[contour];
            if (endOfContour) {
                contour++;
            }
            glyph.points[i] = new TextSegment4(dx[i], dy[i], x, y, (flags[i] & 1) != 0, endOfContour);
        }
        return glyph;
    }

    /**
     * One coordinate delta. With the short bit set it is one byte, positive when the same bit is
     * set and negative otherwise; without it the same bit means no change and its absence a
     * signed two-byte delta.
     */
    public static int readDelta(BinaryReader2 reader, byte flag, int shortBit, int sameBit) throws Exception {
        if ((flag & shortBit) != 0) {
            int value = reader.readByte() & 0xFF;
            return (flag & sameBit) != 0 ? value : -value;
        }
        if ((flag & sameBit) != 0) {
            return 0;
        }
        return reader.readShort();
    }
}
