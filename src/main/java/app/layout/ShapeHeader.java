/*
 * Parses a shape header record from a BinaryReader into a ShapeDefaults store and exposes three of
 * its values. The constructor skips two shorts, reads a 32-bit flag word, and lets
 * BinaryRecordReader read each optional field whose flag bit is set, storing it in defaults under
 * the given key. Text lengths are read first and then used, in the same order, to read the texts,
 * so the read sequence must match the record layout.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.Text2;

public final class ShapeHeader
{
    public ShapeDefaults defaults = new ShapeDefaults();

    public ShapeHeader(BinaryReader reader) throws Exception
    {
        reader.skipShort();
        reader.skipShort();

        long size = reader.readUnsignedInt();
        BinaryRecordReader recordReader = new BinaryRecordReader(reader, defaults);
        // Masking keeps the low 32 bits of the unsigned value as the flag word, which may be
        // negative as an int.
        recordReader.flags = (int)(size & 0xFFFFFFFFL);

        // Each flag bit selects an optional field; text lengths come first, the texts follow.
        int nameLen = recordReader.readValue(0x00000001, 4, 0x7CFF);
        int altTextLen = recordReader.readValue(0x00000002, 4, 0x7CFF);

        recordReader.readValue(0x00000004, 4, 0x7A21);
        recordReader.readValue(0x00000008, 4, 0x7A26);
        recordReader.readValue(0x00000010, 4, 0x7A2B);
        recordReader.readValue(0x00000020, 4, 0x7A30);
        recordReader.readValue(0x00000040, 2, 0x7A35);
        recordReader.readValue(0x00000080, 2, 0x7A3A);
        recordReader.readValue(0x00000200, 2, 0x7A3F);

        int thingUrlLen = recordReader.readValue(0x00000800, 4, 0x7CFF);

        int hlinkFileMonkierLen = recordReader.readValue(0x00001000, 4, 0x7CFF);        
        
        int embeddedRelIdLen = recordReader.readValue(0x00002000, 4, 0x7CFF);
        int inlineShapeRelIdLen = recordReader.readValue(0x00004000, 4, 0x7CFF);

        recordReader.readText(0x00000001, nameLen, 0x7A44);
        recordReader.readText(0x00000002, altTextLen, 0x7A49);

        recordReader.readRecord(256, 0x7932);

        recordReader.readText(0x00000800, thingUrlLen, 0x7A4E);
        recordReader.readText(0x00001000, hlinkFileMonkierLen, 0x7A53);

        recordReader.readText(0x00002000, embeddedRelIdLen, 0x7A58);
        recordReader.readText(0x00004000, inlineShapeRelIdLen, 0x7A5D);
    }

    public final String getLabel()
    {
        // Reads the value stored under flag 0x04 (key 0x7A21 is 31265) and pads it to two digits,
        // so 7 gives i07.
        int val = (int)(((Integer)defaults.getOrDefault(31265)).intValue() & 0xFFFFFFFFL);
        return Text2.format("i{0:d2}", val);
    }

    public final int getCount()
    {
        // Reads the value stored under flag 0x20 (key 0x7A30 is 31280).
        return (int)(((Integer)defaults.getOrDefault(31280)).intValue() & 0xFFFFFFFFL);
    }

    public final int getPosition()
    {
        // Reads the value stored under flag 0x80 (key 0x7A3A is 31290).
        return (Integer)defaults.getOrDefault(31290);
    }
}
