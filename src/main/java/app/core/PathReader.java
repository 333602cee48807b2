/*
 * Decodes point arrays and glyph outlines from a FontDataReader into PathNode trees of Path2
 * subpaths, lines and CubicBezier curves. readGlyphPaths reads a header, the flags, the
 * coordinates through readValues in one of three encodings, and one type byte per point. It then
 * walks the points, pairing each with its type to build subpaths. Unsupported data is either
 * reported to the LayoutEngine, with an empty PathNode returned, or rejected with
 * IllegalArgumentException. Point arrays grow through ensureCapacity as values are read and end
 * exactly count long.
 */
package app.core;

import java.util.Arrays;

public final class PathReader {
    public FontDataReader reader;
    public LayoutEngine errorSink;

    public PathReader(FontDataReader reader, LayoutEngine errorSink) {
        this.reader = reader;
        this.errorSink = errorSink;
    }

    public PathReader(LayoutEngine engine) {
        // The engine serves both as the data source, through getMeasurer, and as the error sink.
        this(engine.getMeasurer(), engine);
    }

    // Reads a signed value stored in one byte (high bit set) or two bytes.
    public static int readCompactInt(FontDataReader reader) throws Exception {
        int first = reader.readByte() & 0xFF;
        if ((first & 0x80) == 0) {
            int second = reader.readByte() & 0xFF;
            int value = (first << 8) + second;
            // Examples: bytes 0x40 0x00 give 16384, which maps to 16383 - 16384 = -1, while 0x00
            // 0x05 gives 5.
            return value > 16383 ? 16383 - value : value;
        }
        int value = first & 0x7F;
        // Single byte: 0x85 gives 5, while 0xC0 gives 64, which maps to 63 - 64 = -1; results
        // range from -64 to 63.
        return value > 63 ? 63 - value : value;
    }

    public final PathNode readLongArray() throws Exception {
        // A negative count is rejected; each entry is one packed float pair.
        int count = this.reader.readInt();
        checkCount(count);
        long[] coords = new long[0];
        for (int i = 0; i < count; i++) {
            coords = ensureCapacity(coords, i, count);
            coords[i] = this.reader.readFloatPair();
        }
        PathNode node = new PathNode();
        node.addChild(Path2.fromPacked(coords, false, true));
        return node;
    }

    public final PathNode readGlyphPaths() throws Exception {
        // This leading int is read only to move past it.
        this.reader.readInt();
        int pointCount = this.reader.readInt();
        // With zero or one point, an empty node is returned before the flags are read.
        if (pointCount <= 1) {
            return new PathNode();
        }
        ShortFlags flags = new ShortFlags();
        flags.readFrom(this.reader);
        if (flags.isFlag3()) {
            this.errorSink.recordMessage("RLE compression is not supported.");
            return new PathNode();
        }
        // Skips a 16-bit field between the flags and the coordinates.
        this.reader.readShort();
        long[] points = readValues(pointCount, flags.isFlag4(), flags.isFlag1());
        byte[] types = new byte[pointCount];
        for (int i = 0; i < pointCount; i++) {
            types[i] = this.reader.readByte();
        }
        // Align the stream to a 4-byte boundary.
        if (this.reader.getStream().getPosition() % 4 != 0) {
            // Passes the next multiple of 4 to the stream's writeLong; position 13 becomes 13 + 3
            // = 16.
            this.reader.getStream().writeLong(this.reader.getStream().getPosition() + (4 - (this.reader.getStream().getPosition() % 4)));
        }
        // point holds the previous point, where the next line or curve starts. points has exactly
        // pointCount entries, so index 0 exists once pointCount > 1.
        long point = points[0];
        long prevPt = points[0];
        PathNode pathNode = new PathNode();
        Path2 path = new Path2();
        pathNode.addChild(path);
        int cubicCounter = 0;
        for (int i = 1; i < points.length; i++) {
            // The low nibble is this point's type; the high nibble of the previous point's byte
            // holds its tags, where 0x80 closes the path.
            byte type = (byte) (types[i] & 0xFF & 0x0F);
            byte prevTag = (byte) (types[i - 1] & 0xFF & 0xF0);
            switch (type & 0xFF) {
                // Type 0 begins a new subpath, closing the current one first if the previous point
                // carries the 0x80 tag.
                case 0:
                    if ((prevTag & 0xFF & 0x80) != 0) {
                        path.setClosed(true);
                    }
                    path = new Path2();
                    pathNode.addChild(path);
                    break;
                case 1:
                    path.addLine(point, points[i]);
                    break;
                case 2:
                default:
                    throw new IllegalArgumentException();
                // Type 3 points come in threes as one cubic's two controls and end point. point is
                // held at the start S before the first, so for points A, B and C the curve is S,
                // A, B, C.
                case 3:
                    if (cubicCounter != 0) {
                        point = prevPt;
                    }
                    cubicCounter++;
                    if (cubicCounter == 3) {
                        path.addChild(new CubicBezier(point, points[i - 2], points[i - 1], points[i]));
                        cubicCounter = 0;
                        prevPt = point;
                        break;
                    } else {
                        prevPt = point;
                        break;
                    }
            }
            point = points[i];
        }
        // The last point's 0x80 tag closes the final subpath, which no later type 0 would close.
        byte tag = (byte) (types[pointCount - 1] & 0xFF & 0xF0);
        if ((tag & 0xFF & 0x80) != 0) {
            path.setClosed(true);
        }
        return pathNode;
    }

    public final long[] readValues(int count, boolean isNibble, boolean isByte) throws Exception {
        checkCount(count);
        long cursor = 0L;
        // Flag4 is checked before flag1, so it wins when both are set. Each decoded pair is added
        // to a cursor that starts at 0, so the stored values are deltas.
        if (isNibble) {
            long[] values = new long[0];
            for (int i = 0; i < count; i++) {
                values = ensureCapacity(values, i, count);
                int dx = readCompactInt(this.reader);
                int dy = readCompactInt(this.reader);
                cursor = PointPacker.addPoints(cursor, FloatBits.packFloats(dx, dy));
                values[i] = cursor;
            }
            return values;
        } else if (isByte) {
            long[] coords = new long[0];
            for (int i2 = 0; i2 < count; i2++) {
                coords = ensureCapacity(coords, i2, count);
                // Two readShort values per point, packed into one long.
                coords[i2] = PointPacker.packFloats(this.reader.readShort(), this.reader.readShort());
            }
            return coords;
        } else {
            long[] points = new long[0];
            for (int i3 = 0; i3 < count; i3++) {
                points = ensureCapacity(points, i3, count);
                points[i3] = this.reader.readFloatPair();
            }
            return points;
        }
    }

    private static void checkCount(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Invalid point count: " + count);
        }
    }

    // Grows the array as values are actually read, never beyond the declared count.
    private static long[] ensureCapacity(long[] values, int index, int count) {
        if (index < values.length) {
            return values;
        }
        // Doubles from at least 16 but caps at count: with count 20, the array grows to 16 at
        // index 0 and to 20 at index 16.
        int grown = (int) Math.min((long) count, Math.max(16L, (long) values.length * 2));
        return Arrays.copyOf(values, grown);
    }
}
