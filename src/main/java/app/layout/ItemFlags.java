/*
 * Holds three 16-bit fields that are read from and written to a little-endian stream in the order
 * itxbxs, dcpDepend, flags, which differs from the declaration order.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Text2;

public final class ItemFlags implements ElementHandler4 {
    public int itxbxs;
    public int flags;
    public int dcpDepend;
    public static boolean debugEnabled;

    public ItemFlags() {
    }

    @Override // app.layout.ElementHandler4
    public final void handle(BinaryWriter writer) throws Exception {
        // Casting to short keeps only the low 16 bits of each field, and the write order matches
        // the constructor's read order.
        writer.writeShortLE((short) this.itxbxs);
        writer.writeShortLE((short) this.dcpDepend);
        writer.writeShortLE((short) this.flags);
    }

    public ItemFlags(BinaryReader stream) throws Exception {
        this.itxbxs = stream.readShortLE();
        this.dcpDepend = stream.readShortLE();
        this.flags = stream.readShortLE();
        if (debugEnabled) {
            Text2.format("Bkd: itxbxs:{0}, dcpDepend:{1}, flags:{2}", Integer.valueOf(this.itxbxs), Integer.valueOf(this.dcpDepend), Integer.valueOf(this.flags));
        }
    }
}
