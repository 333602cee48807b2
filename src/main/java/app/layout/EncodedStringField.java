/*
 * An IntSetting that carries a UTF-16 string. execute reads a string whose length comes from
 * getValue(), and visit writes text back. The string constructor sizes the setting with
 * TextEncodings.byteCountWithNul, so the size includes the terminator.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class EncodedStringField extends IntSetting
{
    public EncodedStringField(int id, int size)
    {
        super(id, size);
    }

    @Override
    public final void execute(BinaryReader dataReader) throws Exception
    {
        text = StringDataReader.readUtf16String(dataReader, getValue());
    }

    @Override
    public final void visit(BinaryWriter dataWriter) throws Exception
    {
        BinaryStringIo.writeBytes(text, dataWriter);
    }

    public final String getText()
    {
        return text;
    }

    public EncodedStringField(int id, String str)
    {
        super(id, TextEncodings.byteCountWithNul(str));
        this.text = str;
    }

    public String text;
}
