/*
 * Encodes an ordered set of elements as a definite-length DER sequence: identifier byte 48, the
 * summed element length, then each element written in order.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class DerSequence extends AsnSequence
{
    /**
     * Stays -1 until contentLength first runs. After that the total is reused, so elements added
     * later are not counted.
     */
    public int cachedLength = -1;

    public DerSequence( ItemList3 vector )
    {
        super( vector );
    }

    public DerSequence()
    {
    }

    public DerSequence( TypeProvider obj )
    {
        super( obj );
    }

    /**
     * The elements in array order.
     */
    public DerSequence( TypeProvider[] items )
    {
        // A null array throws before any element is added.
        for ( TypeProvider item : items )
        {
            this.objects.addElement( item );
        }
    }

    @Override
    public final int encodedLength()
            throws IOException
    {
        int length = contentLength();
        // The same cached content length feeds both this total and the header that encode writes.
        return 1 + StreamUtils3.byteCount( length ) + length;
    }

    @Override
    public final void encode( DerWriter out )
            throws IOException
    {
        // Elements go through this derived writer, while the header bytes go straight to out.
        DerWriter encOut = out.createDefiniteStream();

        /*
         * length
         */
        int length = contentLength();

        out.writeByte( 48 );
        out.writeLength( length );

        Enumeration e = getObjects();
        while( e.hasMoreElements() )
        {
            Object obj = e.nextElement();

            encOut.writeElement( (TypeProvider)obj );
        }
    }

    public final int contentLength()
            throws IOException
    {
        if( cachedLength < 0 )
        {
            int total = 0;

            Enumeration e = getObjects();
            while( e.hasMoreElements() )
            {
                Object obj = e.nextElement();

                total += ((TypeProvider)obj).getType().toDer().encodedLength();
            }

            cachedLength = total;
        }

        return cachedLength;
    }
}
