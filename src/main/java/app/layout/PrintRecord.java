/*
 * A PropertyTableReader built from either a compound storage or a binary reader, whose computeType
 * always reports 3.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.CompoundStorage;

public final class PrintRecord extends PropertyTableReader {

    public PrintRecord(CompoundStorage property) throws Exception {
        super(property);
    }

    public PrintRecord(BinaryReader input) throws Exception {
        super(input);
    }

    @Override
    public final int computeType() {
        return 3;
    }
}
