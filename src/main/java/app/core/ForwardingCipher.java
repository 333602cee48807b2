/*
 * Base for byte-at-a-time stream modes over a block engine. It keeps the wrapped engine and
 * implements array processing by running the abstract processByte over each byte.
 */
package app.core;

public abstract class ForwardingCipher implements ByteStreamEngine, BlockEngine {
    public final BlockEngine delegate;

    public ForwardingCipher(BlockEngine d) {
        delegate = d;
    }

    @Override
    public final byte transformByte(byte in) {
        return processByte(in);
    }

    @Override
    public final int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException2 {
        // Both checks run before any byte is written. Example: outOff 10 and len 8 need out.length
        // of at least 18.
        if (outOff + len > out.length) {
            throw new CryptoException2("output buffer too short");
        }
        if (inOff + len > in.length) {
            throw new CryptoException2("input buffer too small");
        }
        int inEnd = inOff + len;
        int i = inOff;
        int j = outOff;
        while (i < inEnd) {
            out[j] = processByte(in[i]);
            j++;
            i++;
        }
        // Returns len because each input byte produces exactly one output byte.
        return len;
    }

    public final BlockEngine getDelegate() {
        return delegate;
    }

    public abstract byte processByte(byte paramByte);
}
