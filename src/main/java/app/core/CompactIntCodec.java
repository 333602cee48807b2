/*
 * Reads and writes non-negative integers as a tag byte, either alone or followed by one offset
 * byte or a 16-bit short.
 */
package app.core;

public final class CompactIntCodec {

    public static int readCompactInt(BinaryReader2 reader) throws Exception {
        short tag = (short) (reader.readByte() & 0xFF);

        short result;

        // Tags below 0xFD are the value itself (0..252); 0xFF adds 253 to the next byte
        // (253..508), 0xFE adds 506 (506..761), and 0xFD reads an unsigned 16-bit short.
        switch (tag) {
            case 0xFD:
                return reader.readShort() & 0x0000FFFF;

            case 0xFE: {
                byte piece = reader.readByte();
                result = (short) ((piece & 0x000000FF) + 0x01FA);
                break;
            }

            case 0xFF: {
                byte piece = reader.readByte();
                result = (short) ((piece & 0x000000FF) + 0x00FD);
                break;
            }

            default:
                result = tag;
                break;
        }

        return result;
    }

    public static void writeCompactInt(int value, OutputWriter2 output) throws Exception {
        // Example: 300 is written as 0xFF then 47, and reading gives 47 + 253 = 300; 506 to 508
        // fit both offset tags, and the 0xFF form is chosen here.
        if (value < 253) {
            byte encoded = (byte) value;
            output.writeByte(encoded);
        } else if (value <= 508) {
            output.writeByte((byte) 0xFF);
            byte encoded = (byte) (value - 253);
            output.writeByte(encoded);
        } else if (value <= 761) {
            output.writeByte((byte) 0xFE);
            byte encoded = (byte) (value - 506);
            output.writeByte(encoded);
        } else {
            output.writeByte((byte) 0xFD);
            output.writeShort(value);
        }
    }
}
