/*
 * A typed lookup whose items are BooleanRecord objects built from a BinaryReader; the base class
 * receives 2.
 */
package app.layout;

import app.core.BinaryReader;

public final class BooleanRecordLookup extends TypedLookup<BooleanRecord> {

    @Override
    public final ElementHandler4 createItem(BinaryReader input) throws Exception {
        return new BooleanRecord(input);
    }

    public BooleanRecordLookup() {
        super(2);
    }

}
