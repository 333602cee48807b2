package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Consists of 1 byte field.
 */
public final class ByteFieldRecord implements ElementHandler4 {
    public ByteFieldRecord(BinaryReader reader, int version) throws Exception {
        // Number of padding bytes following the value.
        int spaces = 12;
        if (DocumentRecord.isLegacyVersion(version)) {
            // Versions that pass this check have 6 padding bytes instead of 12.
            spaces -= 6;
        }

        // Read the value and skip the padding.
        value = reader.readUnsignedByte() & 0xff;
        reader.getStream().align(spaces, 1);
    }

    public ByteFieldRecord(int value) {
        this.value = value;
    }

    public int value;

    @Override
    public final void handle(BinaryWriter dataSink) throws Exception {
        // Write the value and skip the padding.
        dataSink.writeByte((byte) value);
        // Output always uses the 12-byte padding, whatever the version.
        dataSink.getSink().align(12L, 1);
    }
}
