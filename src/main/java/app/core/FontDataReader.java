/*
 * Reads typed records from a binary stream on top of BinaryReader. The records include packed
 * pairs, counted arrays, strings, colors, rectangles and transforms. Each method reads fields in a
 * fixed order, and that order is the layout of the data in the stream. The count-prefixed variants
 * read an int length first and then hand it to the fixed-length readers.
 */
package app.core;

public class FontDataReader extends BinaryReader {
    public FontDataReader(OutputPosition stream) {
        super(stream);
    }

    /**
     * Packs the two ints through FloatBits; readFixedOrShort reads the same two ints but packs
     * them through PointPacker.
     */
    public final long readFixedPair() throws Exception {
        int x = super.readInt();
        int y = super.readInt();
        return FloatBits.packFloats(x, y);
    }

    public final long readFloatPair() throws Exception {
        float x = super.readFloat();
        float y = super.readFloat();
        return PointPacker.packFloats(x, y);
    }

    public final long readFixedOrShort() throws Exception {
        int x = super.readInt();
        int y = super.readInt();
        return PointPacker.packFloats(x, y);
    }

    /**
     * A length of zero returns an empty array without reading; a negative length makes the
     * allocation throw NegativeArraySizeException.
     */
    public final float[] readFloatArray(int length) throws Exception {
        float[] result = new float[length];
        for (int i = 0; i < length; i++) {
            result[i] = super.readFloat();
        }
        return result;
    }

    public final int[] readIntArrayOfLength(int length) throws Exception {
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = super.readInt();
        }
        return result;
    }

    /**
     * The corners may come in either order; min and max sort them, so (10, 5, 2, 8) becomes (2, 5)
     * to (10, 8).
     */
    public final Rect2 readRectangle() throws Exception {
        int x1 = readInt();
        int y1 = readInt();
        int x2 = readInt();
        int y2 = readInt();
        return Rect2.fromCorners(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    /**
     * Reads one int count, then that many ints.
     */
    public final int[] readIntArray() throws Exception {
        return readIntArrayOfLength(super.readInt());
    }

    public final int[] readShortArray(int length) throws Exception {
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = super.readShort();
        }
        return result;
    }

    /**
     * Masking with 0xFF turns each signed byte into 0..255, so byte -1 becomes 255.
     */
    public final int[] readByteArray(int length) throws Exception {
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = super.readByte() & 0xFF;
        }
        return result;
    }

    /**
     * Each entry reads two shorts, x then y, and packs them into one long.
     */
    public final long[] readLongArrayFloat(int length) throws Exception {
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = PointPacker.packFloats(super.readShort(), super.readShort());
        }
        return result;
    }

    public final long[] readLongArrayFixed(int length) throws Exception {
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = PointPacker.packFloats(super.readInt(), super.readInt());
        }
        return result;
    }

    public final long[] readLongArrayPairs(int length) throws Exception {
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = readFloatPair();
        }
        return result;
    }

    /**
     * Reads an int count, then that many short pairs through readLongArrayFloat.
     */
    public final long[] readLongArray() throws Exception {
        return readLongArrayFloat(super.readInt());
    }

    public final long[] readFixedArray() throws Exception {
        return readLongArrayFixed(super.readInt());
    }

    /**
     * Each byte becomes the char with the same 0..255 code, one char per byte, with no charset
     * decoding.
     */
    public final String readString(int length) throws Exception {
        byte[] data = super.readBytes(length);
        StringBuilder builder = new StringBuilder();
        for (byte value : data) {
            builder.append((char) (value & 0xFF));
        }
        return builder.toString();
    }

    /**
     * length counts characters; twice that many bytes are read and decoded by the Unicode encoder.
     */
    public final String readUnicodeString(int length) throws Exception {
        byte[] data = super.readBytes(length * 2);
        return StringEncoder.getUnicode().getString(data);
    }

    /**
     * The stored byte order is blue, green, red, alpha.
     */
    public final Color2 readColor() throws Exception {
        int blue = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int red = super.readByte() & 0xFF;
        int alpha = super.readByte() & 0xFF;
        return new Color2(alpha, red, green, blue);
    }

    /**
     * Red, green and blue are read in that order; the fourth byte is read and dropped, so every
     * color takes four bytes.
     */
    public final Color2 readRgb() throws Exception {
        int red = super.readByte() & 0xFF;
        int green = super.readByte() & 0xFF;
        int blue = super.readByte() & 0xFF;
        super.readByte();
        return new Color2(red, green, blue);
    }

    public final ScaleMapping readIntRect() throws Exception {
        // Java evaluates arguments left to right, so the four ints are read in parameter order.
        return new ScaleMapping(readInt(), readInt(), readInt(), readInt());
    }

    public final Rect2 readFloatRect() throws Exception {
        return new Rect2(readFloat(), readFloat(), readFloat(), readFloat());
    }

    public final AffineTransform readMatrix() throws Exception {
        return new AffineTransform(readFloat(), readFloat(), readFloat(), readFloat(), readFloat(), readFloat());
    }

    /**
     * Layout: outer count, one int read and ignored, the row lengths, then the short pairs of each
     * row in turn.
     */
    public final long[][] readLongMatrix() throws Exception {
        int outer = super.readInt();
        super.readInt();
        long[][] result = new long[outer][];
        int[] lengths = readIntArrayOfLength(outer);
        for (int i = 0; i < outer; i++) {
            result[i] = readLongArrayFloat(lengths[i]);
        }
        return result;
    }

    public final long[][] readLongMatrixFixed() throws Exception {
        int outer = super.readInt();
        super.readInt();
        long[][] result = new long[outer][];
        int[] lengths = readIntArrayOfLength(outer);
        for (int i = 0; i < outer; i++) {
            result[i] = readLongArrayFixed(lengths[i]);
        }
        return result;
    }
}
