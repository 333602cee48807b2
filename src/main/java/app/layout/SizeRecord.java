/*
 * Reads and writes a record of width, height and flags as three 16-bit values, in the same order
 * both ways.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class SizeRecord implements ElementHandler4
{
    @Override
    public final void handle(BinaryWriter obinaryWriter)
        throws Exception
    {
        // Width and height are cut to 16 bits; flags alone use the little-endian form.
        obinaryWriter.writeShort((short) width);
        obinaryWriter.writeShort((short) height);
        obinaryWriter.writeShortLE((short) flags);
    }

    public SizeRecord()
    {

    }

    public SizeRecord(BinaryReader ibinaryReader)
        throws Exception
    {
        // Masking with 0xffff keeps width and height unsigned (0 to 65535), but flags are not
        // masked, so stored bits of 0xFFFF read back as -1.
        this.width = ibinaryReader.readShort() & 0xffff;
        this.height = ibinaryReader.readShort() & 0xffff;
        this.flags = ibinaryReader.readShortLE();
    }

    public int width;
    public int height;
    public int flags;
}
