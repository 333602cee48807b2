/*
 * Reads and writes one flag as a 16-bit little-endian short. Any non-zero short reads as true, so
 * writing it back emits 1 in its place.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class BooleanRecord implements ElementHandler4 {
    public boolean flag;

    public BooleanRecord() {

    }

    public BooleanRecord(BinaryReader reader) throws Exception {
        flag = reader.readShortLE() != 0;
    }

    @Override
    public final void handle(BinaryWriter writer) throws Exception {
        writer.writeShortLE((short) (flag ? 1 : 0));
    }
}
