/*
 * Static helpers for byte and int arrays: equality through Arrays.equals, a content hash, and
 * copies that pass null through. Each of the other byte[] methods delegates to areEqual, hash or
 * copyOf, so their results agree; the int[] overloads repeat the same logic directly.
 */
package app.core;

import java.util.Arrays;

/** Null-tolerant comparison, hashing and copying of byte and int arrays. */
public final class ByteArrays {
    /**
     * Only static members, so the private constructor blocks instances.
     */
    private ByteArrays() {
    }

    /** True when both are null, or both hold the same bytes. */
    public static boolean areEqual(byte[] first, byte[] second) {
        // One null and one non-null array gives false, as do arrays of different lengths.
        return Arrays.equals(first, second);
    }

    public static boolean areEqual(int[] first, int[] second) {
        return Arrays.equals(first, second);
    }

    public static boolean arrayEquals(byte[] first, byte[] second) {
        return areEqual(first, second);
    }

    public static boolean arraysEqual(byte[] first, byte[] second) {
        return areEqual(first, second);
    }

    public static boolean equal(byte[] first, byte[] second) {
        return areEqual(first, second);
    }

    public static boolean equalBytes(byte[] first, byte[] second) {
        return areEqual(first, second);
    }

    /** Hash over the content; 0 for null. */
    public static int hash(byte[] data) {
        if (data == null) {
            return 0;
        }
        int i = data.length;
        // Seeding with length + 1 makes an empty array hash to 1, apart from null's 0.
        int hc = i + 1;
        while (--i >= 0) {
            hc *= 257;
            // Walks from last to first; bytes are sign-extended before the XOR and overflow wraps.
            // Example {1, 2}: 3, then 3*257 ^ 2 = 769, then 769*257 ^ 1 = 197632.
            hc ^= data[i];
        }
        return hc;
    }

    public static int hash(int[] data) {
        if (data == null) {
            return 0;
        }
        int i = data.length;
        int hc = i + 1;
        while (--i >= 0) {
            hc *= 257;
            // An int array whose values all fit in -128..127 hashes the same as a byte array
            // holding those values.
            hc ^= data[i];
        }
        return hc;
    }

    public static int arrayHash(byte[] data) {
        return hash(data);
    }

    public static int computeHash(byte[] data) {
        return hash(data);
    }

    public static int hashBytes(byte[] data) {
        return hash(data);
    }

    public static int hashOf(byte[] data) {
        return hash(data);
    }

    public static int hashCode(byte[] data) {
        return hash(data);
    }

    /** A copy of the array; null stays null. */
    public static byte[] copyOf(byte[] data) {
        // A clone of a primitive array has its own elements, so writes to the copy never reach the
        // input.
        return data == null ? null : data.clone();
    }

    public static byte[] copy(byte[] data) {
        return copyOf(data);
    }

    public static int[] copy(int[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] clone(byte[] data) {
        return copyOf(data);
    }

    public static byte[] cloneArray(byte[] data) {
        return copyOf(data);
    }

    public static byte[] cloneBytes(byte[] data) {
        return copyOf(data);
    }
}
