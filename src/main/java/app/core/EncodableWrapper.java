/*
 * Adapts an EntryIterator to Renderable. Each buildPrimitive call reads the iterator's elements
 * and wraps them in a SetEncoder, and getType rethrows any IOException as an unchecked
 * DerParseException.
 */
package app.core;

import java.io.IOException;

/**
 * Builds a set from the elements read by the given parser.
 */
public final class EncodableWrapper implements Renderable
{
    public EntryIterator source;

    public EncodableWrapper(EntryIterator source)
    {
        this.source = source;
    }

    @Override
    public Asn1Primitive buildPrimitive()
        throws IOException
    {
        // Each call reads from the shared source again, so repeated calls depend on what the
        // iterator still yields.
        return new SetEncoder(source.readElements(), (byte)0);
    }
	
	@Override
	public Asn1Primitive getType()
	{
		try
        {
            return this.buildPrimitive();
        }
        catch (IOException e)
        {
            throw new DerParseException(e.getMessage(), e);
        }
	}
}
