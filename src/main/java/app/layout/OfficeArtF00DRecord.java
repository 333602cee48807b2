package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Client text box record (0xF00D): the id of the text box story that holds the shape's text.
 */
public final class OfficeArtF00DRecord extends OfficeArtRecord {
    public int textId;

    public OfficeArtF00DRecord() {
        super(0xF00D, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        this.textId = reader.readIntLE();
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writer.writeIntLE(this.textId);
    }
}
