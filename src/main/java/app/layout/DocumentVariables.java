/*
 * Writes document properties and optional font data as one sorted key table, and reads that table
 * back. write collects the property keys, adds "Sign" when font data exists and sorts them, then
 * emits a 0xFFFF marker, the count and a 4, every key followed by a zero int, and each value in
 * the same key order, returning the bytes written. read checks the marker and restores each value
 * into the properties, sending "Sign" to the font data.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import java.util.Arrays;
import java.util.Map;

public final class DocumentVariables
{
    public static int write(Document2 document, BinaryWriter writer) throws Exception
    {
        int startPos = (int)writer.getSink().getPosition();
        int count = document.getProperties().getCount();
        if (document.getFontData() != null)
        {
            count++;
        }

        String[] keys = new String[count];

        int index = 0;
        for (Map.Entry<String, String> pair : document.getProperties())
        {
            keys[index] = pair.getKey();
            index++;
        }

        if (document.getFontData() != null)
        {
            // The extra slot from the count increment is the last one, which the property loop
            // left empty.
            keys[count - 1] = "Sign";
        }

        Arrays.sort(keys, app.core.StringComparator.instance);

        // The check comes after sorting, so an empty table writes nothing and returns 0.
        if (count == 0)
        {
            return 0;
        }

        writer.writeShort((short) 0xFFFF);
        writer.writeShortLE((short) count);
        writer.writeShortLE((short) 4);

        for (int i = 0; i < count; i++)
        {
            BinaryStringIo.writeFixedString(keys[i], Integer.MAX_VALUE, writer, true, false);
            writer.writeIntLE(0);
        }

        for (int i = 0; i < count; i++)
        {
            String entry = keys[i];
            if (!"Sign".equals(entry))
            {
                BinaryStringIo.writeFixedString(document.getProperties().getValue(entry), Integer.MAX_VALUE, writer, true, false);
            }
            else
            {
                // The "Sign" value is a length in 2-byte units followed by the raw bytes; read
                // multiplies that length by 2.
                writer.writeShort((short)(document.getFontData().length / 2));
                writer.writeBytes(document.getFontData());
            }
        }

        return (int)writer.getSink().getPosition() - startPos;
    }

    public static void read(DocumentRecord versionRange, BinaryReader reader, Document2 document) throws Exception
    {
        // A zero second field means no table is stored, so the properties stay as they are.
        if (versionRange.tables97.property61.second == 0)
        {
            return;
        }

        reader.getStream().writeLong(versionRange.tables97.property61.first);
        int signature = 65535 & reader.readUnsignedShort();
        if (signature != 65535)
        {
            throw new IllegalStateException("Wrong signature of the document variables storage.");
        }

        short pairCount = reader.readShort();
        // The third header field, which write sets to 4, is read and not used.
        reader.readShort();

        String[] keys = new String[pairCount];
        for (int i = 0; i < pairCount; i++)
        {
            keys[i] = StringDataReader.readFlaggedString(reader, true, false);
            // Skips the int after each key, which write always sets to 0.
            reader.readInt();
        }

        for (int i = 0; i < pairCount; i++)
        {
            if (!"Sign".equals(keys[i]))
            {
                String text = StringDataReader.readFlaggedString(reader, true, false);
                document.getProperties().putValue(keys[i], text);
            }
            else
            {
                int len = 65535 & reader.readUnsignedShort();
                document.setFontData(reader.readBytes(len * 2));
            }
        }
    }
}
