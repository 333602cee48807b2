/*
 * Record of type 0xf014 carrying two 32-bit integers. readBody and writeBody both handle
 * primaryIndex first and secondaryIndex second, so a written body reads back into the same fields.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Record holding a pair of integers.
 */
public final class IntPairRecord2 extends OfficeArtRecord {
    /**
     * Type of record.
     */
    public static final int typecode = 0xf014;

    public int primaryIndex;

    public int secondaryIndex;

    public IntPairRecord2() {
        super(typecode, 0);
    }

    @Override
    public final void readBody(BinaryReader reader) throws Exception {
        primaryIndex = reader.readInt32();
        secondaryIndex = reader.readInt32();
    }

    @Override
    public final void writeBody(BinaryWriter writer) throws Exception {
        writer.writeIntLE(primaryIndex);
        writer.writeIntLE(secondaryIndex);
    }
}
