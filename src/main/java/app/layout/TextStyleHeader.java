/*
 * Reads a fixed-layout binary header from a BinaryReader in one sequential pass. The fields are
 * three single bytes, a flags byte split into a 2-bit mode and six single-bit flags, a second
 * flags byte of which only the low three bits are kept, one more byte, and then five ints. The
 * read order in the constructor is the layout, so moving one read shifts every later field.
 */
package app.layout;

import app.core.BinaryReader;

public final class TextStyleHeader {
    public int lengthA;
    public int lengthB;
    public int lengthC;
    public int lengthD;
    public int lengthE;
    public int mode;
    public byte kind = 0;
    public byte versionMajor = 0;
    public byte versionMinor = 0;
    public boolean flagBit2 = false;
    public boolean flagBit3 = false;
    public boolean flagBit4 = false;
    public boolean flagBit5 = false;
    public boolean flagBit6 = false;
    public boolean flagBit7 = false;
    public boolean flagExtra0 = false;
    public boolean flagExtra1 = false;
    public boolean flagExtra2 = false;
    public byte extraByte = 0;

    public TextStyleHeader(BinaryReader source) throws Exception {
        this.versionMajor = source.readByte();
        this.versionMinor = source.readByte();
        this.kind = source.readByte();
        // Masking with 255 gives the unsigned value. Example: 0x85 gives mode 1 with flagBit2 and
        // flagBit7 set.
        int flags = source.readByte() & 255;
        this.mode = flags & 3;
        this.flagBit2 = 4 == (flags & 4);
        this.flagBit3 = (flags & 8) == 8;
        this.flagBit4 = 16 == (flags & 16);
        this.flagBit5 = (flags & 32) == 32;
        this.flagBit6 = (flags & 64) == 64;
        this.flagBit7 = 128 == (flags & 128);
        // Bits 3 to 7 of this byte are read but not kept.
        int flagsByte = source.readByte() & 255;
        this.flagExtra0 = (flagsByte & 1) == 1;
        this.flagExtra1 = 2 == (flagsByte & 2);
        this.flagExtra2 = (flagsByte & 4) == 4;
        this.extraByte = source.readByte();
        this.lengthA = source.readInt();
        this.lengthB = source.readInt();
        this.lengthC = source.readInt();
        this.lengthD = source.readInt();
        this.lengthE = source.readInt();
    }
}
