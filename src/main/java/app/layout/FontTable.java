/*
 * Keeps two linked position tables that are read from and written to a binary document record.
 * fonts maps positions to entries carrying a name, a depth and a width; fontInfos maps positions
 * to text entries; names holds the string list, and nameIndex maps a name to its fonts index. The
 * reading constructor fills names, then fontInfos, then fonts, whose reader also writes into
 * fontInfos texts, and finally calls linkFonts. writeFontTable emits the same three blocks and
 * records each offset and length in the record's tables97 fields. mergeFrom copies another table's
 * entries to shifted positions.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.ListUtils;
import app.core.StringDictionary2;
import java.util.ArrayList;

public final class FontTable
{
    public ArrayList<String> names;
    public TypedLookup<NamedDimension> fonts;
    public TypedLookup<NamedText> fontInfos;
    /**
     * Only putFont adds to nameIndex; the reading constructor leaves it empty.
     */
    public StringDictionary2 nameIndex;

    public FontTable()
    {
        this.names = new ArrayList<String>();
        this.fonts = new TypedLookup<NamedDimension>(0);
        this.fontInfos = new TypedLookup<NamedText>(0);
        this.nameIndex = new StringDictionary2(false);
    }

    /**
     * Appends a fontInfos entry at the given position, then stores that entry's value index as the
     * depth of the fonts entry registered under the same name. A name missing from nameIndex uses
     * index -1, so putFont for a name has to come before addFont for it.
     */
    public final void addFont(int index, String name)
    {
        int cindex = this.fontInfos.appendValue(index, new NamedText(name));
        int fontIndex = this.nameIndex.get(name);
        if (StringDictionary2.isAbsent(fontIndex)) {
            fontIndex = -1;
        }
        this.getFontData(fontIndex).setDepth(cindex);
    }

    public final NamedText getFontEntry(int index) { return this.fontInfos.getValue(index); }

    public final NamedDimension getFontData(int index) { return this.fonts.getValue(index); }

    public final int getFontInfoIndex(int index) { return this.fontInfos.getPosition(index); }

    public final int getFontIndex(int index) { return this.fonts.getPosition(index); }

    /**
     * The value is cut to 16 bits and kept unsigned, so 70000 becomes 4464. The depth stays -1
     * until addFont links the entry.
     */
    public final void putFont(int index, String name, int value)
    {
        ListUtils.addAndGetIndex(this.names, name);
        int fIndex = this.fonts.appendValue(index, new NamedDimension(name, -1, (short)value & 0xffff));
        this.nameIndex.put(name, fIndex);
    }

    /**
     * Fonts are copied before fontInfos so that addFont can find each name through nameIndex.
     * Every position is offset by baseIndex; for example, position 10 with base 100 becomes 110.
     */
    public final void mergeFrom(FontTable fontTable, int baseIndex)
    {
        for (int i = 0; i < fontTable.fonts.getValueCount(); i++)
        {
            int index = fontTable.getFontIndex(i);
            NamedDimension fontData = fontTable.getFontData(i);
            putFont(index + baseIndex, fontData.getName(), fontData.getWidth());
        }
        for (int i = 0; i < fontTable.fontInfos.getValueCount(); i++)
        {
            int index = fontTable.getFontInfoIndex(i);
            NamedText fontEntry = fontTable.getFontEntry(i);
            addFont(index + baseIndex, fontEntry.getText());
        }
    }

    /**
     * For each fonts entry whose position lies inside the range from 0 to mainTextLength, the
     * linked fontInfos entry (found through the depth) is moved to the range end minus one if its
     * own position falls outside that range.
     */
    public final void linkFonts(DocumentRecord extDescriptor)
    {
        Range range = new Range(0, extDescriptor.mainTextLength);
        for (int i = 0; i < this.fonts.getValueCount(); i++)
        {
            if (!range.contains(getFontIndex(i))) {
                continue;
            }
            int num = getFontData(i).getDepth();
            if (!range.contains(getFontInfoIndex(num))) {
                this.fontInfos.setPosition(num, range.getEnd() - 1);
            }
        }
    }

    /**
     * Writes three blocks in order. First comes the string list; then the fonts positions, the
     * value i, and two shorts (depth, width) per entry; then the fontInfos positions followed by
     * i. Each block's start offset and byte length go into property22, property23 and property24.
     * An empty table writes nothing for its block and records length 0.
     */
    public final void writeFontTable(DocumentRecord extDescriptor, BinaryWriter binaryWriter, int i)
            throws Exception
    {
        int num = this.names.size();
        int count = this.fonts.getValueCount();
        int num3 = this.names.size();
        int num4 = this.fontInfos.getValueCount();
        extDescriptor.tables97.property22.first = (int)binaryWriter.getSink().getPosition();
        extDescriptor.tables97.property22.second = StringListPart.measure(binaryWriter, this.names);
        extDescriptor.tables97.property23.first = (int)binaryWriter.getSink().getPosition();
        int fontsLength = 0;
        if (this.fonts.getValueCount() != 0)
        {
            long e = binaryWriter.getSink().getPosition();
            for (int i2 = 0; i2 < this.fonts.getValueCount(); i2++) {
                binaryWriter.writeIntLE(getFontIndex(i2));
            }
            // Because i follows the last position, the position list holds one more item than
            // there are entries.
            binaryWriter.writeIntLE(i);
            for (int i2 = 0; i2 < this.fonts.getValueCount(); i2++)
            {
                NamedDimension fontData = getFontData(i2);
                binaryWriter.writeShortLE((short)fontData.getDepth());
                binaryWriter.writeShort((short)fontData.getWidth());
            }
            fontsLength = (int)(binaryWriter.getSink().getPosition() - e);
        }
        extDescriptor.tables97.property23.second = fontsLength;
        extDescriptor.tables97.property24.first = (int)binaryWriter.getSink().getPosition();
        int fontInfosLength = 0;
        if (this.fontInfos.getValueCount() != 0)
        {
            long e = binaryWriter.getSink().getPosition();
            for (int i2 = 0; i2 < this.fontInfos.getValueCount(); i2++) {
                binaryWriter.writeIntLE(getFontInfoIndex(i2));
            }
            binaryWriter.writeIntLE(i);
            fontInfosLength = (int)(binaryWriter.getSink().getPosition() - e);
        }
        extDescriptor.tables97.property24.second = fontInfosLength;
    }

    public final TypedLookup<NamedText> getFontInfoList()
    {
        return this.fontInfos;
    }

    public final TypedLookup<NamedDimension> getFontEntryList()
    {
        return this.fonts;
    }

    /**
     * The order matters here: fontInfos entries have to exist before the fonts block is read,
     * because FontNameReader writes names into them by depth. Legacy versions read the string list
     * record by record; other versions read it as a range.
     */
    public FontTable(DocumentRecord extDescriptor, BinaryReader binaryReader)
            throws Exception
    {
        this.names = new ArrayList<String>();
        this.fonts = new TypedLookup<NamedDimension>(0);
        this.fontInfos = new TypedLookup<NamedText>(0);
        this.nameIndex = new StringDictionary2(false);
        if (DocumentRecord.isLegacyVersion(extDescriptor.version)) {
            new StringListPart(this.names).readRecordsUntil(binaryReader, extDescriptor.tables97.property22.first, extDescriptor.tables97.property22.second);
        } else {
            StringListPart.readRangeOf(binaryReader, extDescriptor.tables97.property22, this.names);
        }
        binaryReader.getStream().align(extDescriptor.tables97.property24.first, 0);
        Dispatcher.readPlc(binaryReader,
                extDescriptor.tables97.property24.second,
                0, new FontEntryReader(this), "Plcfbkl");
        FontNameReader nameReader = new FontNameReader(this);
        binaryReader.getStream().align(extDescriptor.tables97.property23.first, 0);
        Dispatcher.readPlc(binaryReader,
                extDescriptor.tables97.property23.second,
                4, nameReader, "Plcfbkf");
        nameReader.linkNames();
        int num = this.names.size();
        int num3 = this.fonts.getValueCount();
        int num5 = this.names.size();
        int num7 = this.fontInfos.getValueCount();
        // Each table gets a trailing Integer.MAX_VALUE position, and linkFonts runs last so that
        // it sees both complete tables.
        this.fonts.addPosition(2147483647);
        this.fontInfos.addPosition(2147483647);
        linkFonts(extDescriptor);
    }

    /**
     * Handles one fonts record at a time. It takes the next name in order, reads a signed depth
     * and an unsigned width, appends the entry, and writes the name into the fontInfos entry at
     * that depth. Text already in that entry is saved in linkedNames, and linkNames later places
     * it.
     */
    public static final class FontNameReader implements ReadAction
    {
        public ArrayList<String> linkedNames;
        public FontTable table;

        public FontNameReader(FontTable fontTable)
        {
            this.linkedNames = new ArrayList<String>();
            this.table = fontTable;
        }

        @Override
        public final void apply(BinaryReader binaryReader, int i, int i2)
                throws Exception
        {
            // Record n takes names.get(n), so having fewer names than records throws
            // IndexOutOfBoundsException.
            String s = (String)getNames(this.table).get(getFonts(this.table).getValueCount());
            short num = binaryReader.readShort();
            // The value is held in a short, so masking with 0xFFFF restores the unsigned range; a
            // stored -1 becomes 65535.
            short num2 = binaryReader.readUnsignedShort();
            NamedDimension fontData = new NamedDimension(s, num, num2 & 0xFFFF);
            getFonts(this.table).appendValue(i, fontData);
            NamedText fontEntry = getFont(this.table, num);
            if (fontEntry.getText() != null)
            {
                ListUtils.addAndGetIndex(this.linkedNames, fontEntry.getText());
            }
            fontEntry.setText(s);
        }

        /**
         * Each saved text goes to the first fontInfos entry whose text is still null. Once no such
         * entry is left, the remaining texts are dropped.
         */
        public final void linkNames()
        {
            for (int i = 0; i < this.linkedNames.size(); i++)
            {
                NamedText freeEntry = null;
                for (int j = 0; j < this.table.getFontInfoList().getValueCount(); j++)
                {
                    NamedText candidate = this.table.getFontInfoList().getValue(j);
                    if (candidate.getText() == null)
                    {
                        freeEntry = candidate;
                        break;
                    }
                }
                if (freeEntry == null) {
                    return;
                }
                freeEntry.setText(this.linkedNames.get(i));
            }
        }
    }

    /**
     * Adds one empty NamedText at each record's position without reading the record's bytes.
     */
    public static final class FontEntryReader
        implements ReadAction
    {
        public FontTable table;

        public FontEntryReader(FontTable fontTable)
        {
            this.table = fontTable;
        }

        @Override
        public final void apply(BinaryReader binaryReader, int i, int i2)
        {
            getFontInfos(this.table).appendValue(i, new NamedText());
        }
    }

    /**
     * These static accessors let the nested readers reach the table's fields.
     */
    public static ArrayList getNames(FontTable font)
    {
        return font.names;
    }

    public static TypedLookup getFonts(FontTable font)
    {
        return font.fonts;
    }

    public static NamedText getFont(FontTable font, int i)
    {
        return font.getFontEntry(i);
    }

    public static TypedLookup getFontInfos(FontTable font)
    {
        return font.fontInfos;
    }
}
