package app.layout;

import app.core.ArrayUtils;
import app.core.BitUtil;
import app.core.ByteStream;
import app.core.CharUtil;
import app.core.CryptoUtils;
import app.core.HashUtils;
import app.core.StringEncoder;
import app.core.SymbolTable3;

/**
 * Key settings for a font slot: the salt, the iteration count and the algorithm id produce the
 * derived key.
 */
public final class FontSlotSettings implements Cloneable {

    // Stored salt (16 bytes)
    public byte[] salt;

    // Iteration count
    public int iterations;

    // Default salt (16 bytes), used when no salt is set
    public static byte[] defaultSalt = new byte[16];

    // Hash algorithm ids
    public static SymbolTable3 digestIds = new SymbolTable3();
    static {
        // Ids are not in name order: SHA-1 is 4, and 4 is also the algorithm that initialize falls
        // back to.
        digestIds.put("MD2", 1);
        digestIds.put("MD4", 2);
        digestIds.put("MD5", 3);
        digestIds.put("RIPEMD-128", 6);
        digestIds.put("RIPEMD-160", 7);
        digestIds.put("SHA-1", 4);
        digestIds.put("SHA-256", 12);
        digestIds.put("SHA-384", 13);
        digestIds.put("SHA-512", 14);
        digestIds.put("WHIRLPOOL", 15);
    }

    public static String digestName(int id) {
        return digestIds.getName(id);
    }

    public static int digestId(String name) {
        return digestIds.lookupCode(name, 15);
    }

    /**
     * Hashes data once, then rehashes that hash together with a 4-byte counter, once per
     * iteration. With zero iterations the result is the single hash of data.
     */
    public static byte[] deriveKey(int algoId, byte[] data, int iterations) {
        // SHA-512 selects a different digest than all other algorithm ids
        ByteStream hash = CryptoUtils.newHashById(algoId == digestId("SHA-512") ? 5 : 1);

        int hashSize = hash.available();
        byte[] first = HashUtils.compute(hash, data, data.length);
        // Buffer layout is previous hash, then counter. For example, a hashSize of 20 gives 24
        // bytes with the counter at offset 20.
        byte[] temp = new byte[hashSize + 4];

        byte[] result;
        for (int i = 0; i < iterations; i++) {
            // Build temp = first (hashSize) + counter (4 bytes)
            System.arraycopy(first, 0, temp, 0, first.length);
            // The counter is written little-endian, so iteration 1 puts bytes 01 00 00 00 after
            // the hash.
            ArrayUtils.writeIntLE(i, temp, hashSize);
            // Hash the temp buffer (entire buffer length)
            result = HashUtils.compute(hash, temp, temp.length);
            first = result;
        }

        return first;
    }

    /**
     * The key stays null until initialize or initFromPassword has run.
     */
    public final boolean hasNoKey() { return key == null; }

    /**
     * Object.clone is shallow, so the copy shares the salt and key arrays with this instance.
     */
    public final Object duplicate() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Cloneable implemented, so this shouldn't happen
            throw new IllegalStateException(e);
        }
    }

    public byte[] key;

    public int algorithm;

    /**
     * Non-positive values in mergeFont fall back to algorithm 4 and 50000 iterations. A null salt
     * falls back to the shared defaultSalt.
     */
    public final void initialize(int keyData, FontSlotSettings mergeFont) {
        // Algorithm
        algorithm = mergeFont.algorithm <= 0 ? 4 : mergeFont.algorithm;
        // Iterations
        iterations = mergeFont.iterations <= 0 ? 50000 : mergeFont.iterations;
        // Salt
        salt = mergeFont.salt != null ? mergeFont.salt : defaultSalt;

        // Build a 32-byte block: salt, followed by the encoded key data at offset 16.
        byte[] raw32 = new byte[32];
        System.arraycopy(salt, 0, raw32, 0, salt.length);
        // keyData goes through BitUtil.reverseInt before it is formatted as text.
        String hex = CharUtil.format(BitUtil.reverseInt(keyData));
        byte[] hexBytes = StringEncoder.getUnicode().getBytes(hex);
        System.arraycopy(hexBytes, 0, raw32, 16, hexBytes.length);
        // Remaining bytes of second block stay as zeros.

        key = deriveKey(algorithm, raw32, iterations);
    }

    public final void initFromPassword(String password, FontSlotSettings mergeFont) {
        // Algorithm
        algorithm = mergeFont.algorithm <= 0 ? 4 : mergeFont.algorithm;
        // Iterations
        iterations = mergeFont.iterations <= 0 ? 50000 : mergeFont.iterations;
        // Salt
        salt = mergeFont.salt != null ? mergeFont.salt : defaultSalt;

        // Password-based key: raw = salt followed by the encoded password at offset 16
        byte[] pwd = StringEncoder.getUnicode().getBytes(password);
        // The password always starts at offset 16. A salt shorter than 16 bytes leaves zero bytes
        // in between, and an empty password hashes only those 16 bytes.
        byte[] raw = new byte[16 + pwd.length];
        System.arraycopy(salt, 0, raw, 0, salt.length);
        System.arraycopy(pwd, 0, raw, 16, pwd.length);

        key = deriveKey(algorithm, raw, iterations);
    }

    public final FontSlotSettings copy() { return (FontSlotSettings) duplicate(); }
}
