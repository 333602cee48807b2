/*
 * Holds two 16-bit values, offset then length, read from and written back to a binary stream. The
 * casts on writing keep only the low 16 bits, so values above 65535 wrap.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class OffsetLength implements ElementHandler4
{
	public int offset;

	public int length;

	@Override
    public final void handle(BinaryWriter bw) throws Exception
    {
        bw.writeShort((short)this.offset);
        bw.writeShortLE((short)this.length);
    }

    public OffsetLength(){}

    public OffsetLength(BinaryReader in) throws Exception
    {
    	this.offset = in.readUnsignedShort() & 0xFFFF;
    	this.length = in.readUnsignedShort() & 0xFFFF;
    }
}
