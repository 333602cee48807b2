package app.core;

/**
 * Runs a block cipher over input that comes in pieces: bytes are held until a whole block is
 * there. Without padding, doFinal needs the input to end on a block boundary, unless the
 * underlying cipher is a stream mode (CFB, OFB, counter), which takes a partial last block.
 * processBytes and doFinal write their output from index 0 of out.
 */
public class BlockCipherBuffer {
    public byte[] buf;
    public int bufOff;
    public boolean forEncryption;
    public BlockEngine cipher;
    public boolean partialBlockOkay;

    /** For subclasses that set the cipher and buffer themselves. */
    public BlockCipherBuffer() {
    }

    public BlockCipherBuffer(BlockEngine cipher) {
        this.cipher = cipher;
        this.buf = new byte[cipher.getBlockSize()];
        this.bufOff = 0;
        this.partialBlockOkay = cipher instanceof ByteStreamEngine;
    }

    public final BlockEngine getUnderlyingCipher() {
        return cipher;
    }

    public void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        reset();
        cipher.init(forEncryption, params);
    }

    public final int getBlockSize() {
        return cipher.getBlockSize();
    }

    /** The output a processBytes of len bytes can produce. */
    public int getUpdateOutputSize(int len) {
        int total = len + bufOff;
        return total - total % buf.length;
    }

    /** The output that processBytes of len bytes and doFinal together produce, at most. */
    public int getOutputSize(int len) {
        return len + bufOff;
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out) throws CryptoException2, IllegalStateException {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int length = getUpdateOutputSize(len);
        if (length > 0 && length > out.length) {
            throw new CryptoException2("output buffer too short");
        }
        int outLen = 0;
        int gapLen = buf.length - bufOff;
        if (len > gapLen) {
            System.arraycopy(in, inOff, buf, bufOff, gapLen);
            outLen += cipher.processBlock(buf, 0, out, outLen);
            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;
            while (len > buf.length) {
                outLen += cipher.processBlock(in, inOff, out, outLen);
                len -= buf.length;
                inOff += buf.length;
            }
        }
        System.arraycopy(in, inOff, buf, bufOff, len);
        bufOff += len;
        if (bufOff == buf.length) {
            outLen += cipher.processBlock(buf, 0, out, outLen);
            bufOff = 0;
        }
        return outLen;
    }

    public int doFinal(byte[] out) throws CryptoException2, IllegalStateException, TextOperand {
        try {
            int outLen = 0;
            if (bufOff != 0) {
                if (!partialBlockOkay) {
                    throw new CryptoException2("data not block size aligned");
                }
                if (bufOff > out.length) {
                    throw new CryptoException2("output buffer too short for doFinal()");
                }
                // A stream mode turns the partial block byte by byte.
                outLen = ((ByteStreamEngine) cipher).processBytes(buf, 0, bufOff, out, 0);
            }
            return outLen;
        } finally {
            reset();
        }
    }

    public void reset() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
