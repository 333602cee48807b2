/*
 * Wraps a byte array as a primitive ASN.1 value that is written with writeShortTagBytes under tag
 * 25. It compares and hashes by its bytes and returns them as text through decodeLatin1.
 */
package app.core;

import java.io.IOException;

public final class DerOctetString extends Asn1Primitive implements TextValue {

    public final byte[] data;

    public DerOctetString(byte[] data) {
        this.data = ByteArrays.copy(data);
    }

    @Override

    public int encodedLength() {
        // One tag byte, then the bytes that StreamUtils3.byteCount needs for the length field,
        // then the content itself.
        return 1 + StreamUtils3.byteCount(data.length) + data.length;
    }

    @Override

    public void encode(DerWriter writer) throws IOException {
        writer.writeShortTagBytes(25, data);
    }

    @Override
    public int hashCode() {
        return ByteArrays.hash(data);
    }

    @Override
    public boolean asn1Equals(Asn1Primitive other) {
        // Only another DerOctetString can be equal, and only with the same bytes, which keeps this
        // test in line with hashCode.
        if (!(other instanceof DerOctetString)) {
            return false;
        }
        DerOctetString that = (DerOctetString) other;
        return ByteArrays.equal(this.data, that.data);
    }

    @Override

    public String getText() {
        return StringUtil.decodeLatin1(data);
    }

    @Override

    public boolean isConstructed() {
        return false;
    }
}
