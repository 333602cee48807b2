/*
 * Converts typed tag data to Java ints. The type codes follow the TIFF field types, and each case
 * casts data to the matching array type and reads only its first element.
 */
package app.core;

public class TiffValues {
    public static int getIntValue(int type, Object data) {
        return switch (type) {
            // Text is parsed as a double and truncated, so "12.9" gives 12.
            case 2 -> (int) Double.parseDouble(((String[]) data)[0]);
            case 5 -> {
                long[] rational = ((long[][]) data)[0];
                // Numerator divided by denominator as a double, then truncated, so 7/2 gives 3. A
                // zero denominator yields Infinity or NaN, which the cast turns into
                // Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
                yield (int) ((double) rational[0] / rational[1]);
            }
            case 10 -> {
                int[] rational = ((int[][]) data)[0];
                yield (int) ((double) rational[0] / rational[1]);
            }
            // Types 1 and 7 read unsigned, so byte 0xFF gives 255; type 6 keeps the sign and gives
            // -1.
            case 1, 7 -> ((byte[]) data)[0] & 0xFF;
            case 8 -> ((short[]) data)[0];
            case 3 -> 0xFFFF & ((char[]) data)[0];
            case 4, 13 -> (int) ((long[]) data)[0];
            case 9 -> ((int[]) data)[0];
            case 11 -> (int) ((float[]) data)[0];
            case 12 -> (int) ((double[]) data)[0];
            case 6 -> ((byte[]) data)[0];
            default -> throw new ClassCastException();
        };
    }

    /**
     * An int[] argument is returned as is. char[] values widen unsigned, and short[] values keep
     * their sign.
     */
    public static int[] toIntArray(Object data) {
        if (data instanceof int[]) {
            return (int[]) data;
        }
        if (data instanceof char[] src) {
            int[] buffer = new int[src.length];
            for (int i = 0; i < src.length; i++) {
                buffer[i] = '\uffff' & src[i];
            }
            return buffer;
        }
        if (!(data instanceof short[] src)) {
            throw new ClassCastException("Data not char[], short[], or int[]!");
        }
        int[] buffer = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            buffer[i] = src[i];
        }
        return buffer;
    }
}
