/*
 * Verifies padded signatures: update feeds bytes to the digest, then verification decrypts the
 * signature, rebuilds the expected padded block from the digest and trailer and compares the two.
 * init must run first, since it stores the key, sizes the block from the key's bit length and
 * resets the digest.
 */
package app.core;

import java.math.BigInteger;

public class Iso9796d2Signer implements SignerInterface {
    public AsymmetricBlockCipher cipher;
    public Digest digest;
    public int trailer;
    public int keyBitLength;
    public byte[] block;
    public BigIntegerPair2 rsaKey;

    public Iso9796d2Signer(AsymmetricBlockCipher cipher, Digest digest, boolean explicitTrailer) {
        this.cipher = cipher;
        this.digest = digest;

        // Without an explicit trailer, the digest's own trailer value is looked up, and a digest
        // that has none is rejected.
        if (explicitTrailer) {
            this.trailer = 0xbc;
        } else {
            Integer trailerValue = DigestTrailers.getTrailer(digest);
            if (trailerValue == null) {
                throw new IllegalArgumentException("no valid trailer for digest: " + digest.getAlgorithmName());
            }

            this.trailer = trailerValue;
        }
    }

    public static void clearBytes(byte[] data) {
        for (int i = 0; i != data.length; i++) {
            data[i] = 0;
        }
    }

    @Override
    public final void update(byte b) {
        digest.update(b);
    }

    @Override
    public final void update(byte[] bufOff, int off, int len) {
        digest.update(bufOff, off, len);
    }

    @Override
    public final void init(boolean forSigning, KeyPairMarker keyPairParam) {
        if (keyPairParam instanceof ParametersWithRandom) {
            this.rsaKey = (BigIntegerPair2) ((ParametersWithRandom) keyPairParam).getParameters();
        } else {
            this.rsaKey = (BigIntegerPair2) keyPairParam;
        }

        cipher.init(forSigning, keyPairParam);

        // The block is the key bit length rounded up to whole bytes: 1024 bits gives 128, 1025
        // gives 129.
        this.keyBitLength = rsaKey.getRawFirst().bitLength();
        this.block = new byte[(this.keyBitLength + 7) / 8];

        digest.reset();
    }

    /**
     * Builds the expected block in place as 0x6b, a run of 0xbb, 0xba, digest, trailer. With a
     * 128-byte block, a 20-byte digest and trailer 0xbc, the digest fills 107..126, 0xBC sits at
     * 127, 0xbb at 1..105 and 0xba at 106.
     */
    public final void applyPadding() {
        int digestLength = digest.getDigestLength();
        int n;
        // a trailer of 0xbc is written as a single byte, any other as two
        if (this.trailer == 0xbc) {
            int offOff = this.block.length - digestLength - 1;
            digest.doFinal(this.block, offOff);
            this.block[this.block.length - 1] = (byte) 0xBC;
            n = offOff;
        } else {
            int offOff = this.block.length - digestLength - 2;
            digest.doFinal(this.block, offOff);
            this.block[this.block.length - 2] = (byte) (this.trailer >>> 8);
            this.block[this.block.length - 1] = (byte) this.trailer;
            n = offOff;
        }
        this.block[0] = (byte) 0x6b;
        for (int i = n - 2; i != 0; i--) {
            this.block[i] = (byte) 0xbb;
        }
        this.block[n - 1] = (byte) 0xba;
    }

    @Override
    public final boolean verifySignature(byte[] signature) {
        try {
            this.block = cipher.processBlock(signature, 0, signature.length);
        } catch (Exception e) {
            return false;
        }
        // A valid recovered value ends in the nibble 12, as 0xBC does; otherwise the key's first
        // value minus it is tried once before rejecting.
        BigInteger message = new BigInteger(1, this.block);
        BigInteger mOd16 = message.mod(BigInteger.valueOf(16));

        if (!mOd16.equals(BigInteger.valueOf(12))) {
            message = this.rsaKey.getRawFirst().subtract(message);
            mOd16 = message.mod(BigInteger.valueOf(16));
            if (!mOd16.equals(BigInteger.valueOf(12))) {
                return false;
            }
        }
        // Overwrites the recovered block with the expected one, so the recovered value survives
        // only in message, re-encoded at the same length for the comparison.
        applyPadding();
        byte[] updated = BigIntegerUtils.asUnsignedByteArrayOfLength(this.block.length, message);
        boolean result = ByteArrays.areEqual(this.block, updated);
        // Both buffers are zeroed after the comparison, so block holds only zeros once this
        // returns.
        clearBytes(this.block);
        clearBytes(updated);
        return result;
    }
}
