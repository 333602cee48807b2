/*
 * Reads fixed-layout records from a binary stream: short arrays, rectangles, colors and short
 * pairs packed into longs, with variable-length lists prefixed by an unsigned 16-bit count. Every
 * reader consumes fields in stream order, so the order of calls must match the stored layout.
 */
package app.core;

public final class DataStream extends BinaryReader {

    public DataStream(OutputPosition bufferedInputStream) {
        super(bufferedInputStream);
    }

    /**
     * Each element consumes two shorts, passed in read order to PointPacker.packFloats; a negative
     * length makes the allocation throw NegativeArraySizeException.
     */
    public final long[] readLongArray(int length) throws Exception {
        long[] array = new long[length];
        for (int i = 0; i < length; i++) {
            array[i] = PointPacker.packFloats(super.readShort(), super.readShort());
        }
        return array;
    }

    /**
     * Shorts are sign-extended, so a stored 0xFFFF comes back as -1, not 65535.
     */
    public final int[] readIntArray(int length) throws Exception {
        int array[] = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = super.readShort();
        }
        return array;
    }

    public final int[] readIntArrayCopy(int length) throws Exception {
        int array[] = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = super.readShort();
        }
        return array;
    }

    public final String readEncodedString(int length, CodePageDecoder charSet) throws Exception {
        byte[] bytes = super.readBytes(length);
        return charSet.decodeStrict(bytes);
    }

    /**
     * Reads four values and hands them to the Rect2 constructor in reverse, last value first.
     */
    public final Rect2 readVec4Reversed() throws Exception {
        int[] values = readIntArrayCopy(4);
        return new Rect2(values[3], values[2], values[1], values[0]);
    }

    public final Rect2 readVec4Factory() throws Exception {
        int[] values = readIntArrayCopy(4);
        return Rect2.fromCorners(values[3], values[2], values[1], values[0]);
    }

    public final ScaleMapping readShort4() throws Exception {
        short v0 = super.readShort();
        short v1 = super.readShort();
        short v2 = super.readShort();
        short v3 = super.readShort();
        return new ScaleMapping(v0, v1, v2, v3);
    }

    /**
     * Layout is a count, then count row lengths, then each row's pairs: count 2 with lengths 3 and
     * 1 reads two length shorts, then 6 shorts for row 0 and 2 for row 1. Masking makes the count
     * 0..65535.
     */
    public final long[][] readJaggedLongArrays() throws Exception {
        int count = super.readWord() & 65535;
        long[][] rows = new long[count][];
        int[] lengths = readIntArrayCopy(count);
        for (int i = 0; i < count; i++) {
            rows[i] = readLongArray(lengths[i]);
        }
        return rows;
    }

    public final long[] readLongArrayU16() throws Exception {
        int count = super.readWord() & 65535;
        return readLongArray(count);
    }

    /**
     * Consumes four bytes; the fourth is read and dropped so the next read starts after it.
     */
    public final Color2 readRgbTriple() throws Exception {
        int r = super.readByte() & 255;
        int g = super.readByte() & 255;
        int b = super.readByte() & 255;
        super.readByte();
        return new Color2(r, g, b);
    }

    public final Rect2 readVec4() throws Exception {
        int[] values = readIntArrayCopy(4);
        return Rect2.fromCorners(values[0], values[1], values[2], values[3]);
    }

    /**
     * The first short read is passed as packFloats' second argument and the second short as its
     * first.
     */
    public final long readLongPair() throws Exception {
        short low = super.readShort();
        short high = super.readShort();
        return FloatBits.packFloats(high, low);
    }

    public final long readLongPairAlt() throws Exception {
        short low = super.readShort();
        short high = super.readShort();
        return PointPacker.packFloats(high, low);
    }
}
