/*
 * Checks a password against the 32-bit value stored with a document and, when it matches, decodes
 * three streams of an OleStorage in place. The value is rebuilt from a 16-bit key, derived from
 * the password bytes and two fixed tables, and a 16-bit verifier over the length-prefixed bytes.
 * The same key, combined with the pad bytes, is expanded into a 16-byte array that decryptStream
 * cycles over each stream.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.ByteBuffer2;
import app.core.OleStorage;
import app.core.StringEncoder;

public final class WordPasswordDecryptor {

    public static short[] KEY_TABLE_A = {
        -7696, 7439, -13156, -31552, 4364, 3600, -3634, 12606, 6258, -7879,
        -11249, -31495, 10252, -22166, 20163
    };
    public static short[] KEY_TABLE_B = {
        -20740, 19929, -25678, 10053, 20106, -25324, 10761, 31585,
        -2366, -603, -5269, -14601, -25137, 11199, 17763, -30010, 1453, 2906,
        5812, 11624, 23248, 885, 1770, 3540, 7080, 14160, 28320,
        -8896, -10167, -24397, 20807, -23922, 21821, -21894,
        17621, 28485, -8566, -21195, 19019, -27498, 14605, 29210, -5341, -14745,
        -25361, 10751, 21502, -22532, 24537, 18387, -28762, 3949, 7898,
        15796, 31592, -2352, -18335, 24803, -15930, -27731, 14203,
        28406, -8724, 17824, -29888, 1697, 3394, 6788, 13576, 27152,
        -21935, 17539, -30458, 557, 1114, 2228, 4456,
        30388, -4760, -13583, -31293, 7079, 14158, 28316,
        14128, 28256, -9024, -22111, 17251, -31034, 7597, 13105,
        26210, -13116, -30295, 883, 1766, 3532, 4129, 8258, 16516,
        -32504, 4657, 9314, 18628
    };
    public static byte[] PAD_BYTES = {
        -69, -1, -1, -70, -1, -1, -71, -128, 0, -66, 15, 0, -65, 15, 0
    };

    // XORs the two bytes and rotates the result right by one bit
    public static byte xorRotate(byte a, byte k) {
        int temp = (byte) (a & 0xFF ^ k & 0xFF) & 0xFF;
        // Example: 0x06 and 0x03 give 0x05, which rotates to 0x82.
        return  (byte) ((temp << 7 | temp >>> 1) % 0x100);
    }

    public static short computeKey(byte[] password) {
        // The start value is picked by password length, so the length must be 1 to 15; an empty
        // array indexes -1 and throws.
        short currentKey = KEY_TABLE_A[password.length - 1];
        int keyBitOffset = 104;
        for (int i = password.length - 1; i >= 0; i--) {
            byte password_byte = password[i];
            // Tests bit 6 seven times while shifting left, so bits 6 down to 0 of each byte are
            // used; the table offset drops by one per bit from 104 and reaches 0 for a 15-byte
            // password.
            for (int j = 0; j < 7; j++) {
                int key_byte = password_byte & 0xFF;
                if ((key_byte & 0x40) != 0) {
                    currentKey = (short) ((currentKey & 0xFFFF) ^ (0xFFFF & KEY_TABLE_B[keyBitOffset]));
                }
                password_byte = (byte) (key_byte << 1);
                keyBitOffset--;
            }
        }
        return currentKey;
    }

    public static void verifyPassword(OleStorage document, int docPasswordHash,
            String tableStreamName, String password) throws Exception {
        int length = password.length();
        int padIndex = 15;
        // Only the first 15 characters count; an empty password reaches computeKey with no bytes
        // and throws there.
        int min = Math.min(length, 15);
        byte[] passwordBytes = new byte[min];
        char[] charArray = password.toCharArray();
        for (int i = 0; i < min; i++) {
            byte[] encoded = StringEncoder.getUnicode().getBytesRange(charArray, i, 1);
            // Takes the first encoded byte unless it is zero, then the last, so a one-byte
            // character keeps its non-zero byte in either byte order.
            passwordBytes[i] = encoded[0] != 0 ? encoded[0] : encoded[encoded.length - 1];
        }
        short key = computeKey(passwordBytes);
        int countedLength = min + 1;
        byte[] countedBytes = new byte[countedLength];
        countedBytes[0] = (byte) min;
        ArrayUtils2.copyArrayAny(passwordBytes, 0, countedBytes, 1, min);
        // Password verifier over the length-prefixed password bytes
        short verifier = 0;
        for (int i = countedLength - 1; i >= 0; i--) {
            int previous = verifier & 0xFFFF;
            // Shifts left within 15 bits, feeds bit 14 back into bit 0 and then XORs in the byte,
            // walking from the last password byte back to the length byte.
            verifier = (short) ((short) ((short) ((short) (previous << 1) & 0x7FFF) & 0xFFFF
                    | ((previous & 0x4000) == 0 ? 0 : 1) & 0xFFFF) & 0xFFFF ^ countedBytes[i] & 0xFF);
        }
        // The key fills the high 16 bits and the verifier XOR 0xCE4B fills the low 16, compared
        // unsigned with the stored value.
        if (((int) (((key & 0xFFFF) << 16 & 0xFFFFFFFFL) + ((short) (verifier & 0xFFFF ^ 0xCE4B) & 0xFFFF)) & 0xFFFFFFFFL)
                != (0xFFFFFFFFL & docPasswordHash)) {
            throw new ExportException("The document password is incorrect.");
        }
        short xorKey = computeKey(passwordBytes);
        byte[] xorArray = new byte[16];
        int index;
        // Array position p gets password byte p when p is below the length and pad byte p minus
        // the length otherwise, each run through xorRotate with the key's low byte at even p and
        // high byte at odd p; an odd length fills its middle pair here.
        if (min % 2 == 1) {
            int keyValue = xorKey & 0xFFFF;
            xorArray[min] = xorRotate(PAD_BYTES[0], (byte) (keyValue >>> 8));
            index = min - 1;
            xorArray[index] = xorRotate(passwordBytes[min - 1], (byte) (keyValue & 0xFF));
        } else {
            index = min;
        }
        while (index > 0) {
            index--;
            int keyValue = xorKey & 0xFFFF;
            xorArray[index] = xorRotate(passwordBytes[index], (byte) (keyValue >>> 8));
            index--;
            xorArray[index] = xorRotate(passwordBytes[index], (byte) (keyValue & 0xFF));
        }
        // Fills from index 15 downward in pairs, so for a length of 13, positions 15 and 14 take
        // pad bytes 2 and 1.
        for (int padCount = 15 - min; padCount > 0; padCount--) {
            int keyValue = xorKey & 0xFFFF;
            xorArray[padIndex] = xorRotate(PAD_BYTES[padCount], (byte) (keyValue >>> 8));
            padIndex--;
            padCount--;
            xorArray[padIndex] = xorRotate(PAD_BYTES[padCount], (byte) (keyValue & 0xFF));
            padIndex--;
        }
        // The first 68 bytes of Document2 are put back undecoded. The other streams are decoded
        // from the start.
        WordPasswordDecryptor.decryptStream(xorArray, document.getRoot().openStream("WordDocument"), 68);
        WordPasswordDecryptor.decryptStream(xorArray, document.getRoot().openStream(tableStreamName), 0);
        WordPasswordDecryptor.decryptStream(xorArray, document.getRoot().openStream("Data"), 0);
    }

    // Decodes the stream in place; zero bytes and bytes that would become zero stay,
    // and the first bytes are written back unchanged afterwards
    public static void decryptStream(byte[] key, ByteBuffer2 stream, int restore) throws Exception {
        if (stream == null) return;
        byte[] originalData = new byte[restore];
        stream.writeLong(0L);
        stream.readBytes(originalData, 0, restore);
        stream.writeLong(0L);
        int keyIndex = 0;
        // The key index advances for every byte, including bytes left as they were, so byte n
        // always uses array entry n mod 16.
        while (stream.position() < stream.length()) {
            byte encryptedByte = (byte) stream.readByte();
            int encryptedValue = encryptedByte & 0xFF;
            byte decryptedByte = (byte) (key[keyIndex] & 0xFF ^ encryptedValue);
            if (encryptedByte != 0 && decryptedByte != 0) {
                // Steps back over the byte just read and overwrites it.
                stream.writeLong(stream.position() - 1L);
                stream.writeByte((byte) (key[keyIndex] & 0xFF ^ encryptedValue));
            }
            keyIndex++;
            keyIndex %= 16;
        }
        stream.writeLong(0L);
        // Writing the saved prefix after the pass undoes the decoding of the first restore bytes;
        // with 0, nothing is restored.
        stream.writeBytes(originalData, 0, restore);
    }
}
