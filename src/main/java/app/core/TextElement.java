package app.core;

/**
 * Writes signed run lengths as single bits.
 */
public final class TextElement
        implements
            ThrowingRunnable
{
    public Encoder writer;

    public boolean pendingFlag;

    public TextElement( ByteBuffer2 out )
            throws Exception
    {
        writer = new Encoder( out, false );
    }

    public final void flushBits()
            throws Exception
    {
        writer.flush();
    }

    // Zero is a single 0 bit; any other value is its magnitude as 1 bits,
    // then a 0 bit, then a sign bit. Returns the number of bits written.
    public final int writeRun( short value )
            throws Exception
    {
        // Widened to int, so negating Short.MIN_VALUE gives 32768 without overflow. For example,
        // -3 writes 1110 and then 1, five bits in all.
        int count = value;
        if( count == 0 )
        {
            writer.writeBit( false );
            return 1;
        }
        boolean neg = count < 0;
        if( neg )
        {
            count = -count;
        }
        for( int i = 0; i < count; ++i )
        {
            writer.writeBit( true );
        }
        writer.writeBit( false );
        writer.writeBit( neg );
        return count + 2;
    }

    @Override
    public final void execute()
            throws Exception
    {
        // The writer is executed at most once, however often this is called.
        if( !pendingFlag )
        {
            writer.execute();
            pendingFlag = true;
        }
    }
}
