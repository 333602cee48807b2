package app.core;

import java.io.IOException;

public final class OctetString2 extends Asn1Primitive implements TextValue {

    public byte[] data;

    public OctetString2(byte[] data) {
        this.data = data;
    }

    public String getText() {
        return StringUtil.decodeLatin1(this.data);
    }

    /**
     * Hashes the content bytes, matching asn1Equals, which compares those same bytes.
     */
    public int hashCode() {
        return ByteArrays.hash(this.data);
    }

    @Override
    public int encodedLength() {
        // One tag byte, then the bytes of the length field, then the content. This assumes the
        // single-byte tag that encode writes.
        return 1 + StreamUtils3.byteCount(this.data.length) + this.data.length;
    }

    @Override
    public void encode(DerWriter writer) throws IOException {
        writer.writeShortTagBytes(18, this.data);
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    /**
     * Only another OctetString2 with identical bytes counts as equal. Other primitive types never
     * match.
     */
    @Override
    public boolean asn1Equals(Asn1Primitive node) {
        if (!(node instanceof OctetString2))
            return false;

        final OctetString2 ostr = (OctetString2) node;
        return ByteArrays.areEqual(this.data, ostr.data);
    }

    public String toString() {
        return this.getText();
    }
}
