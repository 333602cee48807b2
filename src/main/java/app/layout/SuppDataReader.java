package app.layout;

import app.core.BinaryReader;
import app.core.StringEncoder;
import java.util.ArrayList;

/**
 * Reads the document's customization block (key assignments, command and macro tables, toolbars),
 * as ShapeRecordWriter writes it: 0xFF, then records each opened by a tag byte, then 0x40. Used
 * for the binary Word table stream and for the supplementary data of a WordML document.
 */
public final class SuppDataReader
{
    public BinaryReader reader;
    /** Upper-cased macro names of the 0x11 record, by id. */
    public ArrayList<String> names = new ArrayList<String>();
    /** The string table of the 0x10 record. */
    public BlockList2 nameIndex = new BlockList2();
    public ArrayList<KeymapEntry> keymaps = new ArrayList<KeymapEntry>();
    public ArrayList<RecordHeader> commands = new ArrayList<RecordHeader>();
    /** Index into nameIndex of each temporary file name of the 0x01 record. */
    public ArrayList<Integer> fileNameIndexes = new ArrayList<Integer>();
    public byte[] toolbars;

    public SuppDataReader()
    {
    }

    /**
     * Reads at most length bytes from the reader's position and stores what it finds on the
     * document. A block that does not start with 0xFF is left unread.
     */
    public final void read(BinaryReader reader, int length, Document2 document) throws Exception
    {
        this.reader = reader;
        long end = reader.getStream().getPosition() + length;

        if (length <= 0 || (reader.readByte() & 0xFF) != 0xFF)
        {
            return;
        }

        while (reader.getStream().getPosition() < end)
        {
            int tag = reader.readByte() & 0xFF;
            if (tag == 0x40)
            {
                break;
            }

            switch (tag)
            {
                case 0x01:
                    readFileNames();
                    break;
                case 0x02:
                    readCommands();
                    break;
                case 0x04:
                    readKeymaps();
                    break;
                case 0x10:
                    readNameIndex();
                    break;
                case 0x11:
                    readNames();
                    break;
                case 0x12:
                    // The toolbar block keeps its own leading tag byte.
                    reader.getStream().writeLong(reader.getStream().getPosition() - 1);
                    this.toolbars = new FontSubsetter().readTables(reader);
                    break;
                default:
                    // A record of another kind has no known size, so reading ends before it.
                    store(document);
                    return;
            }
        }

        store(document);
    }

    // Each entry is 24 bytes: 0x56, 0x00, the name index, the name-table index, -1, four ints.
    public final void readFileNames() throws Exception
    {
        int count = this.reader.readInt();
        for (int i = 0; i < count; i++)
        {
            this.reader.readByte();
            this.reader.readByte();
            this.reader.readShort();
            this.fileNameIndexes.add(this.reader.readShort() & 0xFFFF);
            this.reader.readShort();
            this.reader.readInt();
            this.reader.readInt();
            this.reader.readInt();
            this.reader.readInt();
        }
    }

    public final void readCommands() throws Exception
    {
        int count = this.reader.readInt();
        for (int i = 0; i < count; i++)
        {
            this.commands.add(new RecordHeader(this.reader));
        }
    }

    public final void readKeymaps() throws Exception
    {
        int count = this.reader.readInt();
        for (int i = 0; i < count; i++)
        {
            this.keymaps.add(new KeymapEntry(this.reader));
        }
    }

    // 0xFFFF, the count and the extra-data size, then each string as a character count, UTF-16
    // characters and its extra data.
    public final void readNameIndex() throws Exception
    {
        this.reader.readShort();
        int count = this.reader.readShort() & 0xFFFF;
        int extra = this.reader.readShort() & 0xFFFF;
        for (int i = 0; i < count; i++)
        {
            int chars = this.reader.readShort() & 0xFFFF;
            this.nameIndex.addBlock(this.reader.readBytes(chars * 2));
            this.reader.readBytes(extra);
        }
    }

    // The count, then each name as its id, a character count, UTF-16 characters and a zero word.
    public final void readNames() throws Exception
    {
        int count = this.reader.readShort() & 0xFFFF;
        for (int i = 0; i < count; i++)
        {
            int id = this.reader.readShort() & 0xFFFF;
            int chars = this.reader.readShort() & 0xFFFF;
            String name = StringEncoder.getUnicode().getString(this.reader.readBytes(chars * 2));
            this.reader.readShort();
            while (this.names.size() <= id)
            {
                this.names.add("");
            }
            this.names.set(id, name);
        }
    }

    /**
     * The inverse of KeymapEntry(KeymapSource, macros): the kind and the low bits of the value
     * give the key assignment type.
     */
    public final KeymapSource toKeymap(KeymapEntry entry)
    {
        KeymapSource source = new KeymapSource();
        source.kcmPrimary = entry.firstKey;
        source.kcmSecondary = entry.secondKey == 255 ? 0 : entry.secondKey;
        switch (entry.kind)
        {
            case 3:
                source.keymapType = 1;
                break;
            case 1:
                source.keymapType = 5;
                source.charValue = entry.value;
                break;
            default:
                if (entry.value == -1)
                {
                    source.keymapType = 0;
                    break;
                }
                int index = entry.value >>> 16;
                switch (entry.value & 7)
                {
                    case 3:
                        source.keymapType = 2;
                        source.acdIndex = index;
                        break;
                    case 1:
                        source.keymapType = 3;
                        source.fciIndex = index;
                        source.swArg = (entry.value & 0xFFFF) >>> 3;
                        break;
                    case 2:
                        source.keymapType = 4;
                        source.macroName = index < this.names.size() ? this.names.get(index) : "";
                        break;
                    default:
                        source.keymapType = 0;
                        break;
                }
                break;
        }
        return source;
    }

    public final void store(Document2 document)
    {
        if (!this.keymaps.isEmpty())
        {
            ArrayList<KeymapSource> list = new ArrayList<KeymapSource>();
            for (KeymapEntry entry : this.keymaps)
            {
                list.add(toKeymap(entry));
            }
            document.setAnnotations(list);
        }

        if (!this.commands.isEmpty())
        {
            // A flagged command has no data; the others hold their bytes in the name table.
            ArrayList<ByteChunk2> list = new ArrayList<ByteChunk2>();
            for (RecordHeader command : this.commands)
            {
                list.add(command.flagged ? new ByteChunk2() : new ByteChunk2(command.level, this.nameIndex.getBlock(command.index)));
            }
            document.setRevisions(list);
        }

        if (!this.fileNameIndexes.isEmpty())
        {
            ArrayList<String> list = new ArrayList<String>();
            for (int index : this.fileNameIndexes)
            {
                list.add(this.nameIndex.getString(index));
            }
            document.setTempFileNames(list);
        }

        if (this.toolbars != null)
        {
            document.setEmbeddedData(this.toolbars);
        }
    }
}
