/*
 * Raw RSA block cipher over BigInteger, with no padding step. init stores the key and the
 * direction. processBlock then chains toBigInteger, which checks the size and range,
 * processBigInt, which does the modular exponentiation, and bigIntegerToBytes, which sizes the
 * output for the direction. The key's first value serves as the modulus and its second as the
 * exponent, and init must run before any other method, since every path reads the key.
 */
package app.core;

import java.math.BigInteger;

public final class RsaEngine implements AsymmetricBlockCipher {
    public BigIntegerPair2 key;
    public boolean forEncryption;

    public final BigInteger processBigInt(BigInteger m) {
        // With a CRT private key, the result equals m raised to the private exponent modulo p*q,
        // computed as two half-size exponentiations and then recombined.
        if (key instanceof RsaPrivateCrtKeyParams) {
            RsaPrivateCrtKeyParams crt = (RsaPrivateCrtKeyParams) key;

            BigInteger p = crt.getP();
            BigInteger q = crt.getQ();
            BigInteger dP = crt.getDP();
            BigInteger dQ = crt.getDQ();
            BigInteger qInv = crt.getQInv();

            BigInteger mP, mQ, h;

            // mP = ((input mod p) ^ dP)) mod p
            mP = (m.remainder(p)).modPow(dP, p);

            // mQ = ((input mod q) ^ dQ)) mod q
            mQ = (m.remainder(q)).modPow(dQ, q);

            // h = qInv * (mP - mQ) mod p
            h = mP.subtract(mQ);
            h = h.multiply(qInv);
            h = h.mod(p);               // mod (in Java) returns the positive residual

            // m = h * q + mQ
            return h.multiply(q).add(mQ);
        } else {
            return m.modPow(
                    key.getRawSecond(), key.getRawFirst());
        }
    }

    /**
     * toByteArray is signed big-endian and may add a leading zero sign byte. When encrypting with
     * a 1024-bit modulus (k = 128 input bytes), a 129-byte value that starts with 0 loses that
     * byte, and a 126-byte value is left-padded with two zeros to 128 bytes. When decrypting, only
     * a leading zero byte is dropped, so the output can be shorter than the block size.
     */
    public final byte[] bigIntegerToBytes(final BigInteger v) {
        byte[] val = v.toByteArray();

        if (forEncryption) {
            if (val[0] == 0 && val.length > getInputBlockSize()) {
                byte[] tmp = new byte[val.length - 1];

                System.arraycopy(val, 1, tmp, 0, tmp.length);

                return tmp;
            }

            if (val.length < getInputBlockSize()) {
                byte[] tmp = new byte[getInputBlockSize()];
                System.arraycopy(val, 0, tmp, tmp.length - val.length,
                        val.length);

                return tmp;
            }
        } else {
            if (val[0] == 0) {
                byte[] tmp = new byte[val.length - 1];

                System.arraycopy(val, 1, tmp, 0, tmp.length);

                return tmp;
            }
        }

        return val;
    }

    /**
     * Both directions accept at most k bytes, where k is the modulus length in bytes. When
     * encrypting, the output size is k-1, so the first check allows k bytes; when decrypting, the
     * output size is k and the second check rules out k+1. A copy is made only when the slice is
     * not the whole array. The bytes are read as a non-negative number that must be below the
     * modulus, so a k-byte block of all 0xFF is always rejected.
     */
    public final BigInteger toBigInteger(byte[] data, int off, int inLen) {
        if (inLen > getOutputBlockSize() + 1)    // handle possible leading zero
        {
            throw new CryptoException2("input too large for RSA cipher.");
        } else if (inLen == getOutputBlockSize() + 1 && !forEncryption)    // handle possible leading zero
        {
            throw new CryptoException2("input too large for RSA cipher.");
        }

        byte[] block;

        if (off != 0 || inLen != data.length) {
            block = new byte[inLen];
            System.arraycopy(data, off, block, 0, inLen);
        } else {
            block = data;
        }

        BigInteger res = new BigInteger(1, block);
        if (res.compareTo(key.getRawFirst()) >= 0) {
            throw new CryptoException2("input too large for RSA cipher.");
        }

        return res;
    }

    /**
     * k = (bits + 7) / 8 is the modulus length in bytes; for example, 2048 bits gives 256.
     * Encrypting reads 256 bytes and reports 255 as the output size, and decrypting reverses the
     * two.
     */
    @Override
    public final int getInputBlockSize() {
        int bitSize = key.getRawFirst().bitLength();

        if (forEncryption) {
            return (bitSize + 7) / 8;
        } else {
            return ((bitSize + 7) / 8) - 1;
        }
    }

    @Override
    public final int getOutputBlockSize() {
        int bitSize = key.getRawFirst().bitLength();

        if (forEncryption) {
            return ((bitSize + 7) / 8) - 1;
        } else {
            return (bitSize + 7) / 8;
        }
    }

    @Override
    public final void init(boolean forEncryption, KeyPairMarker param) {
        if (param instanceof ParametersWithRandom) {
            ParametersWithRandom rParam = (ParametersWithRandom) param;

            this.key = (BigIntegerPair2) rParam.getParameters();
        } else {
            this.key = (BigIntegerPair2) param;
        }

        this.forEncryption = forEncryption;
    }

    /** One RSA operation on the block: read as a number, raised with the key, written back. */
    @Override
    public final byte[] processBlock(byte[] in, int inOff, int inLen) {
        return bigIntegerToBytes(processBigInt(toBigInteger(in, inOff, inLen)));
    }
}
