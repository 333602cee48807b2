/*
 * Reads and writes the OLE "\001CompObj" stream. The stream holds a header, a 16-byte class id, a
 * user type, a marker string and a program id, and can end with a block that opens with a fixed
 * marker and carries a fallback program id. The reading constructor skips the header and keeps the
 * parsed fields. writeContent emits fixed header words and a zeroed trailing block instead of
 * reproducing what was read. getProgId returns the fallback id whenever the main one has no text.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.StreamUtils2;
import app.core.StringUtils;

public final class CompObjStream extends AbstractElementWriter
{

    public CompObjStream()
    {
        format = ClassId.NONE;
    }

    @Override
    public final void writeContent(BinaryWriter writer)
        throws Exception
    {
        // The header words are fixed constants and are not taken from anything the reader saw.
        writer.writeInt(-131071);
        writer.writeIntLE(2563);
        writer.writeInt(-1);
        writer.writeBytes(format.toBytes());
        OleStorageHelper.writeOptionalString(writer, userType);
        LengthPrefixedString marker = userMarker;
        // A missing marker is written as an empty LengthPrefixedString, which writes a single zero
        // length.
        if(marker == null)
            marker = new LengthPrefixedString("");
        marker.write(writer);
        OleStorageHelper.writeOptionalString(writer, progId);
        // The trailing block starts with the same marker value the reader checks for and is
        // followed by three zero ints.
        writer.writeIntLE(1907505652);
        writer.writeIntLE(0);
        writer.writeIntLE(0);
        writer.writeIntLE(0);
    }

    public final String getProgId()
    {
        return StringUtils.hasText(progId) ? progId : fallbackProgId;
    }

    public final void setProgId(String value)
    {
        progId = value;
    }

    public final ClassId getFormat()
    {
        return format;
    }

    public final void setUserType(String value)
    {
        userType = value;
    }

    public final void setFormat(ClassId value)
    {
        format = value;
    }

    public String userType;
    public LengthPrefixedString userMarker;
    public String progId;
    public String fallbackProgId;
    public ClassId format;

    public static CompObjStream read(CompoundStorage storage)
        throws Exception
    {
        try
        {
            // A missing stream and any exception while opening or parsing it both produce null.
            if(storage.findStream("\001CompObj") != null)
            {
                return new CompObjStream(new BinaryReader(storage.openStream("\001CompObj")));
            }
        }
        catch(Exception exception) { }
        return null;
    }

    public CompObjStream(BinaryReader reader)
        throws Exception
    {
        format = ClassId.NONE;
        // Skips the two header ints and four more bytes so the reader lands on the 16-byte class
        // id.
        reader.readInt();
        reader.readInt();
        reader.readBytes(4);
        format = new ClassId(reader.readBytes(16));
        userType = OleStorageHelper.readAllText(reader);
        userMarker = LengthPrefixedString.read(reader, false);
        progId = OleStorageHelper.readAllText(reader);
        // The trailing block is optional: it is parsed only when at least four bytes remain and
        // the marker matches, and otherwise fallbackProgId stays null.
        if(StreamUtils2.canRead(reader, 4))
        {
            int marker = reader.readInt();
            if(marker == 1907505652)
            {
                // The first two values in the block are read only to advance the reader; only the
                // third is kept.
                StringDataReader.readStringOfLength(reader);
                LengthPrefixedString.read(reader, true);
                fallbackProgId = StringDataReader.readStringOfLength(reader);
            }
        }
    }

    @Override
    public final String getElementName()
    {
        return "\001CompObj";
    }
}
