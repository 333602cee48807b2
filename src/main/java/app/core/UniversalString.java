/*
 * Represents an ASN.1 UniversalString as raw octets. encode writes them under universal tag 28,
 * and encodedLength counts one tag byte, the length bytes and the content. getText, also used by
 * toString, returns '#' followed by the hex of the whole DER encoding, tag and length included,
 * not decoded characters. Equality and hashing depend only on the octets.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * DER UniversalString object.
 */
public final class UniversalString
        extends Asn1Primitive
        implements TextValue {
    public byte[] value;
    public static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * basic constructor - takes an octet array as the value and converts
     * it into an UniversalString representation.
     */
    public UniversalString(
            byte[] label) {
        this.value = ByteArrays.clone(label);
    }

    /**
     * get the UniversalString as a String
     */
    public String getText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('#');
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerWriter aOut = new DerWriter(bOut);

        try {
            aOut.writeElement(this);
        } catch (IOException e) {
            // The encoding goes to an in-memory stream, and any IOException is rethrown as the
            // runtime DerParseException.
            throw new DerParseException("Internal error encoding UniversalString: " + e.getMessage(), e);
        }

        byte[] string = bOut.toByteArray();

        for (int i = 0; i != string.length; i++) {
            // Each byte gives two uppercase hex digits, high nibble first; for example, 0x1C gives
            // "1C". Masking with 0xf keeps the index within 0 to 15 even for sign-extended
            // negative bytes.
            buffer.append(hexDigits[(string[i] >>> 4) & 0xf]);
            buffer.append(hexDigits[string[i] & 0xf]);
        }
        return buffer.toString();
    }


    public int hashCode() {
        return ByteArrays.hashCode(value);
    }

    public boolean asn1Equals(Asn1Primitive asn1Object) {
        if (!(asn1Object instanceof UniversalString))
        {
            return false;
        }

        UniversalString	s = (UniversalString)asn1Object;

        return ByteArrays.areEqual(value, s.value);
    }

    public boolean isConstructed()
    {
        return false;
    }

    public int encodedLength()
    {
        // One tag byte is enough because tag 28 is below 31 and fits the short tag form.
        return 1 + StreamUtils3.byteCount(value.length) + value.length;
    }

    public void encode(DerWriter out)
            throws IOException
    {
        out.writeShortTagBytes(28, ByteArrays.clone(value));
    }

    public String toString()
    {
        return getText();
    }
}
