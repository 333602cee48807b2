/*
 * Writes typed records through a BinaryWriter: floats as their IEEE-754 bits, rectangles, affine
 * matrices, colours and float arrays, all as little-endian 32-bit words via writeIntLE, plus
 * 16-bit words and raw bytes. It keeps no state of its own, so the byte order and the
 * one-call-at-a-time rule of the underlying BinaryWriter carry over.
 */
package app.core;

public final class TypedWriter {
    public BinaryWriter out;

    public TypedWriter(BinaryWriter out) {
        this.out = out;
    }

    public final void writeByte(byte value) throws Exception {
        this.out.writeByte(value);
    }

    public final void writeBytes(byte[] data) throws Exception {
        this.out.writeBytes(data);
    }

    public final void writeFloat(float value) throws Exception {
        this.out.writeIntLE(Float.floatToIntBits(value));
    }

    public final void writeFloats(float[] values) throws Exception {
        // The length prefix comes first, then each value, so three floats take 4 + 12 = 16 bytes.
        writeInt(values.length);
        for (float f : values) {
            writeFloat(f);
        }
    }

    public final void writeInt(int value) throws Exception {
        this.out.writeIntLE(value);
    }

    public final void writeShort(short value) throws Exception {
        this.out.writeShortLE(value);
    }

    /**
     * Four floats, 16 bytes, in the order x, y, width, height.
     */
    public final void writeRectangle(Rect2 r) throws Exception {
        writeFloat(r.getX());
        writeFloat(r.getY());
        writeFloat(r.getWidth());
        writeFloat(r.getHeight());
    }

    /**
     * Six floats, 24 bytes: the 2x2 part as scaleX, shearY, shearX, scaleY, then the translation.
     */
    public final void writeMatrix(AffineTransform af) throws Exception {
        writeFloat(af.getScaleX());
        writeFloat(af.getShearY());
        writeFloat(af.getShearX());
        writeFloat(af.getScaleY());
        writeFloat(af.getTranslateX());
        writeFloat(af.getTranslateY());
    }

    public final void writeRecord(Color2 color) throws Exception {
        // The packed ARGB int is written as one 32-bit little-endian word.
        this.out.writeIntLE(color.getArgb());
    }

    public final void writeHeader() throws Exception {
        // A fixed 32-bit marker, written little-endian.
        this.out.writeInt(-608169982);
    }

    public final void writeWord(short value) throws Exception {
        this.out.writeShort(value);
    }

    public final void writeBytesRange(byte[] data, int offset, int length) throws Exception {
        this.out.writeBytesRange(data, offset, length);
    }

    // Pads with zero bytes up to the next multiple of 4.
    public final void writePadding(int written) throws Exception {
        // Example: written 6 gives rem 2 and two zero bytes; written 8 gives none.
        int rem = written % 4;
        int pad = rem == 0 ? 0 : 4 - rem;
        for (int i = 0; i < pad; i++) {
            writeByte((byte) 0);
        }
    }

    public final void writeOffset(int value) throws Exception {
        this.out.writeInt(value);
    }

    public final void writeLongFloat(long p) throws Exception {
        // The low 32 bits are reinterpreted as float bits for the first value; the second comes
        // from PointPacker.unpackY.
        writeFloat(Float.intBitsToFloat((int) (p & 4294967295L)));
        writeFloat(PointPacker.unpackY(p));
    }
}
