package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Split menu colors record (0xF11E): the most recently used fill, line, shadow and 3-D colors,
 * one 4-byte color each. The record instance holds their count.
 */
public final class OfficeArtF11ERecord extends OfficeArtRecord {
    public int[] colors = new int[0];

    public OfficeArtF11ERecord() {
        super(0xF11E, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        int count = this.getHeader().getLength() / 4;
        this.colors = new int[count];
        for (int i = 0; i < count; i++) {
            this.colors[i] = reader.readIntLE();
        }
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        this.getHeader().setInstance(this.colors.length);
        for (int color : this.colors) {
            writer.writeIntLE(color);
        }
    }
}
