/*
 * Pads a block by writing the byte 0x80 and then zeros up to the end of the array. Unpadding scans
 * back past trailing zeros to that marker. init ignores its random source.
 */
package app.core;

import java.security.SecureRandom;

public final class Pkcs7Padding2 implements CipherEngine {
    @Override
    public final void init(SecureRandom secureRandom) throws IllegalArgumentException {
    }

    @Override
    public final int encryptBlock(byte[] in, int inOff) {
        // Returns the pad length. For example, a 16-byte array with inOff 13 gets 0x80,0,0 and
        // returns 3.
        int count = (in.length - inOff);
        in[inOff] = (byte) 128;
        inOff++;
        while (inOff < in.length) {
            in[inOff] = (byte) 0;
            inOff++;
        }
        return count;
    }

    @Override
    public final int decryptBlock(byte[] in) throws TextOperand {
        int i = (in.length - 1);
        // The scan stops at index 0 even if that byte is zero, so an all-zero block reaches the
        // marker test and throws.
        while (i > 0 && in[i] == (byte) 0) {
            i--;
        }
        // -128 is the byte 0x80. A block ending 0x80,0,0 gives i = length-3 and returns 3.
        if (in[i] == -128) {
            return in.length - i;
        }
        throw new TextOperand("pad block corrupted");
    }
}
