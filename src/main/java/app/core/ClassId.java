/*
 * Holds a 16-byte GUID and converts it to and from text. Parsing strips an enclosing brace or
 * parenthesis pair and the hyphens, reads 32 hex digits in text order, then uses swapFields to
 * reorder the first three fields into the stored Windows order. Formatting applies the same swap
 * back before printing the hex digits. The array is copied on the way in and on the way out, and
 * equality compares the bytes.
 */
package app.core;

import java.security.SecureRandom;

/**
 * A 128-bit globally unique identifier, kept as its 16 bytes in the Windows order (the first
 * three fields little-endian), and written as {@code xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}.
 */
public final class ClassId {
    /** The all-zero identifier. */
    public static final ClassId EMPTY = new ClassId(new byte[16]);
    /**
     * DEFAULT and NONE are the very same object as EMPTY, so == holds between all three.
     */
    public static final ClassId DEFAULT = EMPTY;
    public static final ClassId NONE = EMPTY;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] bytes;

    public ClassId(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter name: b");
        }
        if (bytes.length != 16) {
            throw new IllegalArgumentException("Byte array for GUID must be exactly 16 bytes long.");
        }
        // Copied, so later changes to the caller's array do not reach this identifier.
        this.bytes = bytes.clone();
    }

    /** Parses the forms "D" (with hyphens), "N" (32 digits), "B" ({...}) and "P" ((...)). */
    public ClassId(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Parameter name: g");
        }
        String s = text.trim();
        // Brackets are stripped only as a matching pair; "{...)" keeps them and then fails the
        // length check.
        if (s.length() >= 2 && (s.charAt(0) == '{' && s.charAt(s.length() - 1) == '}'
                || s.charAt(0) == '(' && s.charAt(s.length() - 1) == ')')) {
            s = s.substring(1, s.length() - 1);
        }
        // Thirty-six characters means the hyphenated form; the four hyphens must sit at their
        // fixed places, and dropping them leaves 32 digits.
        if (s.length() == 36) {
            if (s.charAt(8) != '-' || s.charAt(13) != '-' || s.charAt(18) != '-' || s.charAt(23) != '-') {
                throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
            }
            s = s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);
        }
        if (s.length() != 32) {
            throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
        }
        byte[] big = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Character.digit accepts both upper- and lower-case hex and returns -1 for anything
            // else, which the next check turns into an error.
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Guid string contains a character that is not a hexadecimal digit.");
            }
            big[i] = (byte) (hi << 4 | lo);
        }
        // For example, "00112233-4455-6677-8899-aabbccddeeff" is stored as 33 22 11 00 55 44 77 66
        // 88 99 aa bb cc dd ee ff.
        this.bytes = swapFields(big);
    }

    /** Turns text order (big-endian fields) into Windows order or back. */
    private static byte[] swapFields(byte[] source) {
        // The swap is its own inverse, so the same method serves both directions; bytes 8 to 15
        // come through the clone unchanged.
        byte[] result = source.clone();
        result[0] = source[3];
        result[1] = source[2];
        result[2] = source[1];
        result[3] = source[0];
        result[4] = source[5];
        result[5] = source[4];
        result[6] = source[7];
        result[7] = source[6];
        return result;
    }

    /** A new random (version 4) identifier. */
    public static ClassId newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        // In Windows order, b[7] is the high byte of the third field, so version 4 shows as the
        // first digit of the third group. b[8] gets the variant bits 10.
        b[7] = (byte) (b[7] & 0x0F | 0x40);
        b[8] = (byte) (b[8] & 0x3F | 0x80);
        return new ClassId(b);
    }

    public static ClassId instance() {
        return newId();
    }

    public static ClassId getIdentifier() {
        return newId();
    }

    public static ClassId getSuffix() {
        return newId();
    }

    public static boolean matches(ClassId first, ClassId second) {
        // Null-aware comparison: two nulls match, and a single null matches nothing.
        return first == null ? second == null : first.equals(second);
    }

    /** A copy of the 16 bytes, in Windows order. */
    public byte[] toByteArray() {
        return this.bytes.clone();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    /** Writes the identifier as "N", "D", "B" or "P" gives it (lower case; "D" for null or ""). */
    public String format(String form) {
        byte[] big = swapFields(this.bytes);
        StringBuilder hex = new StringBuilder(32);
        for (byte b : big) {
            // b >> 4 sign-extends a negative byte, and & 0xF keeps just the high nibble.
            hex.append(Character.forDigit(b >> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        String f = form == null || form.isEmpty() ? "D" : form.toUpperCase();
        if (f.equals("N")) {
            return hex.toString();
        }
        // Hyphens are inserted from the highest position down so the earlier indices do not shift;
        // positions 20, 16, 12 and 8 give groups of 8-4-4-4-12.
        hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
        switch (f) {
            case "D":
                return hex.toString();
            case "B":
                return "{" + hex + "}";
            case "P":
                return "(" + hex + ")";
            default:
                // Any other form letter throws here, after the hyphens have already been inserted.
                throw new IllegalArgumentException("Format String can be only \"D\", \"d\", \"N\", \"n\", \"P\", \"p\", \"B\" or \"b\".");
        }
    }

    public String toString(String form) {
        return format(form);
    }

    public String withSuffix(String form) {
        return format(form);
    }

    @Override
    public String toString() {
        return format("D");
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClassId && java.util.Arrays.equals(((ClassId) obj).bytes, this.bytes);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.bytes);
    }
}
