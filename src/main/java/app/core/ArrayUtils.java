/*
 * Static array helpers: null-or-empty tests, linear membership checks, element-wise equality,
 * binary searches that encode a miss as a negative insertion point, zero-padded copying,
 * little-endian int writing, hex dumps and a header byte reorder. Apart from the shared
 * EMPTY_BYTES array, no state is kept. hasBytes, hasStrings, join, toHex, toHexDump and the equals
 * methods check for null, while the membership, copy and prefix methods read their arrays
 * directly.
 */
package app.core;

public class ArrayUtils {
    public static byte[] EMPTY_BYTES = new byte[0];
    public static boolean hasBytes(byte[] bytes) {return bytes != null && bytes.length > 0;}
    /**
     * A null array gives the marker text "Null"; otherwise the whole array goes through toHex.
     */
    public static String toHexDump(byte[] bytes) {return bytes == null?"Null":toHex(bytes, 0, bytes.length);}
    public static String join(String[] values) {return hasStrings(values)? Text2.concatWithSeparator("", values):"";}

    /**
     * A non-null value is matched with equals and a null value by identity, so null matches only a
     * null element; a null array throws NullPointerException.
     */
    public static boolean containsString(String[] values, String value) {
        if (value == null) {
            for (String item : values) {
                if (item == null) {return true;}
            }
        } else {
            for (String item : values) {
                if (value.equals(item)) {return true;}
            }
        }

        return false;
    }

    public static byte[] copyOf(byte[] source, int length) {
        byte[] result = new byte[length];
        // Copies min(length, source.length) bytes: asking for 6 from a 4-byte source leaves two
        // trailing zeros, and asking for 2 keeps the first two; a negative length throws
        // NegativeArraySizeException.
        System.arraycopy(source, 0, result, 0, length > source.length?source.length:length);
        return result;
    }

    /**
     * Searches only the first length elements, which must be sorted ascending. A hit returns its
     * index and a miss returns -(insertion point) - 1, which is always negative: for {2, 5, 9} and
     * key 6, low ends at 2 and the result is -3.
     */
    public static int binarySearchChar(char[] array, int length, char key) {
        int low = 0;
        int high = length + 0 - 1;

        while(low <= high) {
            int mid = low + high >> 1;
            char value = array[mid];
            if (value == key) {return mid;}

            if (value < key) {low = mid + 1;}
            else {high = mid - 1;}
        }

        return -low - 1;
    }

    public static int binarySearchInt(int[] array, int length, int key) {
        int low = 0;
        int high = length + 0 - 1;

        while(low <= high) {
            int mid = low + high >> 1;
            int value = array[mid];
            if (value == key) {return mid;}

            if (value < key) {low = mid + 1;}
            else {high = mid - 1;}
        }

        return -low - 1;
    }

    /**
     * Searches the whole array, which must be sorted in the order StringUtils.compareLocale
     * defines; a miss is encoded the same way as in binarySearchChar.
     */
    public static int binarySearchString(String[] array, String key) {
        int low = 0;
        int high = array.length + 0 - 1;

        while(low <= high) {
            int mid = (low + high) / 2;
            int comparison = StringUtils.compareLocale(array[mid], key);
            if (comparison == 0) {return mid;}

            if (comparison < 0) {low = mid + 1;}
            else {high = mid - 1;}
        }

        return -low - 1;
    }

    public static int binarySearchShort(short[] array, int length, short key) {
        int low = 0;
        int high = length + 0 - 1;

        while(low <= high) {
            int mid = low + high >> 1;
            short value = array[mid];
            if (value == key) {return mid;}

            if (value < key) {low = mid + 1;}
            else {high = mid - 1;}
        }

        return -low - 1;
    }

    public static String toHex(byte[] bytes, int offset, int count) {
        if (bytes == null) {
            return "Null";
        } else {
            StringBuilder builder = new StringBuilder();

            // Each byte is masked to 0..255 so negative bytes print unsigned, and every entry, the
            // last included, ends with the pattern's space; offset to offset+count must lie inside
            // the array.
            while(count > 0) {
                Formatter.appendFormat(builder, "{0:X2} ", bytes[offset] & 255);
                --count;
                ++offset;
            }

            return builder.toString();
        }
    }

    /**
     * Writes the low byte first, so 0x01020304 becomes 04 03 02 01; four bytes from offset must
     * fit in buffer.
     */
    public static void writeIntLE(int value, byte[] buffer, int offset) {
        for(int index = 0; index < 4; ++index) {
            buffer[offset + index] = (byte)value;
            value >>= 8;
        }

    }

    public static boolean containsByte(byte[] bytes, byte value) {
        byte[] items = bytes;
        int length = bytes.length;

        for(int index = 0; index < length; ++index) {
            byte item = items[index];
            if (value == item) {return true;}
        }

        return false;
    }

    public static boolean equalsBytes(byte[] first, byte[] second) {
        // The same reference, including both null, counts as equal; exactly one null does not.
        if (first == second) {return true;}
        else if (first != null && second != null) {
            if (first.length != second.length) {return false;}
            else {
                for(int index = 0; index < first.length; ++index) {
                    if (first[index] != second[index]) {return false;}
                }

                return true;
            }
        } else {return false;}
    }

    /**
     * Compares the first count bytes; if either array is shorter than count the result is false,
     * and a count of 0 gives true.
     */
    public static boolean startsWithBytes(byte[] first, byte[] second, int count) {
        if (first.length >= count && second.length >= count) {
            for(int index = 0; index < count; ++index) {
                if (first[index] != second[index]) {return false;}
            }

            return true;
        } else {return false;}
    }

    public static boolean equalsFloats(float[] first, float[] second) {
        if (first == second) {return true;}
        else if (first != null && second != null) {
            if (first.length != second.length) {return false;}
            else {
                for(int index = 0; index < first.length; ++index) {
                    // Primitive != means a NaN element never equals itself, so such arrays match
                    // only by reference, while 0.0f and -0.0f compare equal.
                    if (first[index] != second[index]) {return false;}
                }

                return true;
            }
        } else {return false;}
    }

    public static boolean containsInt(int[] values, int value) {
        int[] items = values;
        int length = values.length;

        for(int index = 0; index < length; ++index) {
            int item = items[index];
            if (value == item) {return true;}
        }

        return false;
    }

    public static boolean equalsInts(int[] first, int[] second) {
        if (first == second) {return true;}
        else if (first != null && second != null) {
            if (first.length != second.length) {return false;}
            else {
                for(int index = 0; index < first.length; ++index) {
                    if (first[index] != second[index]) {return false;}
                }

                return true;
            }
        } else {return false;}
    }

    public static boolean hasStrings(String[] values) {return values != null && values.length > 0;}
    /**
     * Applies reverseBytes to the groups at offsets 0, 4 and 6 with lengths 4, 2 and 2 on the
     * array id.getBytes returns, and returns that same array.
     */
    public static byte[] readSwappedHeader(ClassId id) {
        byte[] bytes = id.getBytes();
        ArrayUtils2.reverseBytes(bytes, 0, 4);
        ArrayUtils2.reverseBytes(bytes, 4, 2);
        ArrayUtils2.reverseBytes(bytes, 6, 2);
        return bytes;
    }
}
