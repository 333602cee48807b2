package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Callout rule record (0xF017): the rule id and the id of the callout shape it applies to.
 */
public final class OfficeArtF017Record extends OfficeArtRecord {
    public int ruleId;
    public int shapeId;

    public OfficeArtF017Record() {
        super(0xF017, 0);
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
