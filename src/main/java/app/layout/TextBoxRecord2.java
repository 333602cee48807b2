/*
 * Reads and writes a fixed 22-byte little-endian text-box record: two ints, a 16-bit flag, then
 * three ints. handle writes the fields in the same order the constructor reads them.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Text2;

public final class TextBoxRecord2 implements ElementHandler4 {
    public static boolean debugEnabled;

    public int textBoxCount;
    public int reusableCount;
    public boolean reusable;
    public int reserved;
    public int lid;
    public int undoTxid;

    @Override
    public final void handle(BinaryWriter writer) throws Exception {
        writer.writeIntLE(textBoxCount);
        writer.writeIntLE(reusableCount);
        // Any nonzero value read gives true, but true is always written back as 1.
        writer.writeShortLE((short)(reusable ? 1 : 0));
        writer.writeIntLE(reserved);
        writer.writeIntLE(lid);
        writer.writeIntLE(undoTxid);
    }

    public TextBoxRecord2(BinaryReader reader) throws Exception {
        textBoxCount = reader.readIntLE();
        reusableCount = reader.readIntLE();
        reusable = reader.readShortLE() != 0;
        reserved = reader.readIntLE();
        lid = reader.readIntLE();
        undoTxid = reader.readIntLE();
        // The formatted text is built only when debugEnabled is set.
        if (debugEnabled)
            Text2.format("Txbx: cTxbx:{0}, cReusable:{1}, fReusable:{2}, reserved:{3}, lid:{4} x{4:X}, txidUndo:{5}",
                    textBoxCount, reusableCount, reusable, reserved, lid, undoTxid);
    }

    public TextBoxRecord2() {
    }
}
