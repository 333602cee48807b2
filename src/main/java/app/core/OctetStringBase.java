/*
 * Base for ASN.1 octet strings holding a raw byte array. Equality and hash compare contents. Both
 * the DL and DER forms become a ByteStringObject over the same bytes. getInstance converts null,
 * instances, encoded bytes or TypeProvider objects.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public abstract class OctetStringBase extends Asn1Primitive implements ContentEntry {
    public byte[] data;

    public OctetStringBase(byte[] data) {
        Objects.requireNonNull(data, "string cannot be null");
        // The array is kept without copying, and getOctets returns that same array, so changes
        // made through either reference are visible in this object.
        this.data = data;
    }

    public byte[] getOctets() {
        return data;
    }

    @Override
    public final Asn1Primitive buildPrimitive() {
        return getType();
    }

    @Override
    public final InputStream openStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    public final boolean asn1Equals(Asn1Primitive asn1Object) {
        // Any OctetStringBase subclass with equal bytes compares equal, whatever its concrete
        // class.
        if (!(asn1Object instanceof OctetStringBase)) {
            return false;
        }

        OctetStringBase other = (OctetStringBase) asn1Object;

        return ByteArrays.areEqual(data, other.data);
    }

    @Override
    public int hashCode() {
        return ByteArrays.hashCode(getOctets());
    }

    @Override
    public String toString() {
        // Produces '#' followed by the hex digits of the bytes.
        return "#" + StringUtil.decodeLatin1(HexCodec2.encodeHex(data));
    }

    @Override
    public final Asn1Primitive toDlObject() {
        return new ByteStringObject(data);
    }

    @Override
    public final Asn1Primitive toDerObject() {
        return new ByteStringObject(data);
    }

    public static OctetStringBase getInstance(Object obj) {
        // Null returns null rather than throwing.
        if (obj == null || obj instanceof OctetStringBase) {
            return (OctetStringBase) obj;
        } else if (obj instanceof byte[]) {
            try {
                // Parsed bytes go through this method again, so an encoding of some other type
                // ends in IllegalArgumentException; a parse failure is rethrown with its message.
                return getInstance(Asn1Primitive.fromByteArray((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to construct OCTET STRING from byte[]: " + e.getMessage());
            }
        } else if (obj instanceof TypeProvider) {
            Asn1Primitive primitive = ((TypeProvider) obj).getType();
            // A TypeProvider whose primitive is not an octet string falls through to the exception
            // below.
            if (primitive instanceof OctetStringBase) {
                return (OctetStringBase) primitive;
            }
        }

        throw new IllegalArgumentException("Illegal object in getInstance: " + obj.getClass().getName());
    }
}
