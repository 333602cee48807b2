package app.core;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils3 
{    
    private static final long MAX_MEMORY = Runtime.getRuntime().maxMemory();   

    /**
     * Returns an upper bound for the number of bytes that can be read from the stream.
     */
    public static int available2(InputStream stream)
    {
        if (stream instanceof ByteStreamFilter)
        {
            return ((ByteStreamFilter)stream).getLimit();
        }
        if (stream instanceof DerInputStream)
        {
            return ((DerInputStream)stream).getLimit();
        }
        if (stream instanceof ByteArrayInputStream)
        {
            return ((ByteArrayInputStream)stream).available();
        }
        if (stream instanceof FileInputStream)
        {
            try 
            {
				long size = ((FileInputStream)stream).getChannel().size();
				// A size of Integer.MAX_VALUE or more, or a failed size query, falls through to
				// the heap limit.
				if (size < Integer.MAX_VALUE)
				{
					return (int)size;
				}
			} 
            catch (IOException e) 
            {
				// fall back to the memory limit
			}
        }

        // The heap limit is capped at Integer.MAX_VALUE so it fits an int.
        return (MAX_MEMORY > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)MAX_MEMORY);
    }
    
    /**
     * Computes the number of bytes used to encode an identifier with the given tag number.
     *
     * @param value the tag number
     * @return the number of bytes of the encoded identifier
     */
    public static int lengthOfInt(int value) throws IOException
    {
        // Tag numbers below 31 fit in the identifier byte, and negative values also return 1.
        if (value < 0x1F)
        {
            return 1;
        }

        if (value < 0x80)
        {
            return 2;
        }
    	
        // Larger tags take 7 bits per byte, e.g. 200 takes 1 + 2 = 3 bytes.
        byte[] enc = new byte[5];
        
        int bytes = 4;
        do
        {
            value >>= 7;
            enc[--bytes] = (byte)((value & 0x7F) | 0x80);
        } while(value > 0x7F);

        return 1 + (5 - bytes);
    }
    
    /**
     * Computes the number of bytes used to encode the given length.
     */
    public static int byteCount(int value)
    {
        // Lengths up to 127 take one byte; larger ones take one byte plus their significant bytes,
        // e.g. 300 takes 3.
        int bytes = 1;
        if (value > 0x7f)
        {
            int val = value;
            int size = 1;

            while ((val >>>= 8) != 0)
            {
                ++size;
            }

            for (int j = (size - 1) * 8; j >= 0; j -= 8)
            {
                bytes++;
            }
        }
        
        return bytes;
    }
}
