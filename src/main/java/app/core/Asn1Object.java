/*
 * Base for ASN.1 values. Equality and hashing go through the primitive that getType returns, so
 * objects of different classes compare equal when their primitives do. The encoding methods write
 * this object through a writer into a byte array.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Asn1Object implements app.core.TypeProvider
{

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Any TypeProvider can compare equal here, not only an Asn1Object, because only the
        // getType results are compared.
        if (!(obj instanceof app.core.TypeProvider))
        {
            return false;
        } else
        {
            app.core.TypeProvider other = (app.core.TypeProvider) obj;
            return getType().equals(other.getType());
        }
    }

    @Override
    public int hashCode()
    {
        return getType().hashCode();
    }

    @Override
    public abstract app.core.Asn1Primitive getType();

    public final byte[] getEncoded()
            throws IOException
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new DerWriter(stream).writeElement(this);
        return stream.toByteArray();
    }

    public final byte[] getEncodedFormat(String format)
            throws IOException
    {
        // Format names are matched case-sensitively. "DER" uses EncodingOutputStream and "DL" uses
        // PdfObjectWriter. Any other string, including lowercase "der", falls back to the
        // DerWriter output of getEncoded. A null format throws NullPointerException.
        if (format.equals("DER"))
        {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new EncodingOutputStream(stream).writeElement(this);
            return stream.toByteArray();
        }
        if (format.equals("DL"))
        {
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            new app.core.PdfObjectWriter(stream1).writeElement(this);
            return stream1.toByteArray();
        } else
        {
            return getEncoded();
        }
    }
}
