/*
 * Writes elements in DER form through this one stream. Both nested-stream factories return this
 * same writer, and writeElement turns each element into its primitive, then DER, before encoding
 * it here. A null element raises IOException.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;

public class EncodingOutputStream extends DerWriter
{
    public EncodingOutputStream(OutputStream os)
    {
        super(os);
    }

    @Override
    public final DerWriter createDefiniteStream()
    {
        return this;
    }

    @Override
    public final DerWriter createIndefiniteStream()
    {
        return this;
    }

    @Override
    public final void writeElement(TypeProvider obj) 
            throws IOException
    {
        if (obj == null)
        {
            throw new IOException("null object detected");
        }

        Asn1Primitive primitive = obj.getType();
        primitive.toDer().encode(this);
    }
}
