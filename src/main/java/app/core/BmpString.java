/*
 * Holds a string as an array of UTF-16 chars and writes it as a primitive DER element: one
 * identifier byte 30, a length, then two bytes per char. encodedLength and encode must agree on
 * that layout, since both take the content size as chars.length * 2. Equality and hashing look
 * only at the char contents.
 */
package app.core;

import java.io.IOException;

public final class BmpString
    extends Asn1Primitive
    implements TextValue
{
    public char[] chars;

    public BmpString( char[] chars )
    {
        this.chars = chars;
    }

    @Override
    public final String getText()
    {
        return new String( chars );
    }

    @Override
    public final int hashCode()
    {
        if( chars == null )
        {
            return 0;
        }
        
        // Seeds with length + 1 and folds the chars in from last to first. For {'A'} the seed is 2
        // and the result is 2 * 257 ^ 65 = 579. An empty array gives 1.
        int i = chars.length, hash = i + 1;
        while( --i >= 0 )
        {
            hash = hash * 257 ^ chars[ i ];
        }
        return hash;
    }

    @Override
    public final boolean asn1Equals( Asn1Primitive asn1Object )
    {
        if( !(asn1Object instanceof BmpString) )
        {
            return false;
        }

        BmpString other = (BmpString)asn1Object;
        // The same array, or both null, counts as equal without a scan.
        if( chars != other.chars )
        {
            if( chars == null || other.chars == null )
            {
                return false;
            }

            if( chars.length != other.chars.length )
            {
                return false;
            }

            for( int i = 0; i != chars.length; i++ )
            {
                if( chars[ i ] != other.chars[ i ] )
                {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public final boolean isConstructed()
    {
        return false;
    }

    @Override
    public final int encodedLength()
    {
        return 1 + StreamUtils3.byteCount( chars.length * 2 ) + chars.length * 2;
    }

    @Override
    public final void encode( DerWriter out )
        throws IOException
    {
        out.writeByte( 30 );

        out.writeLength( chars.length * 2 );

        // Each char is written as two bytes, high byte first.
        for( int i = 0; i != chars.length; i++ )
        {
            char c = chars[ i ];

            out.writeByte( (byte)(c >> 8) );
            out.writeByte( (byte)c );
        }
    }
    
    @Override
    public final String toString()
    {
        return getText();
    }
}
