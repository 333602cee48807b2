/*
 * Packs values of a given bit width into a 256-byte buffer and sends it to an OutputPosition in
 * blocks of 255 bytes once it fills. The public msbFirst flag picks where each field sits inside a
 * byte and, when set, puts a byte of all ones before each block; the constructor leaves it false.
 */
package app.core;

public final class BitWriter
{

    public BitWriter(OutputPosition stream)
    {
    	msbFirst = false;
        output = stream;
        msbFirst = false;
        buffer = new byte[256];
        bytePos = 0;
        bitsLeft = 8;
    }

    /**
     * Each pass either fits the rest of the field into the current byte or fills that byte and
     * moves on. With msbFirst false, writeBits(5, 3) on a fresh byte stores 5 << 5 = 0xA0 and
     * leaves bitsLeft at 5; with msbFirst true the same call stores 0x05.
     */
    public final void writeBits(int value, int bits)
        throws Exception
    {
        do
        {
            // Buffer full: write out the first 255 bytes and start over
            if(bytePos == 254 && bitsLeft == 0 || bytePos > 254)
            {
                if(msbFirst)
                    output.writeByte((byte)-1);
                output.write(buffer, 0, 255);
                buffer[0] = 0;
                bytePos = 0;
                bitsLeft = 8;
            }
            if(bits <= bitsLeft)
            {
                if(msbFirst)
                {
                    buffer[bytePos] = (byte)(buffer[bytePos] | ((value & (1 << bits) - 1) << 8 - bitsLeft));
                    bitsLeft -= bits;
                } else
                {
                    buffer[bytePos] = (byte)(buffer[bytePos] | ((value & (1 << bits) - 1) << bitsLeft - bits));
                    bitsLeft -= bits;
                }
                bits = 0;
            } else
            if(msbFirst)
            {
                buffer[bytePos] |= (value & (1 << bitsLeft) - 1) << 8 - bitsLeft;
                value >>= bitsLeft;
                bits -= bitsLeft;
                // Bytes are built by ORing into them and the buffer is reused after each block, so
                // the next byte must be zeroed before any bits go in.
                buffer[++bytePos] = 0;
                bitsLeft = 8;
            } else
            {
                buffer[bytePos] = (byte)(buffer[bytePos] | (value >>> bits - bitsLeft & (1 << bitsLeft) - 1));
                bits -= bitsLeft;
                buffer[++bytePos] = 0;
                bitsLeft = 8;
            }
        } while(bits != 0);
    }

    public OutputPosition output;
    public boolean msbFirst;
    public byte[] buffer;
    public int bytePos;
    public int bitsLeft;
}
