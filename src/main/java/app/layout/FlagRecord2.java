/*
 * Serializes a fixed eight-byte record: the little-endian ints 1281 then 0.
 */
package app.layout;

import app.core.BinaryWriter;

public final class FlagRecord2 extends PresentationObject {
    @Override // app.layout.PresentationObject
    public final void write(BinaryWriter stream) throws Exception {
        stream.writeIntLE(1281);
        stream.writeIntLE(0);
    }
}
