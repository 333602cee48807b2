/*
 * Encodes a CompatibilitySetting as a byte string whose length is set by the value's field size,
 * so every value of one field encodes to the same width.
 */
package app.core;

public final class FixedLengthIntegerEncoder extends Asn1Object {
    public static Placeholder codec = new Placeholder();
    public CompatibilitySetting value;

    public FixedLengthIntegerEncoder(CompatibilitySetting value) {
        this.value = value;
    }

    // Truncates or left-pads the big-endian bytes of the value to the byte size of its bit length.
    @Override
    public final Asn1Primitive getType() {
        // Example: field size 255 gives (255+7)/8 = 32 bytes; a 33-byte array with a leading sign
        // byte loses its first byte, and a 30-byte array gets two leading zero bytes.
        int intSize = (value.getFieldSize() + 7) / 8;
        byte[] intBytes = value.toBigInteger().toByteArray();

        byte[] tmpBytes;
        if (intSize < intBytes.length) {
            tmpBytes = new byte[intSize];
            System.arraycopy(intBytes, intBytes.length - intSize, tmpBytes, 0, intSize);
            return new ByteStringObject(tmpBytes);
        } else if (intSize > intBytes.length) {
            tmpBytes = new byte[intSize];
            System.arraycopy(intBytes, 0, tmpBytes, intSize - intBytes.length, intBytes.length);
            return new ByteStringObject(tmpBytes);
        }
        return new ByteStringObject(intBytes);
    }
}
