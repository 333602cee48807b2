package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Arc rule record (0xF014): the rule id and the id of the arc shape it applies to.
 */
public final class OfficeArtF014Record extends OfficeArtRecord {
    public int ruleId;
    public int shapeId;

    public OfficeArtF014Record() {
        super(0xF014, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        this.ruleId = reader.readIntLE();
        this.shapeId = reader.readIntLE();
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writer.writeIntLE(this.ruleId);
        writer.writeIntLE(this.shapeId);
    }
}
