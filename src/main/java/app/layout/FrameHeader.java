/*
 * An 8-byte binary record made of a type byte, a flag byte of which only the four low bits are
 * used, and three 16-bit values. The reading constructor and write use the same field order. Bits
 * 4 to 7 of the flag byte are dropped on read, and values wider than 16 bits lose their high bits
 * on write.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;

public final class FrameHeader
{
    public int type;
    public boolean flagBit0;
    public boolean flagBit1;
    public boolean flagBit2;
    public boolean flagBit3;
    public int firstValue;
    public int secondValue;
    public int thirdValue;

    public FrameHeader()
    {
    }

    public final void write(BinaryWriter writer) throws Exception
    {
        writer.writeByte((byte) this.type);
        // The flag byte is built by switching between a byte and an int local, ORing one bit in at
        // each step. For example, flagBit0 and flagBit2 set gives 0x05.
        byte accumulated = 0;
        int flags = accumulated;
        if (this.flagBit0)
        {
            flags = accumulated | 1;
        }

        accumulated = (byte) flags;
        if (this.flagBit1)
        {
            accumulated = (byte) (flags | 2);
        }

        flags = accumulated;
        if (this.flagBit2)
        {
            flags = accumulated | 4;
        }

        accumulated = (byte) flags;
        if (this.flagBit3)
        {
            accumulated = (byte) (flags | 8);
        }

        writer.writeByte(accumulated);
        // The short casts keep only the low 16 bits, so 70000 is written as 4464.
        writer.writeShortLE((short) this.firstValue);
        writer.writeShortLE((short) this.secondValue);
        writer.writeShortLE((short) this.thirdValue);
    }

    public FrameHeader(BinaryReader reader)
        throws Exception
    {
        // Masking with 255 keeps both bytes in the range 0 to 255.
        this.type = reader.readUnsignedByte() & 255;
        int flags = reader.readUnsignedByte() & 255;
        boolean set;
        // Only bits 0 to 3 are decoded, one boolean each; any higher bits in the byte are lost.
        if ((flags & 1) != 0) {
            set = true;
        } else {
            set = false;
        }

        this.flagBit0 = set;
        if ((flags & 2) != 0) {
            set = true;
        } else {
            set = false;
        }

        this.flagBit1 = set;
        if ((flags & 4) != 0) {
            set = true;
        } else {
            set = false;
        }

        this.flagBit2 = set;
        if ((flags & 8) != 0) {
            set = true;
        } else {
            set = false;
        }

        this.flagBit3 = set;
        this.firstValue = reader.readShort();
        this.secondValue = reader.readShort();
        this.thirdValue = reader.readShort();
    }
}
