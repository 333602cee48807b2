package app.core;

/**
 * A variable width (9 to 12 bits) LZW encoding class for a byte stream.
 */
public final class LzwEncoder2 
    extends DelegatingStream
{
    public ByteBuffer2 input;
    
    /** Bits of the output byte being assembled. */
    public int bitBuffer;
    
    /** Mask of the next unwritten bit of the output byte. */
    public int bitMask;
    
    /** Number of bits of the current code (9 to 12). */
    public int codeWidth;
    
    /** Code assigned to each hash table slot, -1 when the slot is empty. */
    public int[] codes = new int[5021];
    
    /** For each slot, the code of the preceding string. */
    public int[] prefixes = new int[5021];
    
    /** For each slot, the last byte of the string. */
    public byte[] suffixes = new byte[5021];
    
    public PngPredictor predictor;
    
    /**
     * Constructs an LzwEncoder2 object.
     */
    public LzwEncoder2(OutputPosition output)
    {
        super(output);
    }
    
    public LzwEncoder2(OutputPosition output,
        int predictor,
        int colors,
        int bitsPerComponent,
        int columns)
    {
        this(output);
        
        // A predictor value of 1 means no PngPredictor is created, and bytes are encoded
        // unchanged.
        if (predictor != 1)
        {
            this.predictor = new PngPredictor(predictor,
                colors,
                bitsPerComponent, 
                columns);
        }
        else
        {
            this.predictor = null;
        }
    }
    
    /**
     * Writes byte array to output stream encoding it using LZW.
     */
    @Override
    public final void write(byte[] data, int offset, int length)
        throws Exception
    {
        int KI;
        
        if (this.predictor != null)
        {
            this.input = this.predictor.encode(new ByteBuffer2(data, offset, length));
            // The predictor output is rewound so reading starts from its first byte.
            this.input.writeLong(0L);
        }
        else
        {
            this.input = new ByteBuffer2(data, offset, length);
        }
        
        // Init output variables.
        this.bitBuffer = 0;
        // Output is assembled most significant bit first, starting at 0x80.
        this.bitMask = 1 << (8 - 1);
        this.codeWidth = 9;
        // Every write starts with a fresh table and a clear code, so each call produces a
        // self-contained stream.
        this.resetTable();
        
        int prefix = input.readByte();
        if (prefix == -1)
        {
            // With empty input, prefix becomes 257, so only end-of-data codes follow the clear
            // code.
            prefix = 257;
        }
        // clear code
        this.writeCode(256);
        // Codes 256 and 257 are reserved for clear and end-of-data, so new strings start at 258.
        int nexcod = 258;
        int n;
        while ((n = input.readByte()) != -1)
        {
            // Hash the (prefix, byte) pair into the table.
            KI = (n << (this.codeWidth - 8)) ^ prefix;
            
            // The probe step is 5021 - KI, except that slot 0 steps by 1.
            int step = (KI == 0) ? 1 : 5021 - KI;
            // Probing stops at the matching (prefix, byte) pair or at an empty slot.
            while (this.codes[KI] != -1)
            {
                if ((this.prefixes[KI] == prefix) && (this.suffixes[KI] == (byte)n))
                {
                    break;
                }
                
                KI -= step;
                if (KI < 0)
                {
                    KI += 5021;
                }
            }
            
            // widen the code, or restart the table when it is full
            if (nexcod == 1 << this.codeWidth)
            {
                if (this.codeWidth < 12)
                {
                    this.codeWidth++;
                }
                else
                {
                    nexcod = 258;
                    this.resetTable();
                    this.writeCode(256);
                    this.codeWidth = 9;
                }
            }
            
            if (this.codes[KI] != -1)
            {
                prefix = this.codes[KI];
            }
            else
            {
                // the string is new: add it and emit the code of its prefix
                this.codes[KI] = nexcod;
                this.prefixes[KI] = prefix;
                this.suffixes[KI] = (byte)n;
                
                // The prefix code is written at the current width, and the new byte starts the
                // next string.
                this.writeCode(prefix);
                
                prefix = n;
                nexcod++;
            }
        }
        
        this.writeCode(prefix);
        // end of data code
        this.writeCode(257);
        // A partly filled byte is flushed, with its unused low bits left as zero.
        if (this.bitMask != (1 << (8 - 1)))
        {
            this.getDelegate().writeByte((byte)this.bitBuffer);
        }
    }
    
    /**
     * Marks every table slot as empty.
     */
    public final void resetTable()
    {
        for (int i = 0; i < this.codes.length; i++)
        {
            this.codes[i] = -1;
        }
    }
    
    /**
     * Writes the code with the current number of bits,
     * high bits first.
     */
    public final void writeCode(int nc)
        throws Exception
    {
        // Exactly codeWidth bits are written, from the highest bit down.
        for (int jmsk = 1 << (this.codeWidth - 1); jmsk != 0; jmsk >>= 1)
        {
            int n = ((jmsk & nc) != 0) ? (1) : (0);
            if (n != 0)
            {
                this.bitBuffer |= this.bitMask;
            }
            if ((this.bitMask >>= 1) == 0)
            {
                this.getDelegate().writeByte((byte)this.bitBuffer);
                this.bitBuffer = 0;
                this.bitMask = 1 << (8 - 1);
            }
        }
    }
}
