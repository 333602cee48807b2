/*
 * Encodes strings as a 16-bit character count followed by the characters. Writing always uses two
 * bytes per character, while reading honours a one-byte flag.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.StringUtils;

public final class StringCodec
{
	public static int byteLength(String text)
	{
		if (StringUtils.hasText(text))
			return 2 + text.length() * 2;

		return 2;
	}

	public static void writeString(BinaryWriter writer, String text) throws Exception
	{
		if (StringUtils.hasText(text))
		{
			writer.writeShort((short) text.length());
			writer.writeBytes(TextEncodings.encodingFor(true).getBytes(text));

			return;
		}

		writer.writeShort((short) 0);
	}

	public static String readString(BinaryReader reader) throws Exception
	{
        int length = reader.readUnsignedShort() & 65535;
        // The low 15 bits are the character count. For example, 0x0005 reads 10 bytes, while
        // 0x8005 reads 5 single-byte characters.
        int nLen = length & 0x7fff;
        // A clear high bit means two bytes per character.
        final boolean encoding = (length & 0x8000) == 0;
        String result = "";

        if (nLen > 0)
        {
            byte[] bytes = reader.readBytes(encoding ? nLen * 2 : nLen);

            result = TextEncodings.encodingFor(encoding).getString(bytes);
        }

        return result;
	}
}
