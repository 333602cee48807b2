/*
 * Holds a byte buffer with a length prefix: one unsigned byte when bit is true, otherwise a
 * little-endian 16-bit value. readFrom reads the prefix and then that many bytes, visit writes the
 * same form, and count gives the data length plus one, or 0 for empty data.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public class SprmBufferReader extends ByteArrayKey implements TreeVisitor2
{

	public SprmBufferReader()
	{
	}

	public SprmBufferReader( byte[] bytes )
	{
		super( bytes );
	}

	public static SprmBufferReader readFrom( BinaryReader reader, boolean bit ) throws Exception
	{
		byte[] bytes = reader.readBytes( bit ? ( reader.readByte() & 0xFF ) : (int) reader.readShortLE() );
		return new SprmBufferReader( bytes );
	}

	@Override
	public final void visit( BinaryWriter stream, boolean bit ) throws Exception
	{
		if ( bit )
		{
			stream.writeByte( (byte) getData().length );
		}
		else
		{
			stream.writeShortLE( (short) getData().length );
		}

		stream.writeBytes( this.getData() );
	}

	@Override
	public final int count()
	{
		if ( this.getData().length == 0 )
		{
			return 0;
		}

		return this.getData().length + 1;
	}

}
