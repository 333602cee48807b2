package app.core;

/**
 * The GOST 28147-89 block cipher: 64-bit blocks, a 256-bit key taken as eight little-endian
 * 32-bit subkeys, and 32 rounds of add-the-subkey, eight 4-bit S-box lookups and an 11-bit
 * rotation. The S-box is a parameter: init takes an SBoxParameters to change it (with or without
 * a key) or a KeyHolder for the key alone.
 */
public class GostBlockCipher implements BlockEngine {
    public static final int BLOCK_SIZE = 8;

    /**
     * The S-box of the GOST R 34.11-94 hash, CryptoPro parameter set (RFC 4357): eight rows of
     * sixteen values, row i substituting bits 4i to 4i+3.
     */
    public static final byte[] SBOX_D_A = {
            0xA, 0x4, 0x5, 0x6, 0x8, 0x1, 0x3, 0x7, 0xD, 0xC, 0xE, 0x0, 0x9, 0x2, 0xB, 0xF,
            0x5, 0xF, 0x4, 0x0, 0x2, 0xD, 0xB, 0x9, 0x1, 0x7, 0x6, 0x3, 0xC, 0xE, 0xA, 0x8,
            0x7, 0xF, 0xC, 0xE, 0x9, 0x4, 0x1, 0x0, 0x3, 0xB, 0x5, 0x2, 0x6, 0xA, 0x8, 0xD,
            0x4, 0xA, 0x7, 0xC, 0x0, 0xF, 0x2, 0x8, 0xE, 0x1, 0x6, 0x5, 0xD, 0xB, 0x9, 0x3,
            0x7, 0x6, 0x4, 0xB, 0x9, 0xC, 0x2, 0xA, 0x1, 0x8, 0x0, 0xE, 0xF, 0xD, 0x3, 0x5,
            0x7, 0x6, 0x2, 0x4, 0xD, 0x9, 0xF, 0x0, 0xA, 0x1, 0x5, 0xB, 0x8, 0xE, 0xC, 0x3,
            0xD, 0xE, 0x4, 0x1, 0x7, 0x0, 0x5, 0xA, 0x3, 0xC, 0x8, 0xF, 0x6, 0x2, 0x9, 0xB,
            0x1, 0x3, 0xA, 0x9, 0x5, 0xB, 0x4, 0xF, 0x8, 0x6, 0x7, 0xE, 0xD, 0x0, 0x2, 0xC,
    };

    public int[] workingKey;
    public boolean forEncryption;
    public byte[] sBox = SBOX_D_A.clone();

    /** A copy of the named S-box: "D-A" is the only one the library uses. */
    public static byte[] getSBox(String name) {
        if ("D-A".equalsIgnoreCase(name)) {
            return SBOX_D_A.clone();
        }
        throw new IllegalArgumentException("Unknown S-Box - possible types: \"D-A\".");
    }

    @Override
    public String getAlgorithmName() {
        return "GOST28147";
    }

    @Override
    public void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException {
        this.forEncryption = forEncryption;
        KeyPairMarker keyParams = params;
        if (params instanceof SBoxParameters) {
            byte[] box = ((SBoxParameters) params).getSBox();
            if (box.length != SBOX_D_A.length) {
                throw new IllegalArgumentException("invalid S-box passed to GOST28147 init");
            }
            sBox = box.clone();
            keyParams = ((SBoxParameters) params).getParameters();
        }
        if (keyParams instanceof KeyHolder) {
            workingKey = generateWorkingKey(((KeyHolder) keyParams).getKey());
        } else if (keyParams != null) {
            throw new IllegalArgumentException("invalid parameter passed to GOST28147 init - " + keyParams.getClass().getName());
        }
    }

    public static int[] generateWorkingKey(byte[] userKey) {
        if (userKey.length != 32) {
            throw new IllegalArgumentException("Key length invalid. Key needs to be 32 byte - 256 bit!!!");
        }
        int[] key = new int[8];
        for (int i = 0; i < 8; i++) {
            key[i] = littleEndianInt(userKey, i * 4);
        }
        return key;
    }

    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException {
        if (workingKey == null) {
            throw new IllegalStateException("GOST28147 engine not initialised");
        }
        if (inOff + BLOCK_SIZE > in.length) {
            throw new CryptoException2("input buffer too short");
        }
        if (outOff + BLOCK_SIZE > out.length) {
            throw new CryptoException2("output buffer too short");
        }
        int n1 = littleEndianInt(in, inOff);
        int n2 = littleEndianInt(in, inOff + 4);
        // Encryption takes the subkeys 0..7 three times, then 7..0; decryption the reverse.
        for (int round = 0; round < 31; round++) {
            int k = forEncryption ? (round < 24 ? round % 8 : 7 - round % 8) : (round < 8 ? round : 7 - round % 8);
            int tmp = n1;
            n1 = n2 ^ step(n1, workingKey[k]);
            n2 = tmp;
        }
        // The last round leaves the halves unswapped.
        n2 = n2 ^ step(n1, workingKey[0]);
        putLittleEndianInt(n1, out, outOff);
        putLittleEndianInt(n2, out, outOff + 4);
        return BLOCK_SIZE;
    }

    /** Adds the subkey, substitutes each nibble through its S-box row and rotates left by 11. */
    public final int step(int n1, int key) {
        int cm = key + n1;
        int om = 0;
        for (int i = 0; i < 8; i++) {
            om |= (sBox[16 * i + ((cm >>> (4 * i)) & 0xF)] & 0xF) << (4 * i);
        }
        return om << 11 | om >>> 21;
    }

    @Override
    public void reset() {
    }

    private static int littleEndianInt(byte[] in, int off) {
        return (in[off] & 0xFF) | (in[off + 1] & 0xFF) << 8 | (in[off + 2] & 0xFF) << 16 | (in[off + 3] & 0xFF) << 24;
    }

    private static void putLittleEndianInt(int value, byte[] out, int off) {
        out[off] = (byte) value;
        out[off + 1] = (byte) (value >>> 8);
        out[off + 2] = (byte) (value >>> 16);
        out[off + 3] = (byte) (value >>> 24);
    }
}
