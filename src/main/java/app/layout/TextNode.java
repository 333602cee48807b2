/*
 * Serializes a pool of strings as a record. writeFields writes every string, and readField adds
 * each name it is handed to the pool and then skips the two-byte terminator. getTypeId reports the
 * current string count rather than a fixed id, so it changes as strings are added.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

/**
 * Record holding a list of strings, each written followed by a zero terminator.
 */
public final class TextNode extends RecordCodec {
    public StringPool strings;

    public TextNode() {
        this.strings = new StringPool();
    }

    @Override
    public final void writeFields(BinaryWriter stream) throws Exception {
        for (int i = 0; i < this.strings.size(); i++) {
            BinaryStringIo.writeFixedString(this.strings.getString(i), Integer.MAX_VALUE, stream, true, false);
            stream.writeShortLE((short) 0);
        }
    }

    @Override
    public final void readField(final String name, final BinaryReader stream) throws Exception {
        this.strings.addOrIndex(name);
        stream.skipShort();
    }

    @Override
    public int getFlags() {
        return 0x00000002;
    }

    @Override
    public int getTypeId() {
        return this.strings.size();
    }

    public StringPool getStrings() {
        return this.strings;
    }
}
