/*
 * Value written with an int length prefix: a positive length is followed by that much text, a
 * negative one by an int, and zero means empty.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StringUtils;

public final class LengthPrefixedString
{
    public LengthPrefixedString(String value)
    {
        mode = 1;
        text = value;
    }

    public LengthPrefixedString(int value)
    {
        mode = 1;
        // mode doubles as the discriminator: 1 means text, and any other value is written as an
        // integer, so an integer value of 1 is indistinguishable from text.
        mode = value;
    }

    public static LengthPrefixedString read(BinaryReader reader, boolean utf16)
        throws Exception
    {
        int length = reader.readInt();
        LengthPrefixedString result;
        if(length > 0)
        {
            // The utf16 flag chooses the decoder used for the given length.
            String value = utf16 ? StringDataReader.readUtf16String(reader, length) : OleStorageHelper.readText(reader, length);
            result = new LengthPrefixedString(value);
        } else
        if(length < 0)
            result = new LengthPrefixedString(reader.readInt());
        else
            result = new LengthPrefixedString(1);
        return result;
    }

    public final void write(BinaryWriter writer)
        throws Exception
    {
        // Non-text values are written as -1 followed by the value, matching the negative-length
        // branch of read.
        if(mode != 1)
        {
            writer.writeIntLE(-1);
            writer.writeIntLE(mode);
        } else
        if(StringUtils.hasText(text))
            OleStorageHelper.writeOptionalString(writer, text);
        else
            writer.writeIntLE(0);
    }

    public String text;
    public int mode;
}
