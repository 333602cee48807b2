/*
 * Fills a block from the given offset to its end with 0x00 or 0xFF, choosing whichever has a
 * lowest bit opposite to that of the last data byte, and returns how many bytes it filled.
 * decryptBlock counts the trailing run of bytes equal to the last byte, which stops at the data.
 */
package app.core;

import java.security.SecureRandom;

public final class TrailingBitComplementPadding implements CipherEngine {

    /** {@inheritDoc} */
    @Override
    final public void init(SecureRandom random) throws IllegalArgumentException {
        // None
    }

    /** {@inheritDoc} */
    @Override
    final public int encryptBlock(byte[] in, int inOff) {
        int count = in.length - inOff;

        // Pad with the complement of the lowest bit of the last data byte
        byte code;

        if (inOff > 0) {
            code = (byte) (((in[inOff - 1] & 1) != 0) ? 0x00 : 0xFF);
        } else {
            // With no data bytes, the block's last byte, not yet overwritten, decides the code.
            code = (byte) (((in[in.length - 1] & 1) != 0) ? 0x00 : 0xFF);
        }

        while (inOff < in.length) {
            in[inOff] = code;
            inOff++;
        }

        return count;
    }

    /** {@inheritDoc} */
    @Override
    final public int decryptBlock(byte[] in) throws TextOperand {
        byte code = in[in.length - 1];
        int index = in.length;

        while (index > 0 && in[index - 1] == code) {
            --index;
        }

        return in.length - index;
    }
}
