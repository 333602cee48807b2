/*
 * Wraps a byte array as a primitive DER octet string and reports its encoded size.
 */
package app.core;

import java.io.IOException;

public final class ByteStringObject extends OctetStringBase
{
    public ByteStringObject(byte[] string)
    {
        super(string);
    }
    
    @Override
    public final int encodedLength()
    {
        // The size is the tag byte, then the length bytes, then the contents; 200 content bytes
        // need two length bytes, giving 1 + 2 + 200 = 203.
        return 1 + StreamUtils3.byteCount(this.data.length) + this.data.length;
    }
    
    @Override
    public final void encode(DerWriter out) throws IOException
    {
        out.writeShortTagBytes(4, this.data);
    }

    @Override
    public final boolean isConstructed()
    {
        return false;
    }
}
