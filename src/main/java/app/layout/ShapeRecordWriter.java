/*
 * Serializes a Document2's annotations, revisions and temp file names into one tagged byte block
 * and returns its size. The block starts with 0xFF and ends with 0x40. Each section present starts
 * with a one-byte tag: 4, 2 and 1 in that order, then 16 and 17 for the tables those sections
 * build up. The section writers fill nameIndex and names as they run, so the tables are written
 * after them. Neither table is cleared, so reusing one instance carries earlier entries into later
 * blocks.
 */
package app.layout;

import java.util.ArrayList;

public final class ShapeRecordWriter
{
    public Document2 shape;
    public app.core.BinaryWriter writer;
    public BlockList2 nameIndex;
    public ArrayList<String> names;

    public ShapeRecordWriter()
    {
        this.nameIndex = new BlockList2();
        this.names = new ArrayList<String>();
    }

    /**
     * Writes the records of the given shape and returns the number of bytes written.
     */
    public final int write(Document2 shape, app.core.BinaryWriter writer) throws Exception
    {
        // Writes nothing and returns 0 when there are no customizations and no temp file names.
        if (!(shape.hasAnyData() || shape.getTempFileNames() != null && shape.getTempFileNames().size() != 0))
        {
            return 0;
        }

        this.shape = shape;
        this.writer = writer;
        // The start position, used to compute the returned byte count.
        int starting = (int)writer.getSink().getPosition();

        writer.writeByte((byte)0xFF);

        if (this.shape.hasAnnotations())
        {
            this.wpid();
        }

        if (this.shape.hasRevisions())
        {
            this.wtpid();
        }

        if (this.shape.getTempFileNames() != null && this.shape.getTempFileNames().size() != 0)
        {
            this.wptypids();
        }

        if (this.nameIndex.count() != 0)
        {
            // Tag 16 holds the blocks collected from revisions and file names.
            this.writer.writeByte((byte)16);
            this.nameIndex.write(this.writer);
        }

        int nameCount = this.names.size();
        if (nameCount != 0)
        {
            this.writer.writeByte((byte)17);
            // Each name is written with a 16-bit id equal to its list position, then as a fixed
            // string with limit 255.
            this.writer.writeShortLE((short)nameCount);
            int nameId = 0;
            for (String name : this.names)
            {
                this.writer.writeShortLE((short)nameId);
                BinaryStringIo.writeFixedString(name, 255, this.writer, true, true);
                nameId++;
            }
        }

        // The subsetter receives the sink position as it stands after all earlier sections have
        // been written.
        byte[] rbt = new FontSubsetter().subset(this.shape.getEmbeddedData(), (int)this.writer.getSink().getPosition());
        if (rbt != null)
        {
            this.writer.writeBytes(rbt);
        }

        writer.writeByte((byte)0x40);
        return (int)writer.getSink().getPosition() - starting;
    }

    /**
     * Each file name is added to names in upper case and to nameIndex as given. Its record stores
     * the sizes of both tables taken just before the adds, followed by fixed filler fields.
     */
    private void wptypids() throws Exception
    {
        this.writer.writeByte((byte)1);
        this.writer.writeIntLE(this.shape.getTempFileNames().size());

        for (String name : this.shape.getTempFileNames())
        {
            ExtendedRecord wu = new ExtendedRecord();
            wu.firstValue = this.names.size();
            app.core.ListUtils.addAndGetIndex(this.names, name.toUpperCase());

            wu.secondValue = this.nameIndex.count();
            this.nameIndex.addString(name);

            this.writer.writeByte((byte)0x56);
            this.writer.writeByte((byte)0x00);
            this.writer.writeShortLE((short)wu.firstValue);
            this.writer.writeShortLE((short)wu.secondValue);
            this.writer.writeShortLE((short)-1);
            this.writer.writeIntLE(0);
            this.writer.writeIntLE(0);
            this.writer.writeIntLE(0);
            this.writer.writeIntLE(0);
        }
    }

    /**
     * A zero-length revision is flagged and adds no block, keeping the RecordHeader's initial
     * index and level plus bits 0x2000 and 0x4000. Any other revision adds its data to nameIndex,
     * and its level is the length with 0x2000 and 0x8000 set, e.g. length 5 gives 0xA005.
     */
    private void wtpid() throws Exception
    {
        this.writer.writeByte((byte)0x02);
        this.writer.writeIntLE(this.shape.getRevisions().size());

        for (ByteChunk2 mv : this.shape.getRevisions())
        {
            RecordHeader il = new RecordHeader();
            il.flagged = mv.length == 0;

            if (!il.flagged)
            {
                il.level = mv.length;
                il.index = this.nameIndex.count();
                this.nameIndex.addBlock(mv.data);
            }

            this.writer.writeShortLE((short)il.index);
            int level = il.level;
            level |= 0x2000;
            level = (!il.flagged ? level | 0x8000 : level);
            level = (il.flagged ? level | 0x4000 : level);
            this.writer.writeShortLE((short)level);
        }
    }

    /**
     * Each annotation is written as two zero shorts, three shorts taken from a KeymapEntry built
     * against names, and a 32-bit value.
     */
    private void wpid() throws Exception
    {
        this.writer.writeByte((byte)0x04);
        this.writer.writeIntLE(this.shape.getAnnotations().size());

        for (KeymapSource y : this.shape.getAnnotations())
        {
            KeymapEntry w = new KeymapEntry(y, this.names);
            this.writer.writeShortLE((short)0);
            this.writer.writeShortLE((short)0);
            this.writer.writeShortLE((short)w.firstKey);
            this.writer.writeShortLE((short)w.secondKey);
            this.writer.writeShortLE((short)w.kind);
            this.writer.writeIntLE(w.value);
        }
    }
}
