package app.layout;

import app.core.BinaryReader;

/** Factory for {@link SizeRecord} instances (type code 6). */
public final class SizeRecordFactory extends TypedLookup<SizeRecord> {
    public SizeRecordFactory() {
        super(6);
    }

    @Override
    public ElementHandler4 createItem(BinaryReader reader) throws Exception {
        // Builds a new SizeRecord from the reader's current position for each item.
        return new SizeRecord(reader);
    }

}
