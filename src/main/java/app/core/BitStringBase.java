package app.core;

import java.util.Arrays;

/**
 * An ASN.1 BIT STRING: the bits packed most significant first, and how many bits of the last
 * byte are unused padding (0 to 7).
 */
public abstract class BitStringBase extends Asn1Primitive {
    public final byte[] data;

    public final int padBits;

    public BitStringBase(byte[] data, int padBits) {
        if (data == null) {
            throw new NullPointerException("data cannot be null");
        }
        if (padBits < 0 || padBits > 7) {
            throw new IllegalArgumentException("pad bits cannot be greater than 7 or less than 0");
        }
        if (data.length == 0 && padBits != 0) {
            throw new IllegalArgumentException("zero length data with non-zero pad bits");
        }
        this.data = data.clone();
        this.padBits = padBits;
    }

    public final int getPadBits() {
        return this.padBits;
    }

    /** A copy of the bytes holding the bits; the padding bits of the last byte are cleared. */
    public final byte[] getBytes() {
        return encodeBits(this.data, this.padBits);
    }

    /** A copy of the data with the unused low bits of the last byte set to 0, as DER requires. */
    public static byte[] encodeBits(byte[] data, int padBits) {
        byte[] bytes = data.clone();
        if (bytes.length > 0 && padBits > 0) {
            bytes[bytes.length - 1] &= (byte) (0xFF << padBits);
        }
        return bytes;
    }

    @Override
    public boolean asn1Equals(Asn1Primitive other) {
        if (!(other instanceof BitStringBase)) {
            return false;
        }
        BitStringBase that = (BitStringBase) other;
        return this.padBits == that.padBits && Arrays.equals(getBytes(), that.getBytes());
    }

    @Override
    public int hashCode() {
        return this.padBits ^ Arrays.hashCode(getBytes());
    }
}
