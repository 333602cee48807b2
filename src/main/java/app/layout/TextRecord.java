/*
 * Writes the text as a little-endian byte count, then the encoded bytes, then two zero bytes;
 * getId returns the inherited clsId.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ClassId;
import app.core.StringEncoder;

/**
 * Record that writes a length-prefixed text value followed by two zero bytes.
 */
public final class TextRecord extends OleIds
{
	public String text;

	public TextRecord(String text)
	{
		this.text = text;
	}

	@Override
	public final void writeTo(BinaryWriter writer) throws Exception
	{
		byte[] nameData = StringEncoder.getUnicode().getBytes((text == null) ? "" : text);
		// The count includes the two trailing zero bytes, so null or empty text writes a count of
		// 2.
		writer.writeIntLE(nameData.length + 2);
		writer.writeBytes(nameData);
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
	}

	@Override
	public final ClassId getId()
	{
		return clsId;
	}
}
