package app.core;

/**
 * Stream cipher running a block cipher in CFB mode that derives a fresh key
 * and IV from the current ones after every 1024 bytes.
 */
public final class RekeyingBlockCipher
    extends ForwardingCipher
{
    // processed under the current key to derive the next one
    public static final byte[] KEY_BYTES = {
        0x58, 111, 0x3D, 0x6B, 104, (byte)0x85, 85, 0x2F,
        (byte)0xF7, 0x3D, (byte)0xD6, (byte)0xFC, 0x13, (byte)0xA3, 0x75, (byte)0xB1,
        0x74, (byte)0xD1, (byte)0xDE, (byte)0xD3, 112, (byte)0xFA, 121, 0x64,
        (byte)0x9F, (byte)0xC9, (byte)0xD6, (byte)0x9B, (byte)0x89, 0x5F, (byte)0xDB, 0x68
    };

    public final BlockModeCipher cipher;

    public long blockCount = 0;
    public KeyProvider keyParams;
    public boolean encrypting;

    /**
     * @param engine the block cipher to be used.
     */
    public RekeyingBlockCipher(BlockEngine engine)
    {
        super(engine);

        // The feedback size in bits equals the full block size.
        this.cipher = new BlockModeCipher(engine, engine.getBlockSize() * 8);
    }

    /**
     * Return the name of the wrapped mode with its mode name prefixed by "G".
     */
    @Override
    public final String getAlgorithmName()
    {
        String toRet = cipher.getAlgorithmName();

        toRet = toRet.substring(0, toRet.indexOf('/'))
            + "/G" + toRet.substring(toRet.indexOf('/') + 1);

        return toRet;
    }

    /**
     * initialise the underlying cipher.
     *
     * @param forEncryption true if we are being initialised for encryption, false otherwise.
     * @param params        the parameters to be used in the cipher initialisation.
     */
    @Override
    public final void init(boolean forEncryption, KeyPairMarker params)
        throws IllegalArgumentException
    {
        // Restarts the 1024-byte count so the first rekey happens after 1024 bytes under the new
        // key.
        blockCount = 0;

        cipher.init(forEncryption, params);

        this.encrypting = forEncryption;

        // The mode cipher receives the params as given. The key for rekeying is unwrapped from the
        // IV and random wrappers. Any other remaining type fails the cast.
        if (params instanceof ByteArraySource)
        {
            params = ((ByteArraySource)params).getSource();
        }

        this.keyParams = (KeyProvider)((params instanceof ParametersWithRandom)
            ? ((ParametersWithRandom)params).getParameters()
            : params);
    }

    /**
     * Process one block of input from the array in and write it to the out
     * array.
     *
     * @param in     the array containing the input data.
     * @param inOff  offset into the in array the data starts at.
     * @param out    the array the output data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     */
    @Override
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff)
        throws CryptoException2, IllegalStateException
    {
        processBytes(in, inOff, cipher.getBlockSize(), out, outOff);

        return cipher.getBlockSize();
    }

    @Override
    public final int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    @Override
    public final byte processByte(byte in)
    {
        // blockCount counts bytes. The rekey runs before byte 1025, 2049 and so on, never before
        // the first byte.
        if (blockCount > 0 && (blockCount % 1024) == 0)
        {

            BlockEngine c = cipher.getCore();
            // The current key decrypts KEY_BYTES in four 8-byte blocks into a 32-byte new key.
            c.init(false, keyParams);

            byte[] newKey = new byte[32];

            c.processBlock(KEY_BYTES, 0, newKey, 0);
            c.processBlock(KEY_BYTES, 8, newKey, 8);
            c.processBlock(KEY_BYTES, 16, newKey, 16);
            c.processBlock(KEY_BYTES, 24, newKey, 24);

            // The new key must be set before the IV is encrypted with it. It is also stored, so
            // the next rekey derives from this key.
            c.init(true, keyParams = new KeyHolder(newKey));

            byte[] iv = cipher.getKeyData();

            c.processBlock(iv, 0, iv, 0);

            // The mode cipher restarts with the new key and the encrypted IV.
            cipher.init(encrypting, new ByteArraySource(keyParams, iv));
        }

        blockCount++;

        return cipher.processByte(in);
    }

    @Override
    public final void reset()
    {
        blockCount = 0;

        cipher.reset();
    }
}
