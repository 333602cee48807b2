/*
 * Writes the value bytes of one TIFF directory entry through the inherited ByteWriter, in its byte
 * order. The entry's numeric type picks the Java array type to cast the value to and the encoding
 * to use. A null value, or a type with no case, writes nothing.
 */
package app.core;

import java.nio.ByteOrder;

public final class TiffEntryWriter extends ByteWriter {
    public TiffEntryWriter(ByteOrder byteOrder, OutputPosition sink) throws Exception {
        super(byteOrder, sink);
    }

    public final void writeTagValue(TypedEntry tag) throws Exception {
        int count = tag.getCount();
        Object value = tag.getValue();
        if (value == null) {
            return;
        }

        int type = tag.getType();
        switch (type) {
        case 3:
            
            // The whole char array is written, and count is not used.
            char[] chars = (char[]) value;
            writeChars(chars, chars.length);
            return;
        case 4:
        case 13:
            
            for (int i = 0; i < count; i++) {
                // Each long is narrowed to its low 32 bits, so unsigned values keep their bits;
                // for example, 4294967295L is written as FF FF FF FF.
                long unsignedInts = ((long[]) value)[i];
                writeInt((int) unsignedInts);
            }
            return;
        case 5:

            for (int i = 0; i < count; i++) {
                // Each row is a pair, written as first element then second, each narrowed to 32
                // bits.
                long first = ((long[][]) value)[i][0];
                long second = ((long[][]) value)[i][1];
                writeInt((int) first);
                writeInt((int) second);
            }
            return;
        case 6:
            // Byte arrays are written whole, whatever count says.
            writeBytes((byte[]) value);
            return;
        case 7:
        case 1:

            writeBytes((byte[]) value);
            return;
        case 2:
            
            for (int i = 0; i < count; i++) {
                String s = ((String[]) value)[i];
                int j = 0;
                for (int len = s.length(); j < len; j++) {
                    // Only the low 8 bits of each char are written, and a 0 byte ends each string;
                    // for example, "AB" becomes 41 42 00.
                    writeByte((byte) (s.charAt(j) & 255));
                }
                writeByte(0);
            }
            return;
        case 12:
            
            double[] doubles = (double[]) value;
            writeDoubles(doubles, doubles.length);
            return;
        case 11:
            
            float[] floats = (float[]) value;
            writeFloats(floats, floats.length);
            return;
        case 9:
            
            int[] ints = (int[]) value;
            writeInts(ints, ints.length);
            return;
        case 8:            
            
            short[] shorts = (short[]) value;
            writeShorts(shorts, shorts.length);
            return;
        case 10:

            // Each row of the int[][] is a pair written as two ints, for count rows.
            for (int i = 0; i < count; i++) {
                int first2 = ((int[][]) value)[i][0];
                int second2 = ((int[][]) value)[i][1];
                writeInt(first2);
                writeInt(second2);
            }
            return;
        }
    }
}
