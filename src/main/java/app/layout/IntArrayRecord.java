/*
 * An office-art record whose body is a run of little-endian ints, with the count carried in the
 * header's instance field.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayRecord extends OfficeArtRecord {
    public int[] values;

    public IntArrayRecord() {
        super(61726, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        int count = this.getHeader().getInstance();
        if (count < 0)
            throw new IOException("Invalid record count: " + count);
        // The buffer starts at no more than 1024 slots and doubles, capped at count, only as reads
        // succeed. For example, a count of 3000 grows 1024, 2048, 3000.
        int[] buffer = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; ++i) {
            if (i == buffer.length)
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) count, buffer.length * 2L));
            buffer[i] = reader.readIntLE();
        }
        this.values = buffer;
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        // The instance field is set first so a later readBody sees the matching count.
        this.getHeader().setInstance(this.values.length);
        for (int i = 0; i < this.values.length; ++i) {
            writer.writeIntLE(this.values[i]);
        }
    }
}
