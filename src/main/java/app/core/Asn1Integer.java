package app.core;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/** An ASN.1 INTEGER, kept as its two's-complement content bytes. */
public final class Asn1Integer extends Asn1Primitive {
    public final byte[] bytes;

    public Asn1Integer(BigInteger value) {
        this.bytes = value.toByteArray();
    }

    public Asn1Integer(long value) {
        this(BigInteger.valueOf(value));
    }

    /** The content bytes of an encoding; empty content is malformed. */
    public Asn1Integer(byte[] content) {
        if (content.length == 0) {
            throw new IllegalArgumentException("malformed integer");
        }
        this.bytes = content.clone();
    }

    /**
     * The INTEGER the object is or holds: an Asn1Integer as it is, the value of a TypeProvider,
     * or the encoding in a byte array; null stays null. Anything else throws
     * IllegalArgumentException.
     */
    public static Asn1Integer getInstance(Object obj) {
        if (obj == null || obj instanceof Asn1Integer) {
            return (Asn1Integer) obj;
        }
        if (obj instanceof TypeProvider && ((TypeProvider) obj).getType() instanceof Asn1Integer) {
            return (Asn1Integer) ((TypeProvider) obj).getType();
        }
        if (obj instanceof byte[]) {
            try {
                return getInstance(Asn1Primitive.fromBytes((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("encoding error in getInstance: " + e);
            }
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * The INTEGER inside a tagged object: with explicit the tagged value must be the INTEGER;
     * otherwise the tag replaced the INTEGER's own, so the octets it holds are its content.
     */
    public static Asn1Integer fromTagged(TaggedObject tagged, boolean explicit) {
        Asn1Primitive inner = tagged.getObject();
        if (explicit || inner instanceof Asn1Integer) {
            return getInstance(inner);
        }
        return new Asn1Integer(((OctetStringBase) inner).getOctets());
    }

    public final BigInteger getValue() {
        return new BigInteger(this.bytes);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength() {
        return 1 + StreamUtils3.byteCount(this.bytes.length) + this.bytes.length;
    }

    @Override
    public final void encode(DerWriter out) throws IOException {
        out.writeShortTagBytes(2, this.bytes);
    }

    @Override
    public final boolean asn1Equals(Asn1Primitive other) {
        return other instanceof Asn1Integer && Arrays.equals(this.bytes, ((Asn1Integer) other).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return getValue().toString();
    }
}
