/*
 * Parses a binary table directory with BinaryReader and records where each flagged chunk stores a
 * 4-byte offset. It then rewrites those offsets for a new base. subset rebases a full copy of the
 * input. readTables extracts just the bytes the directory spans, starting at the reader's
 * position, and makes its offsets relative to that extract. readTableDirectory replaces offsets on
 * each run, so patchOffsets applies to the most recent directory read only.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.IntList;
import app.core.StringEncoder;

public final class FontSubsetter
{
    /**
     * Absolute stream positions of offset fields, as found by the last directory read.
     */
    public IntList offsets = new IntList();
    public BinaryReader reader;

    public FontSubsetter()
    {
    }

    public final byte[] subset(byte[] data, int startRUd)
            throws Exception
    {
        // Null or empty input yields null rather than an empty array.
        if (data == null || data.length == 0)
            return null;

        ByteBuffer2 buffer = new ByteBuffer2(data);
        this.reader = new BinaryReader(buffer);

        this.readTableDirectory();

        // The patch writes into this copy, leaving the caller's array unchanged.
        byte[] newData = new byte[data.length];

        for (int i = 0; i < data.length; i++)
        {
            newData[i] = data[i];
        }

        // The directory was read from position 0, so recorded positions already index the copy;
        // each stored offset is increased by startRUd. For example, 100 with startRUd 40 becomes
        // 140.
        this.patchOffsets(newData, 0, startRUd);

        return newData;
    }

    // Moves each recorded offset value from the old start to the new start.
    public final void patchOffsets(byte[] fontData, int startUd, int startRUd)
            throws Exception
    {
        // Nothing is rewritten when the directory had no flagged chunks.
        if (this.offsets.size() == 0)
            return;

        ByteBuffer2 buffer = new ByteBuffer2(fontData);
        BinaryReader fontReader = new BinaryReader(buffer);
        BinaryWriter writer = new BinaryWriter(buffer);

        int offset;

        for (int i = 0; i < this.offsets.size(); i++)
        {
            // Converts a recorded absolute position into an index within fontData by removing
            // startUd.
            int position = (this.offsets.get(i) - startUd);
            // Moves the stream to the field, the same way readTables rewinds with this call. The
            // field is read here and the stream is moved back again before the write.
            fontReader.getStream().writeLong(position);
            // Rebases the value: stored 1200, startUd 1000 and startRUd 0 give 200.
            offset = fontReader.readInt() - startUd + startRUd;
            fontReader.getStream().writeLong(position);
            writer.writeIntLE(offset);
        }
    }

    public final byte[] readTables(BinaryReader reader)
            throws Exception
    {
        this.reader = reader;

        BinaryReader fontReader = reader;
        // The starting position becomes the old base for patching.
        int startRUd = (int) fontReader.getStream().getPosition();

        this.readTableDirectory();

        // count is exactly the number of bytes the directory walk consumed.
        int count = (int) this.reader.getStream().getPosition() - startRUd;

        this.reader.getStream().writeLong(startRUd);
        byte[] tables = this.reader.readBytes(count);
        // Argument roles: startRUd is passed as the old base and 0 as the new one, so offsets
        // become relative to the returned array.
        this.patchOffsets(tables, startRUd, 0);

        return tables;
    }

    public final String readName()
            throws Exception
    {
        // The length prefix is an unsigned byte (0 to 255) counting two-byte units, so count 3
        // reads 6 bytes.
        int count = this.reader.readByte() & 0xff;
        byte[] date = this.reader.readBytes(count * 2);

        return StringEncoder.getUnicode().getString(date);
    }

    public final void skipTable()
            throws Exception
    {
        int count = this.reader.readInt();
        // Skips count minus 10 bytes after the 4-byte length field has been read.
        this.reader.readBytes(count - 10);
    }

    // Reads through the directory and records the positions of the offsets to patch.
    public final void readTableDirectory()
            throws Exception
    {
        // A fresh list, so positions from an earlier read are not patched again.
        this.offsets = new IntList();
        // Header fields are read only to advance the stream; their values are not used.
        this.reader.readByte();
        this.reader.readShort();
        this.reader.readByte();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();

        short numTables = this.reader.readShort();
        int count = this.reader.readInt();
        // A variable-length block, whose length is given by the preceding int, is skipped.
        this.reader.readBytes(count);

        for (int i = 0; i < (int) numTables; i++)
        {
            int tag = this.reader.readInt();
            this.reader.readShort();
            short chunkCount = this.reader.readShort();

            // Tag 0 entries hold a nested list of records that are only skipped. Every other tag
            // holds chunkCount fixed-layout chunks that may carry offsets.
            if (tag == 0)
            {
                StringDataReader.readFlaggedString(this.reader, true, false);

                int size = this.reader.readInt();
                // size includes its own 4 bytes, so only size minus 4 remain to skip.
                this.reader.readBytes(size - 4);

                count = this.reader.readInt();

                for (int j = 0; j < count; j++)
                {
                    PictureHeader pict = new PictureHeader(this.reader);
                    // One extra int follows unless left is 1 or 4177.
                    if (pict.left != 1 && pict.left != 4177)
                        this.reader.readInt();

                    if (pict.kind != 22)
                    {
                        // The byte is used as bit flags: 1 adds one name, 2 adds two, and 4 adds a
                        // fixed group of names, an int and two bytes.
                        int cloneCount = (this.reader.readByte() & 0xff);

                        if ((cloneCount & 1) != 0)
                            this.readName();
                        if ((cloneCount & 2) != 0)
                        {
                            this.readName();
                            this.readName();
                        }
                        if ((cloneCount & 4) != 0)
                        {
                            this.readName();
                            this.reader.readInt();
                            this.readName();
                            this.readName();
                            this.readName();
                            this.reader.readByte();
                            this.reader.readByte();
                        }
                        switch (pict.kind)
                        {
                            case 1:
                            case 16:
                                int propertyFlags = this.reader.readByte() & 0xff;
                                if ((propertyFlags & 8) != 0)
                                {
                                    this.skipTable();
                                    this.skipTable();
                                }
                                if ((propertyFlags & 0x10) != 0)
                                    this.reader.readUnsignedShort();
                                if ((propertyFlags & 4) != 0)
                                    this.readName();
                                break;

                            case 2:
                            case 3:
                            case 4:
                            case 6:
                            case 9:
                            case 20:
                                if (pict.left == 1)
                                {
                                    // Reassigns chunkCount for this record's name list. In the
                                    // tag-0 branch the entry's own count is not otherwise used.
                                    chunkCount = this.reader.readShort();

                                    for (int k = 0; k < (int) chunkCount; k++)
                                        this.readName();
                                    this.reader.readShort();
                                    this.reader.readShort();
                                    this.reader.readShort();
                                    this.reader.readShort();
                                    this.readName();
                                }
                                break;

                            case 10:
                            case 12:
                            case 13:
                            case 14:
                                // A single name follows only when the int read is 1.
                                if (this.reader.readInt() == 1)
                                    this.readName();
                                break;
                        }
                    }
                }
            }
            else
            {
                for (int j = 0; j < (int) chunkCount; j++)
                {
                    this.reader.readByte();
                    this.reader.readByte();
                    this.reader.readInt();
                    this.reader.readInt();

                    // The position is taken before the offset int is read, so patchOffsets can
                    // return to that exact field.
                    int offset = (int) this.reader.getStream().getPosition();

                    this.reader.readInt();

                    int flags = this.reader.readUnsignedShort() & 0xffff;
                    this.reader.readUnsignedShort();

                    boolean isOtf = (flags & 1) != 0;

                    // Only chunks with bit 0 of flags set have their offset patched.
                    if (isOtf)
                    {
                        this.offsets.add(offset);
                    }

                }
            }
        }
    }
}
