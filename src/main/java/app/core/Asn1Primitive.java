package app.core;

import java.io.IOException;

/**
 * An ASN.1 value in its own encoding: it knows its encoded length, writes itself to a DerWriter
 * and compares by content. The conversions toDer, toBer, toDlBer, toDerObject and toDlObject
 * give the form a writer of that kind uses; a value with only one form returns itself.
 */
public abstract class Asn1Primitive extends Asn1Object {
    /** A primitive is its own ASN.1 type. */
    @Override
    public Asn1Primitive getType() {
        return this;
    }

    /** True for constructed encodings (sequences, sets, explicit tags), false for primitive ones. */
    public abstract boolean isConstructed();

    /** The number of bytes encode writes: identifier, length and content. */
    public abstract int encodedLength() throws IOException;

    public abstract void encode(DerWriter out) throws IOException;

    /** Whether the other value has the same type and content. */
    public abstract boolean asn1Equals(Asn1Primitive other);

    @Override
    public abstract int hashCode();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypeProvider)) {
            return false;
        }
        Asn1Primitive other = ((TypeProvider) obj).getType();
        return other != null && asn1Equals(other);
    }

    public Asn1Primitive toPrimitive() {
        return this;
    }

    public Asn1Primitive toDer() {
        return this;
    }

    public Asn1Primitive toBer() {
        return this;
    }

    public Asn1Primitive toDlBer() {
        return this;
    }

    public Asn1Primitive toDerObject() {
        return toDer();
    }

    public Asn1Primitive toDlObject() {
        return toDlBer();
    }

    public Asn1Primitive getDerObject() {
        return toDer();
    }

    public Asn1Primitive getBerObject() {
        return toBer();
    }

    /** The one value the bytes encode; null when they hold none. Bytes left over are an error. */
    public static Asn1Primitive fromBytes(byte[] data) throws IOException {
        DerInputStream in = new DerInputStream(data, (byte) 0);
        Asn1Primitive value = in.readObject();
        if (value != null && in.available() > 0) {
            throw new IOException("Extra data detected in stream");
        }
        return value;
    }

    public static Asn1Primitive fromByteArray(byte[] data) throws IOException {
        return fromBytes(data);
    }
}
