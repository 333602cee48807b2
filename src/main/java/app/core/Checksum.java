package app.core;

/**
 * One record of a TrueType/OpenType table directory: the table's four-character tag, its checksum,
 * and where it lies in the font file.
 */
public final class Checksum {
    public String tag;
    public int checksum;
    public int offset;
    public int length;

    /**
     * The table checksum: the sum of the data read as big-endian 32-bit words, the last word padded
     * with zeros, modulo 2^32.
     */
    public static int compute(byte[] data) {
        int sum = 0;
        int full = data.length & ~3;
        for (int i = 0; i < full; i += 4) {
            sum += (data[i] & 0xFF) << 24 | (data[i + 1] & 0xFF) << 16 | (data[i + 2] & 0xFF) << 8 | data[i + 3] & 0xFF;
        }
        if (full < data.length) {
            int word = 0;
            for (int i = 0; i < 4; i++) {
                word = word << 8 | (full + i < data.length ? data[full + i] & 0xFF : 0);
            }
            sum += word;
        }
        return sum;
    }

    public static int calculate(byte[] data) {
        return compute(data);
    }

    public static int computeChecksum(byte[] data) {
        return compute(data);
    }

    /** Writes the 16-byte directory record: tag (space padded), checksum, offset and length. */
    public void write(OutputWriter2 writer) throws Exception {
        String name = this.tag == null ? "" : this.tag;
        for (int i = 0; i < 4; i++) {
            writer.writeByte((byte) (i < name.length() ? name.charAt(i) : ' '));
        }
        writer.writeUInt(this.checksum);
        writer.writeUInt(this.offset);
        writer.writeUInt(this.length);
    }
}
