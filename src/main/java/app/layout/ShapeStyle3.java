/*
 * A PropertyTableReader that can be built from a compound storage or a binary reader, and that
 * reports type 6.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class ShapeStyle3 extends PropertyTableReader {
    public ShapeStyle3(CompoundStorage storage) throws Exception {
        super(storage);
    }

    public ShapeStyle3(BinaryReader reader) throws Exception {
        super(reader);
    }

    @Override
    public int computeType() {
        return 6;
    }
}
