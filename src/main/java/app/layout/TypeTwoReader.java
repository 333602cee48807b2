/*
 * PropertyTableReader built from either a CompoundStorage or a BinaryReader, passed straight to
 * the base, whose computeType reports 2.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class TypeTwoReader
extends PropertyTableReader
{
    public TypeTwoReader(CompoundStorage storage) throws Exception {
        super(storage);
    }

    public TypeTwoReader(BinaryReader reader) throws Exception {
        super(reader);
    }

    @Override
    public final int computeType() {
        return 2;
    }
}
