/*
 * Holds a byte blob and a string, each with its own length. Both are read from, or written to, a
 * binary stream. The reader takes two shorts (byte count, then text length), then the bytes, then
 * the text in the given encoding. write emits the same order with little-endian lengths.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class BinaryRecord
{
    public byte[] data;
    public String text;

    public BinaryRecord(BinaryReader reader, int encoding) throws Exception
    {
        short dataLength = reader.readShort();
        short textLength = reader.readShort();
        this.data = reader.readBytes(dataLength);
        this.text = StringDataReader.readStringWithEncoding(reader, textLength, encoding);
    }

    public final void write(BinaryWriter writer, int encoding) throws Exception
    {
        writer.writeShortLE((short) this.data.length);
        // The written length counts one extra character for the terminator that follows the text,
        // so "abc" writes 4.
        writer.writeShortLE((short) (this.text.length() + 1));
        writer.writeBytes(this.data);
        BinaryStringIo.writeNullTerminated(writer, this.text, encoding, false);
    }
}
