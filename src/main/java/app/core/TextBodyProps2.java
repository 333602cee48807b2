/*
 * Serializes values into an OutputPosition one byte at a time: the plain writers emit raw payload
 * bytes, and the tagged writers put a fixed tag byte ahead of the payload so a reader can tell the
 * value's type from the tag. Multi-byte numbers go through ByteReader2's conversion helpers, and
 * writeImage frames a payload with a length prefix and a fixed header.
 */
package app.core;

public final class TextBodyProps2 {
    public OutputPosition output;

    public TextBodyProps2(OutputPosition output2) {
        output = output2;
    }

    public final void writeFloat(float data) throws Exception {
        // Writes the raw IEEE 754 bit pattern, so NaN payloads are kept as they are; byte order is
        // whatever intToBytes produces.
        writeBytes(ByteReader2.intToBytes(Float.floatToRawIntBits(data)), 4);
    }

    public final void writeInt(int data) throws Exception {
        writeBytes(ByteReader2.intToBytes(data), 4);
    }

    public final void writeString(String data) throws Exception {
        for (int i = 0; i < data.length(); i++) {
            // Keeps only the low 8 bits of each char: 'A' (U+0041) becomes 0x41, and U+0141 also
            // becomes 0x41, so characters above U+00FF lose their high byte.
            writeByte((byte) data.charAt(i));
        }
    }

    public final void writeShort(short data) throws Exception {
        writeBytes(ByteReader2.shortToBytes(data), 2);
    }

    public final void writeByte(byte data) throws Exception {
        output.writeByte(data);
    }

    public final void writeBytes(byte[] bytes, int count) throws Exception {
        // count must not exceed bytes.length; only the first count bytes are written, which lets
        // callers pass a larger backing array.
        for (int i = 0; i < count; i++) {
            output.writeByte(bytes[i]);
        }
    }

    public final void writeByteTagged(byte value) throws Exception {
        writeByte((byte) -64);
        writeRawByte(value);
    }

    public final void writeAttribute(byte attributeId) throws Exception {
        writeByte((byte) -8);
        writeByte(attributeId);
    }

    public final void writeRawByte(byte value) throws Exception {
        writeByte(value);
    }

    public final void writeShortTagged(short value) throws Exception {
        writeByte((byte) -63);
        writeShortValue(value);
    }

    public final void writeShortValue(short value) throws Exception {
        writeBytes(ByteReader2.shortToBytes(value), 2);
    }

    public final void writePointPair(float x, float y) throws Exception {
        writeByte((byte) -43);
        writeFloat(x);
        writeFloat(y);
    }

    public final void writeIntTagged(int value) throws Exception {
        writeByte((byte) -62);
        writeBytes(ByteReader2.intToBytes(value), 4);
    }

    public final void writeRectangle(short width, short height) throws Exception {
        writeByte((byte) -47);
        writeShortValue(width);
        writeShortValue(height);
    }

    public final void writeArrayHeader(byte type, short count) throws Exception {
        writeRawByte(type);
        writeByte((byte) -63);
        writeShortValue(count);
    }

    public final void writeHeader() throws Exception {
        // Writes 1 + 1 + 10 + 2 + 1 + 1 = 16 bytes, the amount writeImage adds to its length
        // prefix.
        writeByte((byte) 41);
        writeString(" ");
        writeString("HP-PCL XL;");
        writeString("2;");
        writeString("0");
        output.writeByte((byte) 10);
    }

    public final void writeImage(ByteBuffer2 input) throws Exception {
        final int data_size = (int) input.getLength();

        output.writeByte((byte) -6);
        // 16 bytes for the header written below
        writeInt(16 + data_size);

        writeHeader();
        // Only the first data_size bytes of the backing array are written.
        byte[] dataContent = input.getBuffer();
        writeBytes(dataContent, data_size);
    }

    public final void writeBeginPage() throws Exception {
        writeByte((byte) -61);
        writeShort((short) 1);
    }

    public final void writeByteArray(byte[] data) throws Exception {
        output.writeByte((byte) -6);
        writeInt(data.length);
        for (int i = 0; i < data.length; i++) {
            writeRawByte(data[i]);
        }
    }

    public final void writeTriple(byte[] data) throws Exception {
        writeArrayHeader((byte) -56, (short) 3);
        for (int i = 0; i < 3; i++) {
            writeRawByte(data[i]);
        }
    }

    public final void writeLongPair(long value) throws Exception {
        // Splits the long into two floats, the low 32 bits read directly and the other half
        // through FloatBits.unpackHighFloat, and writes them as unsigned shorts in a rectangle
        // record.
        writeRectangle(ShortConverter.toUnsignedShort(Float.intBitsToFloat((int) value)), ShortConverter.toUnsignedShort(FloatBits.unpackHighFloat(value)));
    }

    public final void writeLongSized(long value) throws Exception {
        short width = ShortConverter.toShort(Float.intBitsToFloat((int) value));
        short height = ShortConverter.toShort(PointPacker.unpackY(value));

        writeByte((byte) -45);
        writeShort(width);
        writeShort(height);
    }

    public final void writeShortArray(short[] shorts) throws Exception {
        // The count is cast to short, keeping only its low 16 bits, so 70000 elements would write
        // a count of 4464 while still writing every element.
        writeArrayHeader((byte) -55, (short) shorts.length);
        for (int i = 0; i < shorts.length; i++) {
            writeShortValue(shorts[i]);
        }
    }

    public final void writeFloatTagged(float value) throws Exception {
        writeByte((byte) -59);
        writeFloat(value);
    }

    public final void writeStringTagged(String text) throws Exception {
        // text.length() counts chars, which matches the one byte per char that writeString emits;
        // the same 16-bit cast applies to long strings.
        writeArrayHeader((byte) -56, (short) text.length());
        writeString(text);
    }
}
