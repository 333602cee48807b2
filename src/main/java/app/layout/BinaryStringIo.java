/*
 * Static helpers that write strings to a BinaryWriter in several layouts: count-prefixed,
 * length-prefixed fixed fields, null-terminated in a code page, and zero-padded fixed-width
 * Unicode fields.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.StringEncoder;

public final class BinaryStringIo
{
	public static void writeStringPlain(String text, BinaryWriter s) throws Exception
	{
		int token = TextEncodings.charCountWithNul(text);

		s.writeIntLE(token);
		writeBytes(text, s);
	}

	public static int writeFixedString(String text, int length, BinaryWriter s, boolean isUnicode, boolean dualEncoding) throws Exception
	{
		// The result is the change in sink length, so it covers the prefix, the text and any
		// dual-encoding terminator.
		int start = (int)s.getSink().getLength();
		if (text == null)
		{
			text = "";
		}
		if (text.length() > length)
		{
			text = text.substring(0, 0 + length);
		}

		if (!(isUnicode))
		{
			// The length byte is capped at 255 and masked back into 0..255, and only that many
			// encoded bytes are written.
			int len = (byte)Math.min(text.length(), 255) & 255;
			s.writeByte((byte)len);
			byte[] data = TextEncodings.encodingFor(false).getBytes(text);
			s.writeBytesRange(data, 0, len);


			if (dualEncoding)
			{
				s.writeByte((byte)0);
			}
		}
		else
		{
			s.writeShort((short)text.length());
			s.writeBytes(TextEncodings.encodingFor(true).getBytes(text));


			if (dualEncoding)
			{
				s.writeShort((short)0);
			}
		}
		int end = (int)s.getSink().getLength();
		return end - start;
	}

	public static int writeBytes(String text, BinaryWriter s) throws Exception
	{
		int count = TextEncodings.byteCountWithNul(text);
		// The array starts zeroed, so any bytes past the encoded characters go out as zeros.
		byte[] bytes = new byte[count];
		TextEncodings.encodingFor(true).encodeInto(text, text.length(), bytes, 0);
		s.writeBytes(bytes);

		return count;
	}

	public static void writeNullTerminated(BinaryWriter s, String text, int code, boolean includePrefix) throws Exception
	{
		if (includePrefix)
		{
			s.writeShortLE((short)(text.length() + 1));
		}
		s.writeBytes(StringEncoder.forCodePage(code).getBytes(text));
		s.writeByte((byte)0);
	}

	public static void writeFixedUnicode(String value, BinaryWriter writer, int fieldLength) throws Exception
	{
		// The layout is a short count, two bytes per char, then zero padding to exactly
		// fieldLength; fieldLength 64 and "abc" give count 3, 6 text bytes and 56 padding bytes.
		int maxChars = fieldLength / 2 - 1;
		int count = Math.min(value.length(), maxChars);
		writer.writeShort((short)count);
		byte[] bytes = TextEncodings.encodingFor(true).getBytes(value);


		int byteCount = count * 2;
		writer.writeBytesRange(bytes, 0, byteCount);
		writer.writeBytes(new byte[fieldLength - byteCount - 2]);
	}
}
