/*
 * Serializes a named string property as binary. The output is a zero short, then the name as its
 * length plus one followed by null-terminated bytes, or a zero length when the name has no text.
 * Fixed short markers and 20 zero bytes follow. Last comes the value encoded by the Unicode
 * encoder, with two length prefixes and a type short of 3.
 */
package app.layout;

import app.core.StringUtils;
import app.core.BinaryWriter;
import app.core.ClassId;
import app.core.StringEncoder;

public final class StringRecord extends OleIds {
    public String name;
    public String value;

    @Override
    public final void writeTo(BinaryWriter writer) throws Exception {
        writer.writeShortLE((short)0);
        if (StringUtils.hasText(this.name)) {
            // The length counts the terminator, so a 4-character name is written as 5.
            writer.writeIntLE(this.name.length() + 1);
            BinaryStringIo.writeNullTerminated(writer, this.name, 1251, false);
        } else {
            writer.writeIntLE(0);
        }

        writer.writeShort((short)-1);
        writer.writeShort((short)-8531);
        writer.writeBytes(new byte[16]);
        writer.writeBytes(new byte[4]);
        byte[] encoded = StringEncoder.getUnicode().getBytes(this.value);
        // The first length adds 6 for the 4-byte length and the 2-byte type written after it; for
        // example, 8 encoded bytes give 14, then 8.
        writer.writeIntLE(encoded.length + 6);
        writer.writeIntLE(encoded.length);
        writer.writeShort((short)3);
        writer.writeBytes(encoded);
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final ClassId getId() {
        return CLASS_ID;
    }
}
