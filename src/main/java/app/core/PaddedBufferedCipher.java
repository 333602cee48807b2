package app.core;

/**
 * A wrapper class that allows block ciphers to be used to process data in
 * a piecemeal fashion with padding. The PaddedBufferedCipher outputs a block only when it has enough data to do
 * so.
 *        At the end, doFinal pads and processes the last block.
 */
public final class PaddedBufferedCipher extends BlockCipherBuffer
{
    /// The padding function.
    public CipherEngine padding;

    /**
     * @param cipher underlying base cipher.
     * @param padding padding function.
     */
    public PaddedBufferedCipher(BlockEngine cipher, CipherEngine padding)
    {
        // The buffer holds exactly one cipher block, and bufOff counts how many bytes of it are
        // currently filled.
        this.cipher = cipher;
        this.padding = padding;
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
    }

    @Override
    public final int getOutputSize(int len)
    {
        // Example with a 16-byte block: len 20 and bufOff 5 give total 25 and extra 9, so the
        // result is 25 - 9 + 16 = 32.
        int total = len + this.bufOff;
        int extra = total % this.buf.length;
        // A block-aligned total needs one whole extra block for padding when encrypting (32
        // becomes 48), but nothing extra when decrypting.
        if (extra == 0) {
            if (this.forEncryption) {
                return total + this.buf.length;
            } else {
                return total;
            }
        }
        return total - extra + this.buf.length;
    }

    /**
     * Process the last block in the buffer. If the buffer is currently
     * full and padding needs to be added a call to doFinal will produce
     * two blocks of output.
     * @param out the array the block currently being held is copied into.
     * @return the number of bytes copied
     * @exception CryptoException if there is insufficient space in out for the output.
     * @exception CryptoException2 if the input is not block size aligned in decryption.
     * @exception IllegalStateException if the underlying cipher is not initialised.
     */
    @Override
    public final int doFinal(byte[] out) throws CryptoException2, IllegalStateException, TextOperand
    {
        int blockSize = this.cipher.getBlockSize();

        int outLen = 0;

        if (forEncryption)
        {
            // A full buffer is encrypted first so that padding gets a block of its own, which is
            // why two blocks of output space are required.
            if (bufOff == blockSize)
            {
                if ((outLen + (blockSize << 1)) > out.length)
                {
                    // State is reset before throwing, so a failed call leaves no buffered bytes
                    // behind.
                    reset();

                    throw new CryptoException("output buffer too short");
                }

                outLen += cipher.processBlock(buf, 0, out, 0);
                bufOff = 0;
            }

            padding.encryptBlock(buf, bufOff);

            outLen += cipher.processBlock(this.buf, 0, out, outLen);

            reset();
        }
        else
        {
            // Decryption requires exactly one whole block to be held; any partial block resets the
            // state and fails.
            if (bufOff == blockSize)
            {
                // The block is decrypted in place so the padding can be stripped before anything
                // reaches out.
                outLen = cipher.processBlock(this.buf, 0, this.buf, 0);
                bufOff = 0;
            }
            else
            {
                reset();

                throw new CryptoException2("last block incomplete in decryption");
            }

            try
            {
                // The value returned by the padding is subtracted from the block length, and only
                // the bytes before that point are copied out.
                outLen -= padding.decryptBlock(buf);

                System.arraycopy(buf, 0, out, 0, outLen);

            }
            finally
            {
                // This reset runs even when the padding check throws.
                reset();
            }
        }

        return outLen;
    }

    /**
     * Process bytes from the input buffer writing the results to the
     * out array.
     * @param in the input byte array.
     * @param inOff the offset at which the input data starts.
     * @param len the number of bytes to be copied out of the input array.
     * @param out the space for any output that might be produced.
     * @return the number of bytes copied
     * @exception CryptoException if there is insufficient space in out for the output.
     * @exception IllegalStateException if the underlying cipher is not initialised.
     */
    @Override
    public final int processBytes(byte[] in, int inOff, int len, byte[] out) throws CryptoException2, IllegalStateException
    {
        if (len < 0)
        {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = this.getBlockSize();
        // The worst-case output size is checked before the buffer is touched, so a short out array
        // leaves the state unchanged.
        int outLen = this.getUpdateOutputSize(len);

        if (outLen > 0)
        {
            if ((0 + outLen) > out.length)
            {
                throw new CryptoException("output buffer too short");
            }
        }

        outLen = 0;
        int gapLen = buf.length - bufOff;

        // The test is strictly greater than, so input that exactly fills the buffer stays held;
        // doFinal therefore always has a block to work on.
        if (len > gapLen)
        {
            System.arraycopy(in, inOff, this.buf, bufOff, gapLen);

            outLen += cipher.processBlock(buf, 0, out, 0);

            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;

            // Likewise, the last full block is kept in the buffer rather than processed here.
            while (len > buf.length)
            {
                outLen += cipher.processBlock(in, inOff, out, 0 + outLen);

                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, this.buf, bufOff, len);

        bufOff += len;

        return outLen;
    }

    /**
     * initialise the cipher.
     * @param forEnc if true the cipher is initialised for  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the params argument is inappropriate.
     */
    @Override
    public final void init(boolean forEnc, KeyPairMarker params) throws IllegalArgumentException
    {
        this.forEncryption = forEnc;

        // Reset runs before the cipher is initialised, so data buffered under the previous mode is
        // discarded.
        reset();

        if (params instanceof ParametersWithRandom)
        {
            ParametersWithRandom p = (ParametersWithRandom)params;

            // The padding takes its random source from the parameters; without one, only
            // encryption initialises the padding, with null.
            padding.init(p.getRandom());

            cipher.init(forEnc, p.getParameters());
        }
        else
        {
            if (forEnc)
            {
                padding.init(null);
            }

            cipher.init(forEnc, params);
        }
    }

    @Override
    public final int getUpdateOutputSize(int len)
    {
        int total = len + this.bufOff;
        int extra = total % this.buf.length;

        if (extra != 0)
        {
            return total - extra;
        }

        // An aligned total holds back one block for doFinal; with a 16-byte block a total of 32
        // gives 16, and a total of 0 gives 0.
        return Math.max(0, total - this.buf.length);
    }
}
